package unnamed;

import android.content.Context;

import de.greenrobot.event.EventBus;

public final class DoodleApi {

    private static String appName;
    private static DoodleApi instance;
    private static String version;
    private static String versionName;

    /**
     * The constructor does not set the shared instance. Only init does, so getInstance works only
     * after init.
     */
    public DoodleApi(final Context context) {
        ErrorReporter.init(context);
    }

    public static DoodleApi getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please initialize before.");
        }
        return instance;
    }

    private static void setAppInfo(final String appName, final String versionNumber) {
        DoodleApi.appName = appName;
        // The user agent version is fixed to "2.0", and versionNumber is stored in versionName instead.
        version = "2.0";

        versionName = versionNumber;
    }

    /**
     * Each call replaces the shared instance. The instance is created before the app info is set.
     */
    public static void init(final Context context, String appName, String versionNumber) {
        instance = new DoodleApi(context);
        setAppInfo(appName, versionNumber);
    }

    /**
     * @return The current user agent set.
     */
    public static String getUserAgent() {
        // For example, appName "App" gives "App/v2.0". Before init, appName is null and the result
        // is "null/v2.0".
        return appName + "/v" + version;
    }

    public static String getUserAgentFor(String apiVersion) {
        // For example, appName "App" and apiVersion "1" give "App/v1".
        return appName + "/v" + apiVersion;
    }

    /**
     * The legacy mode of this API factory. If set to true this factory will return loaders in legacy mode.
     */
    private boolean legacyMode = false;

    /**
     * @return The service which provides the user service.
     */
    public FakeUserService getUserService() {
        // legacyMode chooses between the legacy and the current user service.
        return legacyMode ? UserAccountRepository.getInstance() : FakeUserService.getInstance();
    }

    /**
     * @return The service which is responsible to interact with polls.
     */
    public PollLoader getPollService() {
        return legacyMode ? FakePollService.getFakeInstance() : PollLoader.getInstance();
    }

    /**
     * @return The service which is responsible to interact with comments.
     */
    public CommentLoader getCommentService() {
        return CommentLoader.getInstance();
    }

    /**
     * @return The service which is responsible to interact with participants.
     */
    public ParticipantLoader getParticipantService() {
        return legacyMode ? FakeParticipantService.getFakeInstance() : ParticipantLoader.getInstance();
    }

    /**
     * @return The service which is responsible to upload files. This service has no legacy variant.
     */
    public UploadLoader getUploadService() {
        return UploadLoader.getInstance();
    }

    /**
     * This one static serializer is shared by every instance.
     */
    private static EventBus serializer = new EventBus();

    public EventBus getSerializer() {
        return serializer;
    }
}
