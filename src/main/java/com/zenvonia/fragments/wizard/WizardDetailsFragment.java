/*
 * Drives the details step of a poll wizard: the title, description, location, settings summary,
 * selected date or text options, and, in edit mode, a delete button, all mirroring a shared
 * PollWizardSession. setupViews renders the session into the bound views and builds the one-liner
 * suggestion helper. onStart and onStop then register and unregister that helper together with the
 * default EventBus, so setupViews must run first. Title and description edits are copied into the
 * session as they happen and again in onSessionChanged. isStepValid combines InputLengthWatcher
 * minimum-length checks with whether any option exists, while taps hand off to other wizard steps
 * or dialogs.
 */
package com.zenvonia.fragments.wizard;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.DeletePollEvent;
import com.zenvonia.model.events.OneLinerEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.oneliner.OneLinerSuggestions;
import com.zenvonia.views.date.DateCardsAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseWizardFragment;
import android.support.v4.content.ContextCompat;
import de.greenrobot.event.EventBus;
import unnamed.LocationType;
import unnamed.StringUtils;
import unnamed.UserManager;

public class WizardDetailsFragment extends BaseWizardFragment {
  private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
  @Bind(R.id.et_wz_poll_title) protected EditText mPollTitle;
  @Bind(R.id.rl_wz_select_dates) protected ViewGroup mGroupSelectDates;
  @Bind(R.id.iv_wz_sd_icon) protected View mSelectDatesIcon;
  @Bind(R.id.tv_wz_sd_message) protected TextView mSelectDatesMessage;
  @Bind(R.id.iv_wz_sd_info) protected View mSelectDatesInfo;
  @Bind(R.id.ll_wz_add_options) protected ViewGroup mAddOptions;
  @Bind(R.id.tv_wz_add_options) protected TextView mAddOptionsTitle;
  @Bind(R.id.rv_wz_options) protected RecyclerView mSelectedOptionsRecyclerView;
  @Bind(R.id.iv_wz_details_location_icon) protected ImageView mLocationIcon;
  @Bind(R.id.tv_wz_details_location_name) protected TextView mLocationName;
  @Bind(R.id.tv_wz_details_location_address) protected TextView mLocationAddress;
  @Bind(R.id.et_wz_description) protected EditText mDescriptionText;
  @Bind(R.id.ll_wz_settings) protected View mSettingsView;
  @Bind(R.id.tv_wz_settings) protected TextView mSettings;
  @Bind(R.id.tv_wz_settings_title) protected TextView mSettingsTitle;
  @Bind(R.id.fl_wz_delete_wrapper) protected View mDeleteWrapper;
  @Bind(R.id.bu_wz_delete) protected TextView mDeleteButton;
  @Bind(R.id.fl_wz_oneliner_wrapper) protected View mOneLinerListWrapper;
  @Bind(R.id.rv_wz_oneliner_recyclerView) protected RecyclerView mOneLinerRecyclerView;
  @BindColor(R.color.ink100) protected int mColorInk100;
  @BindColor(R.color.ink200) protected int mColorInk200;
  @BindColor(R.color.ink400) protected int mColorInk400;
  @BindDrawable(R.drawable.ic_location_black_24) protected Drawable mIconLocationBlack;
  @BindInt(R.integer.wz_poll_title_min_chars) protected int mTitleMinChars;
  @BindInt(R.integer.wz_poll_title_max_chars) protected int mTitleMaxChars;
  @BindInt(R.integer.wz_poll_description_max_chars) protected int mDescriptionMaxChars;
  @BindString(R.string.summary_date) protected String mSummaryDate;
  @BindString(R.string.input_length_constraint_error) protected String mLengthError;
  /**
   * Read from the arguments, or from saved state on restore; it decides whether the delete row
   * shows and whether onSessionChanged fills in the current user.
   */
  private boolean editMode;
  /**
   * Recomputed by every setupSelectedOptions call and one of the conditions in isStepValid.
   */
  private boolean hasOptions = false;
  private OneLinerSuggestions oneLinerSuggestions;
  private InputLengthWatcher titleWatcher;
  private InputLengthWatcher descriptionWatcher;

  /**
   * newInstance and newEditInstance build identical arguments except for the edit-mode flag, which
   * readArguments reads back with false as its default.
   */
  public static WizardDetailsFragment newInstance(PollWizardSession pollSession) {
    Bundle args = new Bundle();
    args.putSerializable("wizard.poll.session", pollSession);
    args.putBoolean("wizard.is.edit.mode", false);
    WizardDetailsFragment detailsFragment = new WizardDetailsFragment();
    detailsFragment.setArguments(args);
    return detailsFragment;
  }

  public static WizardDetailsFragment newEditInstance(PollWizardSession pollSession) {
    Bundle args = new Bundle();
    args.putSerializable("wizard.poll.session", pollSession);
    args.putBoolean("wizard.is.edit.mode", true);
    WizardDetailsFragment detailsFragment = new WizardDetailsFragment();
    detailsFragment.setArguments(args);
    return detailsFragment;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_wz_details;
  }

  @Override
  protected void readArguments(Bundle arguments) {
    super.readArguments(arguments);
    editMode = arguments.getBoolean("wizard.is.edit.mode", false);
  }

  @Override
  public void setupViews() {
    mPollTitle.setMaxLines(2);
    mPollTitle.setHorizontallyScrolling(false);
    // The suggestion helper shares the session, the title field and the one-liner list views; its
    // callback runs when a suggestion is applied and returns early if the fragment is no longer
    // added.
    oneLinerSuggestions = new OneLinerSuggestions(getActivity(), pollSession, mOneLinerListWrapper, mOneLinerRecyclerView, mPollTitle,
        pollSession.getType(), new OneLinerSuggestions.Callback() {
      @Override
      public void onSuggestionApplied(String title, List<Date> dates) {
        // Bail if the fragment is gone.
        if (!isAdded()) {
          return;
        }

        // Setting the text fires the bound text listener, so onTitleChanged also runs and copies
        // the cleaned title into the session.
        if (title != null) {
          mPollTitle.setText(title);
        }

        // A non-empty date list replaces the selected days and empties the all-day and time-slot
        // lists; a null or empty list leaves all three untouched before the option cards are
        // rebuilt.
        if (dates != null && dates.size() > 0) {
          pollSession.setDays(dates);
          pollSession.setAllDayEvents(new ArrayList<>());
          pollSession.setTimeSlotTimes(new ArrayList<>());
        }

        setupSelectedOptions();
        navigateForward();
      }
    });

    boolean dateVisible = pollSession.getType() == PollType.DATE;
    mGroupSelectDates.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
    // detectWarning classifies the current date selection. The three warning cases dim the date
    // icon, message and cards to 38% opacity and show the info icon; NONE has no case, so those
    // views keep full opacity.
    BaseWizardActivity.SessionWarning warning = BaseWizardActivity.SessionWarning.detectWarning(pollSession);

    switch (warning) {
      case ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY:
      case FROM_TO_MULTI_DAY:
      case MULTI_DAY_WITH_TIME_SLOTS:
        mSelectDatesIcon.setAlpha(.38f);
        mSelectDatesMessage.setAlpha(.38f);
        mSelectedOptionsRecyclerView.setAlpha(.38f);
        mSelectDatesInfo.setVisibility(View.VISIBLE);
    }

    mAddOptions.setVisibility(pollSession.getType() == PollType.TEXT ? View.VISIBLE : View.GONE);
    mPollTitle.setText(pollSession.getTitle());
    mDescriptionText.setText(pollSession.getDescription());

    // Watchers are attached after the initial setText calls, so loading the saved description does
    // not trigger its error display.
    setupTextWatchers();

    // Without a location the row shows the placeholder label in the light color, hides the address
    // and tints the generic pin. With a location the name is shown in the dark color and the
    // address only when it is not blank.
    if (pollSession.getLocation() == null) {
      mLocationName.setText(R.string.location);
      mLocationName.setTextColor(mColorInk400);
      mLocationAddress.setVisibility(View.GONE);
      mLocationIcon.setImageDrawable(mIconLocationBlack);
      mLocationIcon.setColorFilter(mColorInk200, PorterDuff.Mode.SRC_IN);
    } else {
      DoodleLocation location = pollSession.getLocation();
      mLocationName.setText(location.getName());
      mLocationName.setTextColor(mColorInk100);

      if (StringUtils.isBlank(location.getAddress())) {
        mLocationAddress.setVisibility(View.GONE);
      } else {
        mLocationAddress.setVisibility(View.VISIBLE);
        mLocationAddress.setText(location.getAddress());
      }

      // A location type that LocationType recognizes shows its own icon with the tint cleared;
      // otherwise the generic pin is tinted the same way as in the empty case.
      LocationType locationType = LocationType.fromLocation(location);
      if (locationType != null) {
        mLocationIcon.clearColorFilter();
        mLocationIcon.setImageDrawable(locationType.getDefaultIcon(getContext()));
      } else {
        mLocationIcon.setImageDrawable(mIconLocationBlack);
        mLocationIcon.setColorFilter(mColorInk200, PorterDuff.Mode.SRC_IN);
      }
    }

    // Builds the settings summary as a list of phrases. A YESNO poll can add the hidden, one-vote
    // and per-option-limit phrases, while every other levels type adds hidden when set and always
    // adds the if-need-be phrase.
    LevelsType levelsType = pollSession.getLevelsType();
    List<String> pollConditions = new ArrayList<>();

    if (levelsType == LevelsType.YESNO) {
      if (pollSession.isHidden()) {
        pollConditions.add(getString(R.string.hidden_poll));
      }

      if (pollSession.isRowConstraint()) {
        pollConditions.add(getString(R.string.one_vote_per_participant));
      }

      // The limit both picks the plural form and fills in the number, so a limit of 3 yields the
      // plural phrase for three participants per option.
      if (pollSession.getColumnConstraint() > 0) {
        pollConditions.add(getResources().getQuantityString(R.plurals.participants_per_option,
            pollSession.getColumnConstraint(), pollSession.getColumnConstraint()));
      }
    } else {
      if (pollSession.isHidden()) {
        pollConditions.add(getString(R.string.hidden_poll));
      }

      pollConditions.add(getString(R.string.if_need_be));
    }

    if (pollSession.isAskAddress()) {
      pollConditions.add(getString(R.string.wizard_settings_ask_extra_address));
    }

    if (pollSession.isAskEmail()) {
      pollConditions.add(getString(R.string.wizard_settings_ask_extra_email));
    }

    if (pollSession.isAskPhone()) {
      pollConditions.add(getString(R.string.wizard_settings_ask_extra_phone));
    }

    // The list is empty only for a YESNO poll with no hidden flag, no constraints and no extra
    // fields asked for; then the summary keeps its layout text in the light color and its title is
    // hidden.
    if (pollConditions.size() == 0) {
      mSettings.setTextColor(ContextCompat.getColor(getContext(), R.color.ink400));
      mSettingsTitle.setVisibility(View.GONE);
    } else {
      String extraSettings = StringUtils.joinWithConjunction(", ", ", ", false, pollConditions);
      mSettings.setText(extraSettings);
      mSettings.setTextColor(ContextCompat.getColor(getContext(), R.color.ink100));
      mSettingsTitle.setVisibility(View.VISIBLE);
    }

    if (editMode) {
      mDeleteWrapper.setVisibility(View.VISIBLE);
    }

    setupSelectedOptions();
  }

  private void setupSelectedOptions() {
    // Reset first so that a session with no options leaves the step invalid.
    hasOptions = false;
    SelectedOptionsAdapter adapter = new SelectedOptionsAdapter(getResources().getDisplayMetrics().density);
    mSelectedOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    mSelectedOptionsRecyclerView.setAdapter(adapter);
    final View.OnClickListener clickListener;

    if (pollSession.getType() == PollType.DATE) {
      // Setup the click listeners for editing the options
      clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping a date card acts like tapping the date row, so it goes through
          // onSelectDateClicked and its warning checks.
          WizardDetailsFragment.this.mGroupSelectDates.performClick();
        }
      };

      // Load potential dates options
      List<Option> dateOptions = pollSession.buildOptions();

      // With date options, the message shows a plural count in the dark color; without any, it
      // falls back to the select-dates prompt in the light color.
      if (dateOptions != null && dateOptions.size() > 0) {
        adapter.setClickListener(clickListener);
        adapter.setOptions(dateOptions, PollType.DATE);
        mSelectedOptionsRecyclerView.setVisibility(View.VISIBLE);
        String message = getResources().getQuantityString(R.plurals.number_of_options, dateOptions.size(), dateOptions.size());
        mSelectDatesMessage.setText(message);
        mSelectDatesMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.ink100));
        hasOptions = true;
      } else {
        mSelectDatesMessage.setText(getString(R.string.select_dates));
        mSelectDatesMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.ink400));
      }
    } else {
      List<String> textOptions = pollSession.getTextOptions();

      // Setup the click listeners for editing the options
      clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WizardDetailsFragment.this.mAddOptions.performClick();
        }
      };

      // Text options are wrapped into Option models that carry only text; String.format with %s
      // turns a null entry into the text null rather than failing.
      if (textOptions != null && textOptions.size() != 0) {
        List<Option> options = new ArrayList<>();

        for (String option : textOptions) {
          Option model = new Option();
          model.text = String.format("%s", option);
          options.add(model);
        }

        adapter.setClickListener(clickListener);
        adapter.setOptions(options, PollType.TEXT);
        mSelectedOptionsRecyclerView.setVisibility(View.VISIBLE);
        String message = getResources().getQuantityString(R.plurals.number_of_options, options.size(), options.size());
        mAddOptionsTitle.setText(message);
        hasOptions = true;
      } else {
        mAddOptionsTitle.setText(R.string.add_options_title);
      }
    }

    // A single tap anywhere on the option cards triggers the edit listener
    mSelectedOptionsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      // The detector reports single taps, and onInterceptTouchEvent returns its result, so a tap
      // is taken away from the child cards and given to the edit listener with a null view;
      // scrolls do not count as taps.
      GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          clickListener.onClick(null);
          return true;
        }
      });

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {
      }

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      }
    });
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
    super.restoreState(savedInstanceState);
    // Reads the edit flag from saved state, using false when the key is missing.
    editMode = savedInstanceState.getBoolean("wizard.is.edit.mode");
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering on the default bus lets onEventMainThread receive OneLinerEvent; this and the
    // helper's register call rely on setupViews having created oneLinerSuggestions.
    EventBus.getDefault().register(this);
    oneLinerSuggestions.register();
  }

  @Override
  public boolean isBackAllowed() {
    boolean result;
    // While suggestions are open, the COMPLETE toolbar action is posted on the wizard's own bus
    // and true is returned; otherwise the base class decides.
    if (oneLinerSuggestions.isShowing()) {
      BaseWizardActivity.getEventBus().post(new WizardToolbarActionEvent(BaseWizardActivity.ToolbarButton.COMPLETE));
      result = true;
    } else {
      result = super.isBackAllowed();
    }
    return result;
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
    oneLinerSuggestions.unregister();
  }

  @Override
  public void onSessionChanged(PollWizardSession session) {
    // The title is stored with its line breaks removed and cut to the maximum length, and the
    // description is stored exactly as typed.
    pollSession.setTitle(readTrimmedText(mPollTitle, mTitleMaxChars));
    oneLinerSuggestions.saveSessionFlags(session);
    pollSession.setDescription(mDescriptionText.getText().toString());

    // New polls take the organizer's email and name from the current user and do not invite them;
    // edits keep whatever the session already holds.
    if (!editMode) {
      pollSession.setUserEmail(UserManager.getInstance().getUser().email);
      pollSession.setUserName(UserManager.getInstance().getUser().name);
      pollSession.setInviteSelf(false);
    }
  }

  @Override
  public boolean isStepValid() {
    // An open suggestion list makes the step valid whatever the content. Otherwise the title must
    // reach its minimum length, the description's minimum of 0 always passes, and at least one
    // option must exist.
    return oneLinerSuggestions.isShowing()
        || (isLengthValid(titleWatcher)
        && isLengthValid(descriptionWatcher)
        && hasOptions);
  }

  @Override
  public boolean handleError(com.zenvonia.model.errors.Error error) {
    return false;
  }

  @Keep
  public void onEventMainThread(OneLinerEvent oneLinerEvent) {
    // Only exit events act: the helper closes, reverting its changes when asked, the one-liner
    // flag is cleared and the wizard moves on. Other OneLinerEvents are ignored.
    if (oneLinerEvent.exitOneLiner) {
      oneLinerSuggestions.onSuggestionsClosed(oneLinerEvent.revertChanges);
      pollSession.setOneLinerActive(false);
      navigateForward();
    }
  }

  @OnTextChanged(R.id.et_wz_poll_title)
  protected void onTitleChanged(CharSequence title) {
    // Changes made while the fragment is detached are ignored. Otherwise each change searches
    // suggestions with the cleaned title, stores it, and sets the one-liner flag to match whether
    // suggestions are showing.
    if (isAdded()) {
      final String trimmed = readTrimmedText(mPollTitle, mTitleMaxChars);
      oneLinerSuggestions.submitSearch(trimmed);
      pollSession.setTitle(trimmed);
      pollSession.setOneLinerActive(oneLinerSuggestions.isShowing());
      navigateForward();
    }
  }

  @OnClick(R.id.ll_wz_location)
  protected void onAddLocationClicked(View view) {
    onNavigationClicked(BaseWizardActivity.WizardStep.LOCATION, view);
  }

  @OnClick(R.id.ll_wz_settings)
  protected void onPollSettingsClicked(View view) {
    if (isAdded()) {
      onNavigationClicked(BaseWizardActivity.WizardStep.SETTINGS, view);
    }
  }

  /**
   * Gaining focus opens the suggestions, and on every focus change the session flag follows the
   * helper's showing state.
   */
  @OnFocusChange(R.id.et_wz_poll_title)
  protected void onTitleFocusChanged(boolean focused) {
    if (focused) {
      oneLinerSuggestions.showSuggestions();
    }

    pollSession.setOneLinerActive(oneLinerSuggestions.isShowing());
  }

  @OnEditorAction(R.id.et_wz_poll_title)
  protected boolean onTitleEditorAction(KeyEvent keyEvent) {
    boolean result;
    // && binds before ||, so the result is false when suggestions are hidden, or when a key event
    // is present whose action differs from the IME_ACTION_DONE constant. A null event while
    // suggestions show posts COMPLETE and consumes the action.
    if (keyEvent != null && keyEvent.getAction() != EditorInfo.IME_ACTION_DONE || !oneLinerSuggestions.isShowing()) {
      result = false;
    } else {
      BaseWizardActivity.getEventBus().post(new WizardToolbarActionEvent(BaseWizardActivity.ToolbarButton.COMPLETE));
      result = true;
    }

    return result;
  }

  @OnTextChanged(R.id.et_wz_description)
  protected void onDescriptionChanged() {
    if (isAdded()) {
      pollSession.setDescription(mDescriptionText.getText().toString());
      navigateForward();
    }
  }

  @OnClick(R.id.rl_wz_select_dates)
  protected void onSelectDateClicked(View view) {
    // NONE opens the calendar step, and a mix of all-day and time-slot options on one day asks to
    // reset the options. The two multi-day cases only show a dialog saying that editing is
    // disabled.
    BaseWizardActivity.SessionWarning warning = BaseWizardActivity.SessionWarning.detectWarning(pollSession);

    switch (warning) {
      case NONE:
        onNavigationClicked(BaseWizardActivity.WizardStep.DATE_CALENDAR, view);
        break;
      case ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY:
        onDialogRequested(BaseWizardActivity.WizardDialog.RESET_OPTIONS);
        break;
      case FROM_TO_MULTI_DAY:
      case MULTI_DAY_WITH_TIME_SLOTS:
        onDialogRequested(BaseWizardActivity.WizardDialog.INFO_EDITING_OPTIONS_DISABLED);
        break;
    }
  }

  @OnClick(R.id.ll_wz_add_options)
  protected void onAddOptionsClicked(View view) {
    onNavigationClicked(BaseWizardActivity.WizardStep.TEXT_OPTIONS, view);
  }

  @OnClick(R.id.bu_wz_delete)
  protected void onDiscardDeleteClicked() {
    String pollId = pollSession.getId();
    String adminKey = pollSession.getAdminKey();

    // A delete request is posted only when the poll has both an id and an admin key; the activity
    // finishes in every case.
    if (pollId != null && adminKey != null) {
      EventBus.getDefault().post(new DeletePollEvent(pollId, adminKey));
    }

    getActivity().finish();
  }

  private void setupTextWatchers() {
    // The title watcher never shows errors, so it never takes over the focus listener set by the
    // binder; the description watcher shows errors and has a minimum of 0.
    titleWatcher = new InputLengthWatcher(mPollTitle, mTitleMinChars, mTitleMaxChars, false);
    mPollTitle.addTextChangedListener(titleWatcher);

    descriptionWatcher = new InputLengthWatcher(mDescriptionText, 0,
        mDescriptionMaxChars, true);
    mDescriptionText.addTextChangedListener(descriptionWatcher);
  }

  private boolean isLengthValid(InputLengthWatcher watcher) {
    // A null watcher counts as valid, which covers isStepValid calls made before setupViews.
    return watcher == null || watcher.hasValidLength();
  }

  private String readTrimmedText(TextView textView, int maxLength) {
    // Removes line breaks, then truncates, so with a maximum of 5, "ab", a newline and "cdefg"
    // becomes "abcdefg" and then "abcde"; surrounding spaces are kept.
    String content = textView.getText().toString().replace("\n", "");

    return content.length() > maxLength ? content.substring(0, maxLength) : content;
  }

  static class SelectedOptionsAdapter extends DateCardsAdapter {
    private PollType pollType;

    public SelectedOptionsAdapter(float density) {
      super(density);
    }

    /**
     * Appends through addOptions and refreshes the whole list; setupSelectedOptions calls it once
     * on each new adapter.
     */
    void setOptions(List<Option> options, PollType pollType) {
      this.pollType = pollType;
      addOptions(options);
      notifyDataSetChanged();
    }

    /**
     * Every position reports the same view type: the ordinal of the poll type passed to
     * setOptions.
     */
    @Override
    public int getItemViewType(int position) {
      return pollType.ordinal();
    }
  }

  /**
   * Checks only a minimum trimmed length, with maxLength used only in the error text; with
   * showErrors off it just answers hasValidLength.
   */
  class InputLengthWatcher implements TextWatcher, View.OnFocusChangeListener {
    protected final EditText editText;
    private final int minLength;
    private final int maxLength;
    private boolean showErrors;

    InputLengthWatcher(EditText editText, int minLength, int maxLength, boolean showErrors) {
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.editText = editText;
      this.showErrors = showErrors;
    }

    public boolean hasValidLength() {
      // Trims before counting, so with a minimum of 3 the text "  ab " counts as 2 characters and
      // is invalid.
      return editText.getText().toString().trim().length() >= minLength;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      showErrorIfInvalid();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (showErrors) {
        // The first text change makes this watcher the field's focus listener, replacing any
        // other, so from then on the error is also refreshed on focus changes.
        editText.setOnFocusChangeListener(this);
        showErrorIfInvalid();
      }
    }

    protected void showErrorIfInvalid() {
      if (showErrors) {
        editText.setError(buildErrorMessage());
      }
    }

    protected String buildErrorMessage() {
      // The error string receives the minimum and the maximum as its two format arguments;
      // returning null makes setError clear an earlier error once the length is valid.
      return !hasValidLength() ? String.format(mLengthError, minLength, maxLength) : null;
    }
  }
}
