/*
 * Submits a support ticket as a multipart form POST to support/ticket with the token as query. The
 * constructor builds the multipart body up front and hands it to setBody. Because no string data
 * is set, loadInBackground takes its body branch. TicketSource only decides the label part, and
 * any 200 reply yields "true".
 */
package unnamed;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class SupportTicketRequest extends AccessTokenRequest<String> {

    public SupportTicketRequest(Context context, String oauthToken, String name, String email,
            String feedbackDeviceCategoryText, String feedbackText, String languageCode,
            TicketSource feedbackSource, File... images) {
        super(context, RequestMethod.POST, oauthToken);
        setUrl(DoodleApi.getUserAgent() + "/support/ticket");
        setBody(buildMultipartBody(name, email, feedbackDeviceCategoryText, feedbackText, languageCode, feedbackSource,
                images));
    }

    @Override
    public String parseResponse(ApiError response) throws Exception {
        return parseResult(response);
    }

    private RequestBody buildMultipartBody(String name, String email,
            String feedbackDeviceCategoryText,
            String feedbackText, String languageCode,
            TicketSource ticketSource, File... images) {
        MultipartBody.Builder bob = new MultipartBody.Builder();
        // The name, email, subject and message parts are always added, in that order.
        bob.setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("email", email)
                .addFormDataPart("subject", feedbackDeviceCategoryText)
                .addFormDataPart("message", feedbackText);
        // Example: RATING_DIALOG gives the label "Android, rating-dialog", while FEEDBACK_SCREEN,
        // whose label is null, gives plain "Android".
        if (ticketSource.hasLabel()) {
            bob.addFormDataPart("label", String.format("Android, %s", ticketSource.label));
        } else {
            bob.addFormDataPart("label", "Android");
        }
        // The language part is left out when no code is given.
        if (languageCode != null) {
            bob.addFormDataPart("language", languageCode);
        }
        if (images != null) {
            // Null files are skipped without using up a number, so images [a, null, b] become
            // parts upload1 and upload2; each part's file name equals its part name and its type
            // is text/plain.
            int imageCounter = 1;
            for (File image : images) {
                if (image != null) {
                    bob.addFormDataPart("upload" + imageCounter,
                            "upload" + imageCounter,
                            RequestBody.create(MediaType.parse("text/plain"), image));
                    imageCounter++;
                }
            }
        }
        return bob.build();
    }

    public String parseResult(ApiError response) {
        return "true";
    }

    /**
     * Where the ticket came from; when it has label text, that text is appended to the label form
     * part.
     */
    public enum TicketSource {
        FEEDBACK_SCREEN(null),
        RATING_DIALOG("rating-dialog");

        private String label;

        TicketSource(String label) {
            this.label = label;
        }

        /**
         * False for a null or empty label.
         */
        public boolean hasLabel() {
            return label != null && label.length() > 0;
        }
    }
}
