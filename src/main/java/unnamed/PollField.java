/*
 * Maps a Poll onto analytics property values. Each constant owns a fixed key and turns the poll
 * into a string, and event classes choose fields by passing constants with a Poll to
 * addProperties. getValue forwards to the constant's formatValue, while isPresent forwards to
 * hasValue. hasValue defaults to true and is overridden where data may be null or zero, or where
 * the field applies only to date polls. formatValue repeats none of those checks, and it renders
 * dates with one shared yyyy-MM-dd formatter and booleans as "true" or "false".
 */
package unnamed;

import android.icu.text.TimeZoneFormat;
import android.icu.util.TimeZone;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public enum PollField implements EventProperty<Poll> {

    ID("poll_id") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.id;
        }
    },
    TITLE("poll_title") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // A title longer than AnalyticsProvider.MAX_TITLE_LENGTH is cut to its first
            // MAX_TITLE_LENGTH characters, and a shorter one passes unchanged. The title must be
            // non-null, because hasValue is not overridden to check it.
            return poll.title.length() > AnalyticsProvider.MAX_TITLE_LENGTH ? poll.title.substring(0, AnalyticsProvider.MAX_TITLE_LENGTH) : poll.title;
        }
    },
    CLOSING_DATE("poll_closing_date") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Formats the closing timestamp as yyyy-MM-dd. hasValue treats 0 as not closed, so a
            // poll that has not closed reports this field as absent.
            return DATE_FORMAT.print(poll.closed);
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.closed != 0;
        }
    },
    CREATION_DATE("poll_creation_date") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return DATE_FORMAT.print(poll.getInitiated());
        }
    },
    LOCATION("poll_location") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.location.name;
        }

        @Override
        public boolean hasValue(Poll poll) {
            // Present only when a location exists and its name is not blank, because formatValue
            // dereferences location directly. COUNTRY and ADDRESS apply the same check to their
            // own fields.
            return poll.location != null && !StringUtils.isBlank(poll.location.name);
        }
    },
    COUNTRY("poll_country") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.location.countryCode;
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.location != null && !StringUtils.isBlank(poll.location.countryCode);
        }
    },
    ADDRESS("poll_address") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.location.address;
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.location != null && !StringUtils.isBlank(poll.location.address);
        }
    },
    TIME_ZONE("poll_timezone") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            String timeZone = "undefined";
            try {
                DateTimeZone time = DateTimeZone.forID(poll.getInitiator().timeZone);
                // Joda formats the ID with the zone's short name at the poll's creation instant,
                // so the result reads like "Europe/Berlin (CET)", or the summer name when the poll
                // was created in summer.
                timeZone = String.format("%s (%s)", time.getID(), time.getShortName(poll.getInitiated()));
            } catch (Exception e) {
                // Joda throws on an ID it cannot resolve. The failure is logged, and the ICU path
                // runs only on API level 24 or later, where android.icu exists.
                Crashlytics.logException(e);
                // Fall back to the platform ICU time zones when Joda cannot resolve the ID
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        TimeZone time = TimeZone.getTimeZone(poll.getInitiator().timeZone);
                        // ICU writes the offset in localized GMT style, such as "GMT+01:00", and
                        // uses US formatting rules.
                        timeZone = String.format("%s (%s)", time.getID(), TimeZoneFormat.getInstance(Locale.US)
                                .format(TimeZoneFormat.Style.LOCALIZED_GMT, time, poll.getInitiated()));
                    } catch (Exception e2) {
                        Crashlytics.logException(e2);
                    }
                }
            }

            // If both lookups fail, or the device is below API 24 and Joda failed, the value stays
            // "undefined".
            return timeZone;
        }

        @Override
        public boolean hasValue(Poll poll) {
            // Requires an initiator with a non-null zone ID. A blank or unknown ID still counts as
            // present and goes through the fallbacks instead.
            return poll.getInitiator() != null && poll.getInitiator().timeZone != null;
        }
    },
    ASK_EMAIL("poll_ask_email") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // isAskEmail returns a boxed Boolean that is unboxed here, so it must be non-null. The
            // same holds for the ask-address, ask-phone, notification and hidden flags.
            return poll.isAskEmail().booleanValue() ? "true" : "false";
        }
    },
    ASK_ADDRESS("poll_ask_address") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.isAskAddress().booleanValue() ? "true" : "false";
        }
    },
    ASK_PHONE("poll_ask_phone") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.isAskPhone().booleanValue() ? "true" : "false";
        }
    },
    ARE_NOTIFICATIONS_ENABLED("poll_notifications_on") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.isAmINotified().booleanValue() ? "true" : "false";
        }
    },
    DATE_RANGE("poll_date_range") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Spans from the first option's start to the last option's end, taking the options in
            // stored order. When the last end is 0, its start is used instead. For example, with
            // three options the range runs from the first start to the third end. The list must
            // not be empty.
            List<Option> options = poll.getOptions();
            Option first = options.get(0);
            Option last = options.get(options.size() - 1);

            return String.format("%s - %s", DATE_FORMAT.print(first.getStart()), DATE_FORMAT.print(last.getEnd() != 0 ? last.getEnd() : last.getStart()));
        }

        @Override
        public boolean hasValue(Poll poll) {
            // Only date polls report a range; polls of any other type leave it out.
            return poll.type == PollType.DATE;
        }
    },
    HAS_DESCRIPTION("poll_note") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Reports only whether the description is non-blank, never its text.
            return !StringUtils.isBlank(poll.description) ? "true" : "false";
        }
    },
    NUMBER_OF_COMMENTS("poll_comment_number") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // hasValue guards against a null comment list, so an empty list yields "0".
            // Participants and invitees are counted the same way.
            return String.valueOf(poll.getComments().size());
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.getComments() != null;
        }
    },
    TYPE("poll_type") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Types other than DATE and TEXT fall through the switch and keep "undefined".
            String ret = "undefined";
            switch (poll.type) {
                case DATE:
                    ret = "date";
                    break;
                case TEXT:
                    ret = "text";
                    break;
            }
            return ret;
        }
    },
    OPTION("poll_option") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Never produces a value: hasValue is always false, so the null from formatValue comes
            // with a not-present report.
            return null;
        }

        @Override
        public boolean hasValue(Poll poll) {
            return false;
        }
    },
    IS_IF_NEED_BE("poll_ifneedbe") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // True only for the yes/no/if-need-be level set; every other level gives "false".
            return poll.getLevels() == LevelsType.YESNOIFNEEDBE ? "true" : "false";
        }
    },
    IS_HIDDEN("poll_hidden") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return poll.isHidden().booleanValue() ? "true" : "false";
        }
    },
    IS_SINGLE_VOTE("poll_limited_row") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // True only when the row constraint equals exactly 1. A constraint of 0 or 2 gives
            // "false".
            return poll.getRowConstraint() == 1 ? "true" : "false";
        }
    },
    IS_LIMITED_PER_OPTION("poll_limited_col") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // True when the column constraint is 1 or more, and 0 gives "false".
            return poll.getColumnConstraint() >= 1 ? "true" : "false";
        }
    },
    NUMBER_OF_PARTICIPANTS("poll_participant_number") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return String.valueOf(poll.getParticipants().size());
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.getParticipants() != null;
        }
    },
    DAYS_UNTIL_EVENT("poll_days_until_event") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Whole days from now until the first option's start. Joda counts only complete days,
            // so a start 2.5 days ahead gives 2, and a past start gives a negative count. It is
            // present only for date polls, and at least one option must exist.
            return String.valueOf(Days.daysBetween(DateTime.now(), new DateTime(poll.getOptions().get(0).getStart())).getDays());
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.type == PollType.DATE;
        }
    },
    NUMBER_OF_INVITEES("poll_invitee_number") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            return String.valueOf(poll.getInvitees().size());
        }

        @Override
        public boolean hasValue(Poll poll) {
            return poll.getInvitees() != null;
        }
    },
    NUMBER_OF_OPTIONS("poll_option_number") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // Counts options with no null guard, since hasValue is not overridden for this field.
            return String.valueOf(poll.getOptions().size());
        }
    },

    @Deprecated
    LIMIT_PER_OPTION("poll_optionlimit_number") {
        @Override
        public String getValue(Poll poll) {
            return formatValue(poll);
        }

        public String formatValue(Poll poll) {
            // A null column constraint is reported as 0.
            return String.valueOf(poll.getColumnConstraint() != null ? poll.getColumnConstraint() : 0);
        }
    };

    /**
     * One shared pattern serves every date field. Joda formatters are immutable, so a single
     * static instance can serve all constants.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

    private String key;

    PollField(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Default for fields whose data always exists. Constants whose data may be missing or
     * inapplicable override it.
     */
    public boolean hasValue(Poll poll) {
        return true;
    }

    /**
     * Bridges the EventProperty contract to hasValue, so a constant needs to override only
     * hasValue.
     */
    @Override
    public boolean isPresent(Poll poll) {
        return hasValue(poll);
    }

}
