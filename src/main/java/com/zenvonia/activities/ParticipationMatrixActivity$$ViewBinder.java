/*
 * Binds the activity's views from its layout into its fields and wires their clicks, using the
 * Finder that ButterKnife passes in. bind looks up each required id, casts the view and stores it
 * on the target. For ids with a handler, it also attaches a listener that calls the matching
 * target method. unbind clears the stored fields again. Four ids (back, ok, cancel, save) get a
 * listener only and have no field.
 */
package com.zenvonia.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ParticipationMatrixActivity$$ViewBinder<T extends ParticipationMatrixActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each findRequiredView call fails with its description string when the id is not present in
     * source, so that text names the field and method involved. The shared view variable lets an
     * id that needs both a field and a listener be looked up once.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.mContainer = finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'");
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.pb_po_tb_progress, "field 'mProgressBar'"), R.id.pb_po_tb_progress, "field 'mProgressBar'");
        view = (View) finder.findRequiredView(source, R.id.ib_po_tb_pdf, "field 'mDownloadPdf' and method 'onDownloadPdfClicked'");
        target.mDownloadPdf = finder.castView(view, R.id.ib_po_tb_pdf, "field 'mDownloadPdf'");
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a double tap
        // triggers the download only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDownloadPdfClicked();
            }
        });
        // Same pattern as the PDF button: one lookup feeds both the mEdit field and the click
        // listener that calls onEditIconClicked.
        view = (View) finder.findRequiredView(source, R.id.ib_po_tb_edit, "field 'mEdit' and method 'onEditIconClicked'");
        target.mEdit = finder.castView(view, R.id.ib_po_tb_edit, "field 'mEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditIconClicked();
            }
        });
        target.mNormalTbWrapper = finder.castView((View) finder.findRequiredView(source, R.id.rl_pm_wrapper_normal, "field 'mNormalTbWrapper'"), R.id.rl_pm_wrapper_normal, "field 'mNormalTbWrapper'");
        target.mEditTbWrapper = finder.castView((View) finder.findRequiredView(source, R.id.rl_pm_wrapper_edit, "field 'mEditTbWrapper'"), R.id.rl_pm_wrapper_edit, "field 'mEditTbWrapper'");
        target.mFocusTbWrapper = finder.castView((View) finder.findRequiredView(source, R.id.rl_pm_wrapper_focus, "field 'mFocusTbWrapper'"), R.id.rl_pm_wrapper_focus, "field 'mFocusTbWrapper'");
        target.mToolbarTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_po_title, "field 'mToolbarTitle'"), R.id.tv_po_title, "field 'mToolbarTitle'");
        // The back button needs only a click handler, so the target keeps no reference to this
        // view.
        view = (View) finder.findRequiredView(source, R.id.ib_po_tb_back, "method 'onLeftArrowButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLeftArrowButtonClicked();
            }
        });
        // The ok, cancel and save buttons below follow the same listener-only pattern, each
        // forwarding to one toolbar handler on the target.
        view = (View) finder.findRequiredView(source, R.id.tv_po_tb_ok, "method 'onEditDoneClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditDoneClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ib_po_tb_cancel, "method 'onEditCancelClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditCancelClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_po_tb_save, "method 'onFocusSaveClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFocusSaveClicked();
            }
        });
    }

    /**
     * Only the eight bound fields are reset to null; the click listeners stay attached to their
     * views and still reference the target through their closures.
     */
    @Override
    public void unbind(T target) {
        target.mContainer = null;
        target.mProgressBar = null;
        target.mDownloadPdf = null;
        target.mEdit = null;
        target.mNormalTbWrapper = null;
        target.mEditTbWrapper = null;
        target.mFocusTbWrapper = null;
        target.mToolbarTitle = null;
    }
}
