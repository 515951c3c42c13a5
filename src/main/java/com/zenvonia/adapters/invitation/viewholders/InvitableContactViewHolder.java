/*
 * Renders one invitable contact row: name, email, an avatar or initials, a tinted selection
 * checkbox, and a dimmed look when the contact can't be removed. setItem applies every part of
 * that state. bind re-applies, for each Bundle payload, only the parts whose ici.* flag is true,
 * so partial updates redraw just what changed. Both paths go through applyState, which uses
 * buildInitials and tintCheckBox as helpers.
 */
package com.zenvonia.adapters.invitation.viewholders;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;

import com.zenvonia.android.R;

import java.util.List;

import android.support.v4.widget.CompoundButtonCompat;
import unnamed.InvitableContactItem;
import unnamed.OptionViewHolder;
import unnamed.Contact;

public class InvitableContactViewHolder extends OptionViewHolder<InvitableContactItem> {

    // Unchecked and checked states for the checkbox tint
    private static final int[][] checkedStates = new int[][]{
            new int[]{-android.R.attr.state_checked},
            new int[]{android.R.attr.state_checked},
    };

    @Bind(R.id.tv_wz_invitee_name)
    protected TextView name;

    @Bind(R.id.tv_wz_invitee_email)
    protected TextView email;

    @Bind(R.id.cb_wz_invitee_selected)
    protected AppCompatCheckBox checkBox;

    @Bind(R.id.iv_wz_invitee_avatar)
    protected ImageView avatar;

    @Bind(R.id.tv_wz_invitee_initials)
    protected TextView initials;

    @BindColor(R.color.ink400)
    protected int ink400;

    @BindColor(R.color.red)
    protected int red;

    @BindColor(R.color.primaryColor)
    protected int primaryColor;

    public InvitableContactViewHolder(final View view) {
        super(view);
    }

    @Override
    public void setItem(final InvitableContactItem contactItem) {
        super.setItem(contactItem);
        // A full refresh: contact text, avatar or initials, checked state, tint and removable
        // styling are all applied.
        applyState(contactItem, true, true, true, true, true);
    }

    @Override
    public void bind(final InvitableContactItem item, final List payloads) {
        super.bind(item, payloads);

        // Non-Bundle payloads are skipped and a missing key reads as false, so a Bundle holding
        // only ici.checked=true just updates the checkbox; several Bundles are applied in order.
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                Bundle default_bundle = (Bundle) payload;
                applyState(item,
                        default_bundle.getBoolean("ici.contact", false),
                        default_bundle.getBoolean("ici.checked", false),
                        default_bundle.getBoolean("ici.invalid", false),
                        default_bundle.getBoolean("ici.removable", false),
                        default_bundle.getBoolean("ici.suggested", false));
            }
        }
    }

    private void applyState(final InvitableContactItem contactItem, final boolean contact,
                            final boolean checked, final boolean invalid, final boolean removable,
                            final boolean suggested) {
        if (contact) {
            Contact contactInfo = contactItem.getContact();
            this.name.setText(contactInfo.getDisplayName());
            this.email.setText(contactInfo.getEmail());
            this.email.setVisibility(contactInfo.getEmail().equalsIgnoreCase(contactInfo.getDisplayName()) ? View.GONE : View.VISIBLE);

            // An avatar URI takes priority over initials; the unused view is set INVISIBLE rather
            // than GONE, so both keep their layout space.
            if (contactInfo.getAvatarUri() != null) {
                this.avatar.setImageURI(contactInfo.getAvatarUri());
                this.avatar.setVisibility(View.VISIBLE);
                this.initials.setVisibility(View.INVISIBLE);
            } else {
                this.initials.setText(buildInitials(contactInfo));
                this.initials.setVisibility(View.VISIBLE);
                this.avatar.setVisibility(View.INVISIBLE);
            }
        }

        if (checked) {
            this.checkBox.setChecked(contactItem.isChecked());
        }

        // The unchecked tint is always ink400; the checked tint is red for an invalid contact and
        // primaryColor otherwise.
        if (invalid) {
            this.tintCheckBox(this.checkBox,
                    this.ink400,
                    contactItem.isInvalid() ? this.red : this.primaryColor);
        }

        if (removable) {
            this.itemView.setEnabled(contactItem.isRemovable());
            // A row that isn't removable is disabled, and its avatar, texts and checkbox are drawn
            // at 38% opacity.
            this.avatar.setAlpha(contactItem.isRemovable() ? 1.0f : 0.38f);
            this.name.setAlpha(contactItem.isRemovable() ? 1.0f : 0.38f);
            this.email.setAlpha(contactItem.isRemovable() ? 1.0f : 0.38f);
            this.checkBox.setAlpha(contactItem.isRemovable() ? 1.0f : 0.38f);
        }
    }

    /**
     * Index 0 of checkedStates matches the unchecked state (negated state_checked) and index 1 the
     * checked one, paired with the two colors in the same order.
     */
    private void tintCheckBox(CheckBox checkBox, final int uncheckedColor, final int checkedColor) {
        CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(checkedStates, new int[]{
                uncheckedColor,
                checkedColor,
        }));
    }

    private String buildInitials(Contact contactInfo) {
        StringBuilder initialBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(contactInfo.getFirstName())) {
            initialBuilder.append(contactInfo.getFirstName().charAt(0));
        }
        if(!TextUtils.isEmpty(contactInfo.getLastName())) {
            initialBuilder.append(contactInfo.getLastName().charAt(0));
        }
        // The first letters of first and last name come first, e.g. Ann and Lee give AL. The
        // display name is used only if both names are empty.
        if(initialBuilder.length() == 0) {
            String displayName = contactInfo.getDisplayName() == null ? null : contactInfo.getDisplayName().trim();
            if(!TextUtils.isEmpty(displayName)) {
                // The trimmed display name is split on spaces, and the first and last parts are
                // used, e.g. Ann Marie Lee gives AL and Ann gives A.
                String[] displayNameParts = displayName.split(" ");
                initialBuilder.append(displayNameParts[0].charAt(0));
                if(displayNameParts.length > 1) {
                    initialBuilder.append(displayNameParts[displayNameParts.length - 1].charAt(0));
                }
            } else {
                // With no names at all, the first character of the email is used, which requires a
                // non-empty email.
                initialBuilder.append(contactInfo.getEmail().charAt(0));
            }
        }

        return initialBuilder.toString();
    }
}
