/*
 * Shows a dialog listing the activities that resolve a plain-text ACTION_SEND, three per row, and
 * launches the one tapped with a message built for the share kind. A factory stores message
 * resource ids, subject, url and kind in the arguments, and onCreate formats them into shareText
 * and shareHtml. The adapter reads those fields when it queries and binds packages, so it must
 * only be built after onCreate. onViewCreated binds views, adjusts the poll layout and attaches
 * the adapter. Binding a cell adds per-package extras to its intent, and a tap logs an event,
 * starts that intent and dismisses the dialog.
 */
package com.zenvonia.fragments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.AppSharedEvent;
import android.support.v4.app.DialogFragment;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Argument-bundle keys shared by the two factories and onCreate; both factories set all five,
     * so onCreate reads each one without a presence check.
     */
    private final static String DEFAULT_MESSAGE_RESOURCE = "dialog.share.message.default";
    private final static String EMAIL_MESSAGE_RESOURCE = "dialog.share.message.email";
    private final static String SHARE_URL = "dialog.share.url";
    private final static String SHARE_SUBJECT = "dialog.share.subject";
    private final static String SHARE_TYPE = "dialog.share.type";


    /**
     * Kind of share. Its int value is what travels through the arguments bundle, because the enum
     * itself is not stored there.
     */
    public enum ShareType {
        APP (0),
        POLL(1);

        private int value;
        private ShareType(int value){
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Any unknown int maps to APP: a missing SHARE_TYPE entry, where getInt yields 0, and a
         * value such as 5 both give APP.
         */
        public static ShareType fromValue(int type) {
            return type == APP.getValue() ? APP :
                    type == POLL.getValue() ? POLL : APP;
        }
    }

    protected @Bind(R.id.bu_dialog_share_copy) Button mCopy;
    protected @Bind(R.id.tv_dialog_share_title) TextView mTitle;
    protected @Bind(R.id.rv_dialog_share_icons) RecyclerView mPackagesView;

    private Activity activity;
    private String shareText;
    private Spanned shareHtml;
    private ShareType shareType;
    private String url;
    private String subject;

    /**
     * Poll share: both message strings are later formatted with two arguments, subject then url,
     * and onViewCreated hides the copy button.
     */
    public static ShareDialogFragment newInstance(String subject, String url) {
        final ShareDialogFragment fragment = new ShareDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DEFAULT_MESSAGE_RESOURCE, R.string.share_message_default);
        args.putInt(EMAIL_MESSAGE_RESOURCE, R.string.share_message);
        args.putString(SHARE_SUBJECT, subject);
        args.putInt(SHARE_TYPE, ShareType.POLL.getValue());
        args.putString(SHARE_URL, url);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * App share: fixed subject and url, and message strings that onCreate formats with the url
     * alone.
     */
    public static ShareDialogFragment newAppInstance() {
        final ShareDialogFragment fragment = new ShareDialogFragment();

        final Bundle args = new Bundle();
        args.putInt(DEFAULT_MESSAGE_RESOURCE, R.string.share_app_message_default);
        args.putInt(EMAIL_MESSAGE_RESOURCE, R.string.share_app_message_email);
        args.putString(SHARE_SUBJECT, "Sample App");
        args.putInt(SHARE_TYPE, ShareType.APP.getValue());
        args.putString(SHARE_URL, "https://share.example/features/mobile");

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getArguments() is dereferenced directly, so the fragment must come from one of the
     * factories. The activity captured here is used later by the copy button, the package query
     * and cell clicks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        final int defaultMessageResId = getArguments().getInt(DEFAULT_MESSAGE_RESOURCE);
        final int emailMessageResId = getArguments().getInt(EMAIL_MESSAGE_RESOURCE);
        this.shareType = ShareType.fromValue(getArguments().getInt(SHARE_TYPE));
        this.subject = getArguments().getString(SHARE_SUBJECT);
        this.url = getArguments().getString(SHARE_URL);
        // The two kinds pass different arguments to String.format: POLL passes subject and url,
        // APP passes only the url. shareHtml is the email string parsed as HTML, and shareText is
        // the default string left as plain text.
        if (shareType == ShareType.POLL){
            this.shareHtml = Html.fromHtml(String.format(getString(emailMessageResId), this.subject, this.url));
            this.shareText = String.format(getString(defaultMessageResId), this.subject, this.url);
        } else {
            this.shareHtml = Html.fromHtml(String.format(getString(emailMessageResId), this.url));
            this.shareText = String.format(getString(defaultMessageResId), this.url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the visibility and title changes below and before
        // setupPackageList, because all of them use the bound fields.
        ButterKnife.bind(this, view);

        // Poll shares get no copy button and a different title; APP keeps the layout's defaults.
        if (shareType == ShareType.POLL){
            mCopy.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.invite_via));
        }
        setupPackageList();
    }

    /**
     * The dialog can be cancelled with back or by touching outside it. The title bar is removed so
     * only the inflated layout shows, and requestWindowFeature has to run before the dialog's
     * content is set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * unbind nulls mCopy, mTitle and mPackagesView, so they must not be used after the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Copies only the url, not shareText, labelled with the url string resource. It then shows a
     * toast, logs a clipboard share event and closes the dialog.
     */
    @OnClick (R.id.bu_dialog_share_copy)
    protected void onCopyClicked(){
        ClipboardManager clipboard = (ClipboardManager) this.activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(activity.getString(R.string.url), url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        Analytics.getInstance().track(new AppSharedEvent("Clipboard")).to(AnalyticsProvider.FIREBASE).send();
        this.dismiss();
    }

    /**
     * The new adapter queries the package manager in its constructor, so every view creation
     * reloads the list.
     */
    private void setupPackageList(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        mPackagesView.setLayoutManager(layoutManager);
        mPackagesView.setAdapter(new ShareDialogFragment.PackageRowsAdapter());
    }

    /**
     * Poll-mode overrides applied to the plain-text intent built in bindRow; a package matching
     * none of the substrings keeps subject plus shareText. The outer test also admits "mms" and
     * "facebook", but no inner branch changes their intent. The checks are case-sensitive
     * substring tests, so for a name matching several, the else-if order decides.
     */
    private void addPollExtras(final Intent intent, final String packageName) {
        if (packageName.contains("twitter")
                || packageName.contains("facebook")
                || packageName.contains("mms")
                || packageName.contains("android.gm")
                || packageName.contains("whatsapp")
                || packageName.contains("android.apps.inbox")){

            if (packageName.contains("twitter")) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_message_twitter), this.subject, this.url));
            } else if (packageName.contains("facebook")) {
                // Facebook keeps the plain text extras
            }  else if (packageName.contains("whatsapp")) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_message_whatsapp), this.subject) + " - " + this.url);

            } else if (packageName.contains("android.gm") || packageName.contains("android.apps.inbox")) {
                // Mail matches get the subject, the HTML message in both text extras and a
                // text/html type. The component is already set, so the explicit target does not
                // change with the type.
                intent.putExtra(Intent.EXTRA_SUBJECT, this.subject);
                intent.putExtra(Intent.EXTRA_TEXT, this.shareHtml);
                intent.putExtra(Intent.EXTRA_HTML_TEXT, this.shareHtml);
                intent.setType("text/html");
            }
        }
    }

    /**
     * App-mode overrides. A "whatsapp" match replaces the text with the bare url and takes its
     * subject from a separate string, and mail matches get HTML as in poll mode. Every other
     * package keeps subject and shareText.
     */
    private void addAppExtras(final Intent intent, final String packageName) {
        if (packageName.contains("android.gm")
                || packageName.contains("whatsapp")
                || packageName.contains("android.apps.inbox")){

            if (packageName.contains("whatsapp")) {
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_message));
                intent.putExtra(Intent.EXTRA_TEXT, this.url);
            } else if (packageName.contains("android.gm") || packageName.contains("android.apps.inbox")) {
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_email_subject));
                intent.putExtra(Intent.EXTRA_TEXT, this.shareHtml);
                intent.putExtra(Intent.EXTRA_HTML_TEXT, this.shareHtml);
                intent.setType("text/html");
            }
        }
    }


    /**
     * Adapter whose items are rows of up to three packages, not single packages: position p covers
     * packages p*3 through p*3+2. As an inner class it reads the fragment's subject, shareText,
     * shareType and activity.
     */
    public class PackageRowsAdapter extends RecyclerView.Adapter {
        private final int itemsPerRow = 3;

        /**
         * Filled once by the constructor in display order, and never changed after that.
         */
        private List<ResolveInfo> packages = new ArrayList<>();

        public PackageRowsAdapter(){
            loadPackages();
        }

        @Override
        public PackageRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRow(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((PackageRowViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Ceiling division by itemsPerRow. For example, 7 packages give 7/3 = 2 plus 1 for the
            // remainder, so 3 rows; 6 give exactly 2; 0 give 0 and the list stays empty.
            return (packages.size() / itemsPerRow + (packages.size() % itemsPerRow == 0 ? 0 : 1));
        }

        public PackageRowViewHolder createRow(ViewGroup parent, int viewType){
            // Create a new view
            final View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_share_dialog, parent, false);
            return new PackageRowViewHolder(rowView);
        }

        /**
         * end is clamped to the list size for a partial last row. With 7 packages and position 2:
         * start = 6 and end = min(9, 7) = 7. Then i = 6 has 6 % 3 = 0 and fills the left cell, and
         * i = 7 and 8 hide the middle and right cells.
         */
        public void bindRow(PackageRowViewHolder row, final int position){
            int start = position * itemsPerRow;
            int end = (start + itemsPerRow > packages.size()) ? packages.size() : start + itemsPerRow;

            for (int i = start; i < end; ++i){
                final ResolveInfo info = packages.get(i);
                // A fresh intent is built per cell on every bind, because bindItem adds
                // package-specific extras to it and the click listener keeps it.
                final Intent intent = new Intent();
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);

                // start is a multiple of itemsPerRow, so i % itemsPerRow is the cell's column
                // within the row.
                switch (i % itemsPerRow) {
                    case 0:
                        bindItem(row.wrapperLeft, row.iconLeft, row.nameLeft, info, intent);
                        break;
                    case 1:
                        bindItem(row.wrapperMiddle, row.iconMiddle, row.nameMiddle, info, intent);
                        break;
                    case 2:
                        bindItem(row.wrapperRight, row.iconRight, row.nameRight, info, intent);
                        break;
                    default:
                        // We should never get here...
                        throw new UnsupportedOperationException();
                }
            }

            // Hide the absent cells (if necessary)
            for (int i = end; i < start + itemsPerRow; ++i) {
                // Only the middle and right cells can be absent. Any position below getItemCount
                // has start < size, so end > start and the left cell is always bound, and the
                // default branch is not reached for such positions.
                switch (i % itemsPerRow) {
                    case 1:
                        hideItem(row.wrapperMiddle);
                        break;
                    case 2:
                        hideItem(row.wrapperRight);
                        break;
                    default:
                        // We should never get here...
                        throw new UnsupportedOperationException();
                }
            }
        }

        public class PackageRowViewHolder extends RecyclerView.ViewHolder {
            public @Bind(R.id.rl_dialog_share_item_wrapper_left)   ViewGroup wrapperLeft;
            public @Bind(R.id.rl_dialog_share_item_wrapper_middle) ViewGroup wrapperMiddle;
            public @Bind(R.id.rl_dialog_share_item_wrapper_right)  ViewGroup wrapperRight;

            public @Bind(R.id.iv_dialog_share_item_left)   ImageView iconLeft;
            public @Bind(R.id.iv_dialog_share_item_middle) ImageView iconMiddle;
            public @Bind(R.id.iv_dialog_share_item_right)  ImageView iconRight;

            public @Bind(R.id.tv_dialog_share_item_left)   TextView nameLeft;
            public @Bind(R.id.tv_dialog_share_item_middle) TextView nameMiddle;
            public @Bind(R.id.tv_dialog_share_item_right)  TextView nameRight;

            /**
             * ButterKnife.bind fills the nine cell fields here. Rows are recycled, so these fields
             * serve many positions over the holder's life.
             */
            public PackageRowViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Reads subject and shareText from the fragment, so it depends on onCreate having run.
         * Sorting happens in three passes: the first-group substrings, then the second group, then
         * the rest appended. Within each group the order returned by queryIntentActivities is
         * kept.
         */
        private void loadPackages(){
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            List<ResolveInfo> unsortedPackages = activity.getPackageManager().queryIntentActivities(intent, 0);

            // Sort the packages (e.g. whatsapp first, email, etc)
            for (int i = 0; i < unsortedPackages.size(); ++i){
                String packageName = unsortedPackages.get(i).activityInfo.packageName;
                if (   packageName.contains("whatsapp")
                        || packageName.contains("Slack")
                        || packageName.contains("threema")
                        || packageName.contains("android.talk")) {
                    // remove(i--) steps the index back after removing an element, so the element
                    // that slides into slot i is not skipped. For example, removing index 2 of 5
                    // moves the old index 3 down to 2, and the loop's ++i returns to 2.
                    packages.add(unsortedPackages.remove(i--));
                }
            }
            for (int i = 0; i < unsortedPackages.size(); ++i){
                String packageName = unsortedPackages.get(i).activityInfo.packageName;
                if (   packageName.contains("facebook")
                        || packageName.contains("twitter")
                        || packageName.contains("skype")
                        || packageName.contains("android.gm")
                        || packageName.contains("android.apps.inbox")) {
                    packages.add(unsortedPackages.remove(i--));
                }
            }

            // Add the remaining packages to the end
            for (int i = 0; i < unsortedPackages.size(); ++i){
                packages.add(unsortedPackages.get(i));
            }
        }

        /**
         * Sets the icon and label from the package manager and applies the share-kind extras to
         * this cell's intent. It then makes the cell visible again, because a recycled row may
         * have had this cell hidden by hideItem for a shorter last row.
         */
        private void bindItem(ViewGroup wrapper, ImageView icon, TextView name, final ResolveInfo info, final Intent intent){
            icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
            name.setText(info.loadLabel(activity.getPackageManager()));
            final String packageName = info.activityInfo.packageName;

            if (shareType == ShareType.APP){
                addAppExtras(intent, packageName);
            } else if (shareType == ShareType.POLL){
                addPollExtras(intent, packageName);
            }

            wrapper.setVisibility(View.VISIBLE);
            // On a tap, the listener logs the package name, starts the explicit intent from the
            // captured activity and closes the dialog.
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.getInstance().track(new AppSharedEvent(packageName)).to(AnalyticsProvider.FIREBASE).send();
                    activity.startActivity(intent);
                    ShareDialogFragment.this.dismiss();
                }
            });
        }

        /**
         * INVISIBLE rather than GONE keeps the hidden cell's space in the row layout.
         */
        private void hideItem(ViewGroup wrapper){
            wrapper.setVisibility(View.INVISIBLE);
        }
    }
}
