/*
 * The base for a matrix column header: a white vertical LinearLayout added to the given container,
 * with subclass content on top and a best-availability row of yes and if-need-be counts below it.
 * The constructor reads the size limits from resources, then calls createContent and bindContent.
 * Those two calls run before any subclass field initializer or constructor body. setWidth and the
 * subclasses' adjustWidth size the wrapper and the content together. updateCounts fills the count
 * row, and setDimmed fades the header for options that are not final.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.models.helper.OptionItemPreferences;

public abstract class HeaderCell {
    private LinearLayout wrapper;
    private ViewGroup contentView;
    private ViewGroup headerView;
    private TextView checkmarkCountView;
    private TextView ifNeedBeCountView;
    private ImageView ifNeedBeIconView;

    protected Option option;

    protected int cellWidth;
    protected int cellHeight;
    protected int maxCellWidth;
    protected float width;
    protected int captionTopHeight;

    public HeaderCell(Context context, Option option, ViewGroup containerView, int cellHeight) {
        this.cellHeight = cellHeight;
        cellWidth = (int) context.getResources().getDimension(R.dimen.matrix_cell_width);
        maxCellWidth = (int) context.getResources().getDimension(R.dimen.matrix_cell_max_width);
        captionTopHeight = (int) context.getResources().getDimension(R.dimen.matrix_caption_top_height);

        wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerView.addView(wrapper);

        this.option = option;
        contentView = createContent(context, wrapper);
        // The height is forced to the caller's cellHeight. createContent must therefore return a
        // view that already has layout params, such as one inflated with a parent.
        contentView.getLayoutParams().height = this.cellHeight;
        wrapper.addView(contentView);
        bindContent(context, contentView);

        // header view
        createHeader(context);
    }

    protected abstract ViewGroup createContent(Context context, ViewGroup parent);

    protected abstract void bindContent(Context context, ViewGroup viewGroup);

    private void createHeader(Context context) {
        // The header row is inflated against the wrapper without attaching, so it gets layout
        // params. It is then added below the content.
        headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_best_availability, wrapper, false);
        checkmarkCountView = (TextView) headerView.findViewById(R.id.tv_pm_checkmark_count);
        ifNeedBeCountView = (TextView) headerView.findViewById(R.id.tv_pm_checkmark_ifneedbe_count);
        ifNeedBeIconView = (ImageView) headerView.findViewById(R.id.iv_pm_checkmark_ifneedbe);
        wrapper.addView(headerView);
    }

    public abstract void adjustWidth(float visibleWidth);

    public View getWrapper() {
        return wrapper;
    }

    public View getContentView() {
        return contentView;
    }

    public void setWidth(float width) {
        this.width = width;
        // A zero width resets both the wrapper and the content to the minimum cellWidth.
        if (width == 0) {
            wrapper.getLayoutParams().width = cellWidth;
            contentView.getLayoutParams().width = cellWidth;
        } else {
            // A nonzero width is added to the current width. For example, a header 120 wide given
            // 30 becomes 150 wide, and the content then fills it.
            int desiredWidth = (int) (getCurrentWidth() + width);
            wrapper.getLayoutParams().width = desiredWidth;
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Only layouts that contain this id have that inner view switched to fill the width;
            // other layouts are left as they are.
            View participationMatrixWrapView =
                    contentView.findViewById(R.id.wrap_content_or_match_parent_wrapper);
            if (participationMatrixWrapView != null) {
                participationMatrixWrapView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // The wrapper is measured at once with an exact width and unbounded height, so
            // getMeasuredWidth reflects the new size before the next layout pass.
            wrapper.measure(View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    public float getCurrentWidth() {
        // A positive layout width is returned as is. WRAP_CONTENT and MATCH_PARENT are negative
        // constants, so they fall back to the last measured width, which is 0 before any measure.
        if (wrapper.getLayoutParams() != null && wrapper.getLayoutParams().width > 0) {
            return wrapper.getLayoutParams().width;
        } else {
            return wrapper.getMeasuredWidth();
        }
    }

    public void updateCounts(boolean showBestChoiceMode, OptionItemPreferences prefs, boolean showIfNeedBe) {
        // Together the two checks show the if-need-be count and icon only when showIfNeedBe is set
        // and the count is nonzero. The second check also hides them again after an earlier call
        // showed them.
        if (showIfNeedBe) {
            ifNeedBeCountView.setVisibility(View.VISIBLE);
            ifNeedBeIconView.setVisibility(View.VISIBLE);
        }
        if (!showIfNeedBe || prefs.ifNeedBeCount == 0) {
            ifNeedBeCountView.setVisibility(View.GONE);
            ifNeedBeIconView.setVisibility(View.GONE);
        }
        // Both counts are written even when their views are hidden.
        checkmarkCountView.setText(String.valueOf(prefs.yesCount));
        ifNeedBeCountView.setText(String.valueOf(prefs.ifNeedBeCount));
    }

    public void setDimmed(boolean isFinal) {
        // For an option that is not final, every direct child of the header row and of the content
        // is set to alpha 0.33. A final option leaves the alphas unchanged, so this method never
        // undims a header.
        if (!isFinal) {
            for (int i = 0; i < headerView.getChildCount(); i++) {
                View view = headerView.getChildAt(i);
                view.setAlpha(0.33f);
            }
            for (int i = 0; i < contentView.getChildCount(); i++) {
                View view = contentView.getChildAt(i);
                view.setAlpha(0.33f);
            }
        }
    }
}
