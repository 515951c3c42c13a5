/*
 * Runs a wizard step where the user enters text poll options: a RecyclerView shows one editable
 * row per option, followed by a trailing add-button row. The options list backs the adapter.
 * setupViews fills it from the session's temporary options, and typing, dragging, the bottom-sheet
 * menu and the add button change it, with each structural change pushed through adapter.setItems.
 * onSessionChanged writes the non-blank texts back to the session. navigate does the same on a
 * debounced timer, then hands off to the base navigation on the UI thread. setupViews must run
 * before any adapter callback, because it creates the adapter and the first item.
 */
package com.zenvonia.fragments.wizard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet;
import com.zenvonia.model.PollWizardSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

import unnamed.DelegateAdapter;
import unnamed.DragHandleController;
import unnamed.ItemBinder;
import unnamed.ListItem;
import unnamed.BaseWizardFragment;
import unnamed.OptionViewHolder;
import unnamed.StringUtils;
import unnamed.ViewTypeDelegate;

public class WizardTextOptionsFragment extends BaseWizardFragment {

    @Bind(R.id.rv_wz_text_options) protected RecyclerView mRecyclerView;
    @BindDimen(R.dimen.item_leave_behind_width) protected float mItemLeaveBehindWidth;

    /**
     * One Timer serves every navigate call, so delayed saves run one after another on its
     * background thread.
     */
    private Timer timer = new Timer();
    /**
     * Holds the pending save so that a later navigate can cancel it before scheduling a new one.
     */
    private TimerTask saveTask;

    private OptionsAdapter adapter;
    /**
     * Backing list for the adapter. After setupViews it is never empty, because an empty restore
     * and deleting the last row both add a blank item.
     */
    private final List<TextOptionItem> options = new ArrayList<>();


    /**
     * The session is serialized into the fragment arguments under "wizard.poll.session", so it
     * survives fragment recreation along with the arguments.
     */
    public static WizardTextOptionsFragment newInstance(PollWizardSession pollSession) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("wizard.poll.session", pollSession);

        WizardTextOptionsFragment fragment = new WizardTextOptionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override public int getLayoutResId() {
        return R.layout.fragment_wz_text_options;
    }

    @Override public void setupViews() {
        // Restore the temporary options kept in the poll session.
        List<String> tempOpts = pollSession.getTemporaryTextOptions();
        // An empty restore still produces one blank row, which keeps options non-empty for
        // onAddOptionClicked.
        if (tempOpts.size() == 0) {
            options.add(new TextOptionItem());
        } else {
            for (String opt : tempOpts) {
                options.add(new TextOptionItem(opt));
            }
        }

        adapter = new OptionsAdapter();
        adapter.setItems(options);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Without an item animator, every setItems refresh shows up at once, with no change
        // animations.
        mRecyclerView.setItemAnimator(null);

        DragHandleController dragHandleController = new DragHandleController();
        dragHandleController.setHandleId(R.id.iv_wz_drag_handle);
        dragHandleController.setListener(new DragHandleController.DragListener() {
            @Override
            public void onItemMoved(int from, int to) {
                // The bounds check ignores moves involving the add-button row at index
                // options.size(). For example, from=0 and to=2 on [A,B,C] removes A to give [B,C],
                // then inserts it at 2 to give [B,C,A].
                synchronized (options) {
                    if (from < options.size() && to < options.size()) {
                        options.add(to, options.remove(from));
                        adapter.setItems(options);
                    }
                }
            }
        });

        // The one controller is registered three ways: as a decoration to draw, as a touch
        // listener to start drags from the handle, and as a scroll listener.
        mRecyclerView.addItemDecoration(dragHandleController);
        mRecyclerView.addOnItemTouchListener(dragHandleController);
        mRecyclerView.addOnScrollListener(dragHandleController.getScrollListener());
    }

    @Override public void onSessionChanged(PollWizardSession session) {
        // Blank entries are dropped, so ["Red", "  ", ""] is saved as ["Red"]. Rows stay in their
        // on-screen order.
        List<String> tempOpts = new ArrayList<>(options.size());
        for (TextOptionItem item : options) {
            if (!StringUtils.isBlank(item.text)) {
                tempOpts.add(item.text);
            }
        }
        session.setTemporaryTextOptions(tempOpts);
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references once the view is gone; the bind step shows this nulls
        // mRecyclerView.
        ButterKnife.unbind(this);
    }

    @Override protected void navigate(final Bundle data) {
        // Store the options in the session, then navigate after a short delay
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the session is written off the UI thread. Only
                // the navigation itself is posted back.
                onSessionChanged(pollSession);
                // isAdded is checked before posting and again inside the Runnable, because the
                // fragment can detach between scheduling and execution on the UI thread.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (isAdded()) {
                                WizardTextOptionsFragment.super.navigate(data);
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(saveTask, 215);
    }

    /**
     * True as soon as any option has non-empty text. A whitespace-only option counts here, even
     * though onSessionChanged drops it.
     */
    @Override public boolean isStepValid() {
        for (TextOptionItem item : options) {
            if (!item.text.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override public boolean handleError(com.zenvonia.model.errors.Error error) {
        return false;
    }



    protected void onAddOptionClicked() {
        Ln.v("onAddOptionClicked");
        // Relies on options never being empty. A new blank row is added only when the last row has
        // text, so repeated taps don't stack empty rows.
        if (!options.get(options.size()-1).text.isEmpty()) {
            options.add(new TextOptionItem());
        }
        adapter.setItems(options);
        if (options.size() > 0) {
            // options.size() is the index of the trailing add-button row in the display list; with
            // 3 options the display list has 4 rows, and this scrolls to index 3.
            mRecyclerView.smoothScrollToPosition(options.size());
        }
        navigateForward();
    }



    private void showOptionMenu(final TextOptionItem item) {
        // Read once when the menu opens, so Paste later inserts this snapshot, not the clipboard
        // as it is at click time.
        final String clipboardText = getClipboardText();

        SimpleBottomSheet bottomSheet = new SimpleBottomSheet.Builder()
                .addItem(R.string.paste, R.drawable.ic_content_paste_black_24dp, R.color.ink200)
                .addItem(R.string.delete, R.drawable.ic_delete_24dp, R.color.ink200)
                .addItem(R.string.cancel, R.drawable.ic_close_black_24dp, R.color.ink200)
                .removeItem(clipboardText != null ? 0 : R.string.paste)
                .build();


        bottomSheet.show(getActivity().getSupportFragmentManager());
        bottomSheet.setListener(new SimpleBottomSheet.ItemClickListener() {
            @Override public void onItemClick(SimpleBottomSheet.Item clickedItem) {
                switch (clickedItem.getTextRes()) {
                    case R.string.delete:
                        // Deleting the only option puts a blank one back, which keeps the list
                        // non-empty.
                        options.remove(item);
                        if (options.size() == 0) {
                            options.add(new TextOptionItem());
                        }
                        adapter.setItems(options);
                        break;

                    case R.string.paste:
                        if (clipboardText != null) {
                            // An empty option takes the clipboard text as it is. Otherwise the two
                            // are joined with a space, so "Yes" plus "please" becomes "Yes
                            // please".
                            if (item.text.length() == 0) {
                                item.text = clipboardText;
                            } else {
                                item.text = String.format("%s %s", item.text, clipboardText);
                            }
                            adapter.setItems(options);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }



    /**
     * Returns the first clip item whose text, after coercion, is non-empty. It returns null when
     * there is no primary clip, when every item is empty, or when any Exception or Error is
     * thrown, which is logged and swallowed.
     */
    private String getClipboardText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (!clipboard.hasPrimaryClip()) {
                return null;
            }
            ClipData clip = clipboard.getPrimaryClip();
            for (int i = 0; i < clip.getItemCount(); i++) {
                String text = clip.getItemAt(i).coerceToText(getContext()).toString();
                if (text.length() > 0) {
                    return text;
                }
            }
        } catch (Exception | Error e) {
            Ln.v(e);
        }
        return null;
    }



    /*
    ------------------------------------------------------------------------
       Adapter classes
    ------------------------------------------------------------------------
    */

    class TextOptionItem extends ListItem {
        /**
         * Never null from the constructors below. The no-argument form starts at "", which
         * isStepValid and onAddOptionClicked treat as empty.
         */
        private String text;
        public TextOptionItem(String text) {
            this.text = text;
        }
        public TextOptionItem() {
            this.text = "";
        }
    }

    /**
     * A marker row with no data. Its only job is to let AddButtonDelegate pick the add-button view
     * type.
     */
    class AddButtonItem extends ListItem {
        private AddButtonItem() {
        }
    }



    class OptionsAdapter extends DelegateAdapter<TextOptionItem, ListItem, AdapterDelegatesManager<ListItem>> {

        protected OptionsAdapter() {
            super(new AdapterDelegatesManager<ListItem>());
            // The overridden setManager registers the two delegates on the manager passed to
            // super, so both view types exist before any items are set.
            setManager(getManager());
        }

        @Override
        protected void setManager(AdapterDelegatesManager<ListItem> manager) {
            manager.addDelegate(new TextOptionDelegate())
                    .addDelegate(new AddButtonDelegate());
        }

        @Override
        protected void setItems(List<TextOptionItem> items) {
            super.setItems(items);
        }

        /**
         * The display list is always the options plus one add-button row at the end, so indexes 0
         * to size-1 are options and index size is the button.
         */
        @Override protected void updateDisplayItems(List<TextOptionItem> items) {
            super.updateDisplayItems(items);
            getDisplayItems().add(new AddButtonItem()); // Append an add-button to the end of the list.
        }
    }



    class TextOptionDelegate extends ViewTypeDelegate<TextOptionItem, ListItem> {

        public TextOptionDelegate() {
            super(new ItemBinder<TextOptionItem>() {
                // A click and a long click both open the same option menu; returning true marks
                // the long click as consumed.
                @Override public void onItemClick(View view, TextOptionItem item, int pos) {
                    WizardTextOptionsFragment.this.showOptionMenu(item);
                }

                @Override public boolean onItemLongClick(View view, TextOptionItem item, int pos) {
                    WizardTextOptionsFragment.this.showOptionMenu(item);
                    return true;
                }
            });
        }

        @Override public boolean isForViewType(List<ListItem> items, int pos, ListItem item) {
            return item instanceof TextOptionItem;
        }

        @Override
        public OptionViewHolder<TextOptionItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            return new TextOptionViewHolder(inflater.inflate(R.layout.item_editable_text_option, parent, false));
        }
    }

    public class TextOptionViewHolder extends OptionViewHolder {
        @Bind(R.id.et_wz_editable_text) protected EditText mText;
        @Bind(R.id.tv_wz_number) protected TextView mNumber;
        @Bind(R.id.iv_wz_drag_handle) protected ImageView mDragHandle;

        public TextOptionViewHolder(View itemView) { super(itemView); ButterKnife.bind(this, itemView); }

        @Override public void setItem(Object item) {
            bind((TextOptionItem) item);
        }

        /**
         * super.setItem runs before setText, so the TextWatcher fired by setText sees item.text
         * already equal and skips onTextChanged's update.
         */
        public void bind(TextOptionItem item) {
            super.setItem(item);
            mText.setText(item.text);
            // Numbers are 1-based: the row at adapter position 0 shows "1".
            mNumber.setText(String.valueOf(getPosition() + 1));
        }

        @Override public boolean isLongClickable() {
            return true;
        }

        @OnLongClick(R.id.et_wz_editable_text)
        protected boolean onTextLongClicked() {
            showOptionMenu((TextOptionItem) item);
            return true;
        }

        @OnEditorAction(R.id.et_wz_editable_text)
        protected boolean onEditorAction(int actionId) {
            // IME Next first copies the field into the item, then adds a new row as the add button
            // does. Any other action is left to the system by returning false.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                ((TextOptionItem) item).text = mText.getText().toString();
                onAddOptionClicked();
                return true;
            }
            return false;
        }

        @OnTextChanged(R.id.et_wz_editable_text)
        protected void onTextChanged(CharSequence text) {
            // The equality check filters out echoes from bind's setText. Only real edits update
            // the item and reach navigateForward, and no adapter refresh happens here.
            if (!text.toString().equals(((TextOptionItem) item).text)) {
                ((TextOptionItem) item).text = text.toString();
                navigateForward();
            }
        }
    }



    class AddButtonDelegate extends ViewTypeDelegate<AddButtonItem, ListItem> {
        public AddButtonDelegate() {
            super(new ItemBinder<AddButtonItem>() {
                @Override public void onItemClick(View view, AddButtonItem item, int pos) {
                    WizardTextOptionsFragment.this.onAddOptionClicked();
                }
            });
        }

        /**
         * Matches only the marker row that updateDisplayItems appends, so exactly one view of this
         * type is in the list.
         */
        @Override public boolean isForViewType(List<ListItem> items, int pos, ListItem item) {
            return item instanceof AddButtonItem;
        }

        @Override
        public OptionViewHolder<AddButtonItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
            return new AddButtonViewHolder(inflater.inflate(R.layout.item_add_text_button, parent, false));
        }
    }

    public class AddButtonViewHolder extends OptionViewHolder {
        public AddButtonViewHolder(View itemView) { super(itemView); }

        /**
         * The row has nothing to display; binding just records the item on the holder.
         */
        @Override public void setItem(Object item) {
            bind((AddButtonItem) item);
        }

        public void bind(AddButtonItem item) {
            super.setItem(item);
        }
    }
}
