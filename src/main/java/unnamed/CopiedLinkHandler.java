/*
 * Offers to open a poll whose link sits on the clipboard. handleLink reads the link, takes the
 * last path segment as a poll id with an optional key, and shows a confirmation dialog unless the
 * poll is already stored. A positive click loads the poll through the poll service, saves it, and
 * opens it. A load error shows a toast. One shared instance holds the last activity, id, key and
 * listener, so the click always acts on the most recent handleLink call.
 */
package unnamed;

import android.widget.Toast;

import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

public class CopiedLinkHandler {

    private static final CopiedLinkHandler instance = new CopiedLinkHandler();
    private OpenPollLinkListener listener;

    private BaseActivity activity;
    private String linkId;
    private String linkKey;

    public static CopiedLinkHandler getInstance() {
        return instance;
    }

    public void handleLink(final BaseActivity activity) {
        this.activity = activity;
        final String link = ClipboardUtils.readPollLinkFromClipboard(this.activity);
        if (link != null) {
            final String[] splits = link.split("/");

            if (splits.length > 0) {
                final String id = splits[splits.length - 1];

                // Segment length picks the format. With 16 characters the segment is the id alone.
                // With 24 characters, characters 0 to 15 become the id and 16 to 23 the key. Any
                // other length ends here with no dialog.
                if (id.length() == 16) {
                    linkId = id;
                    linkKey = null;
                } else if (id.length() == 24) {
                    linkId = id.substring(0, 16);
                    linkKey = id.substring(16, 24);
                } else {
                    return;
                }

                // Polls already known to PollManager get no prompt.
                if (!PollManager.getInstance().hasPoll(linkId)) {
                    final SimpleDialogFragment fragment = new SimpleDialogFragment.Builder(this.activity)
                            .setTitle(this.activity.getString(R.string.open_copied_link))
                            .setMessage(link)
                            .setPositiveTextRes(R.string.open)
                            .setNegativeTextRes(R.string.cancel)
                            .create();

                    // Kept in a field so that attachListener can give the same callback to another
                    // fragment instance.
                    listener = new OpenPollLinkListener();
                    fragment.setCallback(listener);
                    fragment.show(this.activity.getSupportFragmentManager(), "dialog_copied_doodle_link");
                }
            }
        }
    }

    /**
     * Returns false, attaching nothing, when no dialog has been shown yet or the fragment is null.
     */
    public boolean attachListener(final SimpleDialogFragment fragment) {
        final boolean ret;
        if (listener != null && fragment != null) {
            fragment.setCallback(listener);
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Loads and opens the copied poll once the user has confirmed the dialog.
     */
    class OpenPollLinkListener extends SimpleDialogFragment.Callback {

        private OpenPollLinkListener() {
        }

        @Override
        public void onPositiveClicked(final SimpleDialogFragment fragment) {
            // Reads activity, linkId and linkKey at click time, so a handleLink call made after
            // the dialog opened changes which poll is loaded.
            DoodleApi.getInstance().getPollService().loadPollWithSubject(activity, UserManager.getInstance().getAccessToken(), linkId, linkKey, new ResultCallback2<Poll>() {

                @Override
                public void onResult(Poll poll) {
                    // The saved copy replaces the loaded poll, and its id is the one passed to
                    // PollActivity.
                    poll = PollManager.getInstance().savePoll(poll);
                    CopiedLinkHandler.this.activity.startActivity(PollActivity.createIntent(CopiedLinkHandler.this.activity, poll.getId(), PollActivity.PollSource.COPY_LINK_DIALOG));
                }

                @Override
                public void onError(final ApiError error) {
                    // The toast is posted through runOnUiThread, so it runs on the main thread
                    // whichever thread calls onError.
                    CopiedLinkHandler.this.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(CopiedLinkHandler.this.activity, R.string.poll_not_available, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }
}
