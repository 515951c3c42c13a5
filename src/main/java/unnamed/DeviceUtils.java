/*
 * Reads two kinds of device facts. The first is an account name that passes both the platform
 * email pattern and EmailValidator. The second is one system property, obtained by running the
 * getprop shell command and reading the first line of its output.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * Walks accounts in the order AccountManager returns them and stops at the first valid
     * address, or returns null when no account qualifies.
     */
    public static String getAccountEmail(Context context) {
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                final String email = account.name;
                // The name must pass both the regex above and EmailValidator; failing either moves
                // on to the next account.
                if (email != null && email.length() > 0 && EmailValidator.isValid(email)) {
                    return email;
                }
            }
        }

        return null;
    }

    public static String getSystemProperty(SystemPropertyKey propertyKey) {
        String value = null;

        BufferedReader buffReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + propertyKey.getKey());
            buffReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is kept, which is where getprop prints a single
            // property's value.
            value = buffReader.readLine();
            buffReader.close();
        } catch (Exception ignore) {
            // Any failure to start the process or read its output yields null; the finally block
            // still runs and closes the reader if it was opened.
            return null;
        } finally {
            // close buffReader
            try {
                if (buffReader != null) {
                    buffReader.close();
                }
            } catch (Exception ignored) {
            }
        }

        return value;
    }

    /**
     * Property names passed verbatim to getprop.
     */
    public enum SystemPropertyKey {
        MIUI_VERSION("ro.miui.ui.version.name"),
        ZUI_VERSION("ro.com.zui.version");

        private final String key;

        SystemPropertyKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
