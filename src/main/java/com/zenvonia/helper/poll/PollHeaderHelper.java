/*
 * Fills a poll's header, split into a top part (title, author, tags) and a bottom part (location,
 * description, time zone, participants), and restyles both once a theme background is ready. The
 * constructor builds one holder per part from the two given views, and both holders share one
 * HeaderCallbacks. bindPoll hands the same poll to both holders. onStyleReady sets the backdrop
 * image and gradient, then passes the style's light flag to each holder's applyTheme. bindPoll can
 * be called again with new data, since the location, description, time zone, tag and last-divider
 * rows are shown or hidden afresh each time.
 */
package com.zenvonia.helper.poll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.adapters.options.PollTagsAdapter;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.views.DoubleTextView;

import java.util.Locale;
import java.util.TimeZone;

import android.support.v4.graphics.ColorUtils;
import android.support.v4.content.ContextCompat;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.LocationType;
import unnamed.ParticipationText;
import unnamed.PollUtils;
import unnamed.StringUtils;
import unnamed.ThemeBackground;
import unnamed.UserManager;

public class PollHeaderHelper extends ThemeBackground.ThemeCallback {

    /**
     * ButterKnife.bind in the constructor fills the view and color fields, and it must run before
     * mTags is touched.
     */
    public static class TopViewHolder {

        @BindColor(R.color.white) protected int colorWhite;
        @BindColor(R.color.white30) protected int colorWhite30;
        @BindColor(R.color.white70) protected int colorWhite70;
        @BindColor(R.color.ink100) protected int colorInk100;
        @BindColor(R.color.ink200) protected int colorInk200;

        @Bind(R.id.ftv_po_title) protected TextView mTitle;
        @Bind(R.id.vg_po_author) protected ViewGroup mAuthorGroup;
        @Bind(R.id.riv_po_author) protected ImageView mAuthorAvatar;
        @Bind(R.id.ftv_po_author) protected TextView mAuthorText;
        @Bind(R.id.rv_po_tags) protected RecyclerView mTags;
        @Bind(R.id.v_po_divider_top) protected View mDividerTop;

        private Context context;
        private HeaderCallbacks callbacks;
        private PollTagsAdapter tagsAdapter;

        TopViewHolder(View view, HeaderCallbacks callbacks) {
            ButterKnife.bind(this, view);
            context = view.getContext();
            this.callbacks = callbacks;
            // The adapter and its horizontal layout manager are attached once here; bindPoll only
            // feeds the adapter a new poll, so both persist across rebinds.
            this.tagsAdapter = new PollTagsAdapter(view.getContext());
            mTags.setAdapter(tagsAdapter);
            mTags.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        public void bindPoll(Poll poll, boolean initiallyInTestFlow) {
            mTitle.setText(poll.title);
            // The author line is the localized "by" word, a space and the initiator's name;
            // poll.initiator must be non-null.
            mAuthorText.setText(String.format("%s %s", context.getString(R.string.by), poll.initiator.name));

            String avatarUrl = poll.initiator.avatarLargeUrl;
            // A load is attempted only for a non-empty URL. The avatar is shown on success and
            // hidden on error, while with no URL its visibility stays as it was.
            if (avatarUrl != null && avatarUrl.length() != 0) {
                Picasso.with(context)
                        .load(poll.initiator.avatarLargeUrl)
                        .fit()
                        .into(mAuthorAvatar, new Callback() {
                            @Override
                            public void onSuccess() {
                                mAuthorAvatar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                mAuthorAvatar.setVisibility(View.GONE);
                            }
                        });
            }

            // The adapter must receive the poll before getItemCount is read, because that count
            // decides whether the tag list is shown.
            tagsAdapter.setPoll(poll);
            boolean hasTags = tagsAdapter.getItemCount() != 0;
            mTags.setVisibility(hasTags ? View.VISIBLE : View.GONE);
            
            final float density = context.getResources().getDisplayMetrics().density;
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAuthorGroup
                    .getLayoutParams();
            // Without tags the author row gets a 40 dp bottom margin converted to pixels (density
            // 2.0 gives 80 px); with tags it gets 0. The cast requires the parent to supply
            // margin-capable layout params.
            layoutParams.bottomMargin = (int) (hasTags ? 0 : 40 * density);
            mAuthorGroup.setLayoutParams(layoutParams);
        }

        /**
         * When isLight is true the white variants are used, otherwise the ink variants. In the
         * dark case the divider is ink100 with alpha round(255 * 0.3) = 77, about 30 percent
         * opacity.
         */
        private void applyTheme(boolean isLight) {
            final int colorDivider = ColorUtils.setAlphaComponent(this.colorInk100,
                    Math.round(255 * 0.3f));

            mTitle.setTextColor(isLight ? colorWhite : colorInk100);
            mAuthorText.setTextColor(isLight ? colorWhite70 : colorInk200);
            mDividerTop.setBackgroundColor(isLight ? colorWhite30 : colorDivider);
        }
    }

    /**
     * Holds the location, description, participants and time zone rows with their dividers, and
     * routes row clicks to the shared HeaderCallbacks.
     */
    public static class BottomViewHolder {

        @BindColor(R.color.white) protected int colorWhite;
        @BindColor(R.color.white30) protected int colorWhite30;
        @BindColor(R.color.white70) protected int colorWhite70;
        @BindColor(R.color.ink100) protected int colorInk100;
        @BindColor(R.color.ink200) protected int colorInk200;
        @BindColor(R.color.ink600) protected int colorInk600;

        @Bind(R.id.vg_po_location) protected ViewGroup mLocationGroup;
        @Bind(R.id.iv_po_location) protected ImageView mLocationIcon;
        @Bind(R.id.ftv_po_location_title) protected TextView mLocationTitle;
        @Bind(R.id.ftv_po_location_subhead) protected TextView mLocationSubhead;
        @Bind(R.id.v_po_divider_location) protected View mDividerLocation;

        @Bind(R.id.vg_po_description) protected ViewGroup mDescriptionGroup;
        @Bind(R.id.dtv_po_description) protected DoubleTextView mDescriptionText;
        @Bind(R.id.iv_po_description) protected ImageView mDescriptionIcon;
        @Bind(R.id.v_po_divider_description) protected View mDividerDescription;

        @Bind(R.id.iv_po_participants) protected ImageView mParticipantsIcon;
        @Bind(R.id.ftv_po_participants) protected TextView mParticipants;

        @Bind(R.id.iv_po_timezone) protected ImageView mTimeZoneIcon;
        @Bind(R.id.ftv_timezone_title) protected TextView mTimeZoneTitle;
        @Bind(R.id.fl_po_timezone) protected View mTimeZone;
        @Bind(R.id.v_po_divider_timezone) protected View mTimeZoneDivider;
        @Bind(R.id.tv_po_timezone) protected TextView mTimezoneText;

        @Bind(R.id.v_po_last_divider) protected View mLastDivider;

        private Context context;
        private HeaderCallbacks callbacks;

        BottomViewHolder(View view, HeaderCallbacks callbacks) {
            ButterKnife.bind(this, view);
            context = view.getContext();
            this.callbacks = callbacks;
        }

        public void bindPoll(Poll poll, boolean initiallyInTestFlow) {
            // The current user is read once and passed on to updateParticipantsText, which accepts
            // null.
            User user = UserManager.getInstance().getUser();

            // The location row shows only when the location has a non-empty name, and its divider
            // follows the row's visibility.
            if (poll.location != null && poll.location.name != null && poll.location.name.length() != 0) {
                mDividerLocation.setVisibility(View.VISIBLE);
                mLocationGroup.setVisibility(View.VISIBLE);
                mLocationTitle.setText(poll.location.name);

                // A recognized location type supplies its own icon; otherwise a generic location
                // drawable is used.
                final LocationType locationType = LocationType.fromLocation(poll.location);
                if(locationType != null) {
                    mLocationIcon.setImageDrawable(locationType.getDefaultIcon(context));
                } else {
                    mLocationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_black_24));
                }

                // The subhead hides only for a null address; an empty address still shows the
                // subhead, with no text.
                if (poll.location.address == null) {
                    mLocationSubhead.setVisibility(View.GONE);
                } else {
                    mLocationSubhead.setVisibility(View.VISIBLE);
                    mLocationSubhead.setText(poll.location.address);
                }
            } else {
                mLocationGroup.setVisibility(View.GONE);
                mDividerLocation.setVisibility(View.GONE);
            }

            // A blank description hides the row and its divider. Otherwise the trimmed text is
            // shown, with the localized "more" label as the second text.
            if (StringUtils.isBlank(poll.description)) {
                mDividerDescription.setVisibility(View.GONE);
                mDescriptionGroup.setVisibility(View.GONE);
            } else {
                mDividerDescription.setVisibility(View.VISIBLE);
                mDescriptionGroup.setVisibility(View.VISIBLE);
                mDescriptionText.setTexts(poll.description.trim(), context.getString(R.string.action_more), true);
            }

            // The time zone row and divider start hidden on every bind, and only the branch below
            // can show them again, on a non-zero offset.
            mTimeZone.setVisibility(View.GONE);
            mTimeZoneDivider.setVisibility(View.GONE);

            TimeZone deviceTimeZone = TimeZone.getDefault();
            String deviceCountry = Locale.getDefault().getCountry();

            // The offset is computed only when the initiator has a time zone and the device
            // locale's country is neither US nor CA, compared ignoring case.
            if (poll.initiator.timeZone != null
                    && !deviceCountry.equalsIgnoreCase("US")
                    && !deviceCountry.equalsIgnoreCase("CA")) {
                TimeZone pollTimeZone = TimeZone.getTimeZone(poll.initiator.timeZone);

                // timeDiff is the device offset minus the poll zone's offset in milliseconds at
                // the current instant, so each zone's daylight saving state is included.
                int timeDiff = deviceTimeZone.getOffset(System.currentTimeMillis())
                        - pollTimeZone.getOffset(System.currentTimeMillis());

                if (timeDiff != 0) {
                    // The sign is flipped so the text gives the poll zone relative to the device,
                    // and division truncates toward zero; minutes is the positive remainder.
                    // Example: device UTC+0 and poll UTC+5:30 give timeDiff = -19800000 ms, or
                    // -330 min, so hours = 5 and minutes = 30. Device UTC+2 and poll UTC-5 give
                    // hours = -7 and minutes = 0.
                    int hours = timeDiff / 1000 / 60 / 60 * -1;
                    int minutes = Math.abs(timeDiff / 1000 / 60 % 60);

                    mTimeZone.setVisibility(View.VISIBLE);
                    mTimeZoneDivider.setVisibility(View.VISIBLE);

                    // The offset text is the zone ID, a comma, then hours:minutes with two-digit
                    // minutes, such as "5:30". It is then placed into the poll_time_zone format
                    // string.
                    String offset = pollTimeZone.getID() + ", " + String.format(Locale.getDefault(), "%d:%02d", hours, minutes);
                    String formattedTime = String.format(context.getString(R.string.poll_time_zone), offset);

                    mTimezoneText.setText(formattedTime);
                }
            }

            // The trailing divider appears only when initiallyInTestFlow is true.
            mLastDivider.setVisibility(initiallyInTestFlow ? View.VISIBLE : View.GONE);

            updateParticipantsText(context, user, poll, mParticipants);
        }

        @OnClick(R.id.vg_po_location)
        protected void onLocationClicked(View view) {
            callbacks.onLocationClick(view);
        }

        /**
         * Passes the description view rather than the clicked row, so the callback can change its
         * line count.
         */
        @OnClick(R.id.vg_po_description)
        protected void onDescriptionClicked(View view) {
            callbacks.toggleDescription(mDescriptionText);
        }

        @OnClick(R.id.vg_po_participants)
        protected void onParticipantsClicked(View view) {
            callbacks.onParticipantsClick(view);
        }

        /**
         * Uses the same light/dark choice as the top holder. On light styles the time zone value
         * text uses ink600 rather than white, and all four dividers share one color.
         */
        private void applyTheme(boolean isLight) {
            final int colorDivider = ColorUtils.setAlphaComponent(this.colorInk100,
                    Math.round(255 * 0.3f));

            mLocationIcon.setColorFilter(isLight ? colorWhite : colorInk100);
            mLocationTitle.setTextColor(isLight ? colorWhite : colorInk100);
            mLocationSubhead.setTextColor(isLight ? colorWhite : colorInk100);

            mDescriptionIcon.setColorFilter(isLight ? colorWhite : colorInk100);
            mDescriptionText.setColors(
                    isLight ? colorWhite : colorInk100,
                    isLight ? colorWhite70 : colorInk200);

            mParticipantsIcon.setColorFilter(isLight ? colorWhite : colorInk100);
            mParticipants.setTextColor(isLight ? colorWhite : colorInk100);

            mTimeZoneIcon.setColorFilter(isLight ? colorWhite : colorInk100);
            mTimeZoneTitle.setTextColor(isLight ? colorWhite : colorInk100);
            mTimezoneText.setTextColor(isLight ? colorInk600 : colorInk200);

            mDividerLocation.setBackgroundColor(isLight ? colorWhite30 : colorDivider);
            mDividerDescription.setBackgroundColor(isLight ? colorWhite30 : colorDivider);
            mTimeZoneDivider.setBackgroundColor(isLight ? colorWhite30 : colorDivider);

            mLastDivider.setBackgroundColor(isLight ? colorWhite30 : colorDivider);
        }

        /**
         * With an admin key, at least one invitee and a premium user, the line reports confirmed
         * participants against the total expected. Otherwise it delegates to ParticipationText,
         * passing whether the current user is already among the participants.
         */
        private void updateParticipantsText(Context context, User user, Poll poll, TextView participantsText) {
            int confirmedParticipants = poll.participants != null ? poll.participants.size() : 0;
            int invitedParticipants = poll.getInviteesCount();

            String participatedText;

            boolean showMissingParticipants = !TextUtils.isEmpty(poll.getAdminKey())
                    && invitedParticipants > 0
                    && user != null
                    && user.isPremiumUser();


            if (showMissingParticipants) {
                // Counts confirmed participants whose id matches some invitee's participantId; the
                // inner break means each participant is counted at most once.
                int matchedParticipants = 0;
                // Find out how many tentative participants are missing
                if (poll.participants != null) for (Participant participant : poll.participants) {
                    if (participant != null) {
                        for (Invitee tentative : poll.invitees) {
                            if (tentative != null && tentative.participantId != null) {
                                if (participant.id == tentative.participantId) {
                                    matchedParticipants++;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Invitees with no matching participant count as missing. Example: 5 confirmed and
                // 8 invitees, 3 of them matched, gives missing = 5, so the plural form is chosen
                // for 5 and formatted with 5 and 10.
                int missingParticipants = invitedParticipants - matchedParticipants;

                participatedText = context.getResources().getQuantityString(
                        R.plurals.missing_participants_count,
                        confirmedParticipants,
                        confirmedParticipants,
                        missingParticipants + confirmedParticipants);
            } else {
                participatedText = ParticipationText.getParticipationText(
                        context, PollUtils.findParticipant(poll, user) != null, confirmedParticipants);
            }
            participantsText.setText(participatedText);

        }
    }

    /**
     * Base handlers shared by both holders; location and participant clicks do nothing unless a
     * subclass overrides them.
     */
    public static abstract class HeaderCallbacks {

        public void onLocationClick(View firstNameTextView) {
        }

        /**
         * A max line count of exactly 3 means collapsed, so the text animates out to its full line
         * count; any other value collapses it back to 3.
         */
        public void toggleDescription(DoubleTextView descriptionTextView) {
            if (descriptionTextView.getMaxLines() == 3) {
                // Expand
                descriptionTextView.animateMaxLines(descriptionTextView.getActualLineCount());
            } else {
                // Collapse
                descriptionTextView.animateMaxLines(3);
            }
        }

        public void onParticipantsClick(View firstNameTextView) {
        }
    }

    /**
     * imageView receives the style's background drawable and backgroundView the layered gradient;
     * both are written only from onStyleReady.
     */
    private final ImageView imageView;
    private final View backgroundView;
    private final TopViewHolder topHolder;
    private final BottomViewHolder bottomHolder;

    public PollHeaderHelper(View top, View bottom, ImageView image, View background, HeaderCallbacks callbacks) {
        // The top view's context goes to the theme callback base, whose reference isActive checks.
        super(top.getContext());
        this.imageView = image;
        this.backgroundView = background;
        this.topHolder = new TopViewHolder(top, callbacks);
        this.bottomHolder = new BottomViewHolder(bottom, callbacks);
    }

    public void bindPoll(Poll poll, boolean initiallyInTestFlow) {
        topHolder.bindPoll(poll, initiallyInTestFlow);
        bottomHolder.bindPoll(poll, initiallyInTestFlow);
    }

    @Override
    public boolean isActive() {
        // Reports active while the inherited context reference still yields a context.
        return contextRef.get() != null;
    }

    @Override
    public void onStyleReady(ThemeBackground.BackgroundStyle style) {
        imageView.setImageDrawable(style.getBackground());
        imageView.setScaleType(style.getScaleType());

        // The gradient is layered only when both top and bottom drawables exist, with the bottom
        // drawn over the top. Otherwise the background is cleared, so an earlier gradient does not
        // remain.
        if (style.getGradientTop() != null && style.getGradientBottom() != null) {
            backgroundView.setBackground(new LayerDrawable(new Drawable[]{style.getGradientTop(), style.getGradientBottom()}));
        } else {
            backgroundView.setBackground(null);
        }

        // Both holders are themed with the same light flag after the backdrop has been set.
        final boolean isLight = style.isLight();
        topHolder.applyTheme(isLight);
        bottomHolder.applyTheme(isLight);
    }
}
