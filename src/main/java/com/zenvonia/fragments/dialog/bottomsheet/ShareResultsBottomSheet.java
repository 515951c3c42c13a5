/*
 * Shows a poll's results in a bottom sheet, renders that results card into a PNG and hands it to
 * other apps. A presenter set through setPresenter drives the sheet. It calls one of the show
 * methods, each of which makes one layout visible (text list, date grid, single date or
 * no-final-option message) and hides the others. It also calls the share methods, which draw the
 * image wrapper view to a cache file, expose it through a FileProvider URI and open a chooser or
 * target app. The horizontal app list reads its items from the same presenter and reports clicks
 * back to it. Theme styles arrive through the callback created in onCreate and recolour the card.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.views.timeslots.RoundCornerImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import roboguice.util.Ln;

import unnamed.BaseBottomSheetFragment;
import unnamed.ClipboardUtils;
import unnamed.OptionDateLabels;
import unnamed.OptionFormatter;
import unnamed.PollUrlBuilder;
import unnamed.SharePollContract;
import unnamed.SharePresenter;
import unnamed.ThemeBackground;

public class ShareResultsBottomSheet extends BaseBottomSheetFragment implements
        SharePollContract.ShareView {
    public static final String TAG = ShareResultsBottomSheet.class.getSimpleName();

    /**
     * Null until setPresenter runs; every lifecycle use below checks for null so the sheet still
     * inflates without one.
     */
    private SharePollContract.SharePresenterContract presenter;

    @Bind(R.id.tv_sr_poll_title)
    TextView mPollTitle;

    @Bind(R.id.rciv_sr_background)
    RoundCornerImageView backgroundView;
    @Bind(R.id.ll_sr_card_content)
    ViewGroup cardContent;

    // Date polls card wrapper
    @Bind(R.id.ll_sr_date_cards)
    ViewGroup mDateCardsWrapper;

    // Text polls card wrapper
    @Bind(R.id.ll_sr_text_cards)
    ViewGroup mTextCardsWrapper;

    // The text polls sections
    @Bind(R.id.i_sr_text_option_1)
    ViewGroup mTextOption1;
    @Bind(R.id.i_sr_text_option_2)
    ViewGroup mTextOption2;
    @Bind(R.id.i_sr_text_option_3)
    ViewGroup mTextOption3;
    @Bind(R.id.tv_sr_text_plus_more_text)
    TextView mTextPollPlusMore;

    // Two cards box 1 in the grid
    @Bind(R.id.fl_sr_box1_1)
    ViewGroup mDateCard11;
    @Bind(R.id.fl_sr_box1_2)
    ViewGroup mDateCard12;

    // Two cards box 2 in the grid
    @Bind(R.id.fl_sr_box2_1)
    ViewGroup mDateCard21;
    @Bind(R.id.fl_sr_box2_2)
    ViewGroup mDateCard22;

    // The +X More section
    @Bind(R.id.rl_sr_plus_more)
    ViewGroup mDatePlusMoreView;
    @Bind(R.id.tv_sr_plus_more_text)
    TextView mDatePlusMoreText;

    @Bind(R.id.tv_sr_no_final_option)
    TextView mNoFinalOption;

    // The single column date card
    @Bind(R.id.fl_sr_single_date)
    ViewGroup mSingleDateCard;

    // Bottom sheet share apps
    @Bind(R.id.rv_sr_apps)
    RecyclerView mAppsList;

    @Bind(R.id.rl_sr_image_wrapper)
    ViewGroup mShareResultsImageWrapper;

    @Bind(R.id.iv_sr_logo)
    ImageView logoView;

    private ShareResultsAdapter adapter;

    private ThemeBackground.ThemeCallback imageHelper;

    @BindColor(R.color.white)
    int whiteColor;
    @BindColor(R.color.blue)
    int blueColor;
    @BindColor(R.color.ink100)
    int ink100Color;

    public static ShareResultsBottomSheet newInstance() {
        return new ShareResultsBottomSheet();
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);

        // The callback treats the sheet as active only while it is added, and it passes each ready
        // style to applyTheme, which writes to the bound views.
        imageHelper = new ThemeBackground.ThemeCallback(getContext()) {
            @Override
            public boolean isActive() {
                return isAdded();
            }

            @Override
            public void onStyleReady(ThemeBackground.BackgroundStyle style) {
                applyTheme(style);
            }
        };

        if (extras != null) {
            // Being restored from saved state; close the sheet if the presenter can't be set up again.
            try {
                SharePresenter.attach(this);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
                dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_share_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before anything touches the @Bind fields; until it does, they are null.
        ButterKnife.bind(this, view);

        // The presenter must already be set when the view is created. Otherwise the list gets no
        // layout manager or adapter and stays empty, because no other method in this class creates
        // them.
        if (presenter != null) {
            adapter = new ShareResultsAdapter(presenter);
            mAppsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            mAppsList.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so presenter callbacks must arrive only while the
        // view exists.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (presenter != null) {
            // Starting here, after the views are bound, lets the presenter call the show methods
            // against live views.
            presenter.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Every stop of the sheet is reported to the presenter as a back action.
            presenter.onBackClicked();
        }
    }

    @Override
    public float getCurrentWidth() {
        // Width is not tracked. The sheet declares a fixed, full width below, so this getter
        // returns 0 and the setter ignores its input.
        return 0;
    }

    @Override
    public void setCurrentWidth(float currentWidth) {
    }

    @Override
    public boolean usesFullWidth() {
        return true;
    }

    @Override
    public boolean usesFixedWidth() {
        return true;
    }

    @Override
    public void setPresenter(SharePollContract.SharePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFinalOptions(List<Option> options) {
        mTextCardsWrapper.setVisibility(View.VISIBLE);
        mDateCardsWrapper.setVisibility(View.GONE);
        mNoFinalOption.setVisibility(View.GONE);
        mSingleDateCard.setVisibility(View.GONE);

        // Put the text based options in the proper places. Up to 3 options are shown. If there are more than 3 options,
        // a "+# more" box replaces the third card. If less than 3 options, the unused cards are collapsed.

        ViewGroup[] optionCards = {mTextOption1, mTextOption2, mTextOption3};

        // Worked example: with 5 options, positions 0 and 1 show options 0 and 1. Position 2 hides
        // its card and shows "+3", which counts the third option plus the two beyond it. With 2
        // options the third card is hidden, and with an empty list all three cards are hidden.
        for (int position = 0; position < 3; position++) {
            final ViewGroup section = optionCards[position];

            // Check for an empty section
            if (position >= options.size()) {
                section.setVisibility(View.GONE);
            } else {
                // The third position is reserved for the "+# more" view when the poll has more than 3 options.
                if (position == 2) {
                    if (options.size() > 3) {
                        section.setVisibility(View.GONE);
                        mTextPollPlusMore.setVisibility(View.VISIBLE);
                        mTextPollPlusMore.setText(String.format(Locale.getDefault(), "+%d", options.size() - 2));
                        continue;
                    } else {
                        section.setVisibility(View.VISIBLE);
                    }
                }

                // We have a text option, so show it
                TextView tvText = (TextView) section.findViewById(R.id.tv_pe_cl_text);

                // Each text card must contain a tv_pe_cl_text view; if it does not, findViewById
                // returns null and setText throws.
                tvText.setText(options.get(position).text);
            }
        }
    }

    @Override
    public void showMultipleOptions(List<Option> options) {
        mDateCardsWrapper.setVisibility(View.VISIBLE);
        mTextCardsWrapper.setVisibility(View.GONE);
        mNoFinalOption.setVisibility(View.GONE);
        mSingleDateCard.setVisibility(View.GONE);

        // Put the options in the proper cards of the grid. There will be up to four options shown in the grid.
        // If there are more than 4 options, the last card gets replaced with a "+# more" view.
        // If there are 3 or fewer options then the unused cards are collapsed.
        ViewGroup[] cards = {mDateCard11, mDateCard21, mDateCard12, mDateCard22};

        // The array order decides placement: options 0 to 3 go to mDateCard11, mDateCard21,
        // mDateCard12 and mDateCard22, in that order. Worked example: with 6 options the first
        // three cards show options 0 to 2. The fourth hides its inner card and shows "+3", which
        // counts every option from index 3 onward.
        for (int position = 0; position < 4; position++) {
            final ViewGroup cardSection = cards[position];

            if (position >= options.size()) {
                cardSection.setVisibility(View.GONE);
            } else {

                // Position 3 is reserved for the "+#" more view when the poll has more than 4 options
                if (position == 3) {
                    if (options.size() > 4) {
                        // Only the inner fl_pe_card is hidden; the grid cell itself keeps its
                        // visibility.
                        cardSection.findViewById(R.id.fl_pe_card).setVisibility(View.GONE);
                        mDatePlusMoreView.setVisibility(View.VISIBLE);
                        mDatePlusMoreText.setText(String.format(Locale.getDefault(), "+%d", options.size() - 3));
                        continue;
                    } else {
                        cardSection.findViewById(R.id.fl_pe_card).setVisibility(View.VISIBLE);
                    }
                }

                // If we have a date card here, show it
                TextView month = (TextView) cardSection.findViewById(R.id.tv_pe_cl_month);
                TextView dayNum = (TextView) cardSection.findViewById(R.id.tv_pe_cl_day_number);
                TextView dayOfWeek = (TextView) cardSection.findViewById(R.id.tv_pe_cl_day);
                TextView timeSlot = (TextView) cardSection.findViewById(R.id.tv_pe_cl_timeslot);

                Option option = options.get(position);

                // The option type picks the label binder. Ranges, from-to spans and timed dates
                // each have their own binder, and any other type falls back to the text labels.
                switch (option.optionType) {
                    case MULTI_DAY:
                        OptionDateLabels.bindRangeLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, option, true);
                        break;
                    case FROM_TO:
                        OptionDateLabels.bindFromToLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, option, true);
                        break;
                    case TIME:
                        OptionDateLabels.bindDateLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, option, true);
                        break;
                    default:
                        OptionDateLabels.bindTextLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, option, true);
                }
            }
        }
    }

    @Override
    public void showOption(Option finalOption) {
        // Uses the same type-based label selection as the grid, applied to the single-column card
        // for the one chosen option.
        mSingleDateCard.setVisibility(View.VISIBLE);
        mDateCardsWrapper.setVisibility(View.GONE);
        mTextCardsWrapper.setVisibility(View.GONE);
        mNoFinalOption.setVisibility(View.GONE);

        // Configure the single date card to show this option.
        TextView month = (TextView) mSingleDateCard.findViewById(R.id.tv_pe_cl_month);
        TextView dayNum = (TextView) mSingleDateCard.findViewById(R.id.tv_pe_cl_day_number);
        TextView dayOfWeek = (TextView) mSingleDateCard.findViewById(R.id.tv_pe_cl_day);
        TextView timeSlot = (TextView) mSingleDateCard.findViewById(R.id.tv_pe_cl_timeslot);

        switch (finalOption.optionType) {
            case MULTI_DAY:
                OptionDateLabels.bindRangeLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, finalOption, true);
                break;
            case FROM_TO:
                OptionDateLabels.bindFromToLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, finalOption, true);
                break;
            case TIME:
                OptionDateLabels.bindDateLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, finalOption, true);
                break;
            default:
                OptionDateLabels.bindTextLabelsCompact(getContext(), month, dayNum, dayOfWeek, timeSlot, finalOption, true);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void showTitle(String title) {
        // Shown when there is no final option; the message comes from a format string that takes
        // the poll title.
        mNoFinalOption.setVisibility(View.VISIBLE);
        mTextCardsWrapper.setVisibility(View.GONE);
        mDateCardsWrapper.setVisibility(View.GONE);
        mSingleDateCard.setVisibility(View.GONE);

        mNoFinalOption.setText(getString(R.string.dashboard_name_picked_no_final_option, title));
    }

    @Override
    public void showError(String verifiedTitle) {
        // Only the title text changes; the visible layout stays as it was.
        mPollTitle.setText(verifiedTitle);
    }

    @Override
    public void showShareIntent(Intent baseIntent, String pollId) {
        // attachImage returns null after showing an error toast. In that case no activity starts
        // and the sheet stays open.
        Intent shareIntent = attachImage(baseIntent, pollId);

        if (shareIntent != null) {
            startActivity(shareIntent);
            dismiss();
        }
    }

    @Override
    public void copyLink(String shortId) {
        // The clip label comes from the url string resource, and the clip content is the full poll
        // URL built from the short id.
        ClipboardUtils.copyToClipboard(getContext(), getString(R.string.url), PollUrlBuilder.buildPollUrl(getContext(),
                shortId));
        Toast.makeText(getContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmailShare(final String pollId, final List<Option> options, String[] recipients, final String pollTitle, String shortId, boolean isAdmin) {
        // The results image is written first; if that fails, no app is opened.
        Uri contentUri = createImageUri(pollId);

        if (contentUri != null) {
            // Create the subject and body
            String subject = getString(R.string.share_results_subject, pollTitle);
            String body = buildShareBody(options, pollTitle, shortId);

            // Query the apps that can handle e-mail
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "example@gmail.com", null));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail subject");
            PackageManager pm = getActivity().getPackageManager();
            // The mailto intent is used only to find the apps that handle e-mail. Each match then
            // gets its own ACTION_SEND intent aimed directly at it.
            List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);

            List<LabeledIntent> intents = new ArrayList<>();
            for (ResolveInfo info : matches) {

                // Read access is granted to each package by name, because every intent below names
                // its component explicitly and none of them carries the grant flag.
                getContext().grantUriPermission(info.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(Uri.parse("mailto:"), "image/png");
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);

                // Admins put the recipients in BCC; everyone else puts them in the To field.
                if (isAdmin) {
                    intent.putExtra(Intent.EXTRA_BCC, recipients);
                } else {
                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                intents.add(new LabeledIntent(intent, info.activityInfo.packageName, info.loadLabel(getActivity().getPackageManager()), info.icon));
            }
            if (!intents.isEmpty()) {
                // The last intent becomes the chooser's main target and the rest are passed as
                // initial intents, so each e-mail app is listed once. With no matches nothing
                // starts, and this path never dismisses the sheet.
                Intent chooser = Intent.createChooser(intents.remove(intents.size() - 1), getResources().getString(R.string.share));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new LabeledIntent[intents.size()]));
                startActivity(chooser);
            }
        }

    }

    @Override
    public void showInvite(String pollId, List<Option> options, String pollTitle, String shortId) {
        // The image is attached first. The subject and body are built either way but are used only
        // if the image was written.
        Intent shareIntent = attachImage(new Intent(android.content.Intent.ACTION_SEND), pollId);

        String subject = getString(R.string.share_results_subject, pollTitle);
        String body = buildShareBody(options, pollTitle, shortId);

        if (shareIntent != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
            dismiss();
        }
    }

    @Override
    public ThemeBackground.ThemeCallback getTracker() {
        return imageHelper;
    }

    /**
     * Changes and returns the given intent, adding the PNG stream and the read-grant flag. If the
     * image could not be written it returns null after showing a toast.
     */
    private Intent attachImage(Intent baseIntent, String uuid) {
        Uri contentUri = createImageUri(uuid);

        if (contentUri != null) {
            baseIntent.setType("image/png");
            baseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            baseIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            Ln.e("error sharing file: contentURI is null");
            Toast.makeText(getContext(), R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show();
            baseIntent = null;
        }

        return baseIntent;
    }

    /**
     * Each call re-renders the card, so the image matches the current layout and theme, and a
     * repeated uuid overwrites the earlier file.
     */
    private Uri createImageUri(String uuid) {
        Uri contentUri;

        try {
            Bitmap image = renderImageBitmap();

            File storage = new File(getContext().getCacheDir(), "share_poll_images/");
            // The result of mkdirs is ignored; if the directory is missing, the stream open below
            // throws an IOException, which the catch handles.
            storage.mkdirs();

            String path = storage + "/" + uuid + ".png";
            FileOutputStream fOut = new FileOutputStream(path);

            // Save the file.
            int scltPercent = 100; // any values from 0-100.

            // PNG is lossless, so compress ignores the quality value.
            image.compress(Bitmap.CompressFormat.PNG, scltPercent, fOut);
            fOut.close();

            File newFile = new File(storage, uuid + ".png");

            // The authority must match a FileProvider declared for the app whose paths cover this
            // cache subdirectory.
            contentUri = FileProvider.getUriForFile(getContext(),
                    "com.zenvonia.android.ShareResultProvider", newFile);

        } catch (IOException e) {
            Ln.v(e);
            Toast.makeText(getContext(), R.string.unexpected_error_try_again, Toast
                    .LENGTH_SHORT).show();

            contentUri = null;
        }

        return contentUri;
    }

    private Bitmap renderImageBitmap() {
        // Draws the wrapper at its current laid-out size, so it must have a non-zero width and
        // height; createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(mShareResultsImageWrapper.getWidth(),
                mShareResultsImageWrapper.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        mShareResultsImageWrapper.draw(canvas);
        return bitmap;
    }

    private String buildShareBody(List<Option> options,
                                  String title,
                                  String uuid) {

        String shareBody;

        // An empty option list selects the no-final-option text, which holds only the title and
        // the link.
        if (options.size() == 0) {
            shareBody = getString(R.string.share_results_body_no_final_option,
                    title,
                    PollUrlBuilder.buildPollUrl(getContext(), uuid));
        } else {
            List<String> opt = OptionFormatter.formatOptionTexts(getContext(), options,
                    TimeZone.getDefault());

            // Worked example: options A and B produce "\n\n\t• A\n\t• B\n\n", which is passed as
            // the second format argument.
            StringBuilder optionBuilder = new StringBuilder("\n\n");
            for (String newOpt : opt) {
                optionBuilder.append("\t\u2022 ")
                        .append(newOpt)
                        .append("\n");
            }

            optionBuilder.append("\n");

            // The plural form is chosen by the option count, so a single option and several
            // options can use different wording.
            shareBody = getResources().getQuantityString(R.plurals.share_results_body,
                    options.size(),
                    title,
                    optionBuilder.toString(),
                    PollUrlBuilder.buildPollUrl(getContext(), uuid));
        }

        return shareBody;
    }

    // themes
    private void applyTheme(ThemeBackground.BackgroundStyle style) {
        // A light style gets white text and any other style gets ink100.
        mPollTitle.setTextColor(style.isLight() ? whiteColor : ink100Color);
        mNoFinalOption.setTextColor(style.isLight() ? whiteColor : ink100Color);

        // A themed style hides the logo and may add a rounded, two-layer gradient behind the card.
        // An unthemed style shows the logo and clears the card background.
        if (style.getTheme() != null) {
            logoView.setVisibility(View.INVISIBLE);
            backgroundView.setImageDrawable(style.getBackground());
            backgroundView.setScaleType(style.getScaleType());

            if (style.getGradientTop() != null && style.getGradientBottom() != null) {
                // Converts 16dp to pixels; at density 2.0 this is 32px. The corner radius is set
                // on the style's own gradient drawables.
                float cornerRadius = 16 * getResources().getDisplayMetrics().density;
                style.getGradientTop().setCornerRadius(cornerRadius);
                style.getGradientBottom().setCornerRadius(cornerRadius);

                Drawable[] gradients = new Drawable[2];
                gradients[0] = style.getGradientTop();
                gradients[1] = style.getGradientBottom();

                LayerDrawable layerDrawable = new LayerDrawable(gradients);

                cardContent.setBackground(layerDrawable);

            } else {
                cardContent.setBackground(null);
            }
        } else {
            logoView.setVisibility(View.VISIBLE);
            backgroundView.setImageDrawable(style.getBackground());
            backgroundView.setScaleType(style.getScaleType());

            cardContent.setBackground(null);
        }
    }

    // Adapter
    static class ShareResultsAdapter
            extends RecyclerView.Adapter<ShareResultViewHolder> {

        private SharePollContract.SharePresenterContract presenter;

        private ShareResultsAdapter(SharePollContract.SharePresenterContract presenter) {
            this.presenter = presenter;
        }

        @Override
        public ShareResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_shareable_app, parent, false);

            return new ShareResultViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ShareResultViewHolder holder, int position) {
            // Keyline margin before the first and after the last item
            float margin = holder.itemView.getResources().getDimension(R.dimen.keyline_horizontal_1);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Only the first item gets a left keyline margin and only the last gets a right one,
            // so a single item gets both. Every other case is reset to 0 because holders are
            // recycled between positions.
            params.leftMargin = (position != 0 ? 0 : (int) margin);
            params.rightMargin = (position != getItemCount() - 1 ? 0 : (int) margin);
            holder.itemView.setLayoutParams(params);

            SharePresenter.ShareItem item = presenter.getItem(position);
            holder.bind(item);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time instead of capturing position, so
                    // the click still maps to the right item after the list shifts.
                    presenter.onItemSelected(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The items live in the presenter; the adapter keeps no list of its own.
            return presenter.getItemCount();
        }
    }

    /**
     * Binding happens in the constructor, so onBindViewHolder can rely on both views being set.
     */
    static class ShareResultViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_sa_name)
        TextView mShareName;

        @Bind(R.id.iv_sa_icon)
        ImageView mShareIcon;

        ShareResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(SharePresenter.ShareItem item) {
            mShareIcon.setImageDrawable(item.getIcon());
            mShareName.setText(item.getLabel());

            // Tint the icon if the item has a tint color
            if (item.getTint() != null) {
                // SRC_ATOP recolours only the icon's visible pixels. Clearing the filter in the
                // other branch stops a recycled holder from keeping the previous item's tint.
                mShareIcon.setColorFilter(item.getTint(), PorterDuff.Mode.SRC_ATOP);
            } else {
                mShareIcon.setColorFilter(null);
            }
        }
    }
}
