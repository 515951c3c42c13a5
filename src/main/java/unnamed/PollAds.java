/*
 * Preloads one native ad for a poll and hands it to the screen that shows that poll. loadAd checks
 * the user's premium state, the remote flags and the ad unit id, then starts an AdLoader. When an
 * ad arrives, the instance stores it with the poll id and forwards it to any registered listener.
 * getAdForPoll registers the screen's listener and returns the stored ad only when it was loaded
 * for that same poll. The ad request is targeted with keyword tokens taken from the poll's text.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;
import java.util.Locale;

public class PollAds {

    private static final PollAds instance = new PollAds();

    private String adPollId;
    private NativeAd nativeAd;
    private AdLoadedListener listener;

    public static PollAds getInstance() {
        return instance;
    }

    /**
     * Ads are shown when no user is signed in or the user is not premium.
     */
    public boolean shouldShowAds() {
        final User user = UserManager.getInstance().getUser();
        return user == null || !user.isPremiumUser();
    }

    public PublisherAdRequest buildAdRequest(final Context context, final Poll poll) {
        final PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addTestDevice("5991FC1B18BCEA558880580A86F34245")
                .addTestDevice("A091A0D9FC72ACC71EC7849C2DCE43A2")
                .addTestDevice("83C65B8A526A82DEF2E552A3503EFD08");
        // The keyword text is the title plus, when present, the description and the location name,
        // joined by spaces. For example, title "Team lunch" with location "Cafe" gives "Team lunch
        // Cafe".
        String keywords = poll.getTitle();
        if (poll.getDescription() != null && poll.getDescription().length() > 0) {
            keywords += (" " + poll.getDescription());
        }
        if (poll.getLocation() != null && poll.getLocation().name != null) {
            keywords += (" " + poll.getLocation().name);
        }
        // The same token list goes into the request as single keywords and under several custom
        // targeting keys.
        final List<String> tokens = StopWords.getInstance().tokenize(keywords);
        for (final String token : tokens) {
            builder.addKeyword(token);
        }
        builder.addCustomTargeting("dKeywords", tokens);

        // The content URL and the page URL targeting value are both the poll's public URL.
        builder.setContentUrl(PollUrlBuilder.buildPollUrl(context, poll.id));
        builder.addCustomTargeting("adsense_keyword_type", "broad");
        builder.addCustomTargeting("adsense_keywords", tokens);
        builder.addCustomTargeting("google_kw_type", "broad");
        builder.addCustomTargeting("google_kw", tokens);
        builder.addCustomTargeting("google_page_url", PollUrlBuilder.buildPollUrl(context, poll.id));
        builder.addCustomTargeting("google_language", Locale.getDefault().getLanguage());
        return builder.build();
    }

    public void loadAd(final Context context, final Poll poll) {
        final String placeID = RemoteConfig.getInstance().get(SettingKeys.NATIVE_AD_UNIT_ID);
        final boolean showAds = RemoteConfig.getInstance().get(SettingKeys.NATIVE_ADS_ENABLED);
        final boolean showContentAds = RemoteConfig.getInstance().get(SettingKeys.NATIVE_CONTENT_ADS_ENABLED);

        // All three conditions must hold. Otherwise no request is made, and any ad stored earlier
        // stays in place.
        if (getInstance().shouldShowAds() && showAds && !TextUtils.isEmpty(placeID)) {
            // The listener is cleared so that a screen registered for an earlier load is not told
            // about this one. A new listener arrives through getAdForPoll.
            listener = null;
            final AdLoader.Builder builder = new AdLoader.Builder(context, placeID);
            if (showContentAds) {
                builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        // Records which poll this ad belongs to so that getAdForPoll can match it.
                        // A null poll records null, which never matches.
                        adPollId = poll != null ? poll.getId() : null;
                        nativeAd = nativeContentAd;
                        if (listener != null) {
                            listener.onAdLoaded(nativeContentAd);
                        }
                    }
                });
            }
            // App-install ads are always requested. Content ads are requested only when their own
            // flag is on.
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    adPollId = poll != null ? poll.getId() : null;
                    nativeAd = nativeAppInstallAd;
                    if (listener != null) {
                        listener.onAdLoaded(nativeAppInstallAd);
                    }
                }
            }).build().loadAd(poll != null ? getInstance().buildAdRequest(context, poll) : new PublisherAdRequest.Builder().build());
        }
    }

    public NativeAd getAdForPoll(final Poll poll, final AdLoadedListener listener) {
        this.listener = listener;
        // Returns null if no ad has loaded yet or if the ad belongs to another poll. The listener
        // stays set in both cases, so an ad that loads later is still delivered.
        return poll != null && adPollId != null && adPollId.equals(poll.getId()) ? nativeAd : null;
    }

    public interface AdLoadedListener {

        void onAdLoaded(final NativeAd ad);
    }
}
