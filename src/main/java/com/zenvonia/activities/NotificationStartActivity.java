/*
 * Short-lived entry point for a poll notification. It shows the splash progress layout and then
 * forces a logout if no user is logged in. Otherwise it clears the poll's notifications, fetches
 * the poll by id and hands it to PollActivity, and a failed fetch sends the user to MainActivity
 * instead. Every path ends by finishing this activity.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;

import unnamed.ApiError;
import unnamed.BaseActivity;
import unnamed.DoodleApi;
import unnamed.PollManager;
import unnamed.PollNotificationManager;
import unnamed.ResultCallback2;
import unnamed.SessionManager;
import unnamed.UserManager;

/**
 * Empty launcher activity to be called when the user click on a notification.
 * It will then redirect the user through the normal flow of the app.
 */
public class NotificationStartActivity extends BaseActivity {

  /**
   * Keys read in onCreate; createIntent fills both of them.
   */
  public static final String EXTRA_POLL_ID = "extra.poll.id";
  public static final String EXTRA_NOTIFICATION_ID = "extra.notification.id";

  private DoodleApi dataComponent;
  private UserManager userSession;
  private PollManager pollConverter;
  private PollNotificationManager notificationTracker;

  public static Intent createIntent(Context context, String pollId, int notificationId) {
    Intent intent = new Intent(context, NotificationStartActivity.class);
    intent.putExtra(EXTRA_POLL_ID, pollId);
    intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    dataComponent = DoodleApi.getInstance();
    userSession = UserManager.getInstance();
    pollConverter = PollManager.getInstance();
    notificationTracker = PollNotificationManager.getInstance();

    setContentView(R.layout.activity_splash);
    ((ProgressBar)findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);

    String id = getIntent().getStringExtra(EXTRA_POLL_ID);
    // A missing notification id reads as 0, which is still passed to cancelNotification.
    int notificationId = getIntent().getIntExtra(EXTRA_NOTIFICATION_ID, 0);

    Crashlytics.log(String.format("Starting Poll with id (%s)", id));

    // Without a session the poll can't be loaded, so the user is logged out and this activity
    // ends.
    if (!userSession.isLoggedIn()) {
      Crashlytics.log("User is not logged in");
      SessionManager.forceLogout(getApplicationContext(), SessionManager.LogoutReason.UNKNOWN);
      finish();
    } else {
      // Both the poll's notification and the clicked notification are cancelled before the load
      // starts.
      notificationTracker.cancelPoll(id);
      notificationTracker.cancelNotification(notificationId);
      loadPoll(id);
    }
  }

  /**
   * Loads the poll from the given poll id.
   */
  private void loadPoll(String pollId) {
    dataComponent.getPollService()
        .loadPoll(this, userSession.getAccessToken(), pollId, new ResultCallback2<Poll>() {
          @Override public void onResult(Poll poll) {
            // openPoll receives the saved copy returned by the manager, not the raw response.
            Poll savedPoll = pollConverter.savePoll(poll);
            openPoll(savedPoll);
          }

          @Override public void onError(ApiError error) {
            Crashlytics.log(error.message);
            Crashlytics.logException(new RuntimeException("Cannot go to poll"));
            goToMain();
          }
        });
  }

  /**
   * Call the PollActivity to show the poll identified by the given id.
   */
  private void openPoll(Poll poll) {
    // If MainActivity is not running, it is started first so that leaving the poll returns to it.
    if (!MainActivity.isActive) {
      // Add main activity back stack
      startActivity(new Intent(this, MainActivity.class));
    }
    // Start poll activity
    Intent intent = PollActivity.createIntent(this, poll.id, PollActivity.PollSource.NOTIFICATION);
    // CLEAR_TOP removes the activities above an existing PollActivity, so the notification leads
    // to a single poll screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  private void goToMain(){
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }
}
