/*
 * Shows a poll's participation table in a MatrixView placed inside mContainer, with a toolbar in
 * one of three states (normal, edit, focus) whose wrappers are shown one at a time, plus a
 * progress bar while a request runs. The poll is looked up through PollManager by the id from
 * saved state or the intent, and the screen finishes when none is found. Participant saves, edits
 * and deletes and invitee removals go through DoodleApi callbacks that update poll and the matrix;
 * on error they reset the toolbar and show a snackbar. Removals hide the row at once, and the
 * server call is made only when the undo snackbar is dismissed. In-screen events arrive on a
 * class-wide EventBus while the activity is started, and push events arrive on the default bus
 * through PushEventHandler.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.AskExtraDialogFragment;
import com.zenvonia.model.events.AddEmailInviteeEvent;
import com.zenvonia.model.events.InviteFromMatrixEvent;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.enums.StatesType;

import java.util.List;

import roboguice.util.Ln;

import unnamed.ApiError;
import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.EventTracker;
import unnamed.EditParticipationEvent;
import unnamed.ParticipateInPollEvent;
import unnamed.PollUninvitedEvent;
import unnamed.MatrixView;
import unnamed.PollManager;
import unnamed.PollUtils;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SnackbarHelper;
import unnamed.ShareHelper;
import unnamed.UserAttribute;
import unnamed.UserManager;
import de.greenrobot.event.EventBus;
import android.support.design.widget.Snackbar;

public class ParticipationMatrixActivity extends BaseActivity {
    /**
     * Static, so every instance of this screen shares this one EventBus object, which getEventBus hands
     * out.
     */
    private static final EventBus eventBus = new EventBus();

    @Bind(R.id.container)
    protected FrameLayout mContainer;

    @Bind(R.id.pb_po_tb_progress)
    protected ProgressBar mProgressBar;

    @Bind(R.id.ib_po_tb_pdf)
    protected ImageButton mDownloadPdf;
    @Bind(R.id.ib_po_tb_edit)
    protected ImageButton mEdit;

    @Bind(R.id.rl_pm_wrapper_normal)
    protected ViewGroup mNormalTbWrapper;

    @Bind(R.id.rl_pm_wrapper_edit)
    protected ViewGroup mEditTbWrapper;

    @Bind(R.id.rl_pm_wrapper_focus)
    protected ViewGroup mFocusTbWrapper;

    @Bind(R.id.tv_po_title)
    protected TextView mToolbarTitle;

    /**
     * The poll every request reads its id, optionsHash and keys from. It is replaced after
     * updatePoll succeeds, after a reload and when a result of 101 comes back.
     */
    private Poll poll;
    /**
     * optionIndex and myPreferences are one-shot inputs for the first MatrixView. initTable nulls
     * them after use, so rebuilds after a reload or an error start without a preselection.
     */
    private Integer optionIndex;
    private List<Integer> myPreferences;

    private MatrixView matrixAdapter;

    /**
     * Set by showAskExtraDialog and read back by AskExtraListener when the dialog answers. They
     * are plain fields and are not saved across recreation.
     */
    private Participant editingParticipant;
    private int editingIndex;

    /**
     * Created in onCreate and registered on the default bus only between onStart and onStop.
     */
    private PushEventHandler pushListener;

    /**
     * The poll id is the only extra onCreate needs. requestSource is stored as a Serializable enum
     * extra.
     */
    public static Intent createIntent(Context context, String pollId, RequestSource requestSource) {
        Intent intent = new Intent(context, ParticipationMatrixActivity.class);
        intent.putExtra("extra.poll.id", pollId);
        intent.putExtra("extra.request.source", requestSource);
        return intent;
    }

    /**
     * Adds a preselected option index that onCreate passes to the first MatrixView.
     */
    public static Intent createIntentWithOption(Context context, String pollId, int preselectedOptionIndex, RequestSource requestSource) {
        return createIntent(context, pollId, requestSource).putExtra("extra.int.option.index", preselectedOptionIndex);
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved poll id wins over the intent's id, but both are read only when the intent
        // carries extras at all.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (savedInstanceState != null) {
                String pollId = savedInstanceState.getString("extra.poll.id");
                poll = PollManager.getInstance().getPoll(pollId);
            } else if (extras.containsKey("extra.poll.id")) {
                String pollId = extras.getString("extra.poll.id");
                poll = PollManager.getInstance().getPoll(pollId);
            }
            // These extras come from the intent on every creation, so a recreated screen gets the
            // same preselection again.
            if (extras.containsKey("extra.int.option.index")) {
                optionIndex = extras.getInt("extra.int.option.index");
            }
            if (extras.containsKey("extra.int.array.my.preferences")) {
                myPreferences = extras.getIntegerArrayList("extra.int.array.my.preferences");
            }
        }
        // Returns before setContentView and binding, so none of the bound view fields or
        // matrixAdapter are set on this path.
        if (poll == null) {
            Crashlytics.logException(new IllegalStateException("[MATRIX] Poll is null"));
            finish();
            return;
        }

        setContentView(R.layout.activity_participation_matrix);
        ButterKnife.bind(this);
        // matrixAdapter stays null until this posted runnable runs 50 ms later. Code that uses it
        // depends on the table having been built by then.
        initTableDelayed();
        pushListener = new PushEventHandler();

        // The PDF button is made visible only for polls that have an adminKey; otherwise it keeps
        // its layout visibility.
        if(poll.adminKey != null) {
            mDownloadPdf.setVisibility(View.VISIBLE);
        }
        if(poll.getState().equals(StatesType.CLOSED)){
            mEdit.setVisibility(View.GONE);
        }else {
            mEdit.setVisibility(View.VISIBLE);
        }
        // editingParticipant and editingIndex do not survive recreation, so an answer dialog that
        // the fragment manager restores is dismissed instead of being left to write into them.
        AskExtraDialogFragment previousDialog = (AskExtraDialogFragment) getSupportFragmentManager().findFragmentByTag(AskExtraDialogFragment.class.getSimpleName());
        if(previousDialog != null) {
            previousDialog.dismiss();
        }

        // Logs the screen view only on first creation, not again after a rotation.
        if (savedInstanceState == null) {
            logEvent(ScreenType.POLL_TABLE_VIEW, ScreenName.POLL_MATRIX);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // pushListener is registered at priority 11, so it receives push events before
        // lower-priority subscribers and can cancel their delivery.
        eventBus.register(this);
        EventBus.getDefault().register(pushListener, 11);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
        EventBus.getDefault().unregister(pushListener);
    }

    /**
     * Hides every toolbar and shows the progress bar for the request. An access token is sent only
     * for an existing participant; a new one is identified by pollUserToken alone. On success the
     * returned participant is appended to poll.participants, the edit toolbar returns, the matrix
     * edit is reset and then callback runs. On error the focus toolbar returns so the row can be
     * saved again.
     */
    public void submitParticipant(final String pollUserToken, Participant participant, final boolean isNew, final ResultCallback2<Participant> callback) {
        mProgressBar.setVisibility(View.VISIBLE);
        mEditTbWrapper.setVisibility(View.GONE);
        mNormalTbWrapper.setVisibility(View.GONE);
        mFocusTbWrapper.setVisibility(View.GONE);
        String accessToken = null;
        if (!isNew) {
            accessToken = UserManager.getInstance().getAccessToken();
        }
        DoodleApi.getInstance().getParticipantService().loadParticipant(this, accessToken, poll.id, poll.optionsHash , pollUserToken, participant, new ResultCallback2<Participant>() {

            @Override
            public void onResult(Participant result) {
                // Here the IS_PARTICIPANT attribute is set when isNew is false, whereas
                // editParticipant sets it when isNew is true.
                if(!isNew) {
                    Analytics.getInstance().userAttributes().to(AnalyticsProvider.FIREBASE).set(UserAttribute.IS_PARTICIPANT, "true").send();
                }
                Analytics.getInstance()
                         .track(new ParticipateInPollEvent(poll))
                         .to(AnalyticsProvider.FIREBASE)
                         .screenType(ScreenType.POLL_TABLE_VIEW)
                         .screenName(ScreenName.POLL_MATRIX)
                         .send();
                poll.participants.add(result);
                mNormalTbWrapper.setVisibility(View.GONE);
                mEditTbWrapper.setVisibility(View.VISIBLE);
                mFocusTbWrapper.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                matrixAdapter.resetEdit();
                if( callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                // The error branch posts its view changes to the UI thread; the success branch
                // changes views directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNormalTbWrapper.setVisibility(View.GONE);
                        mEditTbWrapper.setVisibility(View.GONE);
                        mFocusTbWrapper.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                        ErrorHandler eh = new ErrorHandler(error);
                        com.zenvonia.model.errors.Error err = eh.getFirstError();
                        switch (err.getType()) {
                        }
                        SnackbarHelper.showMessage(findViewById(R.id.container), ParticipationMatrixActivity.this, err.getMessage(ParticipationMatrixActivity.this, false), Snackbar.LENGTH_SHORT);
                    }
                });
            }

        });
    }

    /**
     * Updates an existing row by participantKey. Unlike the submit paths, it does not add the
     * result to poll.participants and takes no caller callback.
     */
    public void editParticipant(Participant participant, final boolean isNew) {
        mProgressBar.setVisibility(View.VISIBLE);
        mEditTbWrapper.setVisibility(View.GONE);
        mNormalTbWrapper.setVisibility(View.GONE);
        mFocusTbWrapper.setVisibility(View.GONE);
        String userId = UserManager.getInstance().getAccessToken();
        DoodleApi.getInstance().getParticipantService().loadParticipantByKey(this, userId, poll.optionsHash, poll.id, participant, participant.participantKey,new ResultCallback2<Participant>() {
            @Override
            public void onResult(Participant result) {
                if(isNew) {
                    Analytics.getInstance().userAttributes().to(AnalyticsProvider.FIREBASE).set(UserAttribute.IS_PARTICIPANT, "true").send();
                }
                Analytics.getInstance()
                         .track(new EditParticipationEvent(poll))
                         .to(AnalyticsProvider.FIREBASE)
                         .screenType(ScreenType.POLL_TABLE_VIEW)
                         .screenName(ScreenName.POLL_MATRIX)
                         .send();
                mNormalTbWrapper.setVisibility(View.GONE);
                mEditTbWrapper.setVisibility(View.VISIBLE);
                mFocusTbWrapper.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                matrixAdapter.resetEdit();
            }

            @Override
            public void onError(ApiError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNormalTbWrapper.setVisibility(View.GONE);
                        mEditTbWrapper.setVisibility(View.GONE);
                        mFocusTbWrapper.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                        ErrorHandler eh = new ErrorHandler(error);
                        com.zenvonia.model.errors.Error err = eh.getFirstError();
                        switch (err.getType()) {
                        }
                        SnackbarHelper.showMessage(findViewById(R.id.container), ParticipationMatrixActivity.this, err.getMessage(ParticipationMatrixActivity.this, false), Snackbar.LENGTH_SHORT);
                    }
                });
            }

        });
    }

    /**
     * Works like submitParticipant, but uses the participant's own participantKey as the token. On
     * success callback runs before resetEdit, and on error the callback is also told of the
     * failure.
     */
    public void sendParticipant(final Participant participant, final boolean isNew, final ResultCallback2<Participant> callback) {
        mProgressBar.setVisibility(View.VISIBLE);
        mEditTbWrapper.setVisibility(View.GONE);
        mNormalTbWrapper.setVisibility(View.GONE);
        mFocusTbWrapper.setVisibility(View.GONE);
        String accessToken = null;
        if (!isNew) {
            accessToken = UserManager.getInstance().getAccessToken();
        }
        DoodleApi.getInstance().getParticipantService().loadParticipant(this, accessToken, poll.id, poll.optionsHash , participant.participantKey, participant, new ResultCallback2<Participant>() {
            @Override
            public void onResult(Participant result) {
                if(!isNew) {
                    Analytics.getInstance().userAttributes().to(AnalyticsProvider.FIREBASE).set(UserAttribute.IS_PARTICIPANT, "true").send();
                }
                Analytics.getInstance()
                         .track(new ParticipateInPollEvent(poll))
                         .to(AnalyticsProvider.FIREBASE)
                         .screenType(ScreenType.POLL_TABLE_VIEW)
                         .screenName(ScreenName.POLL_MATRIX)
                         .send();
                poll.participants.add(result);
                mNormalTbWrapper.setVisibility(View.GONE);
                mEditTbWrapper.setVisibility(View.VISIBLE);
                mFocusTbWrapper.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                if(callback != null)
                    callback.onResult(result);
                matrixAdapter.resetEdit();
            }

            @Override
            public void onError(ApiError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNormalTbWrapper.setVisibility(View.GONE);
                        mEditTbWrapper.setVisibility(View.GONE);
                        mFocusTbWrapper.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);

                        ErrorHandler eh = new ErrorHandler(error);
                        com.zenvonia.model.errors.Error err = eh.getFirstError();
                        switch (err.getType()) {
                        }
                        SnackbarHelper.showMessage(findViewById(R.id.container), ParticipationMatrixActivity.this, err.getMessage(ParticipationMatrixActivity.this, false), Snackbar.LENGTH_SHORT);
                    }
                });
                // Called directly rather than inside the posted runnable, so the caller may hear
                // of the error before the toolbar and snackbar change.
                if(callback != null)
                    callback.onError(error);
            }

        });
    }

    /**
     * Does nothing when the poll has no invitee list. Otherwise the invitee is flagged
     * toBeRemoved, its row is dropped and preferences are recomputed. The undo snackbar then
     * either restores everything or, on dismissal, sends the whole poll to the server.
     */
    public void removeInvitee(final Invitee invitee) {
        if(poll.invitees != null) {
            invitee.toBeRemoved = true;
            // The snackbar names the invitee, falling back to the email address when there is no
            // name.
            String inviteeName = invitee.name != null ? invitee.name : invitee.emailAddress;
            matrixAdapter.onInviteeRemoved(invitee);
            onEvent(new ParticipationChangedEvent(ParticipationChangedEvent.Type.REMOVAL));

            showInviteeDeleted(inviteeName, new SnackbarHelper.UndoListener() {
                @Override
                public void onUndo() {
                    // Undo clears the flag and re-adds the invitee to both poll.invitees and the
                    // matrix before recomputing preferences.
                    invitee.toBeRemoved = false;
                    poll.invitees.add(invitee);
                    matrixAdapter.insertInviteeRow(invitee);
                    onEvent(new ParticipationChangedEvent(ParticipationChangedEvent.Type.UNDO));
                }

                @Override
                public void onDismiss() {
                    // The dismissal sends the whole poll through updatePoll; the invitee's
                    // toBeRemoved flag is part of that data.
                    DoodleApi.getInstance().getPollService().updatePoll(ParticipationMatrixActivity.this, UserManager.getInstance().getAccessToken(), poll, new ResultCallback2<Poll>() {
                        @Override
                        public void onResult(Poll result) {
                            // The saved server copy replaces poll, and the invitee is then taken
                            // out of the new copy's list.
                            poll = PollManager.getInstance().savePoll(result);
                            poll.invitees.remove(invitee);
                            Analytics.getInstance()
                                     .track(new PollUninvitedEvent(poll))
                                     .to(AnalyticsProvider.FIREBASE)
                                     .screenType(ScreenType.POLL_TABLE_VIEW)
                                     .screenName(ScreenName.POLL_MATRIX)
                                     .send();
                        }

                        @Override
                        public void onError(final ApiError error) {
                            // On failure the flag and list entry are restored at once, and the
                            // row, preferences and error message are restored on the UI thread.
                            invitee.toBeRemoved = false;
                            poll.invitees.add(invitee);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    matrixAdapter.insertInviteeRow(invitee);
                                    onEvent(new ParticipationChangedEvent(ParticipationChangedEvent.Type.UNDO));
                                    matrixAdapter.onRemoveError();
                                    ErrorHandler eh = new ErrorHandler(error);
                                    com.zenvonia.model.errors.Error err = eh.getFirstError();
                                    switch (err.getType()) {
                                    }
                                    SnackbarHelper.showMessage(findViewById(R.id.container), ParticipationMatrixActivity.this, err.getMessage(ParticipationMatrixActivity.this, false), Snackbar.LENGTH_SHORT);
                                }
                            });
                        }
                    });
                }
            });
        }
    }


    /**
     * index is captured so undo can put the row back at the same position. The server delete runs
     * only when the snackbar is dismissed.
     */
    public void removeParticipant(final Participant participant, final int index) {
        matrixAdapter.onParticipantRemoved(participant);
        onEvent(new ParticipationChangedEvent(ParticipationChangedEvent.Type.REMOVAL));
        showParticipantDeleted(new SnackbarHelper.UndoListener() {
            @Override
            public void onUndo() {
                matrixAdapter.insertParticipantRow(participant, index);
                onEvent(new ParticipationChangedEvent(ParticipationChangedEvent.Type.UNDO));
            }

            @Override
            public void onDismiss() {
                Ln.d("DELETE PARTICIPANT NOW");
                deleteParticipant(participant);
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the poll id is saved; onCreate uses it to look the poll up again in PollManager.
        outState.putString("extra.poll.id", poll.getId());
    }

    /**
     * Builds the table on the main looper 50 ms later instead of inline in onCreate.
     */
    private void initTableDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initTable();
            }
        }, 50);
    }

    /**
     * Discards any previous MatrixView and its in-progress state, then builds a new one from the
     * current poll. It consumes the one-shot optionIndex and myPreferences, so only the first
     * build preselects.
     */
    private void initTable() {
        mContainer.removeAllViews();
        matrixAdapter = new MatrixView(this, poll, optionIndex, myPreferences);
        mContainer.addView(matrixAdapter);
        myPreferences = null;
        optionIndex = null;
    }

    /**
     * On success the participant is removed from poll.participants and the matrix refreshes. On
     * error the table is rebuilt from poll, which still holds that participant, so the row
     * reappears and the toolbar returns to its normal state and title.
     */
    private void deleteParticipant(final Participant participant) {
        DoodleApi.getInstance().getParticipantService().loadParticipantId(this, UserManager.getInstance().getAccessToken(), poll.id, participant.id, participant.participantKey, new ResultCallback2<String>() {
            @Override
            public void onResult(String result) {
                Ln.d("Remove Participant Success");
                poll.participants.remove(participant);
                matrixAdapter.refreshAll();
                matrixAdapter.onParticipantDeleted(ParticipationMatrixActivity.this, participant);
            }

            @Override
            public void onError(ApiError error) {
                Ln.d("Remove Participant Error " + error.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initTable();
                        mToolbarTitle.setText(R.string.table);
                        mNormalTbWrapper.setVisibility(View.VISIBLE);
                        mEditTbWrapper.setVisibility(View.GONE);
                        mFocusTbWrapper.setVisibility(View.GONE);

                        ErrorHandler eh = new ErrorHandler(error);
                        com.zenvonia.model.errors.Error err = eh.getFirstError();
                        switch (err.getType()) {
                        }
                        SnackbarHelper.showMessage(findViewById(R.id.container), ParticipationMatrixActivity.this, err.getMessage(ParticipationMatrixActivity.this, false), Snackbar.LENGTH_SHORT);
                    }
                });

            }
        });
    }

    public void showInviteeDeleted(String inviteeLabel, SnackbarHelper.UndoListener undoListener) {
        // The invitee label is substituted into the matrix_invitee_deleted string with
        // String.format before the undo snackbar is shown.
        String msg = String.format(getString(R.string.matrix_invitee_deleted), inviteeLabel);
        showSnackbar(msg, undoListener);
    }

    public void showParticipantDeleted(SnackbarHelper.UndoListener undoListener) {
        String msg = getString(R.string.matrix_participant_deleted);
        showSnackbar(msg, undoListener);
    }

    private void showSnackbar(String msg, SnackbarHelper.UndoListener undoListener) {
        SnackbarHelper.showUndo(findViewById(R.id.container), this, msg, undoListener);
    }

    /**
     * In edit mode, back never leaves the screen. With a focused row it cancels that row's edit
     * and stays in edit mode; with no focused row it leaves edit mode. Only outside edit mode does
     * it close the activity.
     */
    @Override
    public void onBackPressed() {
        if(matrixAdapter.getMatrixMode() == MatrixView.MatrixMode.EDIT) {
            if(matrixAdapter.hasFocusedRow()) {
                onEditCancelClicked();
            } else {
                onEditDoneClicked();
            }
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.ib_po_tb_back)
    protected void onLeftArrowButtonClicked() {
        finish();
    }

    @OnClick(R.id.ib_po_tb_pdf)
    protected void onDownloadPdfClicked() {
        // The export URI is built with the poll's adminKey and opened with ACTION_VIEW, so
        // whichever app handles that URI performs the download.
        Uri downloadPdfUrl = PollUtils.buildExportUriDefault(poll, poll.getAdminKey(), null, PollUtils.ExportFormat.DOWNLOADABLE_PDF);
        startActivity(new Intent(Intent.ACTION_VIEW, downloadPdfUrl));
    }

    @OnClick(R.id.ib_po_tb_edit)
    protected void onEditIconClicked() {
        // Enters edit mode: editing title, edit toolbar, and the matrix switched to edit mode.
        mToolbarTitle.setText(R.string.matrix_toolbar_editing);
        mNormalTbWrapper.setVisibility(View.GONE);
        mEditTbWrapper.setVisibility(View.VISIBLE);
        mFocusTbWrapper.setVisibility(View.GONE);
        matrixAdapter.enterEditMode();
        hideKeyboard();
    }

    @OnClick(R.id.tv_po_tb_ok)
    protected void onEditDoneClicked() {
        // Leaves edit mode: table title, normal toolbar, and the matrix back in default mode.
        mToolbarTitle.setText(R.string.table);
        mNormalTbWrapper.setVisibility(View.VISIBLE);
        mEditTbWrapper.setVisibility(View.GONE);
        mFocusTbWrapper.setVisibility(View.GONE);
        matrixAdapter.enterDefaultMode();
        hideKeyboard();
    }

    /**
     * Returns from the focus toolbar to the edit toolbar and undoes the focused row's changes; the
     * title stays on editing.
     */
    @OnClick(R.id.ib_po_tb_cancel)
    public void onEditCancelClicked() {
        mNormalTbWrapper.setVisibility(View.GONE);
        mEditTbWrapper.setVisibility(View.VISIBLE);
        mFocusTbWrapper.setVisibility(View.GONE);
        matrixAdapter.onUndo();
        hideKeyboard();
    }

    @OnClick(R.id.tv_po_tb_save)
    protected void onFocusSaveClicked() {
        // Only delegates to the matrix and hides the keyboard; no toolbar change happens here.
        matrixAdapter.onSaveClicked();
        hideKeyboard();
    }

    /**
     * Switches to the focus toolbar without changing the title or the matrix mode.
     */
    public void showFocusToolbar() {
        mNormalTbWrapper.setVisibility(View.GONE);
        mEditTbWrapper.setVisibility(View.GONE);
        mFocusTbWrapper.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        // Nothing happens when no view has focus.
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Called directly by the removal and undo paths as well as through the bus, and each time the
     * matrix recomputes its preferences.
     */
    public void onEvent(ParticipationChangedEvent e) {
        matrixAdapter.collectPreferences();
    }

    /**
     * Opens email invitation with request code 0. On wide screens edit mode is left now, and a
     * result of 100 re-enters it in onActivityResult.
     */
    public void onEvent(AddEmailInviteeEvent e) {
        startActivityForResult(EmailInvitationActivity.createIntent(this, poll.getId(), ScreenType.POLL_TABLE_VIEW), 0);
        if(isWideScreen()) {
            onEditDoneClicked();
        }
    }

    /**
     * Opens the share flow for the current poll using the support fragment manager; it is skipped
     * when poll is null.
     */
    public void onEvent(InviteFromMatrixEvent e) {
        if(poll != null) {
            ShareHelper shareHelper = new ShareHelper(this, poll, ScreenType.POLL_TABLE_VIEW, ScreenName.POLL_MATRIX);
            shareHelper.inviteParticipants(getSupportFragmentManager());
        }
    }

    /**
     * Only resultCode is checked; requestCode is ignored. 100 re-enters edit mode on wide screens.
     * 101 looks up the returned poll id again, leaves edit mode and rebuilds the table. A 101
     * without extras changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 100) {
            if(isWideScreen()) {
                onEditIconClicked();
            }
        } else if(resultCode == 101){
            if(data != null && data.getExtras() != null) {
                String pollId = data.getStringExtra("extra.poll.id");
                poll = PollManager.getInstance().getPoll(pollId);
                onEditDoneClicked();
                initTable();
            }
        }
    }

    /**
     * Copies the dialog's contact answers into editingParticipant and hands that row back to the
     * matrix at editingIndex; answerIds are not used.
     */
    class AskExtraListener extends AskExtraDialogFragment.ExtraAnswerCallback {

        private AskExtraListener() {
        }

        @Override
        public void onAnswered(List<Integer> answerIds, String firstname, String lastname, String address,
                               String email, String phone) {
            editingParticipant.firstName = firstname;
            editingParticipant.lastName = lastname;
            editingParticipant.postalAddress = address;
            editingParticipant.email = email;
            editingParticipant.phoneNumber = phone;
            matrixAdapter.onRowSaved(editingIndex, editingParticipant);
        }

        @Override
        public void onAction() {
        }
    }

    /**
     * Remembers the row for AskExtraListener and fills the dialog arguments from the poll's ask
     * flags and the participant's saved details.
     */
    public void showAskExtraDialog(Participant participant, int index) {
        editingParticipant = participant;
        editingIndex = index;
        AskExtraDialogFragment askExtraDialog = AskExtraDialogFragment.newInstance(ScreenType.POLL_TABLE_VIEW);
        askExtraDialog.setAnswerIds(participant.preferences);
        Bundle arguments = askExtraDialog.getArguments();
        arguments.putBoolean("extra.bool.ask.address", poll.isAskAddress());
        arguments.putBoolean("extra.bool.ask.email", poll.isAskEmail());
        arguments.putBoolean("extra.bool.ask.phone", poll.isAskPhone());
        arguments.putString("extra.string.admin.name", poll.initiator.name);

        // The name is built as first plus space plus last. For example, firstName "A" with no
        // lastName gives "A ". When both are null the result is " ", which trims to empty and
        // falls back to name, or to "".
        String participantName = (participant.firstName != null ? participant.firstName : "") + " " + (participant.lastName != null ? participant.lastName  : "");
        if(participantName.trim().length() == 0) {
            participantName = participant.name != null ? participant.name : "";
        }
        arguments.putString("extra.string.ask.address.name", participantName);
        arguments.putString("extra.string.ask.address.address", participant.postalAddress);
        arguments.putString("extra.string.ask.email", participant.email);
        arguments.putString("extra.string.ask.phone", participant.phoneNumber);
        askExtraDialog.setArguments(arguments);
        askExtraDialog.setCallback(new AskExtraListener());
        askExtraDialog.show(getSupportFragmentManager(), AskExtraDialogFragment.class.getSimpleName());
    }

    /**
     * Acts only on pushes for the current poll. ParticipatedEvent and EditedEvent are cancelled so
     * lower-priority subscribers do not see them, while InvitationRemovedEvent is only logged and
     * passed on.
     */
    public class PushEventHandler {
        public void onEvent(ParticipatedEvent event) {
            if (event.pushMessage.pollId.equals(poll.id)) {
                EventBus.getDefault().cancelEventDelivery(event);
                Ln.d("ParticipatedEvent Success");
                String msg = event.getSmallText(ParticipationMatrixActivity.this);

                if (matrixAdapter.getMatrixMode() == MatrixView.MatrixMode.DEFAULT) { // => not edit mode
                    // The snackbar's action button is labelled reload and calls reloadPoll;
                    // dismissing it does nothing.
                    SnackbarHelper.showUndoAction(findViewById(R.id.container), ParticipationMatrixActivity.this, msg, R.string.reload, new SnackbarHelper.UndoListener() {
                        @Override
                        public void onUndo() {
                            reloadPoll();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }, null);
                }
            }
        }

        public void onEvent(InvitationRemovedEvent event) {
            if (event.pushMessage.pollId.equals(poll.id)) {
                Ln.d("InvitationRemovedEvent Success");
            }
        }

        public void onEvent(EditedEvent event) {
            if (event.pushMessage.pollId.equals(poll.id)) {
                EventBus.getDefault().cancelEventDelivery(event);
                Ln.d("EditedEvent Success");
            }
        }
    }

    /**
     * Fetches the poll again and, on success, replaces the field and rebuilds the table on the UI
     * thread. The callback parameter shadows the field, so the assignment is qualified. Fetch
     * errors are ignored.
     */
    private void reloadPoll() {
        PollManager.getInstance().fetchPoll(this, poll.id, poll.adminKey, poll.participantKey, new PollManager.PollCallback() {
            @Override
            public void onPollSaved(final Poll poll) {
                ParticipationMatrixActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ParticipationMatrixActivity.this.poll = poll;
                        initTable();
                    }
                });
            }

            @Override
            public void onPollError(ApiError error, Poll poll) {
            }
        });
    }

    /**
     * Tells the screen where it was opened from; createIntent stores it as a Serializable extra,
     * and each constant carries a fixed label string.
     */
    public enum RequestSource {
        DASHBOARD_CARD("dashboard"),
        POLL_HEADER("papa"),
        POLL_MENU("menu"),
        POLL_ITEM("poll_item");

        private final String label;

        RequestSource(String label) {
            this.label = label;
        }
    }
}
