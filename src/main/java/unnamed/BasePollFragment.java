package unnamed;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;

/**
 * <h2>Base Poll Fragment</h2>
 * <p>
 * <i>The Fragment which is needed by almost every Poll Screen. This fragment holds an
 * instance of the selected Poll.</i>
 * </p>
 */
public abstract class BasePollFragment extends BaseFragment {

    private Poll poll;
    private Participant participant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The log records whether the lookup by this id produced a poll.
            if (args.containsKey("extra.poll.id")) {
                String pollId = args.getString("extra.poll.id");
                poll = PollManager.getInstance().getPoll(pollId);
                Crashlytics.log("[PollFragment] is poll null? -> "
                        + String.valueOf(poll == null) + ", pollId=" + pollId);
            } else {
                Crashlytics.log("[PollFragment] no poll id found");
            }
        } else {
            Crashlytics.log("[PollFragment] arguments are missing");
        }
    }

    /**
     * Used to update in implementing fragments when a new Poll is retrieved.
     */
    public abstract void onPollUpdated();

    /**
     * Save the poll for this fragment and call the handler.
     *
     * @param poll The current Poll.
     */
    public final void setPoll(Poll poll) {
        // Always calls onPollUpdated, even for null or the same poll. The method is final, so
        // subclasses cannot skip the notification.
        this.poll = poll;
        onPollUpdated();
    }

    /**
     * @return The current Poll held in this fragment.
     */
    public Poll getPoll() {
        return poll;
    }

    /**
     * participant is set only through setParticipant, never from the arguments.
     */
    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }
}
