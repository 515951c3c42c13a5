/*
 * Builds a poll's web link as the configured website base, "/poll/" and the id.
 */
package unnamed;

import android.content.Context;

public class PollUrlBuilder {

    public static String buildPollUrl(Context context, String pollId) {
        return AppConfig.getWebsiteUrl() + "/poll/" + pollId;
    }

}
