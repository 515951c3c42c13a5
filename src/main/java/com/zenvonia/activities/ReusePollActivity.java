/*
 * Runs the flow for reusing an earlier poll as a template. The chooser fragment lists polls, and
 * picking one shows the editor fragment. Next passes the editor's new poll and selected reusables
 * to CreatePollActivity and closes this screen. A "extra.poll.id" extra skips the chooser and
 * opens the editor directly. showStep is the only place that changes the current step: it swaps
 * the fragment in the container under the step's tag and updates the toolbar mode. The step is
 * saved and restored across recreation.
 */
package com.zenvonia.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.reuse.ReusablePollChooserFragment;
import com.zenvonia.fragments.reuse.ReusablePollEditorFragment;
import com.zenvonia.helper.ToolbarReusePollHelper;

import roboguice.util.Ln;

import unnamed.BaseActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;

public class ReusePollActivity extends BaseActivity implements ReusablePollChooserFragment.PollSelectedListener {

    /**
     * Each value is the fragment tag for its step. EDITOR and EDITOR_DIRECT share the editor's
     * tag, so a lookup for either finds whichever editor is showing.
     */
    public enum Step {

        CHOOSER(ReusablePollChooserFragment.class.getSimpleName()),
        EDITOR(ReusablePollEditorFragment.class.getSimpleName()),
        EDITOR_DIRECT(ReusablePollEditorFragment.class.getSimpleName());

        private String value;

        Step(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Identifies the screen that opened this flow. It is read from "extra.caller" and forwarded
     * unchanged to the wizard intent.
     */
    public enum Caller {

        DASHBOARD("dashboard"),
        DASHBOARD_FAB("new_poll"),
        PAPA("view_poll");

        private final String value;

        Caller(String value) {
            this.value = value;
        }
    }

    /**
     * Builds or finds the fragment for a step, keyed by the step's tag in the given manager.
     */
    static class FragmentFactory {

        /**
         * Returns the existing fragment for the step if reuseExisting is set and one exists,
         * otherwise creates a new one with the given arguments.
         */
        public static Fragment create(FragmentManager dialogManager, ReusePollActivity.Step step, boolean reuseExisting, Bundle args) {
            Fragment f;
            if (reuseExisting) {
                f = findFragment(dialogManager, step);
                if (f != null) {
                    return f;
                }
            }
            // New fragments get the passed arguments. A reused fragment keeps its earlier
            // arguments even when args differ.
            switch (step) {
                case CHOOSER:
                    f = new ReusablePollChooserFragment();
                    break;
                case EDITOR:
                    f = new ReusablePollEditorFragment();
                    break;
                case EDITOR_DIRECT:
                    f = new ReusablePollEditorFragment();
                    break;
                default:
                    // None of the three current steps reaches this branch. It fires only if a step
                    // is added without a case here.
                    throw new IllegalArgumentException();
            }
            f.setArguments(args);
            return f;
        }

        /**
         * Find fragment that represents the given step
         */
        public static Fragment findFragment(FragmentManager dialogManager, ReusePollActivity.Step step) {
            // The lookup is by tag alone, so asking for EDITOR also returns an editor that was
            // shown as EDITOR_DIRECT.
            Fragment fragment = dialogManager.findFragmentByTag(step.getValue());
            if (fragment == null) {
                return null;
            }
            return fragment;
        }
    }

    /**
     * Current step. It is set by showStep and saved in onSaveInstanceState, and the click and back
     * handlers branch on it.
     */
    private ReusePollActivity.Step step;

    private ReusePollActivity.Caller caller;

    private ToolbarReusePollHelper toolbarHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reuse_poll);
        ButterKnife.bind(this);

        this.toolbarHelper = new ToolbarReusePollHelper(this);

        // get caller and optional poll id
        Step initialStep = null;
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("extra.caller")){
                this.caller = (Caller) extras.getSerializable("extra.caller");
            }
            // When a poll id is present, the whole extras bundle becomes the editor's arguments.
            if(extras.containsKey("extra.poll.id")){
                // shortcut to show editor if poll id set (-> no chooser)
                initialStep = ReusePollActivity.Step.EDITOR_DIRECT;
            }
        }
        // The direct path returns before the saved step is read or the status bar is colored.
        // After recreation it shows EDITOR_DIRECT again and reuses the editor under its tag.
        if(initialStep != null){
            this.showStep(initialStep, 0, 0, true, extras);
            return;
        }

        // The saved step is restored only on the chooser path. A missing key or first start falls
        // back to CHOOSER.
        if (savedInstanceState != null) {
            this.step = (Step) savedInstanceState.getSerializable("extra.current.step");
        }

        if ( this.step== null ) {
            this.step = Step.CHOOSER;
        }

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.earth));
        }
        this.showStep(step, 0, 0, true, null);
    }

    /**
     * Save Step, so it can be restored in onCreate
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("extra.current.step", this.step);
    }

    /**
     * The chooser and the direct editor close the activity. The editor opened from the chooser
     * goes back to it, sliding right and reusing the existing chooser.
     */
    @OnClick(R.id.tlip_rp_previous)
    protected void onPreviousClicked() {
        switch (step) {
            case CHOOSER:
                finish();
                break;
            case EDITOR:
                this.showStep(Step.CHOOSER, R.anim.slide_in_left, R.anim.slide_out_right, true, null);
                break;
            case EDITOR_DIRECT:
                finish();
                break;
            default:
                String message = String.format("[%s] onPrevious %s unhandled", ReusePollActivity.class.getSimpleName(), step.name());
                Ln.e(message);
                Crashlytics.log(message);
                break;
        }
    }

    @OnClick(R.id.tlip_rp_next)
    protected void onNextClicked() {
        switch (step) {
            case CHOOSER:
                // no next from here, click a poll instead
                break;
            case EDITOR:
            case EDITOR_DIRECT:
                // pass the editor fragment's poll and selected reusables to the wizard
                ReusablePollEditorFragment editorFragment = (ReusablePollEditorFragment) FragmentFactory.findFragment(getSupportFragmentManager(), Step.EDITOR);
                if (editorFragment != null) {
                    Intent wizardIntent = CreatePollActivity.createIntentForReuse(this, editorFragment.getNewPoll(), editorFragment.getSelectedReusables(), caller);
                    // FLAG_ACTIVITY_FORWARD_RESULT passes the wizard's result to whoever started
                    // this activity, because this activity finishes right after.
                    wizardIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(wizardIntent);
                    finish();
                }
                break;
            default:
                String message = String.format("[%s] onNext %s unhandled", ReusePollActivity.class.getSimpleName(), step.name());
                Ln.e(message);
                Crashlytics.log(message);
                break;
        }
    }

    /**
     * A poll was selected -> show editor
     */
    @Override
    public void onPollSelected(Poll poll) {
        // show edit-fragment
        Bundle initArgs = new Bundle();
        initArgs.putString("extra.poll.id", poll.id);
        // replace is false, so a fresh editor is always created with this poll's id, even when an
        // older editor sits under the same tag.
        this.showStep(Step.EDITOR, R.anim.slide_in_right, R.anim.slide_out_left, false, initArgs);
    }

    @Override
    public void onBackPressed() {
        // Mirrors onPreviousClicked, except that an unexpected step falls back to the default back
        // behavior instead of only logging.
        switch (step) {
            case CHOOSER:
                finish();
                break;
            case EDITOR:
                this.showStep(Step.CHOOSER, R.anim.slide_in_left, R.anim.slide_out_right, true, null);
                break;
            case EDITOR_DIRECT:
                finish();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    public ToolbarReusePollHelper getToolbarHelper() {
        return this.toolbarHelper;
    }

    // display the fragment for a particular step (e.g. choose poll, edit poll)
    private void showStep(ReusePollActivity.Step step, int slideInDirection, int slideOutDirection, boolean replace, Bundle initArgs) {
        // The step is updated first, so the toolbar mode and later click handling follow the step
        // being shown.
        FragmentManager dialogManager = getSupportFragmentManager();
        this.step = step;
        // create or get existing fragment with the given initialArgs
        final Fragment nextFragment = FragmentFactory.create(dialogManager, step, replace, initArgs);
        // inject implementation for listener
        if (step == Step.CHOOSER) {
            ((ReusablePollChooserFragment) nextFragment).setPollSelectedListener(this);
        }

        // The fragment is replaced under the step's tag so findFragment can locate it later.
        // commit is asynchronous, so the fragment is attached after this method returns.
        dialogManager.beginTransaction()
                .setCustomAnimations(slideInDirection, slideOutDirection)
                .replace(R.id.container, nextFragment, step.getValue()).commit();
        // update toolbar
        toolbarHelper.setMode(step);
    }

}
