package unnamed;

/**
 * Literal resource ids that are valid only while they match the ids generated for the app's
 * resources.
 */
public final class ResourceIds {

    /**
     * A simple group for all resource ids.
     */
    public static final class ResourceIdGroup {

        /** Application name. */
        public static final int app_name = 2131362400;

        /** All day text. */
        public static final int all_day = 2131361908;

        public static final int joda_time_android_date_time = 2131361851;
        public static final int joda_time_android_preposition_for_date = 2131361852;
        public static final int joda_time_android_preposition_for_time = 2131361853;
        public static final int joda_time_android_relative_time = 2131361854;
    }

}
