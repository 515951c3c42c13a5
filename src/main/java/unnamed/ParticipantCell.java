/*
 * A left-column cell for a participant that shows a name, initials and an avatar loaded with
 * Picasso, with a remove icon in edit mode. A null participant stands for the current user taken
 * from UserManager. The click listener goes only on the remove icon and can be set before or after
 * create. The mode methods switch the overlay, the default wrapper and the remove icon the same
 * way the invitee cell does. setOffset keeps the icon and name in place while the cell slides
 * left.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.User;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

public class ParticipantCell extends ParticipantCellBase {

    private RelativeLayout animatingWrapper;
    private RelativeLayout iconWrapper;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView initialsView;
    private RelativeLayout defaultWrapper;
    private ImageView removeIcon;
    private View overlayView;

    private View.OnClickListener clickListener;
    private Participant participant;
    private float nameLeftMargin;
    private float horizontalSpacing;

    public ParticipantCell(Participant participant, float width) {
        super(width);
        this.participant = participant;
    }

    @Override
    public void create(Context context, ViewGroup parent, float width) {
        super.inflate(context, parent, R.layout.matrix_left_participant, width);
        overlayView = getView().findViewById(R.id.vi_pm_participant_overlay);
        animatingWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_participant_animatingWrapper);
        iconWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_iconWrapper);
        avatarView = (RoundedImageView) getView().findViewById(R.id.iv_pm_participant_avatar);
        nameView = (TextView) getView().findViewById(R.id.tv_pm_participant_name);
        initialsView = (TextView) getView().findViewById(R.id.tv_pm_initials);
        defaultWrapper = (RelativeLayout) getView().findViewById(R.id.rl_pm_defaultWrapper);
        removeIcon = (ImageView) getView().findViewById(R.id.iv_pm_remove_icon);
        if (clickListener != null) {
            removeIcon.setOnClickListener(clickListener);
        }

        nameLeftMargin = context.getResources().getDimension(R.dimen.matrix_text_name_left_margin);
        horizontalSpacing = context.getResources().getDimension(R.dimen.matrix_participant_horizontal_spacing);
    }

    @Override
    public void bind(Context context) {
        String name;
        String largeAvatarUrl;
        // Without a participant, the current user's name and avatar are used. Concatenating with
        // "" means name is never null on this branch.
        if (participant == null) {
            final User user = UserManager.getInstance().getUser();
            name = "" + user.name;
            largeAvatarUrl = user.avatarLargeUrl;
        } else {
            name = participant.name;
            largeAvatarUrl = participant.largeAvatarUrl;
        }
        nameView.setText(name);
        initialsView.setText(StringUtils.getInitials(name));
        // No avatar request is made without a URL, so the initials stay visible. onError also
        // leaves them visible. fit() sizes the image to the avatar view's measured bounds.
        if (largeAvatarUrl != null) {
            // hide the initials once the avatar has loaded
            Picasso.with(context).load(largeAvatarUrl).fit().into(avatarView, new com.squareup.picasso.Callback() {

                @Override
                public void onSuccess() {
                    initialsView.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    public void setOffset(float offset) {
        // Only negative offsets move the cell. Offset -40 puts the view at -40 and the icon and
        // name 40 further right, so they appear unmoved. Any offset of zero or more puts the view
        // back at 0 with no shift.
        float absOffset = 0;
        if (offset < 0) {
            getView().setX(offset);
            absOffset = Math.abs(offset);
        } else {
            getView().setX(0);
        }
        iconWrapper.setX(horizontalSpacing + absOffset);
        nameView.setX(nameLeftMargin + absOffset);
        // The name's width shrinks by the shift, so it still ends at the cell's right edge.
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
        // Only y is applied; horizontal placement is left to setOffset.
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
