/*
 * Builds a sample date poll from localized strings and the next three days, sends it through the
 * poll service with the user's access token, and passes success or error on to whatever callback
 * is set when the answer arrives.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.models.enums.PollType;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Creates the example poll offered on the empty dashboard: a date poll on the next three days,
 * created on the server through the usual create path with the current user as initiator.
 */
public class ExamplePollPresenter {

    private final Context context;
    private final UserManager userManager;
    private final DoodleApi api;
    private ResultCallback2<Poll> callback;

    public ExamplePollPresenter(Context context, UserManager userManager, DoodleApi api) {
        // Keeps the application context, which lives as long as the app, for the strings and the
        // request.
        this.context = context.getApplicationContext();
        this.userManager = userManager;
        this.api = api;
    }

    /**
     * The result goes to the callback set when the request finishes; null drops it.
     */
    public void setCallback(ResultCallback2<Poll> callback) {
        this.callback = callback;
    }

    public void createExamplePoll() {
        PollWizardSession session = new PollWizardSession(PollType.DATE);
        session.setTitle(context.getString(R.string.example_poll_title));
        session.setDescription(context.getString(R.string.example_poll_description));
        List<Date> days = new ArrayList<Date>();
        // Midnight at the start of tomorrow in the device's zone; a call on a Monday gives
        // Tuesday, Wednesday and Thursday, each at the start of its day.
        DateTime tomorrow = DateTime.now().withTimeAtStartOfDay().plusDays(1);
        for (int i = 0; i < 3; i++) {
            days.add(tomorrow.plusDays(i).toDate());
        }
        session.setDays(days);
        Poll poll = session.createPoll(null);
        // The initiator's time zone is set to the device's zone id before the poll is sent.
        poll.initiator.timeZone = TimeZone.getDefault().getID();
        api.getPollService().createPoll(context, userManager.getAccessToken(), poll, new ResultCallback2<Poll>() {
            @Override
            public void onResult(Poll result) {
                // Checked at answer time, because no callback may be set, or it may have been
                // cleared while the request ran.
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
