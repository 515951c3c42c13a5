/*
 * Adapts a poll's options into list rows where a participant cycles each option through the
 * preference states, keeping per-option tallies and a pending-changes flag. Taps go through
 * OptionClickListener, which moves the tallies, refreshes the summary and picked count, and
 * notifies the registered preference listeners. refreshSelection reverts unsaved taps,
 * buildOptionItems makes the current values the new baseline, and snapshots save and restore the
 * chosen preferences. updateDisplayItems swaps the options for a single close-poll row when the
 * poll is not open and puts a reused header row first unless the adapter is read-only.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.helper.poll.PollHeaderHelper;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.enums.StatesType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import roboguice.util.Ln;

public class ParticipantAvailabilityAdapter extends OptionsAdapter<ParticipantAvailabilityAdapter.AdapterConfig> implements ItemsSource {

    private final boolean editable;
    /**
     * True while any option's preference differs from its baseline. updatePendingFlag recomputes
     * it and buildOptionItems clears it; it is volatile so reads from other threads see the latest
     * write.
     */
    private volatile boolean hasPendingChanges;

    /**
     * Guarded by synchronizing on the set itself, both when adding a listener and while notifying.
     */
    private final Set<Preference.OnPreferenceChangedListener> preferenceListeners;

    private PollHeaderItem headerItem;
    private OnEditModeListener adminListener;

    public ParticipantAvailabilityAdapter(Context context, Poll poll, boolean editable, Participant participant, boolean readOnly, PollHeaderHelper.HeaderCallbacks headerHelper, OnEditModeListener adminListener, SharePollContract.PollListener viewConfig) {
        // The config is built inside the super call, before this object's fields are assigned, so
        // OptionStateBinder gets the editable flag directly. setBinder then installs the inner
        // click listener, which needs this instance.
        super(context, new AdapterConfig(context, readOnly, new OptionStateBinder(poll.type, editable), headerHelper, viewConfig), poll, participant);
        this.editable = editable;
        this.hasPendingChanges = false;
        this.preferenceListeners = new HashSet<Preference.OnPreferenceChangedListener>();
        this.adminListener = adminListener;
        setBinder(new OptionClickListener());
    }

    @Override
    protected void registerDelegates(AdapterConfig config) {
        super.registerDelegates(config);
        config
                .addDelegate(new PollHeaderDelegate(config.headerHelper))
                .addDelegate(new ButtonItemDelegate())
                .addDelegate(new ClosePollDelegate(config.viewConfig));
    }

    @Override
    protected boolean isSummaryEnabled() {
        return true;
    }

    @Override
    protected void updateDisplayItems(List<OptionItem> items) {
        // A poll in any state other than OPEN shows a single close-poll row instead of its
        // options.
        if (getPoll().getState() == StatesType.OPEN) {
            super.updateDisplayItems(items);
        } else {
            displayItems.clear();
            displayItems.add(new ClosePollItem(getPoll()));
        }

        // The header is created once and afterwards only pointed at the current poll, so a theme
        // set by updateHeaderTheme survives later rebuilds. It is inserted at position 0 after the
        // other rows are in place.
        if (!manager.isReadOnly()) {
            if (headerItem == null) {
                headerItem = new PollHeaderItem(getPoll());
            } else {
                headerItem.setPoll(getPoll());
            }

            displayItems.add(0, headerItem);
        }
    }


    public void addPreferenceListener(Preference.OnPreferenceChangedListener listener) {
        synchronized (preferenceListeners) {
            this.preferenceListeners.add(listener);
        }
    }

    /**
     * Records every option's current preference and tallies as its baseline, so isChanged is false
     * for all of them until the next tap.
     */
    public void buildOptionItems() {
        for (OptionItem item : getOptionItems()) {
            item.saveInitialCounts();
        }
        hasPendingChanges = false;
        onDataChanged();
    }

    public boolean hasPendingChanges() {
        return this.hasPendingChanges;
    }

    @Override
    protected boolean isOptionAvailable(Option option, OptionItem.OptionState optionState) {
        return true;
    }

    public ArrayList<Integer> getPreferenceCodes() {
        ArrayList<Integer> preferenceCodes = new ArrayList<Integer>();

        for (OptionItem item : getOptionItems()) {
            preferenceCodes.add(item.getPreferenceIndex());
        }
        return preferenceCodes;
    }


    /**
     * Reverts every option with an unsaved preference to its baseline, recomputes the pending
     * flag, then reports each reverted position to the listeners. The full refresh runs only if
     * something was reverted. The stored positions are list positions, which notifyListeners uses
     * to look each item up again.
     */
    public void refreshSelection() {
        boolean selectionHasChanged = false;
        Set<Integer> changedIndices = new HashSet<Integer>();

        final List<OptionItem> optionItems = getOptionItems();
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            if (item.commitPending()) {
                selectionHasChanged = true;
                changedIndices.add(i);
            }
        }

        updatePendingFlag();

        for (Integer option : changedIndices) {
            notifyListeners(option);
        }

        if (selectionHasChanged) {
            refreshAll();
        }

    }

    private void updatePendingFlag() {
        hasPendingChanges = false;
        for (OptionItem item : getOptionItems()) {
            if (item.isChanged()) {
                hasPendingChanges = true;
                break;
            }
        }
    }

    /**
     * Common follow-up after any preference change: the pending flag, best-availability summary
     * and picked count are recomputed before the data-changed callback redraws the list.
     */
    private void refreshAll() {
        updatePendingFlag();
        updateSummaryBestAvailability();
        updatePickedCount();
        onDataChanged();
    }

    /**
     * Sends the item's preference index and the matching Preference to each listener. An exception
     * from one listener is logged at verbose level and does not stop the others.
     */
    private void notifyListeners(int optionIndex) {
        final OptionItem option = getOptionItems().get(optionIndex);
        int numericalValue = option.preferenceIndex;
        synchronized (preferenceListeners) {
            for (Preference.OnPreferenceChangedListener listener : preferenceListeners) {
                try {
                    listener.onPreferenceChanged(optionIndex, numericalValue, getPreference(numericalValue));
                } catch (Exception e) {
                    Ln.v(e, "Exception in listener");
                }
            }
        }
    }


    public void onRangeChanged(int start, int endIndex) {

    }
    @Override
    public List<?> getAdapterData() {
        return displayItems;
    }

    /**
     * Serializable record of the chosen Preference for each option, tagged with the poll id and
     * options hash so restoreSnapshot can tell whether it still fits the poll.
     */
    public static class AvailabilitySnapshot implements Serializable {
        private final String optionsHash;
        private final String pollId;
        private final List<Preference> preferences;

        private AvailabilitySnapshot(ParticipantAvailabilityAdapter adapter) {
            this.optionsHash = adapter.getPoll().optionsHash;
            this.pollId = adapter.getPoll().id;
            this.preferences = new ArrayList<Preference>(adapter.getOptionItems().size());
            for (OptionItem item : adapter.getOptionItems()) {
                preferences.add(item.getSelectedPreference());
            }
        }

        @Override
        public String toString() {
            // Produces, for example, "[ParticipantAvailabilityProfile, optionsHash=h, pollId=p,
            // preferences=(YES, NO)]".
            StringBuilder builder = new StringBuilder();
            builder.append("[ParticipantAvailabilityProfile, optionsHash=").append(optionsHash);
            builder.append(", pollId=").append(pollId).append(", preferences=(");
            for (int i = 0; i < preferences.size(); i++) {
                if (i > 0) {
                    builder.append(", ");
                }
                builder.append(preferences.get(i));
            }
            builder.append(")]");

            return builder.toString();
        }
    }

    public AvailabilitySnapshot createSnapshot() {
        return new AvailabilitySnapshot(this);
    }

    public boolean restoreSnapshot(AvailabilitySnapshot snapshot) {
        boolean isUnchanged = true;
        // Applies only when the snapshot exists, names the same poll and options hash, and the
        // poll has no positive column constraint. Otherwise nothing changes and false is returned.
        if (snapshot != null && snapshot.pollId.equals(getPoll().id)
                && snapshot.optionsHash.equals(getPoll().optionsHash)
                && getPoll().getColumnConstraint() <= 0) {

            // Maps each Preference back to its position in getStates, so the snapshot's enum
            // values turn back into preference indices.
            final Preference[] states = getStates();
            Map<Preference, Integer> indices = new HashMap<Preference, Integer>(states.length);
            for (int i = 0; i < states.length; i++) {
                indices.put(states[i], i);
            }

            List<OptionItem> optionItems = getOptionItems();
            // Snapshot entry i goes to option item i, so the two lists are matched by position. A
            // changed item's tallies move from its baseline preference to the restored one; for
            // example, a baseline of YES restored as NO removes one yes.
            for (int i = 0; i < optionItems.size(); i++) {
                int preferenceIndex = indices.get(snapshot.preferences.get(i));
                OptionItem optionItem = optionItems.get(i);
                optionItem.setPreferenceIndex(preferenceIndex);

                if (optionItem.isChanged()) {
                    optionItem.adjustCount(optionItem.initialPreference, -1);
                    optionItem.adjustCount(optionItem.getPreferenceIndex(), 1);
                }
            }
            updatePickedCount();
            updateSummaryBestAvailability();
            updatePendingFlag();
            onDataChanged();

            isUnchanged = false;
        }

        return !isUnchanged;
    }

    static class OptionStateBinder implements OptionsAdapter.OptionClickListener {
        private boolean editable;
        private PollType pollType;

        public OptionStateBinder(PollType pollType, boolean editable) {
            this.pollType = pollType;
            this.editable = editable;
        }

        @Override
        public void onItemClick(final OptionItem item, final ImageView state, final View disabledOverlay) {
            final int icon = item.getSelectedPreference().getIconRes();
            int resId = icon;
            if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().isCalendarEnabled() && icon == R.drawable.icon_circle_dashed_34 && pollType != PollType.TEXT && item.getOption().optionType != com.zenvonia.models.Option.OptionType.MULTI_DAY) {
                if (CalendarDataHelper.getInstance().isOptionInCalendars(item.getOption())) {
                    resId = R.drawable.icon_circle_exclamation_mark_34;
                }
            }
            // A tap on a NO option that clashes with the calendar opens the calendar first.
            item.setHighlighted(resId == R.drawable.icon_circle_exclamation_mark_34);
            state.setImageResource(resId);
            state.setVisibility(View.VISIBLE);
            disabledOverlay.setVisibility(View.GONE);
            // PICKED replaces the icon with a star. REJECTED and MAX_LIMITED_REACHED show the
            // disabled overlay over the icon. Other states keep the icon with the overlay hidden.
            switch (item.getState()) {
                case PICKED:
                    state.setImageResource(R.drawable.icon_circle_star_32);
                    break;
                case MAX_LIMITED_REACHED:
                case REJECTED:
                    disabledOverlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public static class AdapterConfig extends OptionsAdapter.OptionsDelegateManager {
        private PollHeaderHelper.HeaderCallbacks headerHelper;
        private SharePollContract.PollListener viewConfig;
        private boolean readOnly;

        public AdapterConfig(Context context, boolean readOnly, OptionsAdapter.OptionClickListener binder, PollHeaderHelper.HeaderCallbacks callbacks, SharePollContract.PollListener viewConfig) {
            super(context, binder);
            this.readOnly = readOnly;
            this.headerHelper = callbacks;
            this.viewConfig = viewConfig;
        }

        public boolean isReadOnly() {
            return readOnly;
        }
    }

    public class OptionClickListener extends ItemBinder<ListItem> {
        protected OptionClickListener() {
        }

        @Override
        public void onItemClick(View itemView, ListItem item, int itemIndex) {
            // Only option rows react to a tap, and only while the poll is OPEN.
            if (item instanceof OptionItem) {
                OptionItem mItem = (OptionItem) item;
                if (getPoll().state == StatesType.OPEN) {
                    if (editable) {
                        // With a positive row constraint, every other option is first reverted and
                        // cleared, so only the tapped option can hold a selection.
                        if (getPoll().getRowConstraint() > 0) {
                            clearOthers(mItem);
                        }
                        int optionIndex = mItem.preferenceIndex;
                        mItem.adjustCount(optionIndex, -1);
                        // Steps the index down by one and wraps around, moving one tally from the
                        // old preference to the new one. With 3 states, 0 becomes 2, 2 becomes 1
                        // and 1 becomes 0.
                        mItem.adjustCount(mItem.preferenceIndex = (optionIndex - 1 + getStateCount()) % getStateCount(), 1);
                        refreshAll();
                        notifyListeners(mItem.getIndex());
                    } else {
                        // A read-only click reports edit mode as true only when
                        // StringUtils.isEmpty says the admin key is not empty.
                        adminListener.onEditModeChanged(!StringUtils.isEmpty(getPoll().adminKey));
                    }

                }
            }
        }

        @Override
        public boolean onItemLongClick(View view, ListItem item, int itemIndex) {
            return false;
        }
    }

    /**
     * Each other item is first restored to its baseline, so clearSelection decrements the tally of
     * that baseline preference before setting the index to 0.
     */
    private void clearOthers(OptionItem mItem) {
        final List<OptionItem> optionItems = getOptionItems();
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            if (mItem == item) continue;
            item.commitPending();
            item.clearSelection();
        }
    }

    /**
     * Does nothing until a header exists. A fresh header replaces the old one so addChanges can
     * compare the two themes, and the resulting bundle is sent as a partial-change payload for
     * position 0.
     */
    public void updateHeaderTheme(ThemeBackground.BackgroundStyle themeSource) {
        if (headerItem != null) {
            PollHeaderItem oldHeader = headerItem;
            displayItems.remove(oldHeader);

            headerItem = new PollHeaderItem(getPoll());
            headerItem.setThemeSource(themeSource);

            Bundle changeBundle = new Bundle();
            headerItem.addChanges(changeBundle, oldHeader);
            displayItems.add(0, headerItem);
            notifyItemChanged(0, changeBundle);
        }
    }

    public interface OnEditModeListener {
        void onEditModeChanged(boolean isEditable);
    }
}
