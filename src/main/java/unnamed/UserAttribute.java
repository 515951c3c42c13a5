/*
 * Defines user attributes as EventProperty values: each constant pairs a fixed key from getKey
 * with a string value. getValue always delegates to the constant's describe, and isPresent
 * delegates to accepts. accepts is true except for NUMBER_OF_DRAFTS, which also requires the
 * drafts database to be open. Some constants read fields of the passed User; others ignore it and
 * ask the PollManager, UserManager or PollDbHelper singletons or the device time zone. Boolean
 * facts are rendered as the strings "true" and "false".
 */
package unnamed;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Subscription;
import com.zenvonia.api.v2.model.User;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public enum UserAttribute implements EventProperty<User> {
    APP_TYPE("user_app_type") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // The same value for every user; the argument is not read.
            return "full_app";
        }

    },
    HAS_TRIAL("trial_user") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // "true" only when a premium subscription exists and its type is TRIAL; no
            // subscription gives "false".
            return (user.activePremium != null && user.activePremium.type ==
                    Subscription.Type.TRIAL) ? "true" : "false";
        }
    },
    IS_CREATOR("user_creator") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // Counts polls from PollManager, not from the user argument; any non-empty list gives
            // "true".
            return PollManager.getInstance().getMyPolls(false).size() != 0 ? "true" : "false";
        }
    },
    IS_PARTICIPANT("user_participant") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // Stops at the first poll where the user is found; with no polls the answer is
            // "false".
            for (Poll p : PollManager.getInstance().getPolls(false)) {
                if (PollUtils.findParticipant(p, user) != null) {
                    return "true";
                }
            }
            return "false";
        }
    },
    IS_SUBSCRIBED_TO_NEWSLETTER("subscribed_user") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            return user.isSubscribedToNewsletter ? "true" : "false";
        }
    },
    LOGIN_STATE("user_login_state") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // Uses UserManager's login state and ignores the argument.
            return UserManager.getInstance().isLoggedIn() ? "true" : "false";
        }
    },
    NOTIFICATION_CHOSEN("user_notification_chosen") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            String notificationChannel = "undefined";

            // A null or empty list gives "undefined", and two channels give "Both" without
            // checking which. A single channel maps PUSH to "Push", EMAIL to "Email", and any
            // other value keeps "undefined". A list of three or more is described by its first
            // entry. Example: [EMAIL] gives "Email".
            if (user.notificationChannels != null && user.notificationChannels.size() != 0) {
                if (user.notificationChannels.size() == 2) {
                    notificationChannel = "Both";
                } else {
                    switch (user.notificationChannels.get(0)) {
                        case PUSH:
                            notificationChannel = "Push";
                            break;
                        case EMAIL:
                            notificationChannel = "Email";
                            break;
                    }
                }
            }
            return notificationChannel;
        }
    },
    NUMBER_OF_DRAFTS("user_draft_number") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            // Adds the open-database check, so isPresent reports false for this attribute while
            // PollDbHelper is closed.
            return super.accepts(user) && PollDbHelper.getInstance().isOpen();
        }

        @Override
        public String describe(User user) {
            // Returns "0" when hasDrafts is false; otherwise it returns the size of loadDrafts as
            // decimal text, e.g. "3" for three drafts.
            return PollDbHelper.getInstance().hasDrafts() ? String.valueOf(PollDbHelper.getInstance().loadDrafts().size()) : String.valueOf(0);
        }
    },
    NUMBER_OF_POLLS_CREATED("user_polls_created") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // Same source as IS_CREATOR, but given as a count, e.g. "2".
            return String.valueOf(PollManager.getInstance().getMyPolls(false).size());
        }
    },
    PLAN_TYPE("user_plan_type") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // No subscription gives "undefined"; otherwise the business flag picks "business" or
            // "individual".
            return user.activePremium == null ? "undefined" :
                    user.activePremium.business ? "business" : "individual";
        }
    },
    TIME_ZONE("user_timezone") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            //E.g Europe/Berlin (CET)
            return String.format("%s (%s)", DateTimeZone.getDefault().getID(), DateTimeZone.getDefault().getShortName(DateTime.now().getMillis()));
        }
    },
    TYPE("user_type") {
        @Override
        public String getValue(User user) {
            return describe(user);
        }

        @Override
        public boolean accepts(User user) {
            return super.accepts(user);
        }

        @Override
        public String describe(User user) {
            // Any active subscription, trial included, counts as premium.
            return user.activePremium != null ? "premium user" : "free user";
        }

    };


    private final String key;

    UserAttribute(String key) {
        this.key = key;
    }


    @Override
    public String getKey() {
        return key;
    }

    /**
     * Default for every constant; overrides that call super get true from here.
     */
    public boolean accepts(User object) {
        return true;
    }

    @Override
    public boolean isPresent(User user) {
        return accepts(user);
    }


    /**
     * Each constant supplies its own body, and getValue returns its result unchanged.
     */
    public abstract String describe(User user);


}
