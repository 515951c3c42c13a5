/*
 * Builds the two dialogs shown when a user cannot take part in a poll. In the admin case, the
 * positive button creates a new poll from the given one through the poll API, with the wizard
 * source's items and the signed-in user as invitee, and reports the outcome to an AdminListener.
 * That dialog is retained and tagged, so after the host is recreated setAdminListener can swap in
 * the new listener. The other case is a single-button message naming the organizer.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.PollWizardSession;

public class CannotParticipateDialogs {

	public interface AdminListener {
		void onPollCreated(SimpleDialogFragment dialog, Poll poll);
		void onPollCreateFailed(SimpleDialogFragment dialog, ApiError error);
	}

	/**
	 * The listener sits behind synchronized accessors so the swap from setAdminListener and the
	 * read in the API callbacks use the same lock.
	 */
	static class AdminDialogListener extends SimpleDialogFragment.Callback {

		private Poll poll;
		private RecentInvitees wizardSource;
		private AdminListener listener;

		AdminDialogListener(Poll poll, RecentInvitees wizardSource, AdminListener listener) {
			this.poll = poll;
			this.wizardSource = wizardSource;
			this.listener = listener;
		}

		synchronized void setListener(AdminListener listener) {
			this.listener = listener;
		}

		synchronized AdminListener getListener() {
			return listener;
		}

		@Override
		public void onPositiveClicked(final SimpleDialogFragment dialog) {
			dialog.showProgress(true);

			Poll sourcePoll = poll;
			PollWizardSession session = new PollWizardSession(
					sourcePoll,
					wizardSource.getItems());

			User user = UserManager.getInstance().getUser();
			// Adds the signed-in user as an invitee by name and email only.
			session.addInvitee(new Contact(null, null, user.name, user.email, null));
			final Poll newPoll = session.createPoll(sourcePoll);
			// The callbacks call getListener() when the result arrives, not when the click
			// happened, so a listener replaced in between gets the result.
			DoodleApi.getInstance().getPollService().createPoll(dialog.getContext(), UserManager.getInstance().getAccessToken(), newPoll, new ResultCallback2<Poll>() {
				@Override
				public void onResult(Poll result) {
					getListener().onPollCreated(dialog, result);
				}

				@Override
				public void onError(ApiError error) {
					getListener().onPollCreateFailed(dialog, error);
				}
			});
		}

		@Override
		public void onNegativeClicked(SimpleDialogFragment dialog) {
			dialog.dismiss();
		}
	}

	/**
	 * The callback is attached after show; retaining the instance keeps the dialog and its
	 * AdminDialogListener across configuration changes.
	 */
	public static void showCannotParticipateAdmin(Context context, FragmentManager manager, Poll poll, RecentInvitees source, AdminListener listener) {
		SimpleDialogFragment dialog = SimpleDialogFragment.builder(context)
				.setHeaderHidden(true)
				.setPositiveColored(false)
				.setTitleRes(R.string.cannot_participate_admin_title)
				.setMessageRes(R.string.cannot_participate_admin_message)
				.setNegativeTextRes(R.string.cancel)
				.setPositiveTextRes(R.string.action_vote)
				.setDismissOnClick(false)
				.create();
		dialog.setRetainInstance(true);
		dialog.show(manager, "dialog.cannot.participate.admin");
		dialog.setCallback(new AdminDialogListener(poll, source, listener));
	}

	/**
	 * Does nothing if no admin dialog exists under its tag or its callback is of another type.
	 */
	public static void setAdminListener(FragmentManager manager, AdminListener listener) {
		SimpleDialogFragment dialog = (SimpleDialogFragment) manager.findFragmentByTag("dialog.cannot.participate.admin");
		if(dialog!=null && dialog.getCallback() instanceof AdminDialogListener) {
			((AdminDialogListener) dialog.getCallback()).setListener(listener);
		}
	}

	public static void showCannotParticipateOther(Context context, FragmentManager manager, String organizer) {
		SimpleDialogFragment.builder(context)
				.setHeaderHidden(true)
				.setNegativeHidden(true)
				.setPositiveColored(false)
				.setTitleRes(R.string.cannot_participate_other_title)
				.setMessage(context.getString(R.string.cannot_participate_other_message, organizer))
				.setPositiveTextRes(R.string.ok)
				.create()
				.show(manager, "dialog.cannot.participate.other");
	}
}
