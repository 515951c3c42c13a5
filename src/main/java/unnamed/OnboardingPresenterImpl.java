/*
 * Drives the onboarding pager. It assigns the user once to one of two stored test groups, which
 * decides whether start() shows a sign-in or a skip button. It also turns pager scroll state into
 * a horizontal position handed back through the view field. currentPage follows page selection and
 * next clicks. Signing in launches SignInActivity, records onboarding as done in preferences and
 * sets a flag so the next onResume finishes the hosting activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvonia.activities.SignInActivity;

import roboguice.util.Ln;

public class OnboardingPresenterImpl implements OnboardingContract.OnboardingView {

    /**
     * Index of the selected page: starts from the constructor argument and changes on selection
     * and on next clicks.
     */
    private int currentPage = 0;
    private boolean signInStarted = false;
    private boolean inTestGroup = false;

    public OnboardingContract.OnboardingPresenter view;

    /**
     * Creates Presenterobject with a dependency to its corresponding viewobject.
     *
     * @param view        The dependend viewobject
     * @param context     A context, needed to read and store the test group
     * @param currentPage The page to start on
     */
    public OnboardingPresenterImpl(OnboardingContract.OnboardingPresenter view, Context context, String eventSource, int currentPage) {
        this.view = view;
        this.view.setPresenter(this);
        this.currentPage = currentPage;
        // The A/B test group is chosen once and kept in the preferences
        if (PrefsHelper.getPrefs(context).contains("com.zenvonia.prefs.ab.testsonboarding.test.sprint.25")) {
            inTestGroup = PrefsHelper.getPrefs(context).getBoolean("com.zenvonia.prefs.ab.testsonboarding.test.sprint.25", false);
        } else {
            // About half of new users land in each group, and the stored value keeps the group
            // stable on later launches.
            inTestGroup = (Math.random() < 0.5) ? false : true;
            PrefsHelper.getEditor(context).putBoolean("com.zenvonia.prefs.ab.testsonboarding.test.sprint.25",
                    inTestGroup).apply();
        }
        Ln.d("user is in testGroup: " + inTestGroup);
    }

    @Override
    public void start() {
        if (inTestGroup) {
            view.showSignInButton();
        } else {
            view.showSkipButton();
        }
    }

    public void onResume(Activity activity) {
        //User already finished onboarding.
        if (signInStarted) {
            activity.finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        float newPosition = computePosition(position, offset, view.getPageWidth());
        view.setPagePosition(newPosition);
    }

    @Override
    public void onPageSelected(int position, View buttonContainer) {
        currentPage = position;
        if (!inTestGroup) {
            // Only users outside the test group, who see the skip button, get the container fade
            // on page changes.
            FadeAnimations.fadeToVisibility(buttonContainer, 200, position, 2, 3);
        }
    }

    @Override
    public void onSignInClicked() {
        startSignIn(view.getActivity2());
    }

    @Override
    public void onNextClicked() {
        // Advances whenever currentPage is below the last page index.
        if (view.getPageCount() > (currentPage + 1)) {
            // With 3 pages, page 1 moves to 2; on page 2 the check 3 > 3 fails, so nothing
            // changes.
            currentPage++;
            view.setCurrentPage(currentPage);
        }
    }

    @Override
    public void onPageRestored() {
        // Offset 0 gives the resting position of currentPage with no partial scroll.
        float newPosition = computePosition(currentPage, 0, view.getPageWidth());
        view.setPagePosition(newPosition);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void startSignIn(Activity activity) {
        startSignInActivity(activity, null);
    }

    private void startSignInActivity(Activity activity, Bundle extras) {
        signInStarted = true;
        Intent intent = new Intent(activity, SignInActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // The first-start onboarding flag is written after the launch; apply() saves it
        // asynchronously.
        markOnboardingComplete(activity);
    }

    private void markOnboardingComplete(Activity activity) {
        PrefsHelper.getPrefs(activity).edit().putBoolean("com.zenvonia.prefs.first.start.onboarding", true).apply();
    }

    /**
     * Translates a page index and the current scroll state to the actual horizontal translation.
     */
    private float computePosition(int position, float offset, float scrollViewWidth) {

        // Adds the left spacing, the page offsets, the scroll distance, the offset correction and
        // half a page, then subtracts half the view width. Example: spacing 16, getPageOffset(0)
        // 300, position 1, offset 0.5, width 400 and view width 360 give 316 + 600 + 150 + 150 -
        // 180 = 1036.
        double marginLocation = view.getPageSpacing();
        double pageCoordinates = view.getPageOffset(0);
        double startCoordinate = marginLocation + (position * pageCoordinates);
        float scrollCoordinate = ((offset * scrollViewWidth) + (position * scrollViewWidth));
        double correctionCoordinate = offset * pageCoordinates;
        double centeredPageCoordinate = pageCoordinates / 2.0;
        double viewWidthCoordinate = view.getViewWidth() / 2.0;

        return (float) (startCoordinate + scrollCoordinate + correctionCoordinate + centeredPageCoordinate - viewWidthCoordinate);

    }


}
