/*
 * Shows a checklist of the parts of an existing poll that can be carried into a new poll, and
 * builds that new poll from the user's choices. onCreate loads the source poll by the id in the
 * arguments. onViewCreated restores or creates the new poll, works out the reuse mode, and adds
 * one checkable row for each ReusableItem whose isAvailable accepts the source poll. Each row's
 * ItemCheckedListener records the selection on the enum constant and copies or clears the matching
 * property on newPoll. Callers read the result through getNewPoll and getSelectedReusables, and
 * both survive recreation through the saved state bundle.
 */
package com.zenvonia.fragments.reuse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.helper.ToolbarReusePollHelper;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import roboguice.util.Ln;

import unnamed.BaseFragment;
import unnamed.OptionFormatter;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.StringUtils;
import unnamed.UserManager;

/**
 * Allows user to edit reusable properties during poll reusing
 */
public class ReusablePollEditorFragment extends BaseFragment {

    /**
     * Scroll changes on this container go to the activity's toolbar helper, but only when the host
     * provides one.
     */
    @Bind(R.id.nsv_rp_main)
    protected NestedScrollView mScrollView;

    @Bind(R.id.tv_rp_title)
    protected TextView mTitle;

    /**
     * Receives one inflated row per reusable item, in the order the rows are added.
     */
    @Bind(R.id.ll_rp_reusables)
    protected LinearLayout mViewGroup;

    /**
     * Loaded in onCreate; it stays null when the arguments carry no id, and onViewCreated then
     * stops before building any rows.
     */
    private Poll poll;
    /**
     * ItemCheckedListener writes into this poll; it is saved to and restored from the instance
     * state.
     */
    private Poll newPoll;
    /**
     * Items that have rows, in enum declaration order; when restored from saved state, the rows
     * are rebuilt from this list instead of from the enum.
     */
    private ArrayList<ReusableItem> reusables = new ArrayList<>();
    /**
     * Warning detected for the source poll; isAvailable uses it to choose between DATES and
     * DATES_DISABLED.
     */
    private BaseWizardActivity.SessionWarning reuseMode;
    private ToolbarReusePollHelper toolbarHelper;

    /**
     * Constants built with the two-argument constructor leave titleRes at 0, so getValue reads
     * their row title from the poll. Constants with a titleRes always show that fixed string, and
     * the poll only decides whether they appear.
     */
    public enum ReusableItem {
        TITLE(R.string.title, 2),
        DESCRIPTION(R.string.description, 2),
        DATES(R.string.dates, 3),
        DATES_DISABLED(R.string.cannot_reuse_these_dates, 3), // ghost item - to show that these dates are invalid
        TEXT_OPTIONS(R.string.options, 3),
        INVITED_USING_DOODLE(R.string.invited_using_doodle, 3),
        LOCATION(R.string.location, 1),
        HIDDEN_POLL(R.string.hidden_poll, R.string.advanced_setting, 1),
        IF_NEED_BE(R.string.tag_if_need_be_title, R.string.advanced_setting, 1),
        LIMITED(R.string.limited_poll, R.string.advanced_setting, 1),
        SINGLE_OPTION(R.string.one_vote_per_participant, R.string.advanced_setting, 1),
        EMAIL_ADDRESS(R.string.wizard_settings_ask_extra_email, R.string.premium_setting, 1),
        PHONE_NUMBER(R.string.wizard_settings_ask_extra_phone, R.string.premium_setting, 1),
        POSTAL_ADDRESS(R.string.wizard_settings_ask_extra_address, R.string.premium_setting, 1);


        private int titleRes; // Title string resource
        private int descriptionRes; // Short description string resource
        /**
         * Both constructors overwrite this default.
         */
        private int maxLines = 1; // Max lines count. 1 by default
        /**
         * The flag lives on the enum constant itself, so every user of the constant in the process
         * sees the same value, beyond the life of one fragment.
         */
        private boolean selected = true;

        ReusableItem(int titleRes, int descriptionRes, int maxLines) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.maxLines = maxLines;
        }

        ReusableItem(int descriptionRes, int maxLines) {
            this.descriptionRes = descriptionRes;
            this.maxLines = maxLines;
        }

        /**
         * Row title text: the fixed string when titleRes is set, otherwise this item's poll data
         * as text. For example, text options A and B are each wrapped in single quotes and passed
         * to joinWithConjunction with a comma and the localized word for and.
         */
        public String getValue(Context context, Poll poll) {
            if (titleRes != 0) {
                return context.getString(titleRes);
            }
            switch (this) {
                case TITLE:
                    return poll.getTitle();
                case DESCRIPTION:
                    return poll.getDescription();
                case DATES:
                case DATES_DISABLED:
                    List<Option> options = poll.getOptions();
                    // Dates use the initiator's time zone when the poll is time-zoned, and the
                    // device's default zone otherwise.
                    return OptionFormatter.formatOptionDays(context,
                            poll.isTimeZone() ? TimeZone.getTimeZone(poll.initiator.timeZone) : TimeZone.getDefault(),
                            options);
                case TEXT_OPTIONS:
                    options = poll.getOptions();
                    List<String> optionsValue = new ArrayList<>(options.size());
                    for (Option option : options) {
                        optionsValue.add(String.format("'%s'", option.text));
                    }
                    return StringUtils.joinWithConjunction(",", context.getString(R.string.and), true, optionsValue);
                case INVITED_USING_DOODLE:
                    List<Invitee> invitees = poll.invitees;
                    List<String> usernames = new ArrayList<>(invitees.size());
                    for (Invitee invitee : invitees) {
                        // An invitee whose name is blank is listed by email address instead.
                        String username = StringUtils.isBlank(invitee.name) ? invitee.emailAddress : invitee.name;
                        usernames.add(String.format("'%s'", username));
                    }
                    return StringUtils.joinWithConjunction(",", context.getString(R.string.and), true, usernames);
                case LOCATION:
                    return poll.getLocation().name;
                default:
                    return context.getString(titleRes);
            }
        }

        public String getDescription(Context context) {
            return context.getString(descriptionRes);
        }

        /**
         * Decides whether a row is offered for the given poll; onViewCreated calls it for every
         * constant on the first build, and again for each restored item.
         */
        public boolean isAvailable(Poll poll, BaseWizardActivity.SessionWarning reuseMode) {
            boolean available = true;
            switch (this) {
                case TITLE:
                    if (StringUtils.isBlank(poll.getTitle())) {
                        available = false;
                    }
                    break;
                case DESCRIPTION:
                    if (StringUtils.isBlank(poll.getDescription())) {
                        available = false;
                    } else {
                        available = true;
                    }
                    break;
                case DATES:
                    // For a date poll, DATES and DATES_DISABLED exclude each other: with reuseMode
                    // NONE the dates can be reused, and any other warning shows the disabled row
                    // instead.
                    available = poll.getType() == PollType.DATE && reuseMode == BaseWizardActivity.SessionWarning.NONE;
                    break;
                case DATES_DISABLED:
                    available = poll.getType() == PollType.DATE && reuseMode != BaseWizardActivity.SessionWarning.NONE;
                    break;
                case TEXT_OPTIONS:
                    // Needs a text poll with a non-null, non-empty option list, so date polls
                    // never get this row.
                    available = poll.getType() == PollType.TEXT && poll.options != null && poll.options.size() > 0;
                    break;
                case INVITED_USING_DOODLE:
                    available = !(poll.invitees == null || poll.invitees.size() == 0);
                    break;
                case LOCATION:
                    available = !(poll.getLocation() == null);
                    break;
                case HIDDEN_POLL:
                    available = poll.isHidden();
                    break;
                case IF_NEED_BE:
                    available = poll.getLevels() == LevelsType.YESNOIFNEEDBE;
                    break;
                case LIMITED:
                    // A positive constraint means the setting is on; 0 means off, which is also
                    // what the listener writes when the row is unchecked.
                    available = poll.getColumnConstraint() > 0;
                    break;
                case SINGLE_OPTION:
                    available = poll.getRowConstraint() > 0;
                    break;
                case EMAIL_ADDRESS:
                    available = poll.isAskEmail();
                    break;
                case PHONE_NUMBER:
                    available = poll.isAskPhone();
                    break;
                case POSTAL_ADDRESS:
                    available = poll.isAskAddress();
                    break;
                // Reached only if a constant is added without a case here; the constant is logged,
                // reported to Crashlytics and hidden.
                default:
                    String errorText = name();
                    UnsupportedOperationException exception = new UnsupportedOperationException(errorText);
                    Ln.v(exception);
                    Crashlytics.logException(exception);
                    available = false;
            }
            return available;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            //only track on first creation
            trackScreen(ScreenType.POLL_WIZARD, ScreenName.WIZARD_REUSE_ATTRIBUTES);
        }
        Bundle bundle = getArguments();
        // Without the id, poll stays null and onViewCreated stops after logging.
        if (bundle != null && bundle.containsKey("extra.poll.id")) {
            // Get reused poll information
            poll = PollManager.getInstance().getPoll(bundle.getString("extra.poll.id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rp_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come before any use of the view fields below.
        ButterKnife.bind(this, view);

        if (getActivity() instanceof ReusePollActivity) {
            // The helper exists only when the host is ReusePollActivity; with any other host no
            // scroll listener is set, and onDestroy skips clearing it.
            toolbarHelper = ((ReusePollActivity) getActivity()).getToolbarHelper();
            if (toolbarHelper != null) {
                // Forward scroll changes to the toolbar helper
                mScrollView.setOnScrollChangeListener(toolbarHelper);
                // Apply the initial scroll state
                toolbarHelper.onScrollChange(mScrollView, 0, 0, 0, 0);
            }
        }

        // Without a source poll there is nothing to offer, so no rows are built and newPoll and
        // reuseMode stay null.
        if (poll == null) {
            String errorText = String.format("[%s] poll is null", getClass().getSimpleName());
            Ln.e(errorText);
            Crashlytics.log(errorText);
            return;
        } else {
            // After recreation, the poll and item list built earlier come back from the bundle
            // that onSaveInstanceState wrote.
            if (savedInstanceState != null) {
                newPoll = (Poll) savedInstanceState.getSerializable("extra.new.poll");
                reusables = (ArrayList<ReusableItem>) savedInstanceState.getSerializable("extra.reusables");
            }

            // A fresh poll is created only when none was restored, so earlier checkbox changes
            // survive recreation.
            if (newPoll == null) {
                // The anonymous subclass's initializer sets the current user's name and email
                // before createPoll runs on a session of the source poll's type.
                newPoll = new PollWizardSession(poll.type) {{
                    setUserName(UserManager.getInstance().getUser().name);
                    setUserEmail(UserManager.getInstance().getUser().email);
                }}.createPoll(null);
            }

            // The warning is detected from a session wrapping the source poll, not the new one.
            PollWizardSession session = new PollWizardSession(poll, null);
            reuseMode = BaseWizardActivity.SessionWarning.detectWarning(session);
        }

        boolean isPremium = UserManager.getInstance().getUser().isPremiumUser();

        // Create available reusable items views
        if (reusables == null || reusables.size() == 0) {
            // First build: collect the available items in enum order before adding rows, so the
            // first and last positions are known. For example, with [TITLE, DATES, LOCATION],
            // TITLE gets first=true and LOCATION gets last=true.
            List<ReusableItem> available = new ArrayList<>();
            for (int i = 0, arrayLength = ReusableItem.values().length; i < arrayLength; i++) {
                ReusableItem reusable = ReusableItem.values()[i];
                if (reusable.isAvailable(poll, reuseMode)) {
                    available.add(reusable);
                }
            }
            for (int i = 0; i < available.size(); i++) {
                ReusableItem reusable = available.get(i);
                reusable.setSelected(true); // default value
                addItemView(mViewGroup, reusable, isPremium, i == 0, i == available.size() - 1);
                // Appended to reusables, which is empty here, so the list ends up matching the
                // rows.
                reusables.add(reusable);
            }
        } else {
            // Restored list: first and last come from positions in the saved list, and each item
            // is checked against the poll again before its row is added.
            int size = reusables.size();
            for (int i = 0; i < size; i++) {
                ReusableItem reusable = reusables.get(i);
                if (reusable.isAvailable(poll, reuseMode)) {
                    addItemView(mViewGroup, reusable, isPremium, i == 0, i == size - 1);
                }
            }
        }
    }

    /**
     * Creates new checkable ReusableItem view and adds it to ViewGroup
     *
     * @param viewGroup Container
     * @param reusable  ReusableItem object
     * @param isPremium True if user is premium one, otherwise - false
     */
    private void addItemView(LinearLayout viewGroup, final ReusableItem reusable, boolean isPremium, boolean first, boolean last) {
        // Inflated against mViewGroup without attaching, so the view gets margin layout params
        // that can be adjusted before addView.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_rp_checkable, mViewGroup, false);
        TextView title = (TextView) view.findViewById(R.id.tv_rp_title);
        TextView description = (TextView) view.findViewById(R.id.tv_rp_description);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb_rp_selection);
        View shortDivider = view.findViewById(R.id.v_rp_divider_bottom_short);

        // Adjust divider and bottom margin of first or last element
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Bottom margin for the last row, with the keyline_horizontal_3 dimension cut to whole
        // pixels by the int cast.
        int size = (int) getContext().getResources().getDimension(R.dimen.keyline_horizontal_3);
        // A single row is both first and last, so it gets no short divider and does get the
        // margin. First and middle rows keep the divider, and only the last row gets the margin.
        if (first && last) {
            shortDivider.setVisibility(View.GONE);
            params.bottomMargin = size;
        } else if (first) {
            shortDivider.setVisibility(View.VISIBLE);
        } else if (last) {
            shortDivider.setVisibility(View.GONE);
            params.bottomMargin = size;
        } else {
            shortDivider.setVisibility(View.VISIBLE);
        }
        view.setLayoutParams(params);

        title.setText(reusable.getValue(getContext(), poll));
        title.setMaxLines(reusable.getMaxLines());
        description.setText(reusable.getDescription(getContext()));

        // For non-premium users, DATES_DISABLED and the three premium fields are dimmed, disabled
        // and unchecked with no listener, so their selected flag is left as it is. Premium users
        // fall through into default, and the row works like any other.
        switch (reusable) {
            case DATES_DISABLED:
            case EMAIL_ADDRESS:
            case PHONE_NUMBER:
            case POSTAL_ADDRESS:
                if (!isPremium) {
                    view.setAlpha(0.38f);
                    checkBox.setEnabled(false);
                    checkBox.setChecked(false);
                    break;
                }
            // The listener is attached before setChecked because setChecked notifies only on a
            // real change; the stored selection then reaches newPoll whenever it differs from the
            // box's inflated state.
            default:
                // Add checked state change listener
                checkBox.setOnCheckedChangeListener(new ItemCheckedListener(poll, reusable));
                checkBox.setChecked(reusable.isSelected());

                // Click on whole line toggles checkbox state
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // performClick toggles the box and fires the checked listener, just like a
                        // tap on the box.
                        checkBox.performClick();
                    }
                });
        }

        viewGroup.addView(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as Serializable under the same keys that onViewCreated reads back.
        outState.putSerializable("extra.new.poll", newPoll);
        outState.putSerializable("extra.reusables", reusables);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener was set only when a helper existed, so it is cleared only then; this has to
        // happen before unbind sets mScrollView to null.
        if (toolbarHelper != null) {
            mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
        ButterKnife.unbind(this);
    }

    public Poll getNewPoll() {
        return newPoll;
    }

    /**
     * Filters by each constant's selected flag and keeps the list order; the result is empty when
     * no rows were built.
     */
    public ArrayList<ReusableItem> getSelectedReusables() {
        ArrayList<ReusableItem> selectedReusables = new ArrayList<>();
        for (ReusableItem reusable : reusables) {
            if (reusable.isSelected()) {
                selectedReusables.add(reusable);
            }
        }
        return selectedReusables;
    }

    /**
     * Listener which assigns new selection state and copies the matching property to the new poll
     */
    class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

        /**
         * Source poll that checked values are copied from.
         */
        private final Poll poll;
        private final ReusableItem item;

        public ItemCheckedListener(Poll poll, ReusableItem item) {
            this.poll = poll;
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The selection goes onto the enum constant first, for getSelectedReusables. Then
            // newPoll's matching property gets the source value when checked, or an off or empty
            // value when unchecked.
            item.setSelected(isChecked);
            switch (item) {
                case EMAIL_ADDRESS:
                    newPoll.setAskEmail(isChecked ? poll.isAskEmail() : false);
                    break;
                case PHONE_NUMBER:
                    newPoll.setAskPhone(isChecked ? poll.isAskPhone() : false);
                    break;
                case POSTAL_ADDRESS:
                    newPoll.setAskAddress(isChecked ? poll.isAskAddress() : false);
                    break;
                case DATES:
                    // A new list is passed so that newPoll's list is a separate object from the
                    // source poll's list, while the Option references inside are the same.
                    newPoll.setOptions(isChecked ? new ArrayList<>(poll.getOptions()) : new ArrayList<Option>());
                    break;
                case TEXT_OPTIONS:
                    newPoll.setOptions(isChecked ? new ArrayList<>(poll.getOptions()) : new ArrayList<Option>());
                    break;
                case DESCRIPTION:
                    newPoll.setDescription(isChecked ? poll.description : null);
                    break;
                case LOCATION:
                    newPoll.setLocation(isChecked ? poll.getLocation() : null);
                    break;
                case INVITED_USING_DOODLE:
                    List<Invitee> invitees = isChecked ? new ArrayList<>(poll.getInvitees()) : new ArrayList<Invitee>();
                    newPoll.setInvitees(invitees);
                    break;
                case TITLE:
                    newPoll.setTitle(isChecked ? poll.title : null);
                    break;
                case HIDDEN_POLL:
                    newPoll.setHidden(isChecked ? poll.isHidden() : false);
                    break;
                case IF_NEED_BE:
                    // Unchecking resets the levels to YESNO.
                    newPoll.setLevels(isChecked ? poll.getLevels() : LevelsType.YESNO);
                    break;
                case LIMITED:
                    newPoll.setColumnConstraint(isChecked ? poll.getColumnConstraint() : 0);
                    break;
                case SINGLE_OPTION:
                    newPoll.setRowConstraint(isChecked ? poll.getRowConstraint() : 0);
                    break;
                // Items without a case, such as DATES_DISABLED, leave newPoll unchanged and are
                // only logged at verbose level.
                default:
                    UnsupportedOperationException exception = new UnsupportedOperationException(item.name());
                    Ln.v(exception);
            }
        }
    }
}
