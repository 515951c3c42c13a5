/*
 * Poll-creation callbacks on top of PollListener: the created poll's admin key with an undo hook,
 * and menu actions.
 */
package unnamed;

public interface PollCreateListener extends SharePollContract.PollListener {

    void onPollCreate(String adminKey, SnackbarHelper.UndoListener undoListener);


    void onMenuItemSelected(PollCreateAction action);


    enum PollCreateAction {
        CREATE_TEXT_POLL, CREATE_DATE_POLL, REUSE_POLL, REFRESH_USER
    }
}
