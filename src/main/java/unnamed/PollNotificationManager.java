/*
 * Turns push events about polls into system notifications and keeps them per poll id so they can
 * be updated, grouped and cancelled. The singleton must get init before events arrive; init stores
 * the context and notification manager and registers the singleton on the default EventBus. Each
 * onEvent overload then runs notifyEvent, which reads the notification settings, filters via
 * shouldNotify, builds a PollNotification and posts it. Depending on a flag fixed in the
 * constructor, it either posts one notification per event under a per-poll group with a summary,
 * or folds all events of a poll into one inbox-style notification. Reply and delete actions reach
 * broadcast receivers registered at runtime under action names that embed the notification id.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.NotificationStartActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.settings.NotificationSettingsFragment;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.model.events.push.PushEvent;
import com.zenvonia.models.Comment;
import com.zenvonia.models.push.Aps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import roboguice.util.Ln;

public class PollNotificationManager {
	/**
	 * Eagerly created singleton; its constructor decides the notification layout once for the
	 * process.
	 */
	private static final PollNotificationManager INSTANCE = new PollNotificationManager();
	/**
	 * Random per process, so broadcast intents built in an earlier process no longer match and
	 * ReplyReceiver ignores them.
	 */
	private static final String ACTION_TOKEN = UUID.randomUUID().toString();
	/**
	 * Notifications per poll id; getNotifications inserts an empty list for any id it is asked
	 * about, so lookups also add keys.
	 */
	private Map<String, List<PollNotification>> pollNotifications = new HashMap<String, List<PollNotification>>();
	/**
	 * Both notifier and context stay null until init runs.
	 */
	private NotificationManagerCompat notifier;
	private Context context;
	/**
	 * True means one notification per event plus a group summary; false means one combined inbox
	 * notification per poll.
	 */
	private boolean useGroupedNotifications;


	public static PollNotificationManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Handles the reply action of one notification; it is registered under that notification's
	 * action name and unregisters itself after every delivery that carries the token.
	 */
	static class ReplyReceiver extends BroadcastReceiver {
		private static final String TAG = ReplyReceiver.class.getSimpleName();

		private final PollNotificationManager manager;
		private final PollNotification notification;
		private final NotificationAction action;

		public ReplyReceiver(PollNotificationManager manager, PollNotification notification, NotificationAction action) {
			this.manager = manager;
			this.notification = notification;
			this.action = action;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			Ln.d("action#onReceive " + action.name());

			// Foreign or stale intents return here without unregistering, so the receiver stays
			// active for a later valid reply.
			if (!ACTION_TOKEN.equals(intent.getStringExtra("notification.action.token"))) {
				return;
			}

			// Null when the intent came without remote input, in which case nothing is sent but
			// the receiver still unregisters.
			final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);

			if (remoteInput != null) {
				switch (action) {
					case REPLY:
						final String replyText = String.valueOf(remoteInput.getCharSequence(action
								.getResultKey()));
						Ln.d(replyText);
						if (!StringUtils.isEmpty(replyText)) {
							sendReply(context, replyText, new ResultCallback2<Comment>() {
								@Override
								public void onResult(final Comment comment) {
									Ln.d("action#onReceive.createComment.onSuccess");

									// The comment is kept so shouldNotify can drop the push for
									// this same comment, and so it shows in the inbox lines below.
									notification.addComment(comment);

									notification.getLatestEvent().getSmallText(context);

									final List<Comment> comments = notification.getComments();
									NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
									// Lines go newest comment first; the latest event's text is
									// appended after them and the count is comments plus that one
									// event, e.g. two comments give 3.
									for (int i = comments.size() - 1; i >= 0; i--) {
										Comment c = comments.get(i);
										inboxStyle.addLine(String.format("%s: %s", c.author, c.text));
									}

									final String summaryText = context.getString(R.string.push_new_notifications,
											comments.size() + 1);
									inboxStyle.addLine(notification.getLatestEvent().getSmallText(context))
											.setSummaryText(summaryText);
									notification.getBuilder().setContentText(summaryText);
									final Notification notif = notification.getBuilder()
											.setStyle(inboxStyle)
											.build();
									// The rebuilt notification replaces the stored one and is
									// reposted under the same id, so the existing entry updates in
									// place.
									notification.setNotification(notif);
									manager.getNotifier().notify(notification.getNotificationId(), notif);
									// Registers this receiver again under the same action name so
									// a further reply from the updated notification is delivered.
									context.registerReceiver(ReplyReceiver.this, new IntentFilter(action.getActionName(context,
											notification)));
								}

								@Override
								public void onError(final ApiError response) {
									Ln.d("action#onReceive.createComment.onError");

									// The toast is shown through the main looper, which Toast
									// needs.
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											ErrorHandler handler = new ErrorHandler(response);
											String message = handler.getFirstError().getMessage(context,
													false);

											Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
										}
									});

									// Reposts the previously built notification unchanged under
									// its id, then re-registers as in the success path.
									manager.getNotifier().notify(notification.getNotificationId(), notification.getNotification());
									context.registerReceiver(ReplyReceiver.this, new IntentFilter(action.getActionName(context,
											notification)));
								}
							});
						}
						break;
				}
			}

			// Runs after each token-valid delivery; only the reply callbacks above register this
			// receiver again.
			context.unregisterReceiver(this);
		}

		private void sendReply(Context context, String message, ResultCallback2<Comment> callback) {
			// Posts the comment to the poll of the latest event with the signed-in user's access
			// token and name; the outcome goes to the callback.
			DoodleApi.getInstance().getCommentService().loadComment(context,
					UserManager.getInstance().getAccessToken(),
					this.notification.getLatestEvent().getPushMessage().pollId,
					UserManager.getInstance().getUser().name,
					message, callback);
		}
	}

	/**
	 * Runs when the user dismisses a notification; its action name embeds the notification id, so
	 * each notification has its own receiver.
	 */
	static class DeleteReceiver extends BroadcastReceiver {
		private static final String TAG = DeleteReceiver.class.getSimpleName();

		private final PollNotificationManager manager;
		private final PollNotification notification;

		public DeleteReceiver(PollNotificationManager manager, PollNotification notification) {
			this.manager = manager;
			this.notification = notification;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String pollId = this.notification.getLatestEvent().getPushMessage().pollId;

			Ln.d("delete onReceive pollId=%s, notificationId=%d", pollId,
					notification.getNotificationId());

			// In grouped mode only the dismissed entry is dropped and the summary recounted;
			// otherwise every notification of the poll is cancelled and its map entry removed.
			if (manager.useGroupedNotifications) {
				List<PollNotification> notifications = manager.getNotifications(pollId);

				for (PollNotification pollNotification : notifications) {
					// Entries are matched by their latest push event; breaking right after remove
					// stops the loop before the changed list is iterated further.
					if (pollNotification.getLatestEvent().equals(this.notification.getLatestEvent())) {
						notifications.remove(pollNotification);
						// increase is false because the entry is already removed, so the count is
						// the remaining entries and zero cancels the summary.
						manager.updateSummary(context, pollNotification, false);
						Ln.d("delete#onReceive success");
						break;
					}
				}
			} else {
				manager.cancelPoll(pollId);
			}

			if (notification.replyReceiver != null) {
				try {
					context.unregisterReceiver(notification.replyReceiver);
				} catch (IllegalArgumentException e) {
					// Already unregistered after a reply was received.
				}
			}

			context.unregisterReceiver(this);
		}
	}

	/**
	 * Produces notification ids: a poll hash that also serves as the group summary id, plus a
	 * process-wide counter for individual notifications.
	 */
	public static class NotificationIdGenerator {
		private final static AtomicInteger counter = new AtomicInteger(0);

		// Stable id derived from the poll id, 0 for a missing or empty id
		static int hashPollId(String pollId) {
			int hash = 0;

			if (pollId != null && pollId.length() != 0) {
				hash = 7;

				// Polynomial hash starting at 7 with multiplier 31 in int arithmetic, which wraps
				// on long ids, then offset and made non-negative; e.g. "a" gives 7*31+97 = 314,
				// then 314+5978 = 6292.
				for (int i = 0; i < pollId.length(); i++) {
					hash = (hash * 31) + pollId.charAt(i);
				}

				hash = Math.abs(hash + 5978);
			}

			return hash;
		}

		static int nextId(String pollId) {
			// The counter is shared by all polls and never resets within a process, so the first
			// notification for "a" gets 6292+1 = 6293 and the next call for any poll gets counter
			// 2.
			int uniqueId = counter.incrementAndGet();

			return hashPollId(pollId) + uniqueId;
		}
	}

	/**
	 * Settings snapshot read from shared preferences at construction; notifyEvent creates a new
	 * one per event, so changes apply to the next notification. Each switch defaults to on.
	 */
	static class NotificationPreferences {
		private final boolean vibrationEnabled;
		private final boolean soundEnabled;
		private final boolean popUpEnabled;
		private final int lightColor;
		private final boolean pushEnabled;

		public NotificationPreferences(Context context) {
			SharedPreferences prefs = PrefsHelper.getPrefs(context);
			pushEnabled = prefs.getBoolean("com.zenvonia.prefs.settings.notification.push", true);
			popUpEnabled = prefs.getBoolean("com.zenvonia.prefs.settings.notification.pop.up", true);
			vibrationEnabled = prefs.getBoolean("com.zenvonia.prefs.settings.notification.vibration", true);
			soundEnabled = prefs.getBoolean("com.zenvonia.prefs.settings.notification.sound", true);

			// The stored value is an ordinal into LightColor, defaulting to BLUE; the mapped color
			// is kept and 0 means no light.
			int index = prefs.getInt("com.zenvonia.prefs.settings.notification.light",
					NotificationSettingsFragment.LightColor.BLUE.ordinal());
			lightColor = NotificationSettingsFragment.LightColor.values()[index].getColor();
		}

		public boolean isPushEnabled() {
			return pushEnabled;
		}

		public boolean hasLightColor() {
			return lightColor != 0;
		}

		public int getLightColor() {
			return lightColor;
		}

		public int getLightOnMs() {
			return 1000;
		}

		public int getLightOffMs() {
			return 2000;
		}

		public String getChannelId() {
			// Returns "social" from API 23 on and null below; createBuilder passes it to
			// setCategory.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "social" : null;
		}

		public int getPopUpFlag() {
			// Pop-up enabled maps to high priority, otherwise default priority.
			return popUpEnabled ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT;
		}

		public boolean isVibrationEnabled() {
			return vibrationEnabled;
		}

		public boolean isSoundEnabled() {
			return soundEnabled;
		}
	}

	/**
	 * State of one posted notification: its id, the poll hash used as summary id, the builder and
	 * last built Notification, the events folded into it, comments added by replies, and its reply
	 * receiver.
	 */
	static class PollNotification {
		private int notificationId;
		private Notification notification;
		private int pollHash;
		private NotificationCompat.Builder builder;
		private List<PushEvent> events = new ArrayList<PushEvent>();
		private List<Comment> comments = new ArrayList<Comment>();
		private EventType type;
		private BroadcastReceiver replyReceiver;

		public PollNotification(PushEvent pushEvent, EventType type) {
			events.add(pushEvent);
			this.type = type;
			this.pollHash = NotificationIdGenerator.hashPollId(pushEvent.getPushMessage().pollId);
			// The poll hash leaves out the counter so every notification of a poll shares it as
			// summary id, while notificationId differs per construction.
			this.notificationId = NotificationIdGenerator.nextId(pushEvent.getPushMessage().pollId);
		}

		public PushEvent getLatestEvent() {
			// The events list is never empty, since the constructor adds the first event.
			return events.get(events.size() - 1);
		}

		public int getNotificationId() {
			return notificationId;
		}

		public int getPollHash() {
			return pollHash;
		}

		public String getPollId() {
			return getLatestEvent().getPushMessage().pollId;
		}

		public Poll getPoll() {
			return PollManager.getInstance().getPoll(getPollId());
		}

		public void addComment(Comment comment) {
			this.comments.add(comment);
		}

		public List<Comment> getComments() {
			return comments;
		}

		public EventType getType() {
			return type;
		}

		public void addEvent(PushEvent pushEvent) {
			this.events.add(pushEvent);
		}

		public Notification getNotification() {
			return notification;
		}

		public void setNotification(Notification notification) {
			this.notification = notification;
		}

		public NotificationCompat.Builder getBuilder() {
			return builder;
		}

		public void setBuilder(NotificationCompat.Builder builder) {
			this.builder = builder;
		}

		private String getDeleteActionName(Context context) {
			// The delete receiver is registered under this name; including the notification id
			// means each delete broadcast reaches only its own receiver.
			return String.format(Locale.US, "%s.NOTIFICATION_DELETED_%d", context.getPackageName(),
					this.getNotificationId());
		}

		public List<PushEvent> getEvents() {
			return events;
		}
	}

	/**
	 * Maps each push event kind to the actions offered on its notification;
	 * NotificationAction.isAvailableFor decides which of them appear.
	 */
	enum EventType {
		COMMENT(NotificationAction.REPLY),
		EDIT(NotificationAction.REPLY, NotificationAction.PARTICIPATE),
		INVITATION(NotificationAction.REPLY, NotificationAction.PARTICIPATE),
		INVITATION_REMOVED(NotificationAction.REPLY),
		PARTICIPATION(NotificationAction.REPLY, NotificationAction.PICK_FINAL_DATE);

		private final NotificationAction[] actions;

		EventType(NotificationAction... actions) {
			this.actions = actions;
		}

		public NotificationAction[] getActions() {
			return actions;
		}

		public PendingIntent createPendingIntent(Context context, PushEvent event, int notificationId) {
			Intent intent;
			// Every type opens the same start activity for the poll and notification id.
			switch (this) {
				case INVITATION:
				case PARTICIPATION:
				case EDIT:
				case INVITATION_REMOVED:
				case COMMENT:
				default:
					intent = NotificationStartActivity.createIntent(context,
							event.getPushMessage().pollId,
							notificationId);
			}

			// A random request code keeps this PendingIntent from matching an existing one, which
			// would otherwise be returned with its old extras.
			return PendingIntent.getActivity(context, (int) (Integer.MAX_VALUE * Math.random()), intent, 0);
		}
	}

	/**
	 * Actions a notification can carry, each with title, icon and the request code for its
	 * broadcast PendingIntent; only REPLY has a remote input result key.
	 */
	enum NotificationAction {
		ADD_TO_CALENDAR(R.string.action_add_to_calendar, R.drawable.icon_form_calendar_24, 0),
		MUTE(R.string.action_mute, R.drawable.ic_do_not_disturb_black_24, 1),
		PARTICIPATE(R.string.action_participate, R.drawable.icon_calendar_date_24, 2),
		PICK_FINAL_DATE(R.string.action_pick_final_date, R.drawable.icon_calendar_date_24, 3),
		REPLY(R.string.action_reply, R.drawable.ic_reply_black_24, 4, "notification.action.result.reply.text");

		private final int titleResId;
		private final int iconResId;
		private final int requestCode;
		private String resultKey;

		NotificationAction(int titleResId, int iconResId, int requestCode) {
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.requestCode = requestCode;
			this.resultKey = null;
		}

		NotificationAction(int titleResId, int iconResId, int requestCode, String resultKey) {
			this(titleResId, iconResId, requestCode);
			this.resultKey = resultKey;
		}

		/**
		 * Only REPLY can be available, and it needs a poll known to PollManager, replies enabled
		 * and a poll that is not hidden; every other action yields false.
		 */
		public boolean isAvailableFor(PollNotification notification, boolean replyEnabled) {
			boolean result = false;

			Poll poll = notification.getPoll();

			if (poll != null) {
				switch (this) {
					case ADD_TO_CALENDAR:
					case PARTICIPATE:
					case PICK_FINAL_DATE:
					case MUTE:
						break;

					case REPLY:
						result = replyEnabled && !poll.isHidden();
						break;

				}
			}

			return result;
		}

		/**
		 * Callers must check isAvailableFor first: the other actions throw, and only REPLY builds
		 * a broadcast action with a text input and generated replies allowed.
		 */
		public NotificationCompat.Action buildAction(Context context, PollNotification notification) {
			PendingIntent pendingIntent = null;
			switch (this) {
				case PARTICIPATE:
				case PICK_FINAL_DATE:
				case ADD_TO_CALENDAR:
				case MUTE:
					throw new UnsupportedOperationException();

				case REPLY:
					// The request code is fixed, but the intent action includes the notification
					// id, so each notification gets its own PendingIntent; FLAG_UPDATE_CURRENT
					// refreshes its extras.
					pendingIntent = PendingIntent.getBroadcast(context,
							requestCode,
							createIntent(context, notification),
							PendingIntent.FLAG_UPDATE_CURRENT);
					return new NotificationCompat.Action.Builder(iconResId,
							context.getString(titleResId), pendingIntent)
							.addRemoteInput(buildRemoteInput(context))
							.setAllowGeneratedReplies(true)
							.build();
			}

			return null;
		}

		public String getResultKey() {
			return resultKey;
		}

		private void registerReceiver(Context context, PollNotificationManager manager, PollNotification notification) {
			// The receiver is stored on the notification so DeleteReceiver can unregister it on
			// dismissal.
			notification.replyReceiver = new ReplyReceiver(manager, notification, this);
			context.registerReceiver(notification.replyReceiver, new IntentFilter(getActionName(context, notification)));
		}

		private String getActionName(Context context, PollNotification notification) {
			// e.g. package.NOTIFICATION_ACTION_REPLY_6293 for notification 6293; the intent and
			// the receiver's filter must build the same string.
			return String.format(Locale.US, "%s.NOTIFICATION_ACTION_%s_%d", context.getPackageName(), this.name(),
					notification.getNotificationId());
		}

		private Intent createIntent(Context context, PollNotification notification) {
			// ReplyReceiver checks the token extra; FLAG_INCLUDE_STOPPED_PACKAGES lets the
			// broadcast reach the app even in the stopped state.
			return new Intent(getActionName(context, notification))
					.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
					.putExtra("notification.action.pressed", this)
					.putExtra("notification.action.token", ACTION_TOKEN);
		}

		private RemoteInput buildRemoteInput(Context context) {
			return new RemoteInput.Builder(resultKey)
					.setLabel(context.getString(R.string.your_message))
					.build();
		}
	}

	private PollNotificationManager() {
		// Grouping is on by default; a non-empty MIUI_VERSION property enables it only when the
		// value starts with "9" and takes precedence, while a non-empty ZUI_VERSION or an API
		// level below 24 disables it.
		this.useGroupedNotifications = true;
		String miui = DeviceUtils.getSystemProperty(DeviceUtils.SystemPropertyKey.MIUI_VERSION);
		String zui = DeviceUtils.getSystemProperty(DeviceUtils.SystemPropertyKey.ZUI_VERSION);
		if (!TextUtils.isEmpty(miui)) {
			this.useGroupedNotifications = miui.startsWith("9");
		} else if (!TextUtils.isEmpty(zui)) {
			this.useGroupedNotifications = false;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			this.useGroupedNotifications = false;
		}
	}

	public void onEvent(ParticipatedEvent event) {
		notifyEvent(event, EventType.PARTICIPATION);
	}

	public void onEvent(InvitationEvent event) {
		notifyEvent(event, EventType.INVITATION);
	}

	public void onEvent(InvitationRemovedEvent event) {
		notifyEvent(event, EventType.INVITATION_REMOVED);
	}

	public void onEvent(EditedEvent event) {
		notifyEvent(event, EventType.EDIT);
	}

	public void onEvent(CommentedEvent event) {
		notifyEvent(event, EventType.COMMENT);
	}

	/**
	 * Must run before any event arrives, since notifyEvent and the builders use context and
	 * notifier; the EventBus registration uses priority 1.
	 */
	public void init(Context context) {
		this.context = context;
		this.notifier = NotificationManagerCompat.from(context);
		EventBus.getDefault().register(this, 1);
	}

	public NotificationManagerCompat getNotifier() {
		return notifier;
	}

	public List<PollNotification> getNotifications(String pollId) {
		// Returns the live list held in the map, so callers' additions and removals change the
		// map's contents.
		List<PollNotification> pollNotificationsList = pollNotifications.get(pollId);

		if (pollNotificationsList == null) {
			pollNotificationsList = new ArrayList<PollNotification>();
			pollNotifications.put(pollId, pollNotificationsList);
		}

		return pollNotificationsList;
	}

	public void cancelPoll(String pollId) {
		// Cancels each individual id and the shared summary id, then the summary id computed from
		// the poll id itself, so a summary is cancelled even with nothing recorded; finally drops
		// the poll's entry.
		List<PollNotification> pollNotificationsList = getNotifications(pollId);

		for (PollNotification notification : pollNotificationsList) {
			notifier.cancel(notification.getNotificationId());
			notifier.cancel(notification.getPollHash());
		}

		notifier.cancel(NotificationIdGenerator.hashPollId(pollId));
		pollNotifications.remove(pollId);
	}

	public void cancelNotification(int id) {
		notifier.cancel(id);
	}

	public void cancelAll() {
		// cancelPoll removes entries from the map, so iterate over a copy of the keys
		for (String pollId : new ArrayList<String>(pollNotifications.keySet())) {
			cancelPoll(pollId);
		}

		pollNotifications.clear();
	}

	private void notifyEvent(PushEvent event, EventType type) {
		// The sticky copy is removed so later EventBus subscribers do not receive this push again.
		EventBus.getDefault().removeStickyEvent(event);

		NotificationPreferences preferences = new NotificationPreferences(context);
		if (shouldNotify(event, type, preferences)) {
			postNotification(event, type, preferences);
		}
	}

	private boolean shouldNotify(PushEvent event, EventType type, NotificationPreferences preferences) {
		// Events without a push message or alert loc key, or with push disabled in settings, are
		// dropped.
		if (event == null || event.getPushMessage() == null || !hasAlert(event.getPushMessage().aps) || !preferences.isPushEnabled()) {
			return false;
		}

		switch (type) {
			case COMMENT:
				// A comment push is skipped when its comment id matches a comment already added
				// through the reply action.
				List<PollNotification> pollNotificationsList = getNotifications(event.getPushMessage().pollId);
				for (PollNotification poll : pollNotificationsList) {
					for (Comment comment : poll.getComments()) {
						if (comment.id == event.getPushMessage().commentId) {
							return false;
						}
					}
				}
				return true;

			default:
				return true;
		}
	}

	/**
	 * Synchronized on the manager so building and recording one notification does not interleave
	 * with another posting call.
	 */
	private synchronized void postNotification(PushEvent event, EventType type, NotificationPreferences preferences) {
		PollNotification notification = buildNotification(context, event, type, preferences);

		addNotification(notification);
	}

	private boolean hasAlert(Aps aps) {
		return aps != null && aps.alert != null && aps.alert.locKey != null;
	}

	private void addNotification(PollNotification notification) {
		List<PollNotification> notificationsList = getNotifications(notification.getPollId());

		// The list from getNotifications is already in the map; the contains check keeps a
		// notification reused by buildGroupedNotification from being added twice.
		if (notificationsList.isEmpty()) {
			notificationsList.add(notification);
			pollNotifications.put(notification.getPollId(), notificationsList);
		} else if (!notificationsList.contains(notification)) {
			notificationsList.add(notification);
		}

		// Posting under an existing id replaces that notification, which is how the combined
		// per-poll notification gets updated.
		notifier.notify(notification.getNotificationId(), notification.getNotification());
	}

	private PollNotification buildNotification(Context context, PushEvent event, EventType type, NotificationPreferences preferences) {
		// When useGroupedNotifications is true this takes buildNewNotification, one notification
		// per event plus a summary; when false, buildGroupedNotification, one combined
		// notification per poll.
		return useGroupedNotifications ? buildNewNotification(context, event, type, preferences) : buildGroupedNotification(context, event, type, preferences);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private PollNotification buildNewNotification(Context context, PushEvent event, EventType eventType,
	                                              NotificationPreferences preferences) {

		String pollId = event.getPushMessage().pollId;
		String title = event.getPollName();

		PollNotification newNotification = new PollNotification(event, eventType);
		newNotification.setBuilder(createBuilder(context, newNotification, preferences));
		// Notifications sharing the poll id as group key are bundled under the summary posted at
		// the poll hash id.
		newNotification.getBuilder()
				.setStyle(new NotificationCompat.BigTextStyle()
						.setBigContentTitle(title)
						.bigText(event.getBigText(context)))
				.setGroup(pollId);

		// increase is true because the new entry is not yet in the list; e.g. two recorded
		// notifications make the summary count 3.
		updateSummary(context, newNotification, true);

		// Only actions passing isAvailableFor are built, which keeps buildAction away from the
		// actions that throw; each gets its receiver registered before it is added.
		for (NotificationAction action : eventType.getActions()) {
			if (action.isAvailableFor(newNotification, true)) {
				NotificationCompat.Action builtAction = action.buildAction(context, newNotification);
				action.registerReceiver(context, this, newNotification);
				newNotification.getBuilder().addAction(builtAction);
			}
		}

		// applyAvatar sets a big-picture style, which replaces the big-text style set above since
		// a builder keeps one style.
		applyAvatar(context, event, newNotification.getBuilder());
		registerDeleteReceiver(context, this, newNotification);
		newNotification.setNotification(newNotification.getBuilder().build());

		return newNotification;
	}

	@TargetApi(Build.VERSION_CODES.N)
	private void updateSummary(Context context, PollNotification notification, boolean increase) {
		// Counts the poll's recorded notifications, plus one when called for a notification not
		// yet added.
		int builderCount = getNotifications(notification.getPollId()).size() + (increase ? 1 : 0);

		if (builderCount > 0) {
			String summaryText = this.context.getString(R.string.push_new_notifications,
					builderCount);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.icon_doodle_24)
					.setColor(ColorUtils.getColor(context, R.color.blue))
					.setStyle(new NotificationCompat.BigTextStyle()
							.setSummaryText(summaryText))
					.setGroup(notification.getPollId())
					.setGroupSummary(true);

			// The summary uses the poll hash as id, so repeated calls replace the same summary.
			notifier.notify(notification.getPollHash(), builder.build());
		} else {
			notifier.cancel(notification.getPollHash());
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private PollNotification buildGroupedNotification(Context context, PushEvent event, EventType type, NotificationPreferences preferences) {
		String pollId = event.getPushMessage().pollId;
		String title = event.getPollName();

		PollNotification newNotification;

		List<PollNotification> pollNotificationList = getNotifications(pollId);
		// An existing first entry absorbs the event and keeps its builder, so its id, content
		// intent and delete receiver stay those created for the first event.
		if (!pollNotificationList.isEmpty()) {
			newNotification = pollNotificationList.get(0);
			newNotification.addEvent(event);

			// inbox group
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			List<PushEvent> pushEvents = newNotification.getEvents();
			// Lines run newest event first and the count equals the number of events, e.g. three
			// events give three lines and a count of 3.
			for (int i = pushEvents.size() - 1; i >= 0; i--) {
				PushEvent pe = pushEvents.get(i);
				String smallText = pe.getSmallText(context);
				inboxStyle.addLine(smallText);
			}

			final String summaryText = this.context.getString(R.string.push_new_notifications,
					pushEvents.size());

			inboxStyle.setBigContentTitle(title)
					.setSummaryText(summaryText);

			newNotification.getBuilder().setContentText(summaryText).setStyle(inboxStyle);
		} else {
			newNotification = new PollNotification(event, type);
			newNotification.setBuilder(createBuilder(context, newNotification, preferences));
			newNotification.getBuilder()
					.setStyle(new NotificationCompat.BigTextStyle()
							.setBigContentTitle(title)
							.bigText(event.getBigText(context)));
			// The avatar is applied only when the entry is created; later events replace the style
			// with the inbox style.
			applyAvatar(context, event, newNotification.getBuilder());
			registerDeleteReceiver(context, this, newNotification);
		}

		// The Notification is rebuilt on every call, so the stored copy reflects the latest
		// events.
		newNotification.setNotification(newNotification.getBuilder().build());

		return newNotification;
	}

	private NotificationCompat.Builder createBuilder(Context context, PollNotification notification,
	                                                 NotificationPreferences preferences) {
		// Content title and text come from the latest event; the delete intent reaches
		// DeleteReceiver and the content intent opens the poll.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.icon_doodle_24)
				.setContentTitle(notification.getLatestEvent()
						.getPollName())
				.setContentText(notification.getLatestEvent()
						.getSmallText(context))
				.setColor(ColorUtils.getColor(context, R.color.primaryColor))
				.setPriority(preferences.getPopUpFlag())
				.setCategory(preferences.getChannelId())
				.setDeleteIntent(createContentIntent(context, notification))
				.setContentIntent(notification.getType().createPendingIntent(context, notification.getLatestEvent(), notification.getNotificationId()));

		applyPreferences(builder, preferences);

		return builder;
	}

	private void applyPreferences(NotificationCompat.Builder builder, NotificationPreferences preferences) {
		int defaults = 0;
		// e.g. vibration on and sound off gives DEFAULT_VIBRATE alone; both off leave defaults at
		// 0.
		defaults |= preferences.isVibrationEnabled() ? Notification.DEFAULT_VIBRATE : 0;
		defaults |= preferences.isSoundEnabled() ? Notification.DEFAULT_SOUND : 0;

		builder.setDefaults(defaults);

		// Lights blink 1000 ms on and 2000 ms off, only when the chosen color is not 0.
		if (preferences.hasLightColor()) {
			builder.setLights(preferences.getLightColor(),
					preferences.getLightOnMs(),
					preferences.getLightOffMs());
		}
	}

	private PendingIntent createContentIntent(Context context, PollNotification notification) {
		// Used as the delete intent; the request code is 0 for every notification, and the action
		// name carrying the notification id keeps the PendingIntents distinct.
		Intent intent = new Intent(notification.getDeleteActionName(context));
		intent.putExtra("extra.poll.id", notification.getPollId());
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private void registerDeleteReceiver(Context context, PollNotificationManager manager, PollNotification notification) {
		// Registered at runtime on the given context; the receiver unregisters itself when it
		// fires.
		context.registerReceiver(new DeleteReceiver(manager, notification),
				new IntentFilter(notification.getDeleteActionName(context)));
	}

	private void applyAvatar(Context context, PushEvent event, NotificationCompat.Builder builder) {
		Bitmap bitmap = null;
		try {
			// Picasso's get loads synchronously, so the calling thread waits for the download; any
			// failure is reported and a fallback image is used.
			bitmap = Picasso.with(context)
					.load(event.getPushMessage().userLargeAvatarUrl)
					.get();
		} catch (Exception e) {
			Crashlytics.logException(e);
			Ln.v(e);
		}

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

		// Without a bitmap no large icon is set and the launcher icon fills the big picture.
		if (bitmap == null) {
			bigPictureStyle.bigPicture(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		} else {
			builder.setLargeIcon(bitmap);

			bigPictureStyle.bigPicture(bitmap);
		}

		builder.setStyle(bigPictureStyle);
	}
}
