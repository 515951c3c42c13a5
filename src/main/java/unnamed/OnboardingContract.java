/*
 * Pairs the interfaces of the onboarding pager screen. OnboardingView takes pager scroll,
 * selection and button events, and OnboardingPresenterImpl implements it. OnboardingPresenter
 * supplies page geometry and applies the page position, the current page and which button shows.
 * OnboardingBaseView adds no members of its own.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

public class OnboardingContract {

    public interface OnboardingView extends BaseView {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position, View pageView);

        void onSignInClicked();

        void onNextClicked();

        void onPageRestored();
    }

    public interface OnboardingBaseView<T> extends BasePresenter<T> {

    }

    public interface OnboardingPresenter extends BasePresenter<OnboardingView> {


        float getPageOffset(int position);

        void setPagePosition(float position);

        void setCurrentPage(int position);

        void showSkipButton();

        void showSignInButton();

        float getPageSpacing();

        Activity getActivity2();

        float getViewWidth();

        float getPageWidth();

        int getPageCount();
    }
}
