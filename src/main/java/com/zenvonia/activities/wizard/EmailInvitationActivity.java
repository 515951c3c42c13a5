/*
 * Lets the user add email invitees to a poll already held by PollManager, in a one-step wizard,
 * and sends the change to the server. readExtras loads the poll by id, drops invitees marked
 * toBeRemoved, records the invitee count and builds the PollWizardSession, seeding it with any
 * emails passed in the Intent. The toolbar's Complete action runs completePoll, which builds an
 * updated poll from the session and calls updatePoll. On success the result is saved, the number
 * of added invitations is shown and the activity finishes with result 101; errors are posted as
 * events. Cancel simply finishes, and saveState and restoreState carry the poll and count across
 * recreation.
 */
package com.zenvonia.activities.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.wizard.WizardInviteesFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardNavigationEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import unnamed.ApiError;
import unnamed.BaseWizardFragment;
import unnamed.Contact;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.NetworkUtils;
import unnamed.PollManager;
import unnamed.PollUtils;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.UserManager;

public class EmailInvitationActivity extends BaseWizardActivity {
    /**
     * Poll being edited. completePoll compares the server result against it to find new invitees,
     * and it is kept across recreation.
     */
    private Poll poll;
    /**
     * Invitee count before this screen added anyone, taken after toBeRemoved entries are dropped;
     * onPollCreated subtracts it from the result's count to size the toast.
     */
    private int initialInviteeCount = 0;

    public static Intent createIntent(final Context context, String pollId,
                                      final ScreenType startScreenType) {
        Intent i = new Intent(context, EmailInvitationActivity.class);
        i.putExtra("extra.poll.id", pollId);
        i.putExtra("extra.screen.type.start", startScreenType);
        return i;
    }

    public static Intent createIntent(final Context context, String pollId,
                                      final ArrayList<String> emailList,
                                      final ScreenType startScreenType) {

        Intent intent = createIntent(context, pollId, startScreenType);
        // The email list is put in the Intent only when it has at least one entry, so readExtras
        // then reads null and adds nothing.
        if(null != emailList && emailList.size() > 0) {
            intent.putStringArrayListExtra("extra.email.list.to.invite", emailList);
        }
        return intent;
    }

    @Override
    protected void readExtras(Bundle extras) {
        String pollId = extras.getString("extra.poll.id");
        poll = PollManager.getInstance().getPoll(pollId);
        // Without the poll there is nothing to edit: the exception is logged, the activity
        // finishes with result 100 and no poll id, and mSession stays unset.
        if (poll == null) {
            Crashlytics.logException(new RuntimeException("Poll is null"));
            finishWithResult(null, 100);
            return;
        }
        if (poll.invitees != null) {
            for (int i = 0; i < poll.invitees.size(); i++) {
                Invitee invitee = poll.invitees.get(i);
                if (invitee.toBeRemoved != null && invitee.toBeRemoved) {
                    poll.invitees.remove(invitee);
                    // Stepping back after a removal keeps the index on the element that shifted
                    // into this slot; e.g. with [A, B(removed), C], B goes at i=1, C moves to
                    // index 1, and i-- makes the next pass check it.
                    i--;
                }
            }
        }
        this.initialInviteeCount = poll.invitees != null ? poll.getInvitees().size() : 0;
        mSession = new PollWizardSession(poll, wizardPresenter.getItems());
        mSession.startScreenType = (ScreenType) extras.getSerializable("extra.screen.type.start");

        // Emails are read from getIntent() rather than the extras bundle. Each becomes a Contact
        // with only the email set, and they are added after initialInviteeCount is taken, so they
        // count as new.
        ArrayList<String> emailList = getIntent().getStringArrayListExtra("extra.email.list.to.invite");
        if(null != emailList && emailList.size() > 0) {
            for(final String email : emailList) {
                mSession.addInvitee(new Contact(null, null, null, email, null));
            }
        }
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // After recreation the poll comes from saved state instead of PollManager, and the
        // baseline count is recomputed from it; a missing entry leaves poll null and the count at
        // 0.
        poll = (Poll) savedInstanceState.getSerializable("save.instance.state.old.poll");
        if (poll != null) {
            this.initialInviteeCount =
                    poll.invitees != null ? poll.getInvitees().size() : 0;
        }
    }

    @Override
    protected void saveState(final Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        savedInstanceState.putSerializable("save.instance.state.old.poll", poll);
    }

    @Override
    protected WizardStep createInitialStep() {
        return WizardStep.EMAIL_INVITATION;
    }

    @Override
    public void onLoginResult(boolean success, Bundle data) {
        switch (getCurrentStep()) {
            case EMAIL_INVITATION:
                // On the invitation step a login result only updates the toolbar, passing success
                // as the second showButtons flag; other steps defer to the base class.
                getToolbarHelper().showButtons(true, success);
                break;
            default:
                super.onLoginResult(success, data);
        }
    }

    @Override
    public void onEvent(WizardNavigationEvent navigationEvent) {
    }

    @Override
    public void onEvent(WizardActionEvent actionEvent) {
    }

    @Override
    public void onEvent(WizardToolbarActionEvent actionEvent) {
        // Only the EMAIL_INVITATION step reacts: Complete submits and Cancel leaves; any other
        // action or step is ignored.
        switch (actionEvent.getAction()) {
            case COMPLETE:
                switch (getCurrentStep()) {
                    case EMAIL_INVITATION:
                        completePoll();
                        break;
                    default:
                        break;
                }
                break;
            case CANCEL:
                switch (getCurrentStep()) {
                    case EMAIL_INVITATION:
                        exitWizard();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean handleError(com.zenvonia.model.errors.Error error) {
        return false;
    }

    @Override
    protected ToolbarConfiguration getToolbarConfiguration(WizardStep wizardStep) {
        ToolbarConfiguration config;
        switch (wizardStep) {
            case EMAIL_INVITATION:
                // Cancel on the left, Complete on the right, titled with the invite-via-email
                // string.
                config =
                        new ToolbarConfiguration(ToolbarButton.CANCEL, R.string.invite_via_email, ToolbarButton.COMPLETE, true);
                break;
            default:
                config = super.getToolbarConfiguration(wizardStep);
        }
        return config;
    }

    @Override
    public BaseWizardFragment createStepFragment(WizardStep step) {
        BaseWizardFragment f;
        switch (step) {
            case EMAIL_INVITATION:
                f = WizardInviteesFragment.newInstance(mSession);
                break;
            default:
                f = super.createStepFragment(step);
        }
        return f;
    }

    @Override
    public void trackScreenView(WizardStep step) {
        switch (step) {
            case EMAIL_INVITATION:
                logEvent(mSession.startScreenType, ScreenName.EMAIL_INVITEES);
                break;
            default:
                super.trackScreenView(step);
        }
    }

    /**
     * When the base class finds no unsaved changes, the activity finishes with result 100 and the
     * poll id; the method reports true in both cases.
     */
    @Override
    public boolean hasUnsavedChanges() {
        if (!super.hasUnsavedChanges()) {
            this.finishWithResult(poll, 100);
        }
        return true;
    }

    /**
     * The value passed as requestCode is used as the activity result code; the poll id extra is
     * added only for a non-null poll.
     */
    private void finishWithResult(Poll poll, int requestCode) {
        Intent output = new Intent();
        if (poll != null) {
            output.putExtra("extra.poll.id", poll.getId());
        }
        setResult(requestCode, output);
        finish();
    }

    private void completePoll() {
        // The current step is refreshed before the session is read to build the updated poll.
        refreshStep(this.getCurrentStep());

        String accessToken = UserManager.getInstance().getAccessToken();
        final Poll newPoll = mSession.createPoll(poll);

        // Options and the multi-day flag are copied from the stored poll onto the one built from
        // the session.
        newPoll.setOptions(poll.getOptions());
        newPoll.setMultiDay(poll.isMultiDay());
        // For a poll that isn't invitation-only, initiatorParticipates is forced to false before
        // sending.
        if (!newPoll.isByInvitationOnly()) {
            newPoll.initiatorParticipates = false;
        }

        // The offline check runs before the progress indicator is shown, so returning here leaves
        // the toolbar as it was and nothing is sent.
        if (NetworkUtils.showOfflineWarning(getApplicationContext(),
                findViewById(R.id.container))) {
            return;
        }

        getToolbarHelper().showProgress(true);

        DoodleApi.getInstance().getPollService().updatePoll(EmailInvitationActivity.this, accessToken, newPoll,
                new ResultCallback2<Poll>() {
                    @Override
                    public void onResult(final Poll result) {
                        // New invitees are found by comparing the stored poll, which still holds
                        // the pre-update state, with the server result.
                        List<Invitee> invitees =
                                PollUtils.getNewInvitees(EmailInvitationActivity.this.poll, result);
                        wizardPresenter.addInvitees(invitees);
                        final Poll savedPoll = PollManager.getInstance().savePoll(result);
                        
                        // UI work from both callbacks is posted with runOnUiThread, so it runs on
                        // the main thread whatever thread the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPollCreated(savedPoll);
                            }
                        });
                    }

                    @Override
                    public void onError(final ApiError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showErrors(error);
                            }
                        });
                    }
                }
        );
    }

    private void onPollCreated(final Poll poll) {
        Ln.v("Success");

        // A toast appears only if the count grew; e.g. 3 invitees at start and 5 in the result
        // give added = 2, which selects the plural form for 2.
        if (poll.getInvitees().size() > initialInviteeCount) {
            int added = poll.getInvitees().size() - initialInviteeCount;
            String invitationsSentMessage =
                    getResources().getQuantityString(R.plurals.invitation_successful, added);
            Toast.makeText(EmailInvitationActivity.this, invitationsSentMessage,
                    Toast.LENGTH_SHORT).show();
        }

        // Result 101 marks a successful update, with the saved poll's id in the Intent.
        this.finishWithResult(poll, 101);
    }


    private void exitWizard() {
        Ln.v("ExitPoll");
        // Leaves without calling setResult.
        finish();
    }

    private void showErrors(ApiError error) {
        // No UI work is done once the activity is finishing; otherwise the progress is hidden and
        // each error from ErrorHandler is posted as its own SimpleErrorEvent.
        if (isFinishing()) {
            return;
        }
        getToolbarHelper().showProgress(false);
        ErrorHandler network = new ErrorHandler(error);
        for (com.zenvonia.model.errors.Error e : network.getErrors()) {
            getEventBus().post(new SimpleErrorEvent(e));
        }
    }
}
