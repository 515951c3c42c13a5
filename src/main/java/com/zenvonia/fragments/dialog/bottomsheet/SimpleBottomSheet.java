/*
 * Shows a reusable bottom sheet with an optional title and a list of icon-and-text rows, all
 * described by a serializable Builder. The Builder collects the items and build() stores it in the
 * arguments. onCreate reads the Builder back, and onViewCreated fills an adapter and sets the
 * title. Clicking a row calls the listener from setListener and then dismisses the sheet. The
 * listener is not stored in the arguments, so it has to be set again after the fragment is
 * recreated.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import unnamed.BaseBottomSheetFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.StringUtils;

public class SimpleBottomSheet extends BaseBottomSheetFragment {

    /**
     * Does nothing when no fragment has the tag, or when the fragment found is of another type.
     */
    public static void dismissByTag(FragmentManager dialogManager, String tag) {
        Fragment fragmentByTag = dialogManager.findFragmentByTag(tag);
        if (fragmentByTag != null && fragmentByTag instanceof SimpleBottomSheet) {
            ((SimpleBottomSheet) fragmentByTag).dismiss();
        }
    }

    /**
     * Finds the sheet by the tag that show uses. A subclass instance added through show is tagged
     * with its own class name, so this call will not find it.
     */
    public static void dismissIfShown(FragmentManager dialogManager) {
        SimpleBottomSheet.dismissByTag(dialogManager, SimpleBottomSheet.class.getSimpleName());
    }

    public static SimpleBottomSheet newInstance(Builder builder) {
        Bundle bundle = new Bundle();
        // The whole builder, items included, is serialized into the arguments, so Builder and Item
        // must stay Serializable.
        bundle.putSerializable("bottom.sheet.base.builder", builder);

        SimpleBottomSheet dialog = new SimpleBottomSheet();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Bind(R.id.tv_bs_title)
    protected TextView mTitle;
    @Bind(R.id.rv_bs_items)
    protected RecyclerView mRecycler;
    @BindDimen(R.dimen.bottom_sheet_first_item_margin_top)
    protected float mFirstItemMarginTop;
    @BindDimen(R.dimen.bottom_sheet_last_item_margin_bottom)
    protected float mLastItemMarginBottom;

    private Builder builder;
    private SimpleBottomSheetAdapter adapter;
    private ItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Without this key builder stays null, and onViewCreated then logs the problem and
            // dismisses the sheet.
            if (arguments.containsKey("bottom.sheet.base.builder")) {
                builder = (Builder) arguments.getSerializable("bottom.sheet.base.builder");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_default, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (builder == null) {
            String log = String.format("[%s] builder is missing from arguments", getClass().getSimpleName());
            Crashlytics.log(log);
            Ln.e(log);
            dismiss();
        } else {
            adapter = new SimpleBottomSheetAdapter();
            adapter.addItems(builder.items);
            // The listener may still be null at this point. A later setListener call forwards it
            // to the adapter.
            adapter.setListener(listener);

            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecycler.setAdapter(adapter);

            // A titleRes of 0 means no title resource, so the title keeps whatever text the layout
            // gave it.
            if (builder.titleRes != 0) {
                mTitle.setText(builder.titleRes);
            }

            // Hides the title view entirely when its text is blank, so no empty header takes up
            // space.
            mTitle.setVisibility(StringUtils.isBlank(mTitle.getText())
                    ? View.GONE
                    : View.VISIBLE);
        }
    }

    @Override
    public float getCurrentWidth() {
        return 0;
    }

    @Override
    public void setCurrentWidth(float currentWidth) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Stores the listener for onViewCreated to hand over, and also passes it straight on when the
     * adapter already exists.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void show(FragmentManager dialogManager) {
        // Tags the sheet with the runtime class's simple name, which is what dismissIfShown looks
        // for. commit schedules the transaction rather than running it at once.
        dialogManager.beginTransaction().add(this, this.getClass().getSimpleName()).commit();
    }

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    /**
     * Holds resource ids. An iconRes of 0 means the row has no icon, and an iconColorRes of 0
     * selects the default ink200 tint.
     */
    public static class Item implements Serializable {
        int textRes;
        int iconRes;
        int iconColorRes;

        public Item(int textRes, int iconRes, int iconColorRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.iconColorRes = iconColorRes;
        }

        public int getTextRes() {
            return textRes;
        }
    }

    public static class Builder implements Serializable {

        int titleRes;
        List<Item> items = new ArrayList<>();

        public Builder addItem(int textRes, int iconRes, int iconColorRes) {
            items.add(new Item(textRes, iconRes, iconColorRes));
            return this;
        }

        /**
         * Removes every item with this text. The i-- makes up for the shift after each removal.
         * Example: with texts [A, A, B] and A removed, i returns to 0 after each removal, so both
         * A items go and B stays.
         */
        public Builder removeItem(int textRes) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTextRes() == textRes) {
                    items.remove(items.get(i));
                    i--;
                }
            }
            return this;
        }

        public SimpleBottomSheet build() {
            return newInstance(this);
        }
    }

    /**
     * A non-static inner class, so it can read the sheet's margin dimensions and dismiss the sheet
     * from a row click.
     */
    public class SimpleBottomSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Item> items = new ArrayList<>();
        private ItemClickListener listener;

        protected SimpleBottomSheetAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_simple, parent, false);
            return new SimpleBottomSheetItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final Item item = items.get(position);
            if (holder instanceof SimpleBottomSheetItemViewHolder) {
                ((SimpleBottomSheetItemViewHolder) holder).bind(item);
            }

            // Each bind sets a new listener that captures the current item, so a recycled row
            // reports the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                        // The sheet closes only after the listener has run. With no listener set,
                        // the click is only logged and the sheet stays open.
                        SimpleBottomSheet.this.dismiss();
                    } else {
                        Ln.e("no click listener attached");
                    }
                }
            });

            // Margins are reset on every bind because rows are recycled. Example: with 3 items,
            // position 0 gets the top margin, position 2 the bottom margin and position 1 neither.
            // A single item gets both margins.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = position == 0 ? (int) mFirstItemMarginTop : 0;
            layoutParams.bottomMargin = position == getItemCount() - 1 ? (int) mLastItemMarginBottom : 0;
            holder.itemView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends to the current items rather than replacing them, then redraws the whole list.
         */
        public void addItems(List<Item> newItems) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        public class SimpleBottomSheetItemViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.iv_bs_icon)
            protected ImageView mIcon;
            @Bind(R.id.tv_bs_text)
            protected TextView mText;

            public SimpleBottomSheetItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(Item item) {
                mText.setText(item.textRes);
                // When iconRes is 0 the image view is left as it was.
                if (item.iconRes != 0) {
                    Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), item.iconRes);
                    int iconColorRes = item.iconColorRes != 0 ? item.iconColorRes : R.color.ink200;

                    // Wrapping through DrawableCompat lets the tint from iconColorRes apply the
                    // same way across platform versions.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(itemView.getContext(), iconColorRes));
                    mIcon.setImageDrawable(drawable);
                }
            }
        }
    }
}
