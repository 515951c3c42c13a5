/*
 * The constructor does all parsing once, and getPollSettings only hands back the result.
 */
package unnamed;

import android.os.Bundle;

import com.zenvonia.models.enums.PollType;

import java.io.Serializable;

/**
 * A push message (FCM data, delivered as launch intent extras) that opens the poll wizard with
 * preset poll settings. All values arrive as strings.
 */
public class WizardEvent {

    private static final String KEY_EVENT = "wizard_event";

    private final PollSettings pollSettings;

    public WizardEvent(Bundle extras) {
        // extras must not be null. Only the marker key decides, and the other keys are read even
        // when absent.
        if (extras.containsKey(KEY_EVENT)) {
            pollSettings = new PollSettings();
            String type = extras.getString("wizard_poll_type");
            // A missing type gives null; a name that is not a PollType constant makes valueOf
            // throw IllegalArgumentException out of the constructor.
            pollSettings.type = type != null ? PollType.valueOf(type) : null;
            pollSettings.title = extras.getString("wizard_title");
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
            // misspelled flag is false.
            pollSettings.ifNeedBe = Boolean.parseBoolean(extras.getString("wizard_if_need_be"));
            pollSettings.hidden = Boolean.parseBoolean(extras.getString("wizard_hidden"));
            pollSettings.singleChoice = Boolean.parseBoolean(extras.getString("wizard_single_choice"));
            pollSettings.limitParticipants = Boolean.parseBoolean(extras.getString("wizard_limit_participants"));
            // A missing count reads as "0"; text that is not an int throws NumberFormatException.
            pollSettings.maxParticipants = Integer.parseInt(extras.getString("wizard_max_participants", "0"));
            pollSettings.askEmail = Boolean.parseBoolean(extras.getString("wizard_ask_email"));
            pollSettings.askPhone = Boolean.parseBoolean(extras.getString("wizard_ask_phone"));
            pollSettings.askAddress = Boolean.parseBoolean(extras.getString("wizard_ask_address"));
        } else {
            pollSettings = null;
        }
    }

    /**
     * The preset settings, or null when the extras hold no wizard event.
     */
    public PollSettings getPollSettings() {
        return pollSettings;
    }

    /**
     * Public mutable fields and Serializable, so the settings can be handed on whole, for example
     * as a Serializable extra.
     */
    public static class PollSettings implements Serializable {
        public PollType type;
        public String title;
        public boolean ifNeedBe;
        public boolean hidden;
        public boolean singleChoice;
        public boolean limitParticipants;
        public int maxParticipants;
        public boolean askEmail;
        public boolean askPhone;
        public boolean askAddress;
    }
}
