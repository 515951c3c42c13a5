/*
 * Shows a titled web page. The title and URL come from the "extra.title" and "extra.url" intent
 * extras, and the page loads in the bound WebView.
 */
package com.zenvonia.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;

import unnamed.BaseActivity;

public class LegalDetailsActivity extends BaseActivity {

    @Bind(R.id.tv_ab_title) protected TextView mTitleView;
    @Bind(R.id.webView) protected WebView mWebView;

    private String title;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_details);

        // Must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("extra.title")) {
                title = extras.getString("extra.title");
            }
            if (extras.containsKey("extra.url")) {
                url = extras.getString("extra.url");
            }
        }
        // If either extra is missing, a non-fatal exception is logged and the screen closes before
        // any view is touched.
        if (title == null || url == null) {
            Crashlytics.logException(new RuntimeException("Title or Url is null"));
            finish();
            return;
        }

        mTitleView.setText(title);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @OnClick(R.id.ib_ab_tb_leftIcon)
    protected void onUpClicked() {
        finish();
    }
}
