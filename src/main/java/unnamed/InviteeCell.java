/*
 * A left-column cell for an invitee that shows the invitee's name, with a remove icon in edit
 * mode. The remove icon is the only view that gets the click listener, which can be set before or
 * after create. Disabled mode shows the overlay and the default wrapper, edit mode shows only the
 * remove icon, and reset mode shows only the default wrapper. setOffset slides the cell sideways
 * while shifting the icon and name the other way by the same amount.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;

public class InviteeCell extends ParticipantCellBase {

    private RelativeLayout animatingWrapper;
    private RelativeLayout iconWrapper;
    private ImageView avatarView;
    private TextView nameView;
    private RelativeLayout defaultWrapper;
    private ImageView removeIcon;
    private View overlayView;

    private View.OnClickListener clickListener;
    private Invitee invitee;
    private float nameLeftMargin;
    private float horizontalSpacing;

    public InviteeCell(Invitee invitee, float width) {
        super(width);
        this.invitee = invitee;
    }

    @Override
    public void create(Context context, ViewGroup parent, float width) {
        super.inflate(context, parent, R.layout.matrix_left_invitee, width);
        overlayView = getView().findViewById(R.id.vi_pm_participant_overlay);
        animatingWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_participant_animatingWrapper);
        iconWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_iconWrapper);
        avatarView = (ImageView) getView().findViewById(R.id.iv_pm_participant_avatar);
        nameView = (TextView) getView().findViewById(R.id.tv_pm_participant_name);
        defaultWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_defaultWrapper);
        removeIcon = (ImageView) getView().findViewById(R.id.iv_pm_remove_icon);
        // A listener set before create is attached here. One set afterwards is attached by
        // setClickListener.
        if (clickListener != null) {
            removeIcon.setOnClickListener(clickListener);
        }

        nameLeftMargin = context.getResources().getDimension(R.dimen.matrix_text_name_left_margin);
        horizontalSpacing = context.getResources().getDimension(R.dimen.matrix_participant_horizontal_spacing);
    }

    @Override
    public void bind(Context context) {
        // The name falls back to the email address when it is null, and to an empty string when
        // there is no invitee. An empty but non-null name is shown as it is.
        String name = "";
        if (invitee != null) {
            name = invitee.name;
            if (name == null) {
                name = invitee.emailAddress;
            }
        }
        nameView.setText(name);
    }

    /**
     * The cell moves by offset, and the icon and name move right by its absolute value. With
     * offset -40 the view sits at -40 and the name at nameLeftMargin + 40, so on screen the name
     * stays at nameLeftMargin.
     */
    public void setOffset(float offset) {
        getView().setX(offset);
        float absOffset = Math.abs(offset);
        iconWrapper.setX(horizontalSpacing + absOffset);
        nameView.setX(nameLeftMargin + absOffset);
        // The name's width shrinks by the same amount, so it still ends at the cell's right edge.
        // This uses the current laid-out width of the view.
        nameView.getLayoutParams().width = (int) (getView().getWidth() - nameLeftMargin - absOffset);
    }

    @Override
    public void setDisabledMode() {
        super.setDisabledMode();
        overlayView.setVisibility(View.VISIBLE);
        defaultWrapper.setVisibility(View.VISIBLE);
        removeIcon.setVisibility(View.GONE);
    }

    @Override
    public void setEditMode() {
        super.setEditMode();
        overlayView.setVisibility(View.GONE);
        defaultWrapper.setVisibility(View.GONE);
        removeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetMode() {
        super.resetMode();
        overlayView.setVisibility(View.GONE);
        defaultWrapper.setVisibility(View.VISIBLE);
        removeIcon.setVisibility(View.GONE);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }

    @Override
    public void setPosition(float x, float y) {
        // Only y is applied here. The horizontal position comes from setOffset.
        getView().setY(y);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // Before create removeIcon is null, so the listener is only stored and create attaches it.
        if (removeIcon != null) {
            removeIcon.setOnClickListener(clickListener);
        }
    }

}
