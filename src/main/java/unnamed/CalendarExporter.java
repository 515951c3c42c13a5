/*
 * Exports poll options into a device calendar. showCalendarPicker builds a scrollable dialog with
 * one row per writable calendar and returns it unshown, so the caller must show it. Tapping a row
 * inserts one event per option through the ContentResolver, shows a toast and dismisses the
 * dialog. Each event takes its timing from the option type, and its description and location from
 * the poll.
 */
package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.calendar.CalendarEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import roboguice.util.Ln;

public class CalendarExporter {
  public static AlertDialog showCalendarPicker(final Context context, final Poll poll, final List<Option> options) {
    final List<CalendarEntity> calendars = new ArrayList<>(CalendarDataHelper.getInstance().getWritableCalendars());

    ScrollView sv = new ScrollView(context);
    LinearLayout ll = new LinearLayout(context);
    ll.setOrientation(LinearLayout.VERTICAL);
    sv.addView(ll);

    final AlertDialog.Builder builder = new AlertDialog.Builder(context)
      .setTitle(context.getString(R.string.choose_calendar))
      .setView(sv);

    // The dialog is created before the rows so that each row's click listener can capture it and
    // dismiss it.
    final AlertDialog dialog = builder.create();

    float scale = context.getResources().getDisplayMetrics().density;
    // Row height is 56 dp converted to pixels: at density 2.0 this gives 112 px, and fractional
    // results are truncated toward zero.
    int buttonHeightInPx = (int)(56 * scale);

    for (final CalendarEntity calendar : calendars) {
      View listEntry = View.inflate(context, R.layout.item_calendar_list_entry, null);
      listEntry.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeightInPx));

      ImageView colorView = (ImageView)listEntry.findViewById(R.id.iv_mc_calendar_color);
      colorView.setColorFilter(calendar.getCalendarColor(), PorterDuff.Mode.SRC_ATOP);

      TextView calendarTitle = (TextView)listEntry.findViewById(R.id.text);
      calendarTitle.setText(calendar.getCalendarTitle());

      listEntry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addEventsToCalendar(context, calendar, poll, options);

          Toast.makeText(context, R.string.event_created, Toast.LENGTH_SHORT).show();
          dialog.dismiss();
        }
      });

      ll.addView(listEntry);
    }

    return dialog;
  }

  /**
   * Builds and inserts one event per option. Type-specific timing fields come first, then the
   * shared title, description, location, calendar ID and device time zone. Without WRITE_CALENDAR
   * permission nothing is inserted and no error is raised.
   */
  private static void addEventsToCalendar(Context context, CalendarEntity calendar, Poll poll,
                                          List<Option> optionsToAdd) {

    for (Option option : optionsToAdd) {
      // Switching the zone to UTC does not move the instant, so DTSTART is the option's raw start
      // in epoch milliseconds.
      Calendar epochInUtc = Calendar.getInstance();
      epochInUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
      epochInUtc.setTimeInMillis(option.getStart());

      ContentResolver cr = context.getContentResolver();
      ContentValues values = new ContentValues();
      values.put(CalendarContract.Events.DTSTART, epochInUtc.getTimeInMillis());

      // Ranged options and timed multi-day options carry an explicit end instant.
      if (option.optionType == com.zenvonia.models.Option.OptionType.FROM_TO ||
        (!option.isAllDay && option.optionType == com.zenvonia.models.Option.OptionType.MULTI_DAY)) {
        Calendar endInUtc = Calendar.getInstance();
        endInUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
        endInUtc.setTimeInMillis(option.getEnd());

        values.put(CalendarContract.Events.DTEND, endInUtc.getTimeInMillis());
      }
      else if (option.optionType == com.zenvonia.models.Option.OptionType.TIME) {
        values.put(CalendarContract.Events.DURATION, "");
      }
      else if (option.isAllDay) {
        long days = 1;
        if (option.optionType == com.zenvonia.models.Option.OptionType.MULTI_DAY) {
          // The day count is inclusive. An end exactly two days after the start gives 2 + 1 = 3,
          // and because convert truncates, a 47-hour gap counts as 1 + 1 = 2.
          days = 1 + TimeUnit.DAYS.convert(option.getEnd() - option.getStart(), TimeUnit.MILLISECONDS);
        }

        // Reading the fields in the device zone yields the local calendar date of the start, which
        // can differ from its UTC date near midnight.
        epochInUtc.setTimeZone(TimeZone.getDefault());
        int year = epochInUtc.get(Calendar.YEAR);
        int monthOfWeek = epochInUtc.get(Calendar.MONTH);
        int dayOfWeek = epochInUtc.get(Calendar.DAY_OF_MONTH);

        Calendar calendarForDayOfWeekInLocalTimeZone = Calendar.getInstance();
        calendarForDayOfWeekInLocalTimeZone.clear();
        calendarForDayOfWeekInLocalTimeZone.set(year, monthOfWeek, dayOfWeek);

        // The zone is switched while the set fields are still uncomputed, so getTimeInMillis reads
        // that year, month and day as UTC midnight. The result replaces the earlier DTSTART.
        calendarForDayOfWeekInLocalTimeZone.setTimeZone(TimeZone.getTimeZone("UTC"));
        values.put(CalendarContract.Events.DTSTART, calendarForDayOfWeekInLocalTimeZone.getTimeInMillis());
        values.put(CalendarContract.Events.ALL_DAY, 1);
        values.put(CalendarContract.Events.DURATION, String.format(Locale.getDefault(), "", days));
      }
      else {
        // Any other option type is only logged here; DTSTART stays set and the insert still
        // proceeds.
        Ln.e("optionToAdd invalid");
        Crashlytics.logException(new RuntimeException("save calendar " + option.optionType));
      }

      String title = poll.title + " [Doodle]";
      String description = buildEventDescription(context, poll, option);
      String location = buildLocationText(poll);

      values.put(CalendarContract.Events.TITLE, title);
      values.put(CalendarContract.Events.DESCRIPTION, description);
      if (!TextUtils.isEmpty(location)) {
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
      }

      values.put(CalendarContract.Events.CALENDAR_ID, calendar.getId());
      values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        if (uri != null) {
          Ln.d("Add Calendar Entry: " + Long.parseLong(uri.getLastPathSegment()));
        }
      }
    }
  }

  /**
   * Concatenates the poll description and a blank line, then the available and unavailable
   * participant sections when voters may be shown. The poll URL is always appended last.
   */
  private static String buildEventDescription(Context context, Poll poll, Option optionToAdd) {
    final StringBuilder descBuilder = new StringBuilder();

    if (!TextUtils.isEmpty(poll.description)) {
      descBuilder.append(poll.description);
      descBuilder.append("\n\n");
    }

    // This amounts to: the poll is not hidden, or an admin key is present. Otherwise participant
    // names are left out.
    if (!poll.isHidden() || (poll.isHidden() && !TextUtils.isEmpty(poll.getAdminKey()))) {
      // indexOf relies on Option equality. An option missing from the poll is reported with both
      // values, and its participant sections are skipped.
      if (poll.getOptions().indexOf(optionToAdd) == -1) {
        Crashlytics.setString("options", Arrays.toString(poll.getOptions().toArray()));
        Crashlytics.setString("optionToAdd", optionToAdd.toString());
        Crashlytics.logException(new IndexOutOfBoundsException("option not found"));
      }
      else {
        List<Participant> participants = PollUtils.getParticipantsVotedFor(poll, optionToAdd);
        List<Participant> noParts = PollUtils.getParticipantsNotVotedFor(poll, optionToAdd);

        if (participants.size() > 0) {
          // Each name goes on its own line, and the block is wrapped in newlines before being
          // passed as the string resource's format argument.
          StringBuilder s = new StringBuilder("\n");
          for (Participant participantName : participants) {
            s.append("").append(participantName.name).append("\n");
          }
          descBuilder.append(context.getString(R.string.available_participants, s.append("\n").toString()));
        }
        if (noParts.size() > 0) {
          StringBuilder s = new StringBuilder("\n");
          for (Participant participantName : noParts) {
            s.append("").append(participantName.name).append("\n");
          }
          descBuilder.append(context.getString(R.string.unavailable_participants, s.append("\n").toString()));
        }
      }
    }

    descBuilder.append(PollUrlBuilder.buildPollUrl(context, poll.id));

    return descBuilder.toString();
  }

  /**
   * Joins name, address and country code with commas, skipping null parts after the name. For
   * example, name Cafe with no address and country CH gives Cafe, CH. Returns null when the poll
   * has no location.
   */
  private static String buildLocationText(Poll poll) {
    String locationText = null;

    if (poll.location != null) {
      locationText = poll.location.name;
      if (poll.location.address != null) {
        locationText += ", " + poll.location.address;
      }
      if (poll.location.countryCode != null) {
        locationText += ", " + poll.location.countryCode;
      }
    }
    return locationText;
  }
}
