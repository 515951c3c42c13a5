/*
 * Runs the wizard step where invitees are chosen, keeping one selection set in step between a
 * chips input and a contact list. setupViews restores the selection and the invalid addresses from
 * pollSession, builds the adapter once and wires listeners, and onSessionChanged writes the
 * selection back. The adapter's delegates manager holds the same set instances, so changes made by
 * the chips handlers, by row clicks and by onEvent show up in the list. Contacts permission
 * decides whether the connect panel or the empty text shows. A grant, arriving through onGranted
 * or onActivityResult, loads contacts and reloads the list.
 */
package com.zenvonia.fragments.wizard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.android.chips.ChipsView;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.InvalidInviteesEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import roboguice.util.Ln;

import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.BaseWizardFragment;
import unnamed.Contact;
import unnamed.ContactsConnectedEvent;
import unnamed.FontHelper;
import unnamed.InvitableContactItem;
import unnamed.InviteeDelegatesManager;
import unnamed.InviteeListAdapter;
import unnamed.ItemBinder;
import unnamed.PermissionCallback;
import unnamed.PermissionGroup;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import unnamed.PermissionsHelper;
import unnamed.RecentInvitees;
import unnamed.LoadCallback;
import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class WizardInviteesFragment extends BaseWizardFragment implements PermissionCallback {
    @Bind(R.id.rl_wz_invitees)
    protected View mRoot;
    @Bind(R.id.ll_wz_invitee_header)
    protected View mHeader;
    @Bind(R.id.rv_wz_invitees)
    protected RecyclerView mInviteesList;
    @Bind(R.id.fs_wz_invitees)
    protected VerticalRecyclerViewFastScroller mInviteesScroller;
    @Bind(R.id.si_wz_invitees)
    protected SectionTitleIndicator mInviteesSectionIndicator;
    @Bind(R.id.cv_wz_invitee_input)
    protected ChipsView mChipsView;
    @Bind(R.id.tv_wz_empty_contacts)
    protected View mEmptyView;
    @Bind(R.id.rl_wz_permission_container)
    protected ViewGroup mNoPermissionContainer;
    @BindDimen(R.dimen.chips_max_height)
    protected float mChipsMaxHeight;

    /**
     * Both sets are passed by reference to the delegates manager in setupAdapter, so they are
     * cleared and refilled in place, never replaced, or the list would stop reflecting them.
     */
    private final Collection<Contact> selectedInvitees = new HashSet<>();
    private final Collection<Contact> invalidInvitees = new HashSet<>();
    private InviteeListAdapter inviteesAdapter;

    /**
     * The session is stored as a Serializable argument under "wizard.poll.session", so a fragment
     * recreated by the framework gets it back.
     */
    public static WizardInviteesFragment newInstance(final PollWizardSession pollWizardSession) {
        final Bundle bd = new Bundle();
        bd.putSerializable("wizard.poll.session", pollWizardSession);
        final WizardInviteesFragment fragment = new WizardInviteesFragment();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wz_invitees;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 22 counts only when contacts permission is now held, and the result then
        // follows the same path as a runtime grant; any other code, or a still-denied result, is
        // ignored.
        if (requestCode == 22 && PermissionsHelper.getInstance().getContactsHandler().hasPermission(getContext(), PermissionGroup.CONTACTS)) {
            onGranted();
        }
    }

    @Override
    public void setupViews() {
        mInviteesList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The handlers that change selectedInvitees also refresh just that contact's row and then
        // call navigateForward.
        mChipsView.setChipsListener(new ChipsView.c() {
            @Override
            public void a(final ChipsView.a chip) {
                selectedInvitees.add(chip.c());
                inviteesAdapter.refreshInvitee(chip.c());
                navigateForward();
            }

            @Override
            public void b(final ChipsView.a chip) {
                selectedInvitees.remove(chip.c());
                inviteesAdapter.refreshInvitee(chip.c());
                navigateForward();
            }

            @Override
            public void a(final CharSequence text) {
                // Text changes filter the list and scroll back to the top; they are ignored until
                // the adapter exists.
                if (inviteesAdapter != null) {
                    inviteesAdapter.getInviteeFilter().filter(text);
                    mInviteesList.smoothScrollToPosition(0);
                }
            }

            @Override
            public boolean a(final String text) {
                // The rejected text is quoted in a dialog and logged to Crashlytics as a non-fatal
                // exception, and the handler returns false.
                SimpleDialogFragment.builder(getContext())
                        .setTitleRes(R.string.invitee_dialog_invalid_email_title)
                        .setMessage(getString(R.string.invitee_dialog_invalid_email_message, text))
                        .setPositiveTextRes(R.string.action_try_again)
                        .setPositiveColored(false)
                        .setNegativeHidden(true)
                        .create()
                        .show(getFragmentManager(), "invitee.dialog.invalid");

                Crashlytics.logException(new IllegalStateException("onInputNotRecognized: " + text));
                return false;
            }
        });

        final Typeface tf = FontHelper.getTypeface(getContext(), FontHelper.FontStyle.REGULAR);

        // FontHelper may return null, and the chips then keep their default typeface.
        if (tf != null) {
            mChipsView.setTypeface(tf);
        }

        // The scroller tracks the list through its own scroll listener; setOnScrollListener
        // replaces any listener set earlier.
        mInviteesScroller.setRecyclerView(mInviteesList);
        mInviteesScroller.setSectionIndicator(mInviteesSectionIndicator);
        mInviteesList.setOnScrollListener(mInviteesScroller.getOnScrollListener());
        // Row attach and detach events follow filtering and loading, so each one re-checks the
        // scroller's visibility and the empty state.
        mInviteesList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                updateFastScrollerVisibility();
                updateEmptyState();
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                updateFastScrollerVisibility();
                updateEmptyState();
            }

            // With no display items, permission picks the panel: the empty text if contacts may be
            // read, otherwise the connect panel. The list becomes INVISIBLE, which keeps its
            // layout space. When items exist the permission container is left unchanged.
            private void updateEmptyState() {
                if (inviteesAdapter.getDisplayItems().isEmpty()) {
                    final boolean canCheck = PermissionsHelper.getInstance().getContactsHandler().hasPermission(getContext(), PermissionGroup.CONTACTS);
                    mNoPermissionContainer.setVisibility(canCheck ?
                            View.GONE : View.VISIBLE);

                    mEmptyView.setVisibility(canCheck ?
                            View.VISIBLE : View.GONE);
                    mInviteesList.setVisibility(View.INVISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mInviteesList.setVisibility(View.VISIBLE);
                }
            }
        });

        // This may run again on the same instance, so the sets are cleared before being refilled
        // from the session.
        selectedInvitees.clear();
        invalidInvitees.clear();
        selectedInvitees.addAll(pollSession.getInvitees());
        invalidInvitees.addAll(pollSession.getInvalidInvitees());

        // The adapter is built once per fragment instance; later view setups reuse it and only
        // request a redraw.
        if (inviteesAdapter == null) {
            final Collection<Contact> indelibles = pollSession.getIndelibleInvitees();
            setupAdapter(indelibles);
            mInviteesList.setAdapter(inviteesAdapter);
        } else {
            mInviteesList.invalidate();
        }

        // Chips are rebuilt in Contact's natural order by sorting a copy, which leaves the HashSet
        // as it is. Contacts in the indelible collection get the extra true flag.
        final List<Contact> siv = new ArrayList<>(selectedInvitees);
        Collections.sort(siv);

        for (final Contact invitee : siv) {
            mChipsView.a(invitee);
            final Collection<Contact> indelibles = pollSession.getIndelibleInvitees();
            final boolean isOwner = indelibles.contains(invitee);
            mChipsView.a(invitee.getDisplayName(), invitee.getAvatarUri(), invitee, isOwner);
        }

        // Matching is by email string, not by Contact identity, so any flagged contact with the
        // same email makes this one invalid. With an empty invalid set every contact passes.
        mChipsView.setChipsValidator(new ChipsView.b() {
            @Override
            public boolean a(Contact contact) {
                boolean isValid = true;
                for (Contact invalidContact : invalidInvitees) {

                    if (contact.getEmail().equals(invalidContact.getEmail())) {
                        isValid = false;
                        break;
                    }
                }
                return isValid;
            }
        });

        Ln.v("restored %d invitees", selectedInvitees.size());

        mInviteesList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout always counts as a change.
            private volatile int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                // The scroller check runs only when the list's height has changed and the fragment
                // is still attached.
                if (isAdded() && lastHeight != mInviteesList.getHeight()) {
                    lastHeight = mInviteesList.getHeight();
                    updateFastScrollerVisibility();
                }
            }
        });

        // Runs after the adapter exists because the GRANTED branch reloads it and sets it on the
        // list.
        updatePermissionState();

        PermissionsHelper.getInstance().getContactsHandler().reattachSettingsListener(getChildFragmentManager(), PermissionPrompt.CONTACTS_WIZARD);
    }

    @Override
    public void onSessionChanged(PollWizardSession session) {
        // A contact returned by the chips view joins the selection before the whole set is written
        // to the session; null adds nothing.
        final Contact enteredContact = mChipsView.a();

        if (enteredContact != null) {
            selectedInvitees.add(enteredContact);
            navigateForward();
        }

        Ln.v("saving %d invitees", selectedInvitees.size());
        pollSession.setInvitees(selectedInvitees);
    }

    @Override
    public boolean isStepValid() {
        // No condition applies, so an empty selection also passes this step.
        return true;
    }

    @Override
    public boolean handleError(final com.zenvonia.model.errors.Error error) {
        // Only INVITEE errors with the INVALID_EMAIL subtype are handled, by flagging the listed
        // addresses. Any other type or subtype returns false and is left to the caller.
        switch (error.getType()) {
            case INVITEE: {
                switch (error.getSubType()) {
                    case INVALID_EMAIL: {
                        onEvent(new InvalidInviteesEvent(error.getInvalidValues()));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected PermissionCallback getPermissionListener() {
        return this;
    }

    @OnClick(R.id.bu_wz_pm_contacts_connect)
    protected void onConnectContactsClicked() {
        // On NEVER_ASK_AGAIN the settings dialog is shown instead of a runtime request; every
        // other status requests the permission with this fragment as the callback.
        final PermissionStatus permissionStatus = PermissionsHelper.getInstance().getContactsHandler().checkPermission(getActivity(), PermissionGroup.CONTACTS, true);
        switch (permissionStatus) {
            case NEVER_ASK_AGAIN: {
                PermissionsHelper.getInstance().getContactsHandler().showSettingsDialog(getContext(), getChildFragmentManager(), PermissionPrompt.CONTACTS_WIZARD);
                break;
            }
            default:
                PermissionsHelper.getInstance().getContactsHandler().requestPermission(this);
                break;
        }
    }

    @Override
    public void onGranted() {
        // The UI update runs only if the fragment is still attached when loading finishes. The
        // list is reloaded and then filtered again with the text currently in the chips input, so
        // the active query still applies.
        navigator.getRecentInvitees().loadContacts(getActivity(), new LoadCallback<List<Contact>>() {
            @Override
            public void onResult(final List<Contact> contacts) {
                if (isAdded()) {
                    Analytics.getInstance().track(new ContactsConnectedEvent())
                            .to(AnalyticsProvider.FIREBASE)
                            .screenType(pollSession.startScreenType).send();
                    mNoPermissionContainer.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.GONE);
                    inviteesAdapter.reloadInvitees();
                    inviteesAdapter.getInviteeFilter().filter(mChipsView.getEditText().getText());
                    mInviteesList.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * Denial, permanent or not, triggers nothing here.
     */
    @Override
    public void onResult(final boolean permanentlyDenied) {
    }

    /**
     * Each reported address is matched by email against the selected contacts. A contact already
     * in invalidInvitees is skipped, so a repeated event adds nothing. A new match joins the
     * invalid set and goes through the same two chips-view calls that setupViews makes.
     */
    public void onEvent(final InvalidInviteesEvent invalidInviteesEvent) {
        for (final String invalidInvitee : invalidInviteesEvent.getInvalidInvitees()) {
            for (final Contact contact : selectedInvitees) {
                if (contact.getEmail().equals(invalidInvitee) && !invalidInvitees.contains(contact)) {
                    invalidInvitees.add(contact);
                    mChipsView.a(contact);
                    mChipsView.a(contact.getDisplayName(), contact.getAvatarUri(), contact);
                }
            }
        }
    }

    /**
     * The manager gets the live selected and invalid sets plus the indelible collection. Clicking
     * an unchecked row only hands the contact to the chips view and does not touch
     * selectedInvitees here. Clicking a checked row removes the contact from the selection
     * directly and refreshes its row.
     */
    private void setupAdapter(final Collection<Contact> indelibleInvitees) {
        final RecentInvitees recentInvitees = navigator.getRecentInvitees();
        final InviteeDelegatesManager delegatesManager = new InviteeDelegatesManager(getContext(), recentInvitees, selectedInvitees, invalidInvitees, indelibleInvitees, new ItemBinder<InvitableContactItem>() {
            @Override
            public void onItemClick(final View view, final InvitableContactItem item, final int position) {
                final Contact contact = item.getContact();
                if (!item.isChecked()) {
                    mChipsView.a(contact.getDisplayName(), contact.getAvatarUri(), contact);
                } else {
                    selectedInvitees.remove(contact);
                    mChipsView.a(contact);
                    inviteesAdapter.refreshInvitee(contact);
                }
            }
        });

        inviteesAdapter = new InviteeListAdapter(delegatesManager);
        // This is the first load; updatePermissionState and onGranted reload again once contacts
        // are available.
        inviteesAdapter.reloadInvitees();
    }

    private void updatePermissionState() {
        // Every status other than GRANTED shows the connect panel. GRANTED hides it and shows the
        // empty text while contacts load, then reloads the adapter and sets it on the list if the
        // fragment is still added.
        final PermissionStatus permissionStatus = PermissionsHelper.getInstance().getContactsHandler().checkPermission(getActivity(), PermissionGroup.CONTACTS, true);
        switch (permissionStatus) {
            case NEVER_ASK_AGAIN:
            case DENIED:
            case SHOW_EXPLANATION:
            case ALREADY_ASKED:
            case NO_THANKS: {
                mNoPermissionContainer.setVisibility(View.VISIBLE);
                break;
            }
            case GRANTED: {
                mNoPermissionContainer.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                navigator.getRecentInvitees().loadContacts(getContext(), new LoadCallback<List<Contact>>() {
                    @Override
                    public void onResult(final List<Contact> items) {
                        if (isAdded()) {
                            inviteesAdapter.reloadInvitees();
                            mInviteesList.setAdapter(inviteesAdapter);
                        }
                    }
                });
                break;
            }
        }
    }

    // Shows the fast scroller only when the visible rows overflow the area below the header.
    private void updateFastScrollerVisibility() {
        // An empty adapter keeps the scroller hidden.
        boolean showScroller = false;

        if (inviteesAdapter.getItemCount() > 0) {
            final int headerHeight = mHeader.getHeight();
            final int rootHeight = mRoot.getHeight();
            final int contentHeight = rootHeight - headerHeight;
            float childSumHeight = 0;

            // Visible row heights are summed in child order, and the loop stops at the first
            // overflow. Example: root 1000 and header 200 leave 800. With 120-pixel rows, six rows
            // sum to 720 and keep the scroller hidden, while a seventh brings the sum to 840 and
            // shows it.
            for (int i = 0; i < mInviteesList.getChildCount(); i++) {
                final View child = mInviteesList.getChildAt(i);

                if (child.getVisibility() != View.GONE) {
                    childSumHeight += child.getMeasuredHeight();
                    if (childSumHeight > contentHeight) {
                        showScroller = true;
                        break;
                    }
                }
            }
        }

        mInviteesScroller.setVisibility(showScroller ? View.VISIBLE : View.GONE);
    }
}
