/*
 * Shows a banner ad as one row of an options list. setItem casts the row item to AdBannerItem, and
 * loadAd requests an ad built by PollAds from that item's poll. The constructor attaches the inner
 * AdBannerListener and this holder as app-event listener, and starts the view fully transparent.
 * The listener fades the view in when an ad loads, or hides it with GONE when loading fails. The
 * row is never clickable.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import roboguice.util.Ln;

import unnamed.AdBannerItem;
import unnamed.DelegateViewHolder;
import unnamed.PollAds;

public class AdBannerItemViewHolder extends DelegateViewHolder implements AppEventListener {

	@Bind(R.id.av_po_adView)
	protected PublisherAdView mAdView;

	public AdBannerItemViewHolder(View view) {
		super(view);
		// mAdView must already be bound when super(view) returns, or this line throws a
		// NullPointerException.
		mAdView.setAdListener(new AdBannerListener());
		mAdView.setAppEventListener(this);
		// Starts fully transparent so the banner can fade in once loaded; onAdLoaded() animates alpha to 1
		// over 300 ms.
		mAdView.setAlpha(0f);
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public void setItem(Object item) {
		// The cast throws ClassCastException if the adapter passes anything but an AdBannerItem.
		loadAd((AdBannerItem)item);
	}

	public void loadAd(AdBannerItem item) {
		super.setItem(item);
		// A recycled holder may still be GONE from an earlier failed load, so visibility is
		// restored before each new request.
		mAdView.setVisibility(View.VISIBLE);
		mAdView.loadAd(PollAds.getInstance().buildAdRequest(mAdView.getContext(), item.getPoll()));
	}

	@Override
	public void onAppEvent(String event, String info) {
		Ln.d(event, info);
	}

	/**
	 * Inner, non-static, so its callbacks can reach the outer holder's mAdView.
	 */
	public class AdBannerListener extends AdListener {
		public AdBannerListener() {
			mAdView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdClosed() {
			Ln.d("AD Closed");
		}

		@Override
		public void onAdFailedToLoad(int i) {
			// GONE rather than INVISIBLE so a failed banner takes no space in the list; the error
			// code is only logged.
			mAdView.setVisibility(View.GONE);
			Ln.d("AD Failed to load: " + i);
		}

		@Override
		public void onAdLeftApplication() {
			Ln.d("AD Left Application");
		}

		@Override
		public void onAdOpened() {
			Ln.d("AD Opened");
		}

		@Override
		public void onAdLoaded() {
			mAdView.animate().alpha(1f).setDuration(300).start();
			Ln.d("AD Loaded");
		}

	}
}
