/*
 * Hosts a single SiForgotPwFragment and acts as its ResetCallback listener. It passes the fragment
 * the email and screen type that createIntent stores as extras. The toolbar back button and the
 * system back key both simply finish the activity.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.fragments.signin.SiForgotPwFragment;

import unnamed.BaseActivity;
import unnamed.ScreenType;

public class ForgotPasswordActivity extends BaseActivity implements SiForgotPwFragment.ResetCallback{

    public static int requestCode = 735;

    private ScreenType screenType;
    private String email;

    public static Intent createIntent(Context context, String email, ScreenType type) {
        final Intent intent = new Intent(context, ForgotPasswordActivity.class);

        intent.putExtra("fpw.screen.type.start", type);
        intent.putExtra("email", email);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.bind(this);

        final Bundle extras = getIntent().getExtras();
        // Without extras, both fields stay null and the fragment is created with a null email and
        // screen type.
        if (extras != null) {
            email = extras.getString("email", null);
            screenType = (ScreenType) extras.getSerializable("fpw.screen.type.start");
        }

        // Runs on every onCreate, so a recreated activity replaces any restored fragment with a
        // fresh instance.
        showForgotPasswordFragment();
    }

    @OnClick(R.id.ib_fpw_tb_back)
    protected void onUpClicked() {
        finish();
    }

    private void showForgotPasswordFragment() {
        final SiForgotPwFragment fpwFragment = SiForgotPwFragment.newInstance(email, screenType);
        fpwFragment.setListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fpw_container, fpwFragment, SiForgotPwFragment.TAG).commit();
    }

    /**
     * Back finishes directly, the same as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
