/*
 * Fills a share-results sheet's view fields from its inflated layout and clears them again. bind
 * looks up each view by resource id, casts it to the field's declared type and stores it on the
 * target, then reads three colours from the source's resources. unbind nulls the view fields so
 * the sheet stops holding views that have been torn down. The sheet calls bind in onViewCreated
 * and unbind in onDestroyView, so the fields are usable only between those two calls.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

/**
 * Accepts any subclass of the sheet, because it only touches fields declared on the sheet itself,
 * which must not be private.
 */
public class ShareResultsBottomSheet$$ViewBinder<T extends ShareResultsBottomSheet> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required. If the layout lacks one of these ids, or the view there has a
   * different type, ButterKnife throws an exception whose message names the quoted field, and any
   * fields assigned before that point stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_sr_poll_title, "field 'mPollTitle'");
    target.mPollTitle = finder.castView(view, R.id.tv_sr_poll_title, "field 'mPollTitle'");
    view = finder.findRequiredView(source, R.id.rciv_sr_background, "field 'backgroundView'");
    target.backgroundView = finder.castView(view, R.id.rciv_sr_background, "field 'backgroundView'");
    view = finder.findRequiredView(source, R.id.ll_sr_card_content, "field 'cardContent'");
    target.cardContent = finder.castView(view, R.id.ll_sr_card_content, "field 'cardContent'");
    view = finder.findRequiredView(source, R.id.ll_sr_date_cards, "field 'mDateCardsWrapper'");
    target.mDateCardsWrapper = finder.castView(view, R.id.ll_sr_date_cards, "field 'mDateCardsWrapper'");
    view = finder.findRequiredView(source, R.id.ll_sr_text_cards, "field 'mTextCardsWrapper'");
    target.mTextCardsWrapper = finder.castView(view, R.id.ll_sr_text_cards, "field 'mTextCardsWrapper'");
    view = finder.findRequiredView(source, R.id.fl_sr_box1_1, "field 'mDateCard11'");
    target.mDateCard11 = finder.castView(view, R.id.fl_sr_box1_1, "field 'mDateCard11'");
    view = finder.findRequiredView(source, R.id.fl_sr_box1_2, "field 'mDateCard12'");
    target.mDateCard12 = finder.castView(view, R.id.fl_sr_box1_2, "field 'mDateCard12'");
    view = finder.findRequiredView(source, R.id.fl_sr_box2_1, "field 'mDateCard21'");
    target.mDateCard21 = finder.castView(view, R.id.fl_sr_box2_1, "field 'mDateCard21'");
    view = finder.findRequiredView(source, R.id.fl_sr_box2_2, "field 'mDateCard22'");
    target.mDateCard22 = finder.castView(view, R.id.fl_sr_box2_2, "field 'mDateCard22'");
    view = finder.findRequiredView(source, R.id.rl_sr_plus_more, "field 'mDatePlusMoreView'");
    target.mDatePlusMoreView = finder.castView(view, R.id.rl_sr_plus_more, "field 'mDatePlusMoreView'");
    view = finder.findRequiredView(source, R.id.tv_sr_plus_more_text, "field 'mDatePlusMoreText'");
    target.mDatePlusMoreText = finder.castView(view, R.id.tv_sr_plus_more_text, "field 'mDatePlusMoreText'");
    view = finder.findRequiredView(source, R.id.i_sr_text_option_1, "field 'mTextOption1'");
    target.mTextOption1 = finder.castView(view, R.id.i_sr_text_option_1, "field 'mTextOption1'");
    view = finder.findRequiredView(source, R.id.i_sr_text_option_2, "field 'mTextOption2'");
    target.mTextOption2 = finder.castView(view, R.id.i_sr_text_option_2, "field 'mTextOption2'");
    view = finder.findRequiredView(source, R.id.i_sr_text_option_3, "field 'mTextOption3'");
    target.mTextOption3 = finder.castView(view, R.id.i_sr_text_option_3, "field 'mTextOption3'");
    view = finder.findRequiredView(source, R.id.tv_sr_text_plus_more_text, "field 'mTextPollPlusMore'");
    target.mTextPollPlusMore = finder.castView(view, R.id.tv_sr_text_plus_more_text, "field 'mTextPollPlusMore'");
    view = finder.findRequiredView(source, R.id.tv_sr_no_final_option, "field 'mNoFinalOption'");
    target.mNoFinalOption = finder.castView(view, R.id.tv_sr_no_final_option, "field 'mNoFinalOption'");
    view = finder.findRequiredView(source, R.id.fl_sr_single_date, "field 'mSingleDateCard'");
    target.mSingleDateCard = finder.castView(view, R.id.fl_sr_single_date, "field 'mSingleDateCard'");
    view = finder.findRequiredView(source, R.id.rl_sr_image_wrapper, "field 'mShareResultsImageWrapper'");
    target.mShareResultsImageWrapper = finder.castView(view, R.id.rl_sr_image_wrapper, "field 'mShareResultsImageWrapper'");
    view = finder.findRequiredView(source, R.id.iv_sr_logo, "field 'logoView'");
    target.logoView = finder.castView(view, R.id.iv_sr_logo, "field 'logoView'");
    view = finder.findRequiredView(source, R.id.rv_sr_apps, "field 'mAppsList'");
    target.mAppsList = finder.castView(view, R.id.rv_sr_apps, "field 'mAppsList'");
    // The colours are resolved through the context of the source view. They are plain ints, so
    // unbind leaves them untouched.
    Resources res = finder.getContext(source).getResources();
    target.whiteColor = res.getColor(R.color.white);
    target.blueColor = res.getColor(R.color.blue);
    target.ink100Color = res.getColor(R.color.ink100);
  }

  /**
   * Clears only the view references; the colour ints keep their values. The sheet must not read
   * these view fields again until the next bind.
   */
  @Override public void unbind(T target) {
    target.mPollTitle = null;
    target.backgroundView = null;
    target.cardContent = null;
    target.mDateCardsWrapper = null;
    target.mTextCardsWrapper = null;
    target.mDateCard11 = null;
    target.mDateCard12 = null;
    target.mDateCard21 = null;
    target.mDateCard22 = null;
    target.mDatePlusMoreView = null;
    target.mDatePlusMoreText = null;
    target.mTextOption1 = null;
    target.mTextOption2 = null;
    target.mTextOption3 = null;
    target.mTextPollPlusMore = null;
    target.mNoFinalOption = null;
    target.mSingleDateCard = null;
    target.mShareResultsImageWrapper = null;
    target.logoView = null;
    target.mAppsList = null;
  }
}
