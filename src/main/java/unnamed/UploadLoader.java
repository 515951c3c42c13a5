package unnamed;

import android.content.Context;

import java.io.File;

import roboguice.util.Ln;

/**
 * The loader which sends a message together with files to the API.
 */
public class UploadLoader extends BaseLoader {

    private static UploadLoader INSTANCE = new UploadLoader();

    /**
     * @return The current instance of this class.
     */
    public static UploadLoader getInstance() {
        return INSTANCE;
    }


    /**
     * Uploads files to the API together with a message.
     *
     * @param context     the calling {@link android.content.Context}
     * @param accessToken the access token passed to the request
     * @param name        the name of the sending user
     * @param from        the email address of the sending user
     * @param subject     the subject of the message
     * @param body        the body of the message
     * @param phone       the phone number passed to the request
     * @param source      the source passed to the request
     * @param callback    the callback object which is triggered by the loader
     * @param uris        the files which are to be uploaded
     */
    public void uploadFiles(final Context context,
                            String accessToken,
                            final String name,
                            final String from,
                            final String subject,
                            final String body,
                            final String phone,
                            final SupportTicketRequest.TicketSource source,
                            final ActionCallback callback,
                            File... uris) {

        // This check runs outside the try block, so a null argument throws
        // IllegalArgumentException to the caller instead of reaching the callback. The
        // accessToken, phone, source and files are not checked.
        checkNotNull(name, from, subject, body, callback);

        try {

            // Files are passed as given, and an empty array is not rejected here.
            final SupportTicketRequest supportTicketRequest =
                    new SupportTicketRequest(context, accessToken, name, from, subject, body, phone, source, uris) {
                        @Override
                        public void onResult(String id) {
                            // The returned id is discarded, and only success is reported.
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(ApiError error) {
                            callback.onError(error);
                        }
                    };
            supportTicketRequest.startLoading();
        } catch (Exception e) {
            // Exceptions while building or starting the request reach the callback as an ApiError.
            Ln.v(e, "Exception while creating loader");
            callback.onError(ApiError.fromException(e));
        }
    }
}
