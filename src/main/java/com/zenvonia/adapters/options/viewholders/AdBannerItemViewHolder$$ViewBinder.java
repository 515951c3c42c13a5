/*
 * Finds the required ad view by id in the source, casts it to PublisherAdView and stores it in the
 * holder's mAdView; unbind clears that field again.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdBannerItemViewHolder$$ViewBinder<T extends AdBannerItemViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.av_po_adView, "field 'mAdView'");
		target.mAdView = (PublisherAdView) finder.castView(view, R.id.av_po_adView, "field 'mAdView'");
	}

	/**
	 * Releases only the field reference; the ad listeners set on the view by the holder are left
	 * as they are.
	 */
	@Override public void unbind(T target) {
		target.mAdView = null;
	}
}
