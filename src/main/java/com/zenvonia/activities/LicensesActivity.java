/*
 * Shows the licenses screen: it sets the title text and adds a LicensesFragment to the frame,
 * tagged with the same title string.
 */
package com.zenvonia.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.fragments.about.LicensesFragment;

import unnamed.BaseActivity;

public class LicensesActivity extends BaseActivity {

    @Bind(R.id.tv_ab_title) protected TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        ButterKnife.bind(this);

        mTitleView.setText(R.string.licenses_and_acknowledgements);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_ab_licenses_frame, new LicensesFragment(), getString(R.string.licenses_and_acknowledgements))
                .commit();
    }

    /**
     * The toolbar's left icon just closes the screen; no fragment back stack is involved.
     */
    @OnClick(R.id.ib_ab_tb_leftIcon)
    protected void onUpClicked() {
        finish();
    }
}
