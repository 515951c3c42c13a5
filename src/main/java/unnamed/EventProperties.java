/*
 * Holds standalone EventProperty instances that event classes attach next to PollField values,
 * plus FlagProperty for named boolean flags. Each instance supplies a fixed key and turns its
 * input into a string value. Through isPresent, each one reports whether that input yields a
 * value.
 */
package unnamed;

import android.content.SharedPreferences;

import com.zenvonia.fragments.reuse.ReusablePollEditorFragment.ReusableItem;
import com.zenvonia.model.PollWizardSession;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Strings;

public class EventProperties {

    /**
     * Sharing-channel property: getValue ignores its input and always returns "undefined", and
     * isPresent always returns false.
     */
    public static EventProperty<Void> sharingChannel = new EventProperty<Void>() {
        @Override
        public String getKey() {
            return "sharing_channel";
        }

        @Override
        public String getValue(Void value) {
            return "undefined";
        }

        @Override
        public boolean isPresent(Void value) {
            return false;
        }
    };

    /**
     * Lists the reused wizard sections in a fixed order, whatever the order of the list. For
     * example, reusables holding DATES and TITLE give "title,date range". isPresent is false when
     * getReusables returns null, and an empty list gives an empty string.
     */
    public static EventProperty<PollWizardSession> reusedSections = new EventProperty<PollWizardSession>() {
        @Override
        public String getKey() {
            return "poll_section_reused";
        }

        @Override
        public String getValue(PollWizardSession value) {
            ArrayList<ReusableItem> reusables = value.getReusables();
            List<String> reused = new ArrayList<>();
            if (reusables.contains(ReusableItem.DESCRIPTION)) {
                reused.add("description");
            }
            if (reusables.contains(ReusableItem.LOCATION)) {
                reused.add("location");
            }
            if (reusables.contains(ReusableItem.TITLE)) {
                reused.add("title");
            }
            if (reusables.contains(ReusableItem.DATES)) {
                reused.add("date range");
            }

            return Strings.join(",", reused);
        }

        @Override
        public boolean isPresent(PollWizardSession value) {
            return value.getReusables() != null;
        }
    };

    /**
     * Reads the login method from shared preferences and falls back to "undefined" when nothing is
     * stored under that key. It always reports itself present.
     */
    public static EventProperty<SharedPreferences> loginMethod = new EventProperty<SharedPreferences>() {
        @Override
        public String getKey() {
            return "method";
        }

        @Override
        public String getValue(SharedPreferences value) {
            return value.getString("com.zenvonia.prefs.user.login.method", "undefined");
        }

        @Override
        public boolean isPresent(SharedPreferences value) {
            return true;
        }
    };

    /**
     * The value is the current time at each getValue call, in epoch milliseconds, so two calls can
     * differ.
     */
    public static EventProperty<Void> lastOpenedTimestamp = new EventProperty<Void>() {
        @Override
        public String getKey() {
            return "pm_app_last_opened_ts";
        }

        @Override
        public String getValue(Void value) {
            return String.valueOf(System.currentTimeMillis());
        }

        @Override
        public boolean isPresent(Void value) {
            return true;
        }
    };

    /**
     * Boolean flag under a key the caller chooses. TRUE gives "true", FALSE gives "false" and null
     * gives "undefined", and the flag always reports itself present.
     */
    public static class FlagProperty implements EventProperty<Boolean> {

        private String key;

        public FlagProperty(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue(Boolean value) {
            return value == null ? "undefined" : value ? "true" : "false";
        }

        @Override
        public boolean isPresent(Boolean value) {
            return true;
        }
    }

}
