/*
 * Hosts the four onboarding pages in a ViewPager with a row of indicator dots and a right arrow,
 * and serves as the view that an OnboardingView presenter drives. onViewCreated restores or
 * creates the page fragments and gives all four one shared advance listener. It then attaches the
 * adapter and a page listener that forwards scroll and selection to the presenter and starts each
 * page's animation. The presenter reads indicator geometry through the getters and moves the
 * current dot with setPagePosition. setPresenter may run before or after the view is created;
 * page4 receives the presenter in both cases.
 */
package com.zenvonia.fragments.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import unnamed.BaseFragment;
import unnamed.BaseOnboardingFragment;
import unnamed.OnboardingContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * This is a fragment containing the 4 onboarding fragments in a view pager.
 */
public class ObPagerFragment extends BaseFragment implements OnboardingContract.OnboardingPresenter {

    @Bind(R.id.vp_ob_pager)
    protected ViewPager mViewPager;
    @Bind(R.id.iv_ob_indicator_current)
    protected ImageView mCurrentIndicator;
    @Bind(R.id.ll_ob_indicator_wrapper)
    protected View mIndicatorWrapper;
    @Bind({R.id.iv_ob_indicator_1, R.id.iv_ob_indicator_2, R.id.iv_ob_indicator_3, R.id.iv_ob_indicator_4})
    protected ImageView[] mIndicators;
    @Bind(R.id.iv_ob_right_arrow)
    protected ImageView mRightArrow;

    protected PagesAdapter pagerAdapter;

    private ObPage1Fragment page1;
    private ObPage2Fragment page2;
    private ObPage3Fragment page3;
    private ObPage4Fragment page4;

    /**
     * Must be set before onStart and before the first layout pass, because onStart, the page
     * listener and the layout callback call it without a null check.
     */
    private OnboardingContract.OnboardingView presenter;

    @Override
    public Activity getActivity2() {
        return super.getActivity();
    }

    public static ObPagerFragment newInstance() {
        return new ObPagerFragment();
    }

    @Override
    public void setPresenter(OnboardingContract.OnboardingView presenter) {
        this.presenter = presenter;
        if (page4 != null)
            page4.setPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ob_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        if (savedInstanceState != null) {
            // The keys are the BaseOnboardingFragment class name plus index 0 to 3, the same keys
            // onSaveInstanceState writes. A page that was not saved comes back null and is
            // recreated below.
            page1 = (ObPage1Fragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, BaseOnboardingFragment.class.getName() + 0);
            page2 = (ObPage2Fragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, BaseOnboardingFragment.class.getName() + 1);
            page3 = (ObPage3Fragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, BaseOnboardingFragment.class.getName() + 2);
            page4 = (ObPage4Fragment) getActivity().getSupportFragmentManager().getFragment(savedInstanceState, BaseOnboardingFragment.class.getName() + 3);
        }
        if (page1 == null) page1 = new ObPage1Fragment();
        if (page2 == null) page2 = new ObPage2Fragment();
        if (page3 == null) page3 = new ObPage3Fragment();
        if (page4 == null) page4 = new ObPage4Fragment();

        // Covers a presenter set before page4 existed; setPresenter handles the reverse order.
        if (presenter != null)
            page4.setPresenter(presenter);

        // One listener serves every page, so any page's onAdvance moves the pager forward by one.
        OnPageAdvanceListener listener = new OnPageAdvanceListener() {
            @Override
            public void onAdvance() {
                advancePage();
            }
        };
        page1.setListener(listener);
        page2.setListener(listener);
        page3.setListener(listener);
        page4.setListener(listener);

        pagerAdapter = new PagesAdapter(getFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every page alive from any position, so the page
        // fields always refer to attached fragments.
        mViewPager.setOffscreenPageLimit(3);
        setupPageListener();

        // Waits for the first layout so that the dot widths and positions are measured before
        // onPageRestored reads them through the getters. The listener then removes itself, so it
        // fires only once.
        mCurrentIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.onPageRestored();
                mCurrentIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected void setupPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset the fraction scrolled toward
                // the next. For example, dragging from page 1 gives position 1 with an offset
                // rising from 0: page2 gets startAnimation, and finish() once the offset passes 0.
                // Page 1 is never sent startAnimation here.
                presenter.onPageScrolled(position, positionOffset, positionOffsetPixels);
                switch (position) {
                    case 0:
                        if (positionOffset > 0)
                            page1.finish();
                        break;
                    case 1:
                        page2.startAnimation();
                        if (positionOffset > 0)
                            page2.finish();
                        break;
                    case 2:
                        page3.startAnimation();
                        if (positionOffset > 0)
                            page3.finish();
                        break;
                    case 3:
                        page4.startAnimation();
                        if (positionOffset > 0)
                            page4.finish();
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The arrow is passed along so the presenter can change it for the selected page.
                presenter.onPageSelected(position, mRightArrow);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void advancePage() {
        // ViewPager clamps setCurrentItem to the adapter's range, so on the last page this call
        // leaves it in place.
        if (mViewPager.getCurrentItem() < 4)
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @OnClick(R.id.iv_ob_right_arrow)
    protected void onRightArrowClick() {
        presenter.onNextClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so the presenter is restarted after each return
        // from the background.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putFragment only accepts fragments held by the manager, so each page is stored only
        // while it is added, under the keys onViewCreated reads back.
        if (isAdded()) {
            super.onSaveInstanceState(outState);
            FragmentManager m = getActivity().getSupportFragmentManager();
            if (m != null && (page1 != null && page1.isAdded())) {
                m.putFragment(outState, BaseOnboardingFragment.class.getName() + 0, page1);
            }
            if (m != null && (page2 != null && page2.isAdded())) {
                m.putFragment(outState, BaseOnboardingFragment.class.getName() + 1, page2);
            }
            if (m != null && (page3 != null && page3.isAdded())) {
                m.putFragment(outState, BaseOnboardingFragment.class.getName() + 2, page3);
            }
            if (m != null && (page4 != null && page4.isAdded())) {
                m.putFragment(outState, BaseOnboardingFragment.class.getName() + 3, page4);
            }
            if (m == null) {
                super.onSaveInstanceState(null);
            }
        } else {
            super.onSaveInstanceState(null);
        }
    }

    @Override
    public void setPagePosition(float indicatorPosition) {
        // setX takes pixels relative to the parent, so the presenter must pass a position in that
        // space.
        mCurrentIndicator.setX(indicatorPosition);
    }

    @Override
    public void showSkipButton() {
        mRightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSignInButton() {
        // GONE also removes the arrow from layout, unlike the VISIBLE state set by showSkipButton.
        mRightArrow.setVisibility(View.GONE);
    }

    @Override
    public float getPageSpacing() {
        // The wrapper's left edge, in pixels, relative to its parent.
        return mIndicatorWrapper.getX();
    }

    @Override
    public float getPageOffset(int index) {
        // index must be 0 to 3, matching the bound indicator array; the result is that dot's width
        // in pixels.
        return mIndicators[index].getWidth();
    }

    @Override
    public float getViewWidth() {
        return mCurrentIndicator.getWidth();
    }

    @Override
    public float getPageWidth() {
        // The ob_indicator_margin dimension, converted to pixels for the current display.
        return getContext().getResources().getDimension(R.dimen.ob_indicator_margin);
    }

    @Override
    public int getPageCount() {
        // Must agree with PagesAdapter.getCount and the four page fields.
        return 4;
    }

    @Override
    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    public class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 1:
                    f = page2;
                    break;
                case 2:
                    f = page3;
                    break;
                case 3:
                    f = page4;
                    break;
                case 0:
                default:
                    f = page1;
            }

            return f;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Implemented in onViewCreated and handed to every page, so a page can move the pager to the
     * next page.
     */
    public interface OnPageAdvanceListener {
        void onAdvance();
    }
}
