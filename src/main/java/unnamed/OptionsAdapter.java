/*
 * Turns a poll and one participant into option rows that hold that participant's answer and the
 * answer counts of all participants, then shows them sorted under month headers. updatePoll builds
 * the rows, recomputes limits and best availability, and then saves the baseline and redraws;
 * selectAll and selectNone change answers and run the same recomputation through refresh. Counts
 * stay in step with answers because the old answer is decremented and the new one incremented.
 * Answers are numeric indexes into states, so 0 is always no and the last index is yes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.adapters.options.viewholders.BaseOptionViewHolder;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.StatesType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Lists a poll's options, one OptionItem per option in poll order, with one participant's answers
 * and the answer counts of all participants. Rows are shown sorted, each month under its header.
 *
 * @param <M> the manager, which also carries the click listener handed to the option rows
 */
public class OptionsAdapter<M extends OptionsAdapter.OptionsDelegateManager>
        extends DelegateAdapter<OptionItem, ListItem, M> {

    /**
     * Called while an option row is bound, with its state icon and its disabled overlay.
     */
    public interface OptionClickListener {
        void onItemClick(OptionItem item, ImageView state, View disabledOverlay);
    }

    public static class OptionsDelegateManager extends AdapterDelegatesManager<ListItem> {
        /**
         * Given to the three option row delegates when they are registered; the month header
         * delegate gets none.
         */
        final OptionClickListener binder;

        public OptionsDelegateManager(Context context, OptionClickListener binder) {
            this.binder = binder;
        }
    }

    private final Context context;
    private Poll poll;
    /**
     * The answers in the order of their numeric value: no, (if need be,) yes.
     */
    private Preference[] states;

    /**
     * Reads the device's current default zone on every call, so a changed default applies from the
     * next update on.
     */
    private final OptionItem.TimeZoneProvider timeZoneProvider = new OptionItem.TimeZoneProvider() {
        @Override
        public TimeZone getTimeZone() {
            return TimeZone.getDefault();
        }
    };

    public OptionsAdapter(Context context, M config, Poll poll, Participant participant) {
        super(config);
        this.context = context;
        // Runs the overridable setManager on the manager the parent constructor stored, which
        // registers the row delegates before updatePoll builds and shows the first rows.
        setManager(getManager());
        updatePoll(poll, participant);
    }

    @Override
    protected void setManager(M manager) {
        registerDelegates(manager);
    }

    protected void registerDelegates(M config) {
        config.addDelegate(new DateOptionDelegate(config.binder))
                .addDelegate(new MultiDayOptionDelegate(config.binder))
                .addDelegate(new TextOptionDelegate(config.binder))
                .addDelegate(new StickyMonthDelegate());
    }

    /**
     * Rebuilds every option row from the poll and the participant, whose answers become the new
     * baseline. A null participant answers no to everything.
     */
    public void updatePoll(Poll poll, Participant participant) {
        this.poll = poll;
        // Three levels give indexes 0 no, 1 if need be and 2 yes; two levels give 0 no and 1 yes.
        states = poll.getLevels() == LevelsType.YESNOIFNEEDBE
                ? new Preference[]{Preference.NO, Preference.IF_NEED_BE, Preference.YES}
                : new Preference[]{Preference.NO, Preference.YES};

        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        List<Option> options = poll.getOptions();
        for (int i = 0; options != null && i < options.size(); i++) {
            Option option = options.get(i);
            OptionItem.OptionState state = OptionItem.OptionState.OPEN;
            // A final option is picked even in a closed poll, the other options of a closed poll
            // are rejected, and everything else is open.
            if (option.isFinal) {
                state = OptionItem.OptionState.PICKED;
            } else if (poll.getState() == StatesType.CLOSED) {
                state = OptionItem.OptionState.REJECTED;
            }
            OptionItem item = new OptionItem(context, option, i, poll.getColumnConstraint(), state, states,
                    poll.isHidden(), isOptionAvailable(option, state), timeZoneProvider);
            // The participant's own answer is set here, while the counts come only from the poll's
            // participant list, so that answer is counted only if the participant is in the list.
            item.preferenceIndex = answerOf(participant, i);
            if (poll.getParticipants() != null) {
                for (Participant other : poll.getParticipants()) {
                    // Each participant adds 1 under its answer index for this option.
                    item.adjustCount(answerOf(other, i), 1);
                }
            }
            optionItems.add(item);
        }
        items.clear();
        items.addAll(optionItems);
        // Limits and best availability depend on the new counts, so they are computed before
        // buildOptionItems saves the baseline and redraws.
        updatePickedCount();
        updateSummaryBestAvailability();
        buildOptionItems();
    }

    /**
     * Answers outside the poll's levels count as no.
     */
    private int answerOf(Participant participant, int optionIndex) {
        if (participant == null || participant.preferences == null || optionIndex >= participant.preferences.size()) {
            return 0;
        }
        Integer answer = participant.preferences.get(optionIndex);
        // For example, with two levels an answer of 2, a negative answer or a missing entry all
        // become 0.
        return answer != null && answer >= 0 && answer < states.length ? answer : 0;
    }

    /**
     * Makes the current answers and counts the baseline that changes are measured against.
     */
    public void buildOptionItems() {
        for (OptionItem item : getOptionItems()) {
            // Every row saves its baseline before the list is redrawn.
            item.saveInitialCounts();
        }
        onDataChanged();
    }

    /**
     * The answers were saved, so they become the baseline.
     */
    public void markSaved() {
        buildOptionItems();
    }

    /**
     * Whether a row shows the best availability star.
     */
    protected boolean isSummaryEnabled() {
        return false;
    }

    /**
     * Whether the participant may answer the option. Only options still open to everyone are.
     */
    protected boolean isOptionAvailable(Option option, OptionItem.OptionState optionState) {
        return option.available && optionState == OptionItem.OptionState.OPEN;
    }

    /**
     * Shows the rows sorted, with a month header above the first row of each month.
     */
    @Override
    protected void updateDisplayItems(List<OptionItem> itemList) {
        displayItems.clear();
        List<OptionItem> sorted = new ArrayList<OptionItem>(itemList);
        // Sorts a copy only for display; items keeps poll order, which getPreferences relies on to
        // line answers up with options.
        Collections.sort(sorted, OptionItem.OPTION_ORDER);
        MonthHeaderItem header = null;
        OptionItem previous = null;
        DateTimeZone zone = DateTimeZone.forTimeZone(timeZoneProvider.getTimeZone());
        for (OptionItem item : sorted) {
            // A new month header starts whenever the current header does not match the row; the
            // flags mark this month's first row and the previous month's last row.
            if (header == null || !header.matches(item)) {
                header = new MonthHeaderItem(item.getHeader(false));
                displayItems.add(header);
                item.firstDayOfMonth = true;
                if (previous != null) {
                    previous.lastDayOfMonth = true;
                }
            }
            // Days are compared as local dates in the display zone, so two slots on the same
            // calendar day in that zone count as one day even if their UTC dates differ.
            boolean sameDay = previous != null && new DateTime(previous.getOption().getStart(), zone).toLocalDate()
                    .equals(new DateTime(item.getOption().getStart(), zone).toLocalDate());
            item.firstSlotOfDay = !sameDay;
            if (previous != null) {
                // The previous row only learns whether it ended its day once the next row is seen.
                previous.lastSlotOfDay = !sameDay;
            }
            displayItems.add(item);
            previous = item;
        }
        // The last row closes both its day and its month; with no rows nothing is flagged and the
        // display list stays empty.
        if (previous != null) {
            previous.lastSlotOfDay = true;
            previous.lastDayOfMonth = true;
        }
    }

    protected void onDataChanged() {
        updateDisplayItems(items);
        notifyDataSetChanged();
    }

    public Poll getPoll() {
        return poll;
    }

    protected List<OptionItem> getOptionItems() {
        return getItems();
    }

    public Preference[] getStates() {
        return states;
    }

    public int getStateCount() {
        return states.length;
    }

    public Preference getPreference(int numericalValue) {
        // No bounds check: a value outside 0 to states.length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return states[numericalValue];
    }

    /**
     * The numeric answer for each option, in poll order.
     */
    public int[] getPreferences() {
        List<OptionItem> optionItems = getOptionItems();
        int[] preferences = new int[optionItems.size()];
        for (int i = 0; i < preferences.length; i++) {
            // Index i is the answer to the poll's option i, because items stays in poll order.
            preferences[i] = optionItems.get(i).getPreferenceIndex();
        }
        return preferences;
    }

    /**
     * How many options are answered with anything but no.
     */
    public int getSelectedCount() {
        int count = 0;
        for (OptionItem item : getOptionItems()) {
            // If need be counts as selected too, since any index above 0 is not no.
            if (item.getPreferenceIndex() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * With a limit of participants per option, an option that others have filled is marked as
     * reached unless this participant already said yes to it.
     */
    protected void updatePickedCount() {
        int limit = poll.getColumnConstraint();
        for (OptionItem item : getOptionItems()) {
            boolean yes = item.hasPreference(Preference.YES);
            // Picked and rejected rows keep their state; only open or limit-reached rows are
            // re-evaluated, so a row can go back to open when answers change.
            if (limit > 0 && (item.getState() == OptionItem.OptionState.OPEN
                    || item.getState() == OptionItem.OptionState.MAX_LIMITED_REACHED)) {
                // For example, with a limit of 3, a row with 3 yes answers is full for a
                // participant who has not said yes but stays open for one who has.
                item.setState(!yes && item.getYesCount() >= limit
                        ? OptionItem.OptionState.MAX_LIMITED_REACHED : OptionItem.OptionState.OPEN);
            }
        }
    }

    /**
     * Marks the options with the most yes and if-need-be answers. Nothing is marked while no option
     * has any.
     */
    protected void updateSummaryBestAvailability() {
        int best = 0;
        for (OptionItem item : getOptionItems()) {
            // For example, a row with 2 yes and 1 if need be and a row with 3 yes both score 3,
            // and both would be marked.
            best = Math.max(best, item.getYesCount() + item.getIfNeedBeCount());
        }
        for (OptionItem item : getOptionItems()) {
            // Because isSummaryEnabled returns false in this class, every row is set unavailable
            // here; only a subclass that enables it gets the marking.
            item.setAvailable(isSummaryEnabled() && best > 0
                    && item.getYesCount() + item.getIfNeedBeCount() == best);
        }
    }

    /**
     * Answers yes to every option the participant may answer.
     */
    public void selectAll() {
        for (OptionItem item : getOptionItems()) {
            // Rows already at yes are skipped, so their counts do not move twice.
            if (item.isSelectable() && !item.hasPreference(Preference.YES)) {
                // Moves one count from the old answer to yes, keeping the totals in step with the
                // answers.
                item.adjustCount(item.getPreferenceIndex(), -1);
                item.setPreferenceIndex(states.length - 1);
                item.adjustCount(item.getPreferenceIndex(), 1);
            }
        }
        refresh();
    }

    /**
     * Answers no to every option.
     */
    public void selectNone() {
        for (OptionItem item : getOptionItems()) {
            // Clears every row, selectable or not, unlike selectAll.
            item.clearSelection();
        }
        refresh();
    }

    private void refresh() {
        // The same recomputation as updatePoll but without saving a baseline, so changes stay
        // measurable against the last save.
        updatePickedCount();
        updateSummaryBestAvailability();
        onDataChanged();
    }

    /**
     * Rebinds the rows, whose icons tell whether an option lies in the user's calendars.
     */
    public void onCalendarsLoaded() {
        notifyDataSetChanged();
    }

    /**
     * Lets go of the option rows' shared event bus and its registered holders.
     */
    public void destroy() {
        // Called on the holder class, so it resets the bus for all option rows at once, not only
        // this adapter's.
        BaseOptionViewHolder.resetEventBus();
    }
}
