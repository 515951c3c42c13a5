/*
 * Builds a ranked list of a poll's options from its participants' preferences, lets the user
 * toggle items, and on onCancelClicked sends the toggled options as final to close the poll
 * through pollService. One static instance is shared: create builds it and attach rebinds a new
 * view to it, so create must run before attach. The constructor reads the poll from PollManager,
 * builds the summary and sorts items by value. Toggles drive view.setLoading, and the close
 * callbacks either save the returned poll and track an analytics event, or reset the view.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.helper.OptionItemPreferences;
import com.zenvonia.models.helper.OptionItemPreferencesSummary;
import com.zenvonia.models.response.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.util.Ln;

public class PollClosePresenter implements PollOptionsContract.PollOptionsView {

    /**
     * Replaced on every create and reused by attach, so state such as selections and closing
     * outlives a rebound view.
     */
    private static PollClosePresenter instance;

    private String pollId;
    private SharedPreferences preferences;
    private boolean textPoll = false;
    private boolean yesNoIfNeedBe;
    private List<Option> options;
    private List<OptionItem> optionItems;
    private OptionItemPreferencesSummary summary;
    private PollOptionsContract.PollOptionsPresenter view;
    /**
     * True from onCancelClicked until a close callback runs; start hands it to view.setEnabled so
     * a rebound view shows the pending close.
     */
    private boolean closing = false;
    private boolean showIntro = false;

    PollRepository pollService;

    /**
     * Discards any earlier instance along with its selections.
     */
    public static PollClosePresenter create(AppComponent component,
                                            PollOptionsContract.PollOptionsPresenter view,
                                            String pollId,
                                            SharedPreferences preferences) {
        instance = new PollClosePresenter(component, view, pollId, preferences);
        return instance;
    }

    /**
     * Throws IllegalStateException if create has not run since the class loaded.
     */
    public static PollClosePresenter attach(PollOptionsContract.PollOptionsPresenter view) {
        if (instance == null) {
            throw new IllegalStateException("No presenter set");
        }
        instance.bindView(view);
        return instance;
    }

    private PollClosePresenter(AppComponent component,
                              PollOptionsContract.PollOptionsPresenter view,
                              String pollId,
                              SharedPreferences preferences) {
        this.view = view;
        this.pollId = pollId;
        this.preferences = preferences;
        // A missing key reads as false, so showIntro is true until onDoneClicked stores true.
        showIntro = !preferences.getBoolean("com.zenvonia.prefs.first.start.loaded.close.poll.intro", false);

        // A null pollId or a poll unknown to PollManager is rejected with IllegalArgumentException
        // before injection and view binding.
        if (pollId == null) {
            throw new IllegalArgumentException();
        }

        final Poll poll = PollManager.getInstance().getPoll(pollId);
        if (poll == null) {
            throw new IllegalArgumentException();
        }

        component.injectFeature(this);

        bindView(view);

        options = new ArrayList<>(poll.getOptions());
        // One preference list per participant, in participant order, passed to the summary with
        // the option count.
        List<List<Integer>> participantPreferences = new ArrayList<>(poll.getParticipants().size());
        for (Participant participant : poll.getParticipants()) {
            participantPreferences.add(participant.preferences);
        }
        textPoll = poll.isTextPoll();
        yesNoIfNeedBe = poll.getLevels() == LevelsType.YESNOIFNEEDBE;
        summary = new OptionItemPreferencesSummary(participantPreferences, poll.getOptions().size(), yesNoIfNeedBe);
        optionItems = new ArrayList<>();
        for (int i = 0; i < summary.optionItemPreferences.length; i++) {
            // i is the option's position in options; it is kept so the item can be matched back
            // after sorting.
            optionItems.add(new OptionItem(summary.optionItemPreferences[i], i));
        }

        // Orders by value, highest first, e.g. values 3, 7, 5 at indices 0, 1, 2 give order 1, 2,
        // 0; Collections.sort is stable, so equal values keep index order.
        Collections.sort(optionItems);
    }

    @Override
    public void start() {
        updateSelection();
        view.setEnabled(closing);
    }

    @Override
    public boolean isOptionSelected(int index) {
        // index is a position in the sorted optionItems, not in options; the method flips the item
        // and returns its new state.
        OptionItem item = optionItems.get(index);
        item.selected = !item.selected;
        updateSelection();

        return item.selected;
    }

    @Override
    public void onDoneClicked() {
        showIntro = false;
        // showIntro is cleared at once, so isTimeSlot reports false even before apply has written
        // the preference.
        preferences.edit().putBoolean("com.zenvonia.prefs.first.start.loaded.close.poll.intro", true).apply();
        view.showError();
    }

    @Override
    public void onCancelClicked() {
        closing = true;
        view.setEnabled(true);

        // For each option position, finds the item with the same original index and copies its
        // selected flag into isFinal; an option without a matching item gets false.
        for (int i = 0; i < options.size(); i++) {
            boolean selected = false;
            for (OptionItem item : optionItems) {
                if (item.index == i) {
                    selected = item.selected;
                    break;
                }
            }
            options.get(i).isFinal = selected;
        }

        final Poll poll = PollManager.getInstance().getPoll(pollId);
        if (poll == null) {
            // Raised if the poll left PollManager after construction.
            throw new IllegalStateException("NO POLL FOUND");
        }

        JsonArray optionsArray = new JsonArray();
        for (Option option : options) {
            optionsArray.add(option.buildGsonJson());
        }
        // Sends the poll's admin key and options hash with the option JSON in options order; the
        // result arrives through the listener below.
        pollService.closePoll(pollId, poll.getAdminKey(), poll.getOptionsHash(), optionsArray, new PollRepository.PollCloseListener() {
            @Override
            public void onPollClosed(com.zenvonia.models.Poll poll) {
                PollClosePresenter.this.onPollClosed(poll);
            }

            @Override
            public void onPollCloseError(ResponseData errorData) {
                PollClosePresenter.this.onCloseError(errorData);
            }
        });
    }

    @Override
    public List<Option> getOptions() {
        return options;
    }

    @Override
    public List<OptionItem> getSuggestions() {
        return optionItems;
    }

    @Override
    public boolean isEditable() {
        return yesNoIfNeedBe;
    }

    @Override
    public boolean isMultiDate() {
        return textPoll;
    }

    @Override
    public boolean isTimeSlot() {
        return showIntro;
    }

    private void bindView(PollOptionsContract.PollOptionsPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    private void updateSelection() {
        boolean optionSelected = false;
        // Any selected item makes setLoading(true); none gives false.
        for (OptionItem item : getSuggestions()) {
            if (item.selected) {
                optionSelected = true;
            }
        }

        view.setLoading(optionSelected);
    }

    private void onPollClosed(com.zenvonia.models.Poll poll) {
        com.zenvonia.api.v2.model.Poll updatedPoll =
                PollManager.getInstance().savePollAndNotify(com.zenvonia.api.v2.model.Poll.convert(poll), true);
        closing = false;

        Analytics.getInstance()
                .track(new ClosePollEvent(updatedPoll))
                .to(AnalyticsProvider.FIREBASE)
                .screenType(ScreenType.POLL_LIST_VIEW)
                .screenName(ScreenName.POLL_CLOSE)
                .send();

        // Only touches the view if one is bound and added; onCloseError makes no such check.
        if (view != null && view.isAdded()) {
            view.showEmptyState();
        }
    }

    private void onCloseError(ResponseData data) {
        Ln.e("ERROR CLOSING POLL");
        // Clears closing and redraws options and selection state so the user can try again.
        closing = false;
        view.setEnabled(false);
        view.showOptions();
        updateSelection();
    }

    /**
     * Raw Comparable: compareTo casts its argument, so comparing with anything but an OptionItem
     * throws ClassCastException.
     */
    public class OptionItem implements Comparable {
        public boolean selected = false;
        public OptionItemPreferences preferences;
        public int index;

        @Override
        public int compareTo(Object another) {
            return compareByValue((OptionItem) another);
        }

        OptionItem(OptionItemPreferences preferences, int index) {
            this.preferences = preferences;
            this.index = index;
        }

        public int compareByValue(OptionItem another) {
            // Reverses natural order: a higher value returns -1 and sorts first, an equal value
            // returns 0.
            return preferences.getValue() == another.preferences.getValue() ? 0 : preferences.getValue() > another.preferences.getValue() ? -1 : 1;
        }
    }
}
