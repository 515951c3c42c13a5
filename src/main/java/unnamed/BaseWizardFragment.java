/*
 * Base for wizard steps. The layout comes from getLayoutResId and views are bound with
 * ButterKnife. The poll session is restored from saved state, or else read from the arguments,
 * before setupViews runs. The lifecycle methods are final, so subclasses hook in through the
 * abstract methods and the readArguments, saveState and restoreState overrides. Taps on buttons
 * become wizard events on the activity's event bus, and step validity is reported to the
 * navigator.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zenvonia.activities.wizard.BaseWizardActivity;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardDialogEvent;
import com.zenvonia.model.events.WizardNavigationEvent;

public abstract class BaseWizardFragment extends BaseFragment implements WizardStep {

    /**
     * Stored under the same key in both the arguments and the saved state, so either one can
     * supply it.
     */
    public PollWizardSession pollSession;

    protected LoginView navigator;
    private boolean allowSaveToSession;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Saved state wins over arguments, so a recreated step keeps the session it had, not the
        // one it was started with.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else if (getArguments() != null) {
            readArguments(getArguments());
        }

        setupViews();

        // Runs at the end of every view creation, so the navigator must be set before the view is
        // created, or getNavigator returns null here.
        navigateForward();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    public abstract int getLayoutResId();

    public abstract void onSessionChanged(PollWizardSession updatedSession);

    public abstract boolean handleError(com.zenvonia.model.errors.Error error);

    public abstract void setupViews();

    public abstract boolean isStepValid();

    public boolean isBackAllowed() {
        return false;
    }

    protected void navigate(Bundle arguments) {
        // Reports the current validity together with optional arguments; navigateForward passes
        // null for the arguments.
        getNavigator().onLoginResult(isStepValid(), arguments);
    }

    public void navigateForward() {
        navigate(null);
    }

    protected void readArguments(Bundle arguments) {
        pollSession = (PollWizardSession) arguments.getSerializable("wizard.poll.session");
    }

    protected void saveState(Bundle outState) {
        // When allowed, this hands the session to the subclass before it is serialized.
        if (allowSaveToSession) {
            onSessionChanged(pollSession);
        }
        outState.putSerializable("wizard.poll.session", pollSession);
        outState.putBoolean("wizard.poll.allow.save.to.session", allowSaveToSession);
    }

    protected void restoreState(Bundle savedInstanceState) {
        pollSession = (PollWizardSession) savedInstanceState.getSerializable("wizard.poll.session");
        allowSaveToSession = savedInstanceState.getBoolean("wizard.poll.allow.save.to.session");
    }

    public final void onActionClicked(BaseWizardActivity.WizardCommand command, View view) {

        if (view != null) {
            // Disabling the view first stops a second tap from posting a duplicate event; nothing
            // here enables it again.
            view.setEnabled(false);
        }

        BaseWizardActivity.getEventBus().post(new WizardActionEvent(command));
    }

    protected final void onNavigationClicked(BaseWizardActivity.WizardStep step, View view) {

        if (view != null) {
            view.setEnabled(false);
        }

        BaseWizardActivity.getEventBus().post(new WizardNavigationEvent(step));
    }

    protected final void onDialogRequested(BaseWizardActivity.WizardDialog dialog) {
        BaseWizardActivity.getEventBus().post(new WizardDialogEvent(dialog));
    }

    @Override
    public void onMessage(String input) {
        // implement if needed
    }

    public LoginView getNavigator() {
        return navigator;
    }

    public void setNavigator(LoginView navigator) {
        this.navigator = navigator;
    }

    public WizardStep asStep() {
        return this;
    }

    public void setAllowSaveToSession(boolean allowSaveToSession) {
        this.allowSaveToSession = allowSaveToSession;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
