/*
 * Shows the summary step of a poll wizard. setupViews fills the title, description, date or text
 * options, location and a one-line settings summary from the shared pollSession, and each section
 * row sends taps to onNavigationClicked with its wizard step. Text watchers check the title and
 * description lengths; isStepValid combines them, and onSessionChanged writes the edited title
 * (cut to its maximum) and the description back into pollSession. Title and description edits call
 * navigateForward, IME Done sends the COMPLETE command when the step is valid, and the delete
 * button posts a DeletePollEvent before closing the activity.
 */
package com.zenvonia.fragments.wizard;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindInt;
import butterknife.BindString;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenvonia.AppApplication;
import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.DeletePollEvent;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.views.date.DateCardsAdapter;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.BaseWizardFragment;
import unnamed.ColorUtils;
import unnamed.LocationType;
import unnamed.StringUtils;

public class WizardSummaryFragment extends BaseWizardFragment {

  private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);

  @Bind(R.id.sv_wz_details_scrollview)
  protected ScrollView mScrollView;

  @Bind(R.id.et_wz_poll_title)
  protected MaterialEditText mPollTitle;

  @Bind(R.id.rl_wz_select_dates)
  protected ViewGroup mGroupSelectDates;

  @Bind(R.id.tv_wz_sd_message)
  protected TextView mSelectDatesMessage;

  @Bind(R.id.iv_wz_sd_info)
  protected View mSelectDatesInfo;

  @Bind(R.id.ll_wz_add_options)
  protected ViewGroup mAddOptions;

  @Bind(R.id.tv_wz_add_options)
  protected TextView mAddOptionsTitle;
  
  @Bind(R.id.rv_wz_options)
  protected RecyclerView mSelectedOptionsRecyclerView;

  @Bind(R.id.et_wz_description)
  protected EditText mDescriptionText;
  
  @Bind(R.id.ll_wz_settings)
  protected View mSettingsView;

  @Bind(R.id.tv_wz_settings)
  protected TextView mSettings;

  @Bind(R.id.tv_wz_settings_title)
  protected TextView mSettingsTitle;

  @Bind(R.id.iv_wz_details_location_icon)
  protected ImageView mLocationIcon;

  @Bind(R.id.tv_wz_details_location_name)
  protected TextView mLocationName;

  @Bind(R.id.tv_wz_details_location_address)
  protected TextView mLocationAddress;

  @Bind(R.id.fl_wz_delete_wrapper)
  protected View mDeleteWrapper;

  @Bind(R.id.bu_wz_delete)
  protected TextView mDeleteButton;

  @BindColor(R.color.ink100)
  protected int mColorInk100;

  @BindColor(R.color.ink200)
  protected int mColorInk200;

  @BindColor(R.color.ink400)
  protected int mColorInk400;

  @BindDrawable(R.drawable.ic_location_black_24)
  protected Drawable mIconLocationBlack;

  @BindInt(R.integer.wz_poll_title_min_chars)
  protected int mTitleMinChars;

  @BindInt(R.integer.wz_poll_title_max_chars)
  protected int mTitleMaxChars;

  @BindInt(R.integer.wz_poll_description_max_chars)
  protected int mDescriptionMaxChars;

  @BindString(R.string.summary_date)
  protected String mSummaryDate;

  @BindString(R.string.summary_text_more_options)
  protected String mSummaryTextMore;

  @BindString(R.string.input_length_constraint_error)
  protected String mLengthError;

  private TextLengthWatcher titleWatcher;
  private TextLengthWatcher descriptionWatcher;

  private final EditorActionHandler editorActionListener = new EditorActionHandler();
  private boolean optionsShown = false;
  protected AppApplication application;

  /**
   * A watcher that doesn't exist yet counts as valid, so isStepValid returns true before
   * setupTextWatchers has run.
   */
  private static boolean isWatcherValid(TextLengthWatcher watcher) {
    return watcher == null || watcher.isLengthValid();
  }

  /**
   * The session is serialized into the fragment arguments under "wizard.poll.session", so it is
   * kept along with the arguments when the fragment is recreated.
   */
  public static WizardSummaryFragment newInstance(PollWizardSession poll) {
    final Bundle extras = new Bundle();
    extras.putSerializable("wizard.poll.session", poll);
    final WizardSummaryFragment wizardSummaryFragment = new WizardSummaryFragment();
    wizardSummaryFragment.setArguments(extras);
    return wizardSummaryFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires the activity's Application to be an AppApplication; any other type makes this cast
    // throw.
    this.application = (AppApplication) getActivity().getApplication();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_wz_details;
  }

  @Override
  public void setupViews() {

    // The date section appears only for DATE polls; every other type hides it.
    mGroupSelectDates.setVisibility(pollSession.getType() == PollType.DATE ? View.VISIBLE : View.GONE);
    BaseWizardActivity.SessionWarning useCase = BaseWizardActivity.SessionWarning.detectWarning(pollSession);
    // These three warnings mark date setups that this step can't edit, so the date message and the
    // options list are dimmed to 38 percent opacity and the info icon is shown.
    // onSelectDateClicked runs the same detectWarning check, so tapping the dimmed row opens an
    // info dialog instead of the calendar.
    switch (useCase) {
      case ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY:
      case FROM_TO_MULTI_DAY:
      case MULTI_DAY_WITH_TIME_SLOTS:
        mSelectDatesMessage.setAlpha(0.38f);
        mSelectedOptionsRecyclerView.setAlpha(0.38f);
        mSelectDatesInfo.setVisibility(View.VISIBLE);
      default:
        break;
    }

    // The text options row is shown only for TEXT polls, so a poll whose type is neither DATE nor
    // TEXT shows neither row.
    mAddOptions.setVisibility(pollSession.getType() == PollType.TEXT ? View.VISIBLE : View.GONE);
    // This setText fires the title's bound text listener, so onTitleChanged and navigateForward
    // run while the fragment is added; the length watchers are attached later, so this initial
    // text shows no error.
    mPollTitle.setText(pollSession.getTitle());

    mDescriptionText.setText(pollSession.getDescription());

    final DoodleLocation doodleLocation = pollSession.getLocation();
    // Without a location the row shows the generic label in the lighter ink400 color and a black
    // pin tinted ink200 with SRC_IN, which recolors every opaque pixel.
    if(doodleLocation == null) {
      mLocationName.setText(R.string.location);
      mLocationName.setTextColor(mColorInk400);
      mLocationAddress.setVisibility(View.GONE);

      mLocationIcon.setImageDrawable(mIconLocationBlack);
      mLocationIcon.setColorFilter(mColorInk200, PorterDuff.Mode.SRC_IN);
    } else {
      mLocationName.setText(doodleLocation.getName());
      mLocationName.setTextColor(mColorInk100);
      
      // An empty address hides the address line, leaving the name on its own.
      if(StringUtils.isEmpty(doodleLocation.getAddress())) {
        mLocationAddress.setVisibility(View.GONE);
      } else {
        mLocationAddress.setVisibility(View.VISIBLE);
        mLocationAddress.setText(doodleLocation.getAddress());
      }

      // A known location type supplies its own icon; the color filter is cleared first so the
      // ink200 tint used for the placeholder does not recolor it.
      LocationType markerProvider = LocationType.fromLocation(doodleLocation);
      if(markerProvider != null) {
        mLocationIcon.clearColorFilter();
        mLocationIcon.setImageDrawable(markerProvider.getDefaultIcon(getContext()));
      } else {
        mLocationIcon.setImageDrawable(mIconLocationBlack);
        mLocationIcon.setColorFilter(mColorInk200, PorterDuff.Mode.SRC_IN);
      }
    }
    // For YESNO polls each active option adds a phrase; for any other levels type the hidden flag
    // may add one and the if-need-be phrase is always added, so the empty case below can only
    // occur for YESNO. For example, a YESNO poll with a column constraint of 3 and email asked
    // yields two phrases: the plural participants-per-option text for 3, then the ask-email text.
    final LevelsType levelsType = pollSession.getLevelsType();
    final List<String> summaryStrings = new ArrayList<>();
    if (levelsType == LevelsType.YESNO) {
      if (pollSession.isHidden()) {
        summaryStrings.add(getString(R.string.hidden_poll));
      }
      if (pollSession.isRowConstraint()) {
        summaryStrings.add(getString(R.string.one_vote_per_participant));
      }
      // Zero or less means no per-option limit; the count is both the plural selector and the
      // formatted number.
      if (pollSession.getColumnConstraint() > 0) {
        summaryStrings.add(getResources().getQuantityString(R.plurals.participants_per_option, pollSession.getColumnConstraint(), pollSession.getColumnConstraint()));
      }
    } else {
      if (pollSession.isHidden()) {
        summaryStrings.add(getString(R.string.hidden_poll));
      }
      summaryStrings.add(getString(R.string.if_need_be));
    }
    if (pollSession.isAskAddress()) {
      summaryStrings.add(getString(R.string.wizard_settings_ask_extra_address));
    }
    if (pollSession.isAskEmail()) {
      summaryStrings.add(getString(R.string.wizard_settings_ask_extra_email));
    }
    if (pollSession.isAskPhone()) {
      summaryStrings.add(getString(R.string.wizard_settings_ask_extra_phone));
    }
    if (pollSession.isInvitationOnly()) {
      summaryStrings.add(getString(R.string.invite_only));
    }
    // With no phrases, setText is not called, so the row keeps the layout's own text, drawn in
    // ink200, and the title is hidden.
    if (summaryStrings.size() == 0) {
      mSettings.setTextColor(ColorUtils.getColor(getContext(), R.color.ink200));
      mSettingsTitle.setVisibility(View.GONE);
    } else {
      final String summaryText = StringUtils.joinWithConjunction(", ", ", ", false, summaryStrings);
      mSettings.setText(summaryText);
      mSettings.setTextColor(ColorUtils.getColor(getContext(), R.color.ink100));
      mSettingsTitle.setVisibility(View.VISIBLE);
    }

    // The delete section is shown on every summary.
    mDeleteWrapper.setVisibility(View.VISIBLE);
    
    // Adding options to RecyclerView
    setupOptionsList();
    
    setupTextWatchers();
  }

  /**
   * Fills the horizontal options strip and the section's count text. Taps on an option card and
   * taps on empty strip space both act like a tap on the section row, which goes through that
   * row's bound click handler, so for DATE polls the warning check in onSelectDateClicked still
   * applies.
   */
  private void setupOptionsList() {
    final PollOptionsAdapter adapter = new PollOptionsAdapter(
        getResources().getDisplayMetrics().density);
    mSelectedOptionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    mSelectedOptionsRecyclerView.setAdapter(adapter);

    final View.OnClickListener clickListener;
    if (pollSession.getType() == PollType.DATE) {
      clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mGroupSelectDates.performClick();
        }
      };
      // When the session's dates give no options, the list's visibility is left unchanged and the
      // message falls back to the select-dates prompt in ink400.
      List<Option> options = pollSession.buildOptions();
      if (options != null && options.size() > 0) {
        adapter.setClickListener(clickListener);
        adapter.setOptions(options, PollType.DATE);
        mSelectedOptionsRecyclerView.setVisibility(View.VISIBLE);
        // The count is both the plural selector and the formatted argument; with 4 options both
        // are 4.
        String selectDatesMessage =
            getResources().getQuantityString(R.plurals.number_of_options, options.size(), options.size());
        mSelectDatesMessage.setText(selectDatesMessage);
        mSelectDatesMessage.setTextColor(ColorUtils.getColor(getContext(), R.color.ink100));
        optionsShown = true;
      } else {
        mSelectDatesMessage.setText(getString(R.string.select_dates));
        mSelectDatesMessage.setTextColor(ColorUtils.getColor(getContext(), R.color.ink400));
      }
    } else {
      // Any type other than DATE is shown as text options.
      List<String> options = pollSession.getTextOptions();
      clickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mAddOptions.performClick();
          }
        };
      if (options != null && options.size() != 0) {
        List<Option> pollOptions = new ArrayList<>();
        for (String option : options) {
          Option pollOption = new Option();
          // Each string becomes the text of a new Option; no other Option fields are set here.
          pollOption.text = String.format("%s", option);
          pollOptions.add(pollOption);
        }
        adapter.setClickListener(clickListener);
        adapter.setOptions(pollOptions, PollType.TEXT);
        mSelectedOptionsRecyclerView.setVisibility(View.VISIBLE);
        final String numberOfOptions = getResources().getQuantityString(R.plurals.number_of_options,
            pollOptions.size(), pollOptions.size());
        mAddOptionsTitle.setText(numberOfOptions);
        optionsShown = true;
      } else {
        // With no text options the title goes back to the add-options prompt and optionsShown
        // stays false.
        mAddOptionsTitle.setText(R.string.add_options_title);
      }
    }
    
    // A tap on the empty area of the list acts like a tap on the section
    mSelectedOptionsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean b) {

      }

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A tap that lands between or beyond the cards finds no child, and only its ACTION_UP is
        // acted on, so the section click fires once per tap. Returning true claims that event,
        // while touches on a card return false and are left to the card; passing null is fine
        // because both forwarding listeners ignore their View.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView == null && e.getAction() == MotionEvent.ACTION_UP) {
          clickListener.onClick(null);
          return true;
        }
        return false;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e) {

      }
    });
  }

  @Override
  public void onSessionChanged(PollWizardSession session) {
    // The session parameter is not used; the fragment's own pollSession is updated. The title is
    // cut to mTitleMaxChars, so with a limit of 5 "Team lunch" is stored as "Team ", while the
    // description is stored in full.
    this.pollSession.setTitle(truncateText(mPollTitle, mTitleMaxChars));
    this.pollSession.setDescription(mDescriptionText.getText().toString());
  }

  @OnClick(R.id.bu_wz_delete)
  protected void onDiscardDeleteClicked() {
    // delete current poll
    final String pollId = pollSession.getId();
    final String pollAdminKey = pollSession.getAdminKey();
    // Deletion is requested only when the session has both an id and an admin key; the activity
    // finishes in either case.
    if(pollId != null && pollAdminKey != null) {
      EventBus.getDefault().post(new DeletePollEvent(pollId, pollAdminKey));
    }
    getActivity().finish();
  }

  @OnClick(R.id.ll_wz_location)
  protected void onAddLocationClicked(View v) {
    onNavigationClicked(BaseWizardActivity.WizardStep.LOCATION, v);
  }

  @OnClick(R.id.rl_wz_select_dates)
  protected void onSelectDateClicked(View v) {
    // NONE opens the calendar step, the three editing-blocked warnings show an info dialog
    // instead, and any other warning value does nothing.
    BaseWizardActivity.SessionWarning useCase = BaseWizardActivity.SessionWarning.detectWarning(pollSession);

    switch (useCase) {
      case ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY:
      case FROM_TO_MULTI_DAY:
      case MULTI_DAY_WITH_TIME_SLOTS:
        onDialogRequested(BaseWizardActivity.WizardDialog.INFO_EDITING_OPTIONS_DISABLED);
        break;
      case NONE:
        onNavigationClicked(BaseWizardActivity.WizardStep.DATE_CALENDAR, v);
        break;
      default:
        break;
    }
  }

  @OnClick(R.id.ll_wz_add_options)
  protected void onAddOptionsClicked(View v) {
    onNavigationClicked(BaseWizardActivity.WizardStep.TEXT_OPTIONS, v);
  }

  @OnClick(R.id.ll_wz_settings)
  protected void onPollSettingsClicked(View v) {
    // Ignored while the fragment isn't attached to an activity.
    if(!isAdded()) return;
    onNavigationClicked(BaseWizardActivity.WizardStep.SETTINGS, v);
  }

  /**
   * Keeps the first maxChars UTF-16 chars of the text; text that is not longer than that is
   * returned unchanged.
   */
  private String truncateText(TextView textView, int maxChars) {
    final String text = textView.getText().toString();
    if(text.length() > maxChars) {
      return text.substring(0, maxChars);
    } else {
      return text;
    }
  }

  @OnTextChanged(R.id.et_wz_poll_title)
  protected void onTitleChanged() {
    // Runs on every title change, including setText in setupViews, and does nothing while the
    // fragment isn't attached.
    if(!isAdded()) return;
    navigateForward();
  }

  @OnTextChanged(R.id.et_wz_description)
  protected void onDescriptionChanged() {
    if(!isAdded()) return;
    navigateForward();
  }

  private void setupTextWatchers() {
    // The title must reach mTitleMinChars after trimming; the description's minimum is 0, so it
    // always counts as valid and its error is always cleared. Both fields share one editor action
    // handler.
    titleWatcher = new TextLengthWatcher(mPollTitle, mTitleMinChars, mTitleMaxChars);
    mPollTitle.addTextChangedListener(titleWatcher);
    mPollTitle.setOnEditorActionListener(editorActionListener);

    descriptionWatcher = new TextLengthWatcher(mDescriptionText, 0, mDescriptionMaxChars);
    mDescriptionText.addTextChangedListener(descriptionWatcher);
    mDescriptionText.setOnEditorActionListener(editorActionListener);
  }

  @Override
  public boolean isStepValid() {
    // Only minimum lengths are checked here; the maximums appear only in the error text and in the
    // title truncation.
    return isWatcherValid(titleWatcher) && isWatcherValid(descriptionWatcher);
  }

  @Override
  public boolean handleError(com.zenvonia.model.errors.Error error) {
    // Reports every error as not handled by this step.
    return false;
  }

  class EditorActionHandler implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Done completes the wizard only when both fields are valid; returning false lets the
      // TextView's default Done handling run as well.
      if(actionId == EditorInfo.IME_ACTION_DONE && WizardSummaryFragment.this.isStepValid()) {
        WizardSummaryFragment.this.onActionClicked(BaseWizardActivity.WizardCommand.COMPLETE, null);
      }
      return false;
    }
  }

  /**
   * Reuses DateCardsAdapter for both date and text options and tells them apart by view type.
   */
  static class PollOptionsAdapter extends DateCardsAdapter {

    private PollType pollType;

    public PollOptionsAdapter(float density) {
      super(density);
    }

    @Override
    public int getItemViewType(int position) {
      // The view type is the ordinal of the PollType given to setOptions, so every row in one
      // adapter has the same type.
      return pollType.ordinal();
    }

    void setOptions(List<Option> options, PollType pollType) {
      this.pollType = pollType;
      // Options are added through the base adapter, and then the whole list is redrawn.
      addOptions(options);
      notifyDataSetChanged();
    }
  }

  /**
   * Inner rather than static so that getErrorMessage can read mLengthError. It becomes the field's
   * focus listener only after the first text change, so errors appear once the text has changed
   * and are then refreshed on each later change and each focus change.
   */
  class TextLengthWatcher implements TextWatcher, View.OnFocusChangeListener {

    protected final EditText editText;
    private final int minChars;
    private final int maxChars;

    TextLengthWatcher(EditText editText, int minChars, int maxChars) {
      this.minChars = minChars;
      this.maxChars = maxChars;
      this.editText = editText;
    }

    public boolean isLengthValid() {
      // Leading and trailing whitespace doesn't count: with minChars 3, "  ab " trims to "ab",
      // length 2, which is invalid. The maximum is not checked here.
      String text = editText.getText().toString().trim();
      return text.length() >= minChars;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      showError();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Setting this listener again on each change just replaces it with itself.
      editText.setOnFocusChangeListener(this);
      showError();
    }

    protected void showError() {
      // A null message clears any error shown on the field.
      editText.setError(getErrorMessage());
    }

    protected String getErrorMessage() {
      if(!isLengthValid()) {
        // mLengthError receives minChars and then maxChars as its format arguments.
        return String.format(mLengthError, minChars, maxChars);
      } else {
        return null;
      }
    }
  }
}
