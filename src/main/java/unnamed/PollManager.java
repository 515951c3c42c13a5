/*
 * Keeps one process-wide in-memory map of polls, backed by PollDbHelper storage, and keeps it in
 * step with the poll service. A full refresh loads the poll list and merges each poll into the
 * map. It then saves the whole map and starts a background task that re-fetches every cached poll
 * the list left out. Results and failures reach subscribers as events on the manager's own
 * EventBus. init must run before refreshPolls and deleteOldFiles, since both read the stored
 * application context. Deletion has two phases: a poll is flagged deleted so lists hide it, and it
 * is deleted on the server only when the undo snackbar is dismissed; an undo or a server failure
 * clears the flag again.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;
import com.zenvonia.models.events.PollRefreshedEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

public class PollManager {

    /**
     * File names in the app's files directory that deleteOldFiles removes when they exist.
     */
    private static final String[] OLD_FILE_NAMES = new String[] {
            "PollMap_v1.ser",
    };

    /**
     * The latest stale-poll refresh task; each refreshStalePolls call cancels it before possibly
     * starting a new one, so only one task is tracked at a time.
     */
    private RefreshPollsTask refreshTask;
    private final PollMap pollMap = new PollMap();
    /**
     * A private bus, not the default one, so listeners for poll events must register through
     * getEventBus; UserManager posts its events on the default bus instead.
     */
    private final EventBus eventBus = new EventBus();

    /**
     * Null until init is called; refreshPolls throws UnsupportedOperationException while it is
     * still null.
     */
    private Context appContext;

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private final static PollManager INSTANCE = new PollManager();

    private PollManager() {}

    public static PollManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Returns polls flagged isMyPoll (those that arrived with an admin key) that are not flagged
     * deleted, sorted by Poll's natural order.
     */
    public List<Poll> getMyPolls(boolean excludeArchived) {
        return pollMap.getMyPolls(excludeArchived);
    }

    public List<Poll> getPolls(boolean excludeArchived) {
        return pollMap.getAllPolls(excludeArchived);
    }

    public void refreshPolls() {
        refreshPolls(null);
    }

    /**
     * The listener is called exactly once on each of the three outcomes: success, API error, and
     * no network. On no network the request is skipped and an error event with status 400 is
     * posted on the main thread.
     */
    public void refreshPolls(final RefreshListener listener) {
        if (appContext == null) {
            throw new UnsupportedOperationException("DataManager needs to be onCreate once");
        }
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            DoodleApi.getInstance()
                    .getPollService()
                    .loadPolls(
                            appContext,
                            UserManager.getInstance().getAccessToken(),
                            false,
                            new ResultCallback2<Polls>() {
                                @Override
                                public void onResult(final Polls response) {
                                    // Merging keeps existing Poll instances and updates them in
                                    // place, so objects already held by callers see the new data.
                                    for (Poll poll : response.polls) {
                                        PollManager.this.mergePoll(poll);
                                    }
                                    // Writes the whole map to storage, including polls that were
                                    // not in this response.
                                    pollMap.saveAll();
                                    // Passes the fresh list so only cached polls missing from it
                                    // are fetched one by one.
                                    refreshStalePolls(appContext, response.polls);
                                    notifyPollsChanged();
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }

                                @Override
                                public void onError(final ApiError error) {
                                    notifyPollsError(error);
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            });

        }
        else {
            //no network: report the failure on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyNoConnection();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Returns the cached poll at once, which may be null or stale; the server result arrives later
     * through the callback. On success, onPollReceived gets the raw result, and onPollSaved gets
     * the merged instance after it has been stored. On error, onPollError and then onPollFailed
     * are called.
     */
    public Poll fetchPoll(final Context context, final String pollId,
                          String adminKey, String participantKey, final PollCallback callback) {
        DoodleApi.getInstance().getPollService().loadPollById(
                context,
                UserManager.getInstance().getAccessToken(),
                pollId,
                adminKey,
                participantKey,
                new ResultCallback2<Poll>() {
                    @Override
                    public void onResult(final Poll result) {
                        callback.onPollReceived(result);
                        final Poll poll = mergePoll(result);
                        storePoll(poll);
                        callback.onPollSaved(poll);
                    }

                    @Override
                    public void onError(final ApiError error) {
                        Ln.e("onPollError, error=%s, code=%s, data=%s",
                                error.message,
                                error.statusCode,
                                error.body);
                        // Gets the cached poll before any removal below, so it is non-null even
                        // when the server says the poll was deleted.
                        callback.onPollError(error, pollMap.getPoll(pollId));
                        ErrorHandler handler = new ErrorHandler(error);
                        final com.zenvonia.model.errors.Error firstError = handler.getFirstError();
                        // A POLL/DELETED first error removes the poll from the map and from
                        // storage, and onPollFailed then gets null instead of the cached poll.
                        if (firstError.getType() == com.zenvonia.model.errors.Error.Type.POLL &&
                                firstError.getSubType() == com.zenvonia.model.errors.Error.SubType.DELETED) {
                            pollMap.removePoll(pollId);
                            callback.onPollFailed(handler, null);
                        } else {
                            callback.onPollFailed(handler, pollMap.getPoll(pollId));
                        }
                    }
                });

        return pollMap.getPoll(pollId);
    }

    /**
     * Callback for the result of a single poll request.
     */
    public static abstract class PollCallback {
        public void onPollReceived(final Poll poll) { }
        public void onPollSaved(final Poll poll) { }
        /**
         * Still called by fetchPoll before onPollFailed; RefreshPollsTask depends on it to count
         * failed fetches.
         */
        @Deprecated public void onPollError(final ApiError error, final Poll poll) { }
        public void onPollFailed(final ErrorHandler error, final Poll poll) { }
    }

    /**
     * Starts one fetchPoll per stale poll, then blocks its background thread until every fetch has
     * reported or 30 seconds have passed. It sends PollsChangedEvent when it finishes or is
     * cancelled.
     */
    class RefreshPollsTask extends AsyncTask<Poll, Integer, Void> {

        /**
         * Counted down once per poll that reports back, through publishProgress and then
         * onProgressUpdate on the main thread.
         */
        private CountDownLatch latch;

        private Context context;
        private Poll[] polls;

        public RefreshPollsTask(final Context context, final List<Poll> polls) {
            this.context = context;
            this.polls = new Poll[polls.size()];
            polls.toArray(this.polls);
            // The count equals the number of polls. For example, with 3 stale polls where 2 are
            // saved and 1 never answers, the count stays at 1 and await returns after the
            // 30-second limit.
            latch = new CountDownLatch(polls.size());
        }

        @Override
        protected Void doInBackground(final Poll... polls) {
            // The varargs array is the one start() passes to the executor, the same array built in
            // the constructor.
            for (final Poll poll : polls) {
                getInstance().fetchPoll(
                        context,
                        poll.getId(),
                        poll.getAdminKey(),
                        poll.participantKey,
                        new PollCallback() {
                            @Override
                            public void onPollSaved(final Poll result) {
                                // After cancellation no progress is published and the latch is not
                                // counted down, so await ends only through interruption or the
                                // timeout.
                                if (!isCancelled()) {
                                    publishProgress(1);
                                }
                            }

                            @Override
                            public void onPollError(final ApiError error, final Poll result) {
                                if (!isCancelled()) {
                                    publishProgress(1);
                                    //handle poll that is gone
                                    if (error.statusCode == 410 || error.statusCode == 404) {
                                        pollMap.removePoll(poll.id);
                                    }
                                }
                            }
                        });
            }
            //wait until latch unlocked via publishProgress
            try {
                // The boolean result is ignored, so reaching the count and timing out lead to the
                // same path.
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each publishProgress(1) lowers the latch by one; the published value itself is not read.
         */
        @Override
        protected void onProgressUpdate(final Integer... values) {
            latch.countDown();
        }

        @Override
        protected void onCancelled(final Void aVoid) {
            // Lists are told to redraw even when the task was cancelled partway through.
            notifyPollsChanged();
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            notifyPollsChanged();
        }

        public void start() {
            // Runs on the shared thread pool rather than the default serial executor, so this long
            // wait does not hold up other AsyncTasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, polls);
        }

    }

    /**
     * Compares ids in a nested loop to collect cached polls that are absent from the refreshed
     * list. For example, cached A, B, C and response A, C give the stale list [B]. getPolls(false)
     * skips polls flagged deleted but keeps archived ones.
     */
    private void refreshStalePolls(final Context context, final List<Poll> refreshedPolls) {
        List<Poll> staleList = new ArrayList<>();
        for (Poll poll : getPolls(false)) {
            boolean found = false;
            for (Poll refreshedPoll : refreshedPolls) {
                if (poll.id.equals(refreshedPoll.id)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                //poll not yet refreshed
                staleList.add(poll);
            }
        }

        // The previous task is cancelled even when the new stale list turns out to be empty.
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        if (staleList.size() > 0) {
            refreshTask = new RefreshPollsTask(context, staleList);
            refreshTask.start();
        }
    }

    /**
     * Uses the cached poll's admin key when the poll is known and null otherwise. A result is
     * merged into the map but not written to storage, and errors are ignored.
     */
    public void refreshAdminPoll(final Context context, final String pollId) {

        final Poll poll = pollMap.getPoll(pollId);
        final String adminKey = poll != null ? poll.getAdminKey() : null;

        DoodleApi.getInstance().getPollService().loadPollWithSubject(
                context,
                UserManager.getInstance().getAccessToken(),
                pollId,
                adminKey,
                new ResultCallback2<Poll>() {
                    @Override
                    public void onResult(final Poll result) {
                        mergePoll(result);
                        notifyPollsChanged();
                    }

                    @Override
                    public void onError(final ApiError error) {
                        // Do nothing.
                    }
                });
    }

    public Poll savePoll(final Poll poll) {
        return savePollAndNotify(poll, false);
    }

    /**
     * Merges the poll and writes it to storage. The event carries the id of the poll that was
     * passed in, while the return value is the instance now in the map, which differs from the
     * argument when the poll was already cached.
     */
    public Poll savePollAndNotify(final Poll poll, final boolean refresh) {
        Poll updatedPoll = mergePoll(poll);
        storePoll(updatedPoll);
        if (refresh) {
            getEventBus().post(new PollRefreshedEvent(poll.getId()));
        }
        return updatedPoll;
    }

    /**
     * Hides the poll at once by flagging it deleted and returns a listener. Undo clears the flag;
     * dismiss sends the real delete request to the server.
     */
    public SnackbarHelper.UndoListener createDeleteAction(final Context context,
                                                          final String pollId,
                                                          final String adminKey,
                                                          final ActionCallback callback) {
        setPollDeleted(pollId, false);
        return new SnackbarHelper.UndoListener() {

            @Override
            public void onUndo() {
                undeletePoll(pollId);
                // Posts PollsChangedEvent right away, skipping the 500 ms delay used by
                // notifyPollsChanged.
                getEventBus().post(new PollsChangedEvent());
            }

            @Override
            public void onDismiss() {
                deletePoll(context, pollId, adminKey, callback);
            }
        };
    }

    /**
     * A false argument only sets isDeleted on the cached poll and leaves it in the map. A true
     * argument removes the poll from the map and, when a user is present, from storage.
     */
    private void setPollDeleted(final String pollId, boolean deleted) {
        if (deleted) {
            pollMap.removePoll(pollId);
        } else {
            Poll poll = pollMap.getPoll(pollId);
            if (poll != null) {
                poll.isDeleted = true;
            }
        }
    }

    /**
     * Uses the token on the User object, not UserManager.getAccessToken. On success the caller's
     * callback runs first, then the poll is removed and its shortcut cleared.
     */
    private void deletePoll(final Context context, final String pollId, final String adminKey,
                            final ActionCallback callback) {
        DoodleApi.getInstance().getPollService()
                .deletePoll(context,
                        UserManager.getInstance().getUser().accessToken,
                        pollId,
                        adminKey,
                        new ActionCallback() {
                            @Override
                            public void onSuccess() {
                                Ln.d("Delete Poll Success");
                                callback.onSuccess();
                                setPollDeleted(pollId, true);
                                PollShortcuts.getInstance().clearIfMostRecent(
                                        context,
                                        pollId);
                            }

                            @Override
                            public void onError(final ApiError error) {
                                Ln.e("Error Deleting Poll");
                                callback.onError(error);
                                // On failure the deleted flag is cleared so the poll reappears,
                                // and lists are told to redraw.
                                undeletePoll(pollId);
                                getEventBus().post(new PollsChangedEvent());
                            }
                        }
                );
    }

    private void undeletePoll(final String pollId) {
        Poll poll = pollMap.getPoll(pollId);
        if (poll != null) {
            poll.isDeleted = false;
        }
    }

    public Poll getPoll(final String pollId) {
        return pollMap.getPoll(pollId);
    }

    public int getPollCount() {
        // Counts every cached entry, including polls flagged deleted or archived.
        return pollMap.size();
    }

    public boolean hasPoll(final String pollId) {
        return pollMap.getPoll(pollId) != null;
    }

    public void storePoll(final Poll poll) {
        pollMap.storePoll(poll);
    }

    public void loadPolls() {
        pollMap.loadPolls();
    }

    public void archivePoll(final String pollId) {
        pollMap.archivePoll(pollId);
    }

    public void unarchivePoll(final String pollId) {
        pollMap.unarchivePoll(pollId);
    }

    /**
     * Needs init, because it reads the application context. Any Exception or Error is logged to
     * Crashlytics and ends the loop, so later names are not tried.
     */
    public void deleteOldFiles() {
        try {
            for (String name : OLD_FILE_NAMES) {
                File oldFile = new File(appContext.getFilesDir(), name);
                if (oldFile.exists() && oldFile.delete()) {
                    Ln.d("OLD FILE DELETED: " + name);
                }
            }
        } catch (Exception | Error e) {
            Crashlytics.logException(e);
            Ln.v(e);
        }
    }

    public void clearPolls() {
        pollMap.clear();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Sets up time zone handling and the isMyPoll flag on the incoming poll. Then it either
     * inserts the poll or copies it into the cached instance with updatePoll, and returns
     * whichever instance is now in the map. Nothing is written to storage here.
     */
    private Poll mergePoll(final Poll poll) {
        poll.handleTimeZoneSupport();
        updateMyPollFlag(poll);
        Poll myPoll = pollMap.getPoll(poll.id);
        if (myPoll == null) {
            pollMap.putPoll(poll.id, poll);
        } else {
            myPoll.updatePoll(poll);
            return myPoll;
        }
        return poll;
    }

    private void updateMyPollFlag(final Poll poll) {
        // For example, a poll received with a non-null admin key counts as the user's own, and a
        // participant-only poll does not.
        poll.isMyPoll = poll.adminKey != null;
    }

    /**
     * When a subscriber for PollsChangedEvent is registered, the post is delayed 500 ms on the
     * calling thread's Looper, so the caller must be on a thread that has one; otherwise the event
     * is posted immediately.
     */
    private void notifyPollsChanged() {
        synchronized (this) {
            if (getEventBus().hasSubscriberForEvent(PollsChangedEvent.class)) {
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        if (getEventBus() != null) {
                            getEventBus().post(new PollsChangedEvent());
                        }
                    }
                }, 500);
            }
            else {
                getEventBus().post(new PollsChangedEvent());
            }
        }
    }

    /**
     * Logs the status and body, then posts PollsLoadFailedEvent right away and again after 500 ms
     * on the main thread, so subscribers receive the same event object twice.
     */
    private void notifyPollsError(final ApiError error) {
        Ln.e("Polls error: %d %s", error.statusCode, error.body);
        //the error is posted once more after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getEventBus() != null) {
                    getEventBus().post(new PollsLoadFailedEvent(error));
                }
            }
        }, 500);
        getEventBus().post(new PollsLoadFailedEvent(error));
    }

    private void notifyNoConnection() {
        // Builds an ApiError with status 400 and an empty JSON body, so subscribers see the same
        // status as a server 400.
        ApiError noNetworkError = new ApiError();
        noNetworkError.statusCode = 400;
        noNetworkError.body = "{}";
        notifyPollsError(noNetworkError);
    }


    /**
     * Map from poll id to poll, guarded by lock. List queries copy the values into a TreeSet under
     * the lock and filter outside it, so results are sorted by Poll's natural order; polls that
     * compare as equal collapse to a single entry.
     */
    public static class PollMap {

        private final Object lock = new Object();
        /**
         * Keyed by poll id; mergePoll and loadPolls both use the poll's own id as the key.
         */
        private Map<String, Poll> polls = new HashMap<>();

        public List<Poll> getMyPolls(boolean excludeArchived) {
            return filterPolls(true, excludeArchived);
        }

        /**
         * Same filtering as filterPolls except that isMyPoll is not checked.
         */
        public List<Poll> getAllPolls(boolean excludeArchived) {
            final List<Poll> filteredPolls = new ArrayList<>();
            final TreeSet<Poll> pollTreeSet;
            synchronized (lock) {
                pollTreeSet = new TreeSet<>(polls.values());
            }
            for (Poll poll : pollTreeSet) {
                if (!poll.isDeleted) {
                    if (excludeArchived) {
                        if (!poll.isArchived)
                            filteredPolls.add(poll);
                    } else {
                        filteredPolls.add(poll);
                    }
                }
            }
            return filteredPolls;
        }

        public Poll getPoll(final String pollId) {
            synchronized (lock) {
                return polls.get(pollId);
            }
        }

        public void putPoll(final String pollId, final Poll poll) {
            synchronized (lock) {
                polls.put(pollId, poll);
            }
        }

        /**
         * Deletes from storage whenever a user is present, even if the id was not in the map. It
         * logs to Crashlytics whether the in-memory entry existed.
         */
        public void removePoll(final String pollId) {
            synchronized (lock) {
                final boolean isPollRemoved = polls.remove(pollId) != null;
                if (UserManager.getInstance().getUser() != null) {
                    removeFromStorage(pollId);
                }
                Crashlytics.log("[PollManage] poll removed (key=" + pollId + ", isPollRemoved=" + String.valueOf(isPollRemoved) + ")");
            }
        }

        public int size() {
            return polls.keySet().size();
        }

        public void clear() {
            synchronized (lock) {
                polls.clear();
            }
            Crashlytics.log("[PollManage] poll map cleared");
        }

        /**
         * Keeps polls that are not flagged deleted and whose isMyPoll equals the flag given; when
         * excludeArchived is set, archived polls are dropped too.
         */
        private List<Poll> filterPolls(boolean filterIsMyPolls, boolean excludeArchived) {

            final List<Poll> filteredPolls = new ArrayList<>();
            final TreeSet<Poll> pollTreeSet;
            synchronized (lock) {
                pollTreeSet = new TreeSet<>(polls.values());
            }
            for (Poll poll : pollTreeSet) {
                if (!poll.isDeleted && poll.isMyPoll == filterIsMyPolls) {
                    if (excludeArchived) {
                        if (!poll.isArchived)
                            filteredPolls.add(poll);
                    } else {
                        filteredPolls.add(poll);
                    }
                }
            }

            return filteredPolls;
        }

        /**
         * Writes only to storage; callers merge into the map first so the stored and cached copies
         * agree.
         */
        public void storePoll(final Poll poll) {
            synchronized (lock) {
                PollDbHelper.getInstance().storePoll(poll);
            }
        }

        public void saveAll() {
            synchronized (lock) {
                // Stores a snapshot copy of the values taken while holding the lock.
                PollDbHelper.getInstance().storePolls(new ArrayList<>(polls.values()));
            }
        }

        public void removeFromStorage(final String pollId) {
            PollDbHelper.getInstance().deletePoll(pollId);
        }

        /**
         * Adds or overwrites entries by id without clearing the map, so polls that are missing
         * from storage stay cached.
         */
        public void loadPolls() {
            synchronized (lock) {
                final long start = System.currentTimeMillis();
                final List<Poll> polls = PollDbHelper.getInstance().loadPolls();
                for (Poll poll : polls) {
                    this.polls.put(poll.getId(), poll);
                }
                Ln.d("Loaded %d polls in %d ms ", polls.size(), System.currentTimeMillis() - start);
            }
        }

        /**
         * Updates both the cached flag and storage; an unknown id does nothing.
         */
        public void archivePoll(final String pollId) {
            synchronized (lock) {
                final Poll poll = polls.get(pollId);
                if (poll != null) {
                    poll.isArchived = true;
                    PollDbHelper.getInstance().archivePoll(poll.getId());
                }
            }
        }

        public void unarchivePoll(final String pollId) {
            synchronized (lock) {
                final Poll poll = polls.get(pollId);
                if (poll != null) {
                    poll.isArchived = false;
                    PollDbHelper.getInstance().unarchivePoll(poll.getId());
                }
            }
        }
    }

    /**
     * Called exactly once after each refreshPolls request ends, whatever the outcome.
     */
    public interface RefreshListener {
        void onComplete();
    }
}
