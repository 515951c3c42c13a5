/*
 * Poll header contract: reports header actions and size changes, and exposes the header helper
 * callbacks, the poll listener and a RecentInvitees as the poll navigator.
 */
package unnamed;

import com.zenvonia.helper.poll.PollHeaderHelper;

public interface PollHeaderView {

    void onHeaderAction(PollHeaderAction action);

    void onHeaderSizeChanged(int w, int h);

    PollHeaderHelper.HeaderCallbacks getHeaderHelper();

    SharePollContract.PollListener getPollListener();

    RecentInvitees getPollNavigator();

    enum PollHeaderAction {
        POLL_UNSUPPORTED,
        OPEN_MATRIX_FROM_HEADER,
        CLOSE_POLL,
        RELOAD_POLL
    }
}
