/*
 * A column header for a text option. createContent inflates a layout with a single text view,
 * bindContent shows the option's text in it, and adjustWidth sizes the header to that text within
 * the minimum and maximum cell widths.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

public class TextMatrixCell extends HeaderCell {

    private TextView textView;
    
    public TextMatrixCell(Context context, Option option, ViewGroup containerView, int cellHeight) {
        super(context, option, containerView, cellHeight);
    }

    @Override
    protected ViewGroup createContent(Context context, ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_text_new, parent, false);
        // textView has no field initializer, so this assignment, made during the HeaderCell
        // constructor, is still there when bindContent and adjustWidth run.
        textView = (TextView) viewGroup.findViewById(R.id.tv_pm_text);
        return viewGroup;
    }

    @Override
    protected void bindContent(Context context, ViewGroup viewGroup) {
        textView.setText(option.text);
    }

    @Override
    public void adjustWidth(float visibleWidth) {
        // Sizing runs only for a zero visibleWidth. With limits of 100 and 200, text measuring 90
        // including padding gives 100, 150 gives 150, and 240 gives 200.
        if (visibleWidth == 0) {
            float textCellWidth = textView.getPaint().measureText(textView.getText().toString()) + textView.getPaddingLeft() + textView.getPaddingRight();
            if (textCellWidth < cellWidth) { // min cell width
                getWrapper().getLayoutParams().width = cellWidth;
                getContentView().getLayoutParams().width = cellWidth;
            } else if (textCellWidth < maxCellWidth) {
                getWrapper().getLayoutParams().width = (int) textCellWidth;
                getContentView().getLayoutParams().width = (int) textCellWidth;
            } else {
                getWrapper().getLayoutParams().width = maxCellWidth;
                getContentView().getLayoutParams().width = maxCellWidth;
            }
        }
    }

}
