/*
 * A one-cell matrix row whose only job is to post an AddEmailInviteeEvent on the activity's event
 * bus when its summary cell is tapped. The constructor binds the click handler right away.
 * resetCells and clearCells switch the summary to reset or disabled mode and drop the handler.
 * refreshCells restores edit mode and the handler, but only when invites were enabled at
 * construction. Option selection, cell changes and column widths have no effect on this row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.model.events.AddEmailInviteeEvent;

public class AddEmailInviteeCell extends AbstractRow<ParticipationCell, AddInviteeCell> {

    private boolean enableInvite = false;

    public AddEmailInviteeCell(Context context, ViewGroup rootView, int index, boolean enableInvite, float height, float width) {
        // The base row gets no listener and an empty boolean array. Its summary is then driven
        // only by the mode calls in this class.
        super(context, rootView, index, height, new AddInviteeCell(width), enableInvite, null, false, new boolean[0]);
        this.enableInvite = enableInvite;
        bindAddEmailClick();
    }

    /**
     * resetCells and clearCells drop the listener so a reset or disabled cell posts no events.
     * refreshCells binds it again.
     */
    @Override
    void resetCells() {
        summary.resetMode();
        clearClickListener();
    }

    @Override
    void refreshCells(boolean[] bestOpportunities) {
        // With invites disabled, refreshCells leaves the summary in whatever mode it had and
        // without a handler.
        if (enableInvite) {
            summary.setEditMode();
            bindAddEmailClick();
        }
    }

    @Override
    void selectCell(int option, boolean[] bestOpportunities) {
    }

    @Override
    void clearCells() {
        summary.setDisabledMode();
        clearClickListener();
    }

    private void bindAddEmailClick() {
        summary.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted only when MatrixView.tapConsumed is set at the moment of the
                // click. Otherwise the tap does nothing.
                if (MatrixView.tapConsumed) {
                    ParticipationMatrixActivity.getEventBus().post(new AddEmailInviteeEvent());
                }
            }
        });
    }

    private void clearClickListener() {
        summary.setClickListener(null);
    }

    @Override
    public void onCellChanged(ParticipationCell element) {

    }

    @Override
    public void createViews(Context context, ViewGroup rootView) {
        super.createSummary(context, rootView, getHeight());
    }

    @Override
    public void bind(Context context) {
        super.bindSummary(context);
    }

    @Override
    public void setColumnWidths(float[] widths) {

    }
}
