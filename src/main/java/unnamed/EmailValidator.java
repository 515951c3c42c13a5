/*
 * Static checks that a character sequence is a non-empty e-mail address or phone number, using
 * Android's built-in patterns, which must match the whole text.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Contains shared e-mail logic.
 */
public class EmailValidator {

    /**
     * Check if an email address is a valid email address.
     * @param center the charSequence to check
     * @return true if is a valid email address else false
     */
    public static boolean isValidEmail(CharSequence center) {
        // Null or empty input returns false before the pattern is applied.
        return !TextUtils.isEmpty(center) && Patterns.EMAIL_ADDRESS.matcher(center).matches();
    }

    public static boolean isValid(CharSequence center) {
        // Gives the same result as isValidEmail for every input.
        return isValidEmail(center);
    }

    public static boolean isValidPhone(CharSequence phone) {
        // Null or empty text returns false before the phone pattern runs.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }
}
