package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.model.events.AddEmailInviteeEvent;

/**
 * Row wrapping an AddInviteeCell. Edit mode and its click are only enabled when enableInvite is
 * true.
 */
public class AddEmailInviteeCell extends AbstractRow<ParticipationCell, AddInviteeCell> {

    private boolean enableInvite = false;

    public AddEmailInviteeCell(Context context, ViewGroup rootView, int index, boolean enableInvite, float height, float width) {
        super(context, rootView, index, height, new AddInviteeCell(width), enableInvite, null, false);
        this.enableInvite = enableInvite;
        // Binding here stores the listener even if the cell views are not yet created.
        bindAddEmailClick();
    }

    /**
     * Hiding and showAll drop the listener so a reset or disabled cell posts no events. show binds
     * it again.
     */
    @Override
    void hide() {
        summary.resetMode();
        clearClickListener();
    }

    @Override
    void show(boolean[] bestOpportunities) {
        // Without enableInvite the cell keeps whatever mode it had.
        if (enableInvite) {
            summary.setEditMode();
            bindAddEmailClick();
        }
    }

    @Override
    void onChanged(int option, boolean[] bestOpportunities) {
    }

    @Override
    void showAll() {
        summary.setDisabledMode();
        clearClickListener();
    }

    private void bindAddEmailClick() {
        summary.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted only while MatrixView.tapConsumed is true; otherwise the
                // click does nothing.
                if (MatrixView.tapConsumed) {
                    ParticipationMatrixActivity.getEventBus().d(new AddEmailInviteeEvent());
                }
            }
        });
    }

    private void clearClickListener() {
        summary.setClickListener(null);
    }

    @Override
    public void onChange(ParticipationCell element) {

    }

    @Override
    public void createContent(Context context, ViewGroup rootView) {
        super.createViews(context, rootView, getHeight());
    }

    @Override
    public void bindContent(Context context) {
        super.bindViews(context);
    }

    @Override
    public void adjustWidth(float[] widths) {

    }
}
