/*
 * A left-column cell that shows an add-invitee prompt with a plus icon. create inflates the
 * layout, looks up the child views and leaves the cell hidden. setDisabledMode and setEditMode
 * make it visible and differ only in whether the overlay shows. resetMode hides the cell again.
 * The click listener can be given before or after create: setClickListener stores it and attaches
 * it at once if the view exists, and bind attaches the stored one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;

public class AddInviteeCell extends ParticipantCellBase {

    private View overlayView;
    private RelativeLayout animatingWrapper;
    private RelativeLayout iconWrapper;
    private TextView addInviteeText;
    private ImageView plusIcon;

    private float width2;
    private View.OnClickListener clickListener;
    private float spacing;
    private boolean expanded = false;
    private boolean enabled = true;

    public AddInviteeCell(float width) {
        super(width);
    }

    @Override
    public void create(Context context, ViewGroup parent, float width) {
        // The width is passed where ParticipantCellBase.inflate expects its last argument. That
        // method then sets the layout width from the width given to the constructor.
        super.inflate(context, parent, R.layout.matrix_left_add_invitee, width);
        overlayView = getView().findViewById(R.id.vi_pm_invitee_overlay);
        animatingWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_invitee_animatingWrapper);
        iconWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_iconWrapper);
        plusIcon = (ImageView) getView().findViewById(R.id.iv_pm_add_invitee_plus);
        addInviteeText = (TextView) getView().findViewById(R.id.tv_pm_add_invitee);
        this.width2 = width;
        spacing = context.getResources().getDimension(R.dimen.matrix_participant_horizontal_spacing);
        // The cell stays gone until one of the two visible mode methods runs.
        getView().setVisibility(View.GONE);
    }

    @Override
    public void bind(Context context) {
        // The same listener goes on both the root and the text view, so a tap on either gives the
        // same click. A null stored listener removes the handler from both.
        getView().setOnClickListener(clickListener);
        addInviteeText.setOnClickListener(clickListener);
    }

    @Override
    public void setDisabledMode() {
        super.setDisabledMode();
        getView().setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        iconWrapper.setVisibility(View.VISIBLE);
        addInviteeText.setVisibility(View.VISIBLE);
    }


    @Override
    public void setEditMode() {
        super.setEditMode();
        getView().setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.GONE);
        iconWrapper.setVisibility(View.VISIBLE);
        addInviteeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetMode() {
        super.resetMode();
        getView().setVisibility(View.GONE);
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }

    @Override
    public void setPosition(float x, float y) {
        // x is ignored, so the cell stays at the left edge and only its vertical position follows
        // the caller.
        getView().setX(0);
        getView().setY(y);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // Before create there is no view, so the listener is only stored and bind attaches it
        // later.
        if (getView() != null) {
            getView().setOnClickListener(clickListener);
            addInviteeText.setOnClickListener(clickListener);
        }
    }

}
