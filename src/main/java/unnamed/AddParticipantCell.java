/*
 * A left-column cell with an editable field for adding a participant. create leaves it hidden.
 * setEditMode and setDisabledMode show it, and resetMode hides it. Every mode change makes the
 * field unfocusable, and the two visible modes also clear its focus and text. showKeyboard is the
 * only method here that makes the field focusable again and opens the soft keyboard. getInputText
 * reads whatever has been typed since then.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;

public class AddParticipantCell extends ParticipantCellBase {

    private View overlayView;
    private RelativeLayout animatingWrapper;
    private RelativeLayout iconWrapper;
    private EditText editText;
    private ImageView plusIcon;

    private float width;
    private View.OnClickListener clickListener;
    private float spacing;
    private boolean keyboardShown = false;
    private boolean enabled = true;

    public AddParticipantCell(float width) {
        super(width);
    }

    @Override
    public void create(Context context, ViewGroup parent, float width) {
        super.inflate(context, parent, R.layout.matrix_left_add_participant, width);
        overlayView = getView().findViewById(R.id.vi_pm_participant_overlay);
        animatingWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_participant_animatingWrapper);
        iconWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_iconWrapper);
        plusIcon = (ImageView) getView().findViewById(R.id.iv_pm_add_participant_plus);
        editText = (EditText) getView().findViewById(R.id.tv_pm_add_participant_editText);
        this.width = width;
        spacing = context.getResources().getDimension(R.dimen.matrix_participant_horizontal_spacing);
        getView().setVisibility(View.GONE);
    }

    @Override
    public void bind(Context context) {
        // Listeners are attached only if setClickListener ran before bind. Otherwise bind does
        // nothing, and setClickListener attaches the click listener later without the editor
        // action listener.
        if (clickListener != null) {
            getView().setOnClickListener(clickListener);
            editText.setOnClickListener(clickListener);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Returning false does not consume the editor action, so the field's default
                    // handling still applies.
                    return false;
                }
            });
        }
    }

    @Override
    public void setDisabledMode() {
        super.setDisabledMode();
        // While the field is unfocusable, a tap on it counts as a click on the listener rather
        // than starting text entry.
        disableFocus();
        getView().setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        iconWrapper.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.clearFocus();
        // Any partly typed text is thrown away whenever the cell enters a visible mode.
        editText.setText("");
    }


    @Override
    public void setEditMode() {
        super.setEditMode();
        disableFocus();
        getView().setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.GONE);
        iconWrapper.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.clearFocus();
        editText.setText("");
    }

    @Override
    public void resetMode() {
        super.resetMode();
        disableFocus();
        getView().setVisibility(View.GONE);
    }

    public void showKeyboard() {
        enableFocus();
        // Focus is requested now and again 200 ms later, just before showSoftInput. The keyboard
        // request applies to the view that holds focus.
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
            }, 200);
    }

    public void enableFocus() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
    }

    public void disableFocus() {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }

    public String getInputText() {
        // This returns an empty string after any setEditMode or setDisabledMode call, since both
        // clear the text.
        return editText.getText().toString();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }

    @Override
    public void setPosition(float x, float y) {
        // x is ignored, so the cell is pinned to the left edge and moves only vertically.
        getView().setX(0);
        getView().setY(y);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // Before create there is no view, so the listener is only stored until bind attaches it.
        if (getView() != null) {
            getView().setOnClickListener(clickListener);
            editText.setOnClickListener(clickListener);
        }
    }

}
