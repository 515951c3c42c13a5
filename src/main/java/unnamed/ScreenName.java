/*
 * Enumerates the screen names that events attach as a property. Every constant shares the key
 * "screen_name", supplies its own label as the value and always reports itself present, so the
 * Void argument is never used.
 */
package unnamed;

public enum ScreenName implements EventProperty<Void> {

    LOBBY("lobby"),
    EMAIL_SIGN_IN("signin"),
    EMAIL_SIGN_UP("signup"),
    FORGOT_PASSWORD("forgot_password"),

    DASHBOARD("dashboard"),

    POLL_PARTICIPATION("participation"),
    POLL_PARTICIPATED("participated"),
    POLL_COMMENTS("comments"),
    POLL_CLOSE("close"),
    POLL_MATRIX("matrix"),
    POLL_ASK_EXTRA("ask_extra"),
    POLL_SHARE("share"),

    WIZARD_DETAILS("poll_details"),
    WIZARD_SUMMARY("poll_edit"),
    WIZARD_CALENDAR("calendar"),
    WIZARD_TIME_SLOTS("time_slots"),
    WIZARD_TEXT_OPTIONS("text_options"),
    WIZARD_LOCATION("location"),
    WIZARD_SETTINGS("poll_settings"),
    WIZARD_REUSE_LIST("poll_reuse_list"),
    /**
     * Shares the value "poll_edit" with WIZARD_SUMMARY, so events from these two screens carry
     * identical screen names.
     */
    WIZARD_REUSE_ATTRIBUTES("poll_edit"),
    WIZARD_POLL_CREATED("poll_created"),
    EMAIL_INVITEES("email_invite"),

    SETTINGS_OVERVIEW("settings"),
    SETTINGS_PROFILE("settings_profile"),
    SETTINGS_CHANGE_PASSWORD("settings_change_password"),
    SETTINGS_DELETE_ACCOUNT("settings_delete_account"),
    SETTINGS_CALENDARS("settings_calendars"),
    SETTINGS_NOTIFICATIONS("settings_notifications"),
    SETTINGS_CLEAR_CACHE("settings_clear_cache"),
    SETTINGS_PREMIUM("settings_premium"),

    ABOUT("about"),
    FEEDBACK("feedback"),
    UNDEFINED("undefined");

    private String screenName;

    ScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public String getKey() {
        return "screen_name";
    }

    /**
     * Returns the constant's own label and ignores the argument, so callers may pass null.
     */
    @Override
    public String getValue(Void value) {
        return screenName;
    }

    @Override
    public boolean isPresent(Void value) {
        return true;
    }
}
