package com.zenvonia.model;

import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.reuse.ReusablePollEditorFragment;
import com.zenvonia.model.calendar.SimpleMultiDay;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import roboguice.util.Ln;

import unnamed.UserManager;
import unnamed.Contact;
import unnamed.CalendarUtils;
import unnamed.PollUtils;
import unnamed.StringUtils;
import unnamed.ScreenType;

/**
 * Holds the data of the poll creation wizard across its editor fragments.
 */
public class PollWizardSession implements Serializable {

    // Start screen type of the wizard
    public ScreenType startScreenType = ScreenType.UNDEFINED;

    /**
     * Only one discarded session is kept at a time. The field is volatile, so a session stored by
     * discard() is visible to threads that later call getDiscardedSession().
     */
    private static volatile PollWizardSession sDiscardedSession = null;

    private String mId;
    private String mAdminKey;
    private final PollType mType;
    private String mTitle;
    private String mUserName;
    private String mUserEmail;
    private String mDescription;
    private DoodleLocation mLocation;
    private boolean mIsInvitationOnly;
    private boolean mNotify;
    private final Collection<Contact> mInvitees;
    private final Collection<Contact> mInvalidInvitees;
    private final Collection<Contact> mIndelibleInvitees; // only filled when reading an existing poll
    private final SortedSet<Date> mDays;
    private final SortedSet<Date> mTemporaryDays;
    private final Collection<TimeSlotTimes> mTimeSlotTimes;
    private final Collection<TimeSlotTimes> mTemporaryTimeSlotTimes;
    private final Collection<Date> mAllDayEvents;
    private final Collection<Date> mTemporaryAllDayEvents;
    private final Collection<SimpleMultiDay> mMultiDayEvents;
    private final Collection<SimpleMultiDay> mTemporaryMultiDayEvents;
    private final List<String> mTextOptions;
    private final List<String> mTemporaryTextOptions;
    private Date mMinDate;
    private List<Invitee> mSourceInvitees;
    private boolean mIsAskPhone;
    private boolean mIsAskAddress;
    private boolean mIsAskEmail;
    private boolean mInviteSelf;
    private boolean mIsHidden;
    private boolean mIsRowConstraint;
    private int mColumnConstraint;
    private LevelsType mLevelsType;
    private boolean mIsTimeZoneEnabled;
    private boolean mIsTimeSlotsAllDayDisabled;


    // These are read from an existing poll
    private int highestParticipationCount;
    private int mostVotesByParticipant;
    private String mInitiatorTimeZone;

    // FIELDS for One-Liner
    private boolean mOneLinerEnabled;
    private boolean mOneLinerUsedTimeSuggestions;
    private boolean mOneLinerUsedTitleSuggestions;
    private boolean mOneLinerActive;
    private boolean mOneLinerChangedTimeSuggestions;
    
    private ReusePollActivity.Caller mDuplicatedFrom;

    private ArrayList<ReusablePollEditorFragment.ReusableItem> mReusables;


    /**
     * @return The last discarded wizard session (may be null)
     */
    @Deprecated
    public static PollWizardSession getDiscardedSession() {
        return sDiscardedSession;
    }

    public static void clearDiscardedSession() {
        sDiscardedSession = null;
    }


    /**
     * Creates a new session for a new poll.
     * 
     * @param type The type of poll to create
     */
    public PollWizardSession(PollType type) {
        // The highest possible number of participations
        this.highestParticipationCount = 0;
        this.mostVotesByParticipant = 0;
        mType = type;
        mInvitees = new HashSet<Contact>();
        mInvalidInvitees = new HashSet<Contact>();
        mIndelibleInvitees = new HashSet<Contact>();
        mDays = new TreeSet<Date>();
        mTemporaryDays = new TreeSet<Date>();
        mTimeSlotTimes = new HashSet<TimeSlotTimes>();
        mTemporaryTimeSlotTimes = new HashSet<TimeSlotTimes>();
        mAllDayEvents = new HashSet<Date>();
        mTemporaryAllDayEvents = new HashSet<Date>();
        mMultiDayEvents = new HashSet<SimpleMultiDay>();
        mTemporaryMultiDayEvents = new HashSet<SimpleMultiDay>();
        mTextOptions = new LinkedList<String>();
        mTemporaryTextOptions = new LinkedList<String>();
        // This starts as midnight today in the device's default time zone. Reading an existing
        // poll lowers it to the earliest option day, so it is never later than today.
        mMinDate = DateTime.now(DateTimeZone.forTimeZone(TimeZone.getDefault())).withTimeAtStartOfDay().toDate();

        // Init the user's name and email
        User user = UserManager.getInstance().getUser();

        // Without a logged-in user, name and email fall back to empty strings. The inner null
        // checks always pass here because the fields are fresh, so nothing stays null.
        if (user != null) {
            mUserName = user.name;
            mUserEmail = user.email;
        } else {
            if (mUserName == null) {
                mUserName = "";
            }

            if (mUserEmail == null) {
                mUserEmail = "";
            }
        }

        mTitle = "";
        mDescription = "";
        mLocation = null;
        mIsInvitationOnly = false;
        mNotify = true;
        mIsHidden = false;
        mIsRowConstraint = false;
        mLevelsType = LevelsType.YESNO;

        mId = null;

        mIsTimeZoneEnabled = true;
        mInitiatorTimeZone = null;
    }

    /**
     * Extracts all relevant data of an existing poll to this wizard session
     * 
     * @param poll A valid Poll object
     * @param invitees Contacts used to complete the poll's invitees (may be null)
     */
    public PollWizardSession(Poll poll, List<Contact> invitees) {
        // Delegating first creates every collection and sets the new-poll defaults. The lines
        // below then overwrite only what the poll provides.
        this(poll.type);

        mAdminKey = poll.adminKey;
        mTitle = poll.title;
        mUserName = poll.initiator.name;
        mUserEmail = poll.initiator.email;
        mInitiatorTimeZone = poll.initiator.timeZone;
        mDescription = poll.description;
        mIsInvitationOnly = poll.isByInvitationOnly();
        // A missing notify flag is treated as true, which matches the default of a new session.
        if (poll.initiator.notify == null) {
            mNotify = true;
        } else {
            mNotify = poll.initiator.notify;
        }

        mIsHidden = poll.isHidden();
        // The row constraint is kept only as a flag, and createPoll writes it back as 1. For
        // example, a poll read with a row constraint of 3 is sent back with 1.
        mIsRowConstraint = poll.getRowConstraint() > 0;
        mColumnConstraint = poll.getColumnConstraint();
        mLevelsType = poll.levels;

        mId = poll.id;

        mSourceInvitees = poll.invitees;

        // ask for participant details
        mIsAskAddress = poll.isAskAddress();
        mIsAskEmail = poll.isAskEmail();
        mIsAskPhone = poll.isAskPhone();

        mIsTimeZoneEnabled = poll.isTimeZone().booleanValue();
        mIsTimeSlotsAllDayDisabled = poll.isTimeZone().booleanValue();

        // Keys are lowercased, so two source invitees whose addresses differ only in case collapse
        // into one entry, and the later one wins.
        Map<String, Invitee> invitees2 = new HashMap<String, Invitee>();
        if (mSourceInvitees != null) {
            for (Invitee invitee : mSourceInvitees) {
                invitees2.put(invitee.emailAddress.toLowerCase(), invitee);
            }
        }
        mInviteSelf = false;

        // Complete data from the invitees list
        updateInvitees(invitees);

        // Add an invitee for each of the poll's invitees
        User user = UserManager.getInstance().getUser();
        String myEmail = (user != null) ? user.email : null;
        for (Invitee invitee : invitees2.values()) {
            // Split the name into first names and last name
            String name = "";
            String surname = "";
            if (invitee.name != null) {
                String[] parts = StringUtils.splitWords(invitee.name);
                // A name of one word becomes the surname only. With more words, the last one is
                // the surname and the rest are the first names. For example, "Anna Maria Smith"
                // gives "Anna Maria" and "Smith". A null name leaves both empty.
                if (parts.length < 2) {
                    surname = invitee.name;
                } else {
                    name = StringUtils.joinRange(" ", 0, parts.length - 1, parts);
                    surname = parts[parts.length - 1];
                }
            }
            mInvitees.add(new Contact(name, surname, null, invitee.emailAddress, null));
            mInviteSelf |= myEmail != null && myEmail.equals(invitee.emailAddress);
        }
        // The snapshot is taken after both the matched contacts and the source invitees are added.
        // Every invitee present when the poll was read therefore counts as indelible.
        mIndelibleInvitees.addAll(mInvitees);
        Ln.v("read (indelible) invitees from existing poll:", new Object[] {});
        for (Contact i : mIndelibleInvitees) {
            Ln.v("- %s", i);
        }

        // reading options
        Ln.v("processing options:", new Object[] {});

        // Fill text or date fields
        List<Date> days = new LinkedList<Date>();
        for (Option option : poll.options) {

            Ln.v("- %s", option);
            // The option start is cut to its day start, so several options on one day share one
            // date value. A day earlier than mMinDate lowers it, so past options of an existing
            // poll stay inside the allowed range.
            long era = CalendarUtils.toDayStart(option.getStart());
            Date date = new Date(era);
            if (era < mMinDate.getTime()) {
                this.mMinDate = new Date(era);
            }

            // Text options keep the server's order. Date options are split by kind, and multi-day
            // options never add an entry to days.
            switch (poll.type) {
            case TEXT:
                mTextOptions.add(option.text);
                break;
            case DATE:
                switch (option.optionType) {
                case TIME:
                    TimeSlotTimes ts = new TimeSlotTimes(option);
                    Ln.v("   > time slot: %s", ts);
                    mTimeSlotTimes.add(ts);
                    days.add(date);
                    break;
                case FROM_TO:
                    TimeSlotTimes ts2 = new TimeSlotTimes(option);
                    Ln.v("   > time slot: %s", ts2);
                    mTimeSlotTimes.add(ts2);
                    days.add(date);
                    break;
                case ALL_DAY:
                    mAllDayEvents.add(date);
                    Ln.v("   > all-day event: %s", CalendarUtils.formatDate(date));
                    days.add(date);
                    break;
                case MULTI_DAY:
                    SimpleMultiDay sm = new SimpleMultiDay(option);
                    mMultiDayEvents.add(sm);
                    break;
                default:
                }
                break;
            default:
            }
        }

        // Sort, and add unique dates
        Collections.sort(days);
        mDays.addAll(days);

        // Save state (copy) for later restore
        mTemporaryTextOptions.addAll(mTextOptions);
        // The temporary copies are taken only after all options have been read, so the temporary
        // and real options start out equal.
        mTemporaryDays.addAll(days);
        mTemporaryTimeSlotTimes.addAll(mTimeSlotTimes);
        mTemporaryMultiDayEvents.addAll(mMultiDayEvents);
        mTemporaryAllDayEvents.addAll(mAllDayEvents);

        // Fill location
        mIsInvitationOnly = poll.isByInvitationOnly();
        if (poll.location != null) {
            mLocation = DoodleLocation.copy(poll.location);
        }

        // Get max preferences possible
        highestParticipationCount = PollUtils.getMaxOptionPreference(poll);

        // Get max selections possible
        mostVotesByParticipant = PollUtils.getMaxSelectionsPerParticipant(poll);
    }

    /**
     * Adds the given contacts whose email address matches one of the poll's invitees.
     * 
     * @param contacts
     */
    public void updateInvitees(List<Contact> contacts) {
        // Contacts may be null
        if (contacts != null) {
            Map<String, Invitee> invitees2 = new HashMap<String, Invitee>();
            if (mSourceInvitees != null) {
                for (Invitee invitee : mSourceInvitees) {
                    invitees2.put(invitee.emailAddress.toLowerCase(), invitee);
                }
            }
            for (Contact contact : contacts) {
                String cEmail = contact.getEmail();
                // Contacts with a blank email, or with an email that matches no source invitee
                // (ignoring case), are skipped.
                if (StringUtils.isBlank(cEmail) || !invitees2.containsKey(cEmail.toLowerCase())) {
                    continue;
                }
                mInvitees.add(contact);
                invitees2.remove(cEmail);
                User user = UserManager.getInstance().getUser();
                mInviteSelf |= user != null && user.email.equals(cEmail);
            }
        }
    }

    /**
     * @return The poll type
     */
    public PollType getType() {
        return mType;
    }

    /**
     * @return The poll's title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Sets the poll's title
     * 
     * @param title
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * @return The name of the poll's initiator
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * Sets the name of the poll's initiator
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Sets the email of the poll's initiator
     * 
     * @param userEmail
     */
    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    /**
     * @return The email of the poll's initiator
     */
    public String getUserEmail() {
        return mUserEmail;
    }

    /**
     * Sets whether the poll's initiator is notified
     * 
     * @param notify - value can be either true (default) or false
     */
    public void setNotify(boolean notify) {
        mNotify = notify;
    }

    /**
     * @return The list of invitees
     */
    public Collection<Contact> getInvitees() {
        return Collections.unmodifiableCollection(mInvitees);
    }

    /**
     * @return The list of invalid invitees
     */
    public Collection<Contact> getInvalidInvitees() {
        // Unlike the other getters, this returns the live collection, so callers can change it
        // directly.
        return mInvalidInvitees;
    }

    /**
     * Adds a new invitee to the list of invitees
     * 
     * @param invitee
     */
    public void addInvitee(Contact invitee) {
        mInvitees.add(invitee);
    }

    /**
     * Replaces the list of invitees
     * 
     * @param invitees
     */
    public void setInvitees(Collection<Contact> invitees) {
        // The set is cleared before copying. An argument that is a view of this same set, such as
        // the result of getInvitees(), would therefore leave it empty.
        mInvitees.clear();
        mInvitees.addAll(invitees);
    }

    /**
     * @return The list of text options. This may be empty if the poty type is {@link PollType#DATE}.
     */
    public List<String> getTextOptions() {
        return Collections.unmodifiableList(mTextOptions);
    }

    /**
     * Sets the list of text options.
     * <p>
     * Note: this sets both the real text options as well as the temporary text options
     * 
     * @param options
     */
    public void setTextOptions(Collection<String> options) {
        mTextOptions.clear();
        mTextOptions.addAll(options);

        // The temporary options follow the real ones
        setTemporaryTextOptions(mTextOptions);
    }

    /**
     * Returns the list of temporary text options (used when poll is created within the Wizard)
     * 
     * @return The list of temporary text options. This may be empty if the poly type is {@link PollType#DATE}.
     */
    public List<String> getTemporaryTextOptions() {
        return Collections.unmodifiableList(mTemporaryTextOptions);
    }

    /**
     * Sets the list of temporary text options (used when poll is created within the Wizard)
     * 
     * @param options
     */
    public void setTemporaryTextOptions(Collection<String> options) {
        mTemporaryTextOptions.clear();
        mTemporaryTextOptions.addAll(options);
    }

    /**
     * @return The list of date options. This may be empty if the poly type is {@link PollType#TEXT}.
     */
    public SortedSet<Date> getDays() {
        return Collections.unmodifiableSortedSet(mDays);
    }

    /**
     * Sets the list of days, and the temporary days as well
     * 
     * @param dates
     */
    public void setDays(Collection<Date> dates) {
        mDays.clear();
        mDays.addAll(dates);

        // The temporary days follow the real ones
        setTemporaryDays(mDays);
    }

    /**
     * Sets the list of temporary days
     * 
     * @param dates
     */
    public void setTemporaryDays(Collection<Date> dates) {
        mTemporaryDays.clear();
        mTemporaryDays.addAll(dates);
    }

    /**
     * @return returns a list of temporary days
     */
    public SortedSet<Date> getTemporaryDays() {
        return Collections.unmodifiableSortedSet(mTemporaryDays);
    }

    /**
     * @return True if the poll can only be viewed by invited persons.
     */
    public boolean isInvitationOnly() {
        return mIsInvitationOnly;
    }

    /**
     * Sets whether the poll can only be viewed by invited persons
     * 
     * @param isInvitationOnly
     */
    public void setInvitationOnly(boolean isInvitationOnly) {
        mIsInvitationOnly = isInvitationOnly;
    }

    /**
     * Sets the invite self option
     * 
     * @param inviteSelf
     */
    public void setInviteSelf(boolean inviteSelf) {
        Ln.v("setInviteSelf(%s)", inviteSelf);
        mInviteSelf = inviteSelf;
    }

    /**
     * @return True if the user should be added to the list of invitees
     */
    public boolean inviteSelf() {
        return mInviteSelf;
    }

    /**
     * @return Description of the poll
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets Description of the poll
     * 
     * @param description
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * @return Location of the poll
     */
    public DoodleLocation getLocation() {
        return mLocation;
    }

    /**
     * Sets Location of the poll
     * 
     * @param location
     */
    public void setLocation(DoodleLocation location) {
        mLocation = location;
    }

    /**
     * @return The time slot times
     */
    public Collection<TimeSlotTimes> getTimeSlotTimes() {
        return Collections.unmodifiableCollection(mTimeSlotTimes);
    }

    /**
     * Sets the list of TimeSlotTimes (timeslots/multidays/normal time). THe menthod also sets the temporary time slot times.
     * 
     * @param timeslots A collection of timeslot times
     */
    public void setTimeSlotTimes(Collection<TimeSlotTimes> timeslots) {
        mTimeSlotTimes.clear();
        mTimeSlotTimes.addAll(timeslots);
        // The temporary time slot times follow the real ones
        setTemporaryTimeSlotTimes(mTimeSlotTimes);

    }

    /**
     * Sets the list of temporary TimeSlotTimes (timeslots/multidays/normal time)
     * 
     * @param timeslots A collection of timeslot times
     */
    public void setTemporaryTimeSlotTimes(Collection<TimeSlotTimes> timeslots) {
        mTemporaryTimeSlotTimes.clear();
        mTemporaryTimeSlotTimes.addAll(timeslots);
    }

    /**
     * @return A collection of temporary TimeSlotTimes
     */
    public Collection<TimeSlotTimes> getTemporaryTimeSlotTimes() {
        return Collections.unmodifiableCollection(mTemporaryTimeSlotTimes);
    }

    /**
     * @return The all day events
     */
    public Collection<Date> getAllDayEvents() {
        return Collections.unmodifiableCollection(mAllDayEvents);
    }

    /**
     * Sets the list of all day events. This method also sets the temporary AllDayEvents.
     * 
     * @param event A list of dates when an event is an all day event
     */
    public void setAllDayEvents(Collection<Date> event) {
        mAllDayEvents.clear();
        mAllDayEvents.addAll(event);
        setTemporaryAllDayEvents(mAllDayEvents);
    }

    /**
     * @return Returns a list of temporary All Day Event
     */
    public Collection<Date> getTemporaryAllDayEvents() {
        return Collections.unmodifiableCollection(mTemporaryAllDayEvents);
    }

    /**
     * Sets the list of temporary all day events
     */
    public void setTemporaryAllDayEvents(Collection<Date> tempAllDay) {
        mTemporaryAllDayEvents.clear();
        mTemporaryAllDayEvents.addAll(tempAllDay);
    }

    /**
     * @return The multi day events
     */
    public Collection<SimpleMultiDay> getMultiDayEvents() {
        return Collections.unmodifiableCollection(mMultiDayEvents);
    }

    /**
     * Sets the list of multi day events. This method also sets the temporary MultiDayEvents.
     * 
     * @param multiDays
     */
    public void setMultiDayEvents(Collection<SimpleMultiDay> multiDays) {
        mMultiDayEvents.clear();
        mMultiDayEvents.addAll(multiDays);
        setTemporaryMultiDayEvents(mMultiDayEvents);
    }

    /**
     * @return A copy of the temporary multi day events
     */
    public Collection<SimpleMultiDay> getTemporaryMultiDayEvents() {
        // The copy is taken before wrapping, so later changes to the temporary multi-day events do
        // not show through the returned view. The other getters return live read-only views
        // instead.
        return Collections.unmodifiableCollection(new ArrayList<SimpleMultiDay>(mTemporaryMultiDayEvents));
    }

    /**
     * Sets the list of temporary MultiDayEvents
     * 
     * @param tempMultiDays
     */
    public void setTemporaryMultiDayEvents(Collection<SimpleMultiDay> tempMultiDays) {
        this.mTemporaryMultiDayEvents.clear();
        this.mTemporaryMultiDayEvents.addAll(tempMultiDays);
    }

    /**
     * Resets the temporary options to the real ones.
     */
    public void updateTemporaryOptions() {
        setTemporaryTextOptions(getTextOptions());
        setTemporaryDays(getDays());
        setTemporaryTimeSlotTimes(getTimeSlotTimes());
        setTemporaryAllDayEvents(getAllDayEvents());
        setTemporaryMultiDayEvents(getMultiDayEvents());
    }

    /**
     * @return The earliest option day of the poll, or today's date at midnight if that is earlier
     */
    public Date getMinDate() {
        return mMinDate;
    }


    /** @return true if the poll for this session has already been saved on server, i.e. it has an id. */
    public boolean existsOnServer() {
        return mId != null;
    }

    public Collection<Contact> getIndelibleInvitees() {
        // Invitees read from an existing poll, which can't be removed while editing it.
        return mIndelibleInvitees;
    }

    /**
     * @return The levels type of votes (by default it is yes / no)
     */
    public LevelsType getLevelsType() {
        return mLevelsType;
    }

    /**
     * Sets the levels type of the poll. By default it is yes/no.
     * 
     * @param levelsType
     */
    public void setLevelsType(LevelsType levelsType) {
        mLevelsType = levelsType;
    }

    /**
     * @return True if the poll results are hidden
     */
    public boolean isHidden() {
        return mIsHidden;
    }

    /**
     * Sets whether the poll results are hidden
     * 
     * @param isHidden
     */
    public void setIsHidden(boolean isHidden) {
        mIsHidden = isHidden;
    }

    /**
     * @return True if the poll is limited by row
     */
    public boolean isRowConstraint() {
        return mIsRowConstraint;
    }

    /**
     * Sets whether the poll is limited by row
     * 
     * @param isConstrained
     */
    public void setIsRowConstraint(boolean isConstrained) {
        mIsRowConstraint = isConstrained;
    }

    public int getColumnConstraint() {
        return mColumnConstraint;
    }

    public void setColumnConstraint(int count) {
        mColumnConstraint = count;
    }

    public boolean isTimeSlotsAllDayDisabled() {
        return mIsTimeSlotsAllDayDisabled;
    }

    public boolean isAskPhone() {
        return mIsAskPhone;
    }

    public void setIsAskPhone(boolean mIsAskPhone) {
        this.mIsAskPhone = mIsAskPhone;
    }

    public boolean isAskAddress() {
        return mIsAskAddress;
    }

    public void setIsAskAddress(boolean mIsAskAddress) {
        this.mIsAskAddress = mIsAskAddress;
    }

    public boolean isAskEmail() {
        return mIsAskEmail;
    }

    public void setIsAskEmail(boolean mIsAskEmail) {
        this.mIsAskEmail = mIsAskEmail;
    }

    /**
     * @return Returns the ID of the poll
     */
    public String getId() {
        return mId;
    }

    public String getAdminKey() {
        return mAdminKey;
    }

    public boolean isTimeZoneEnabled() {
        return mIsTimeZoneEnabled;
    }

    public boolean isOneLinerEnabled() {
        return mOneLinerEnabled;
    }

    public void setOneLinerEnabled(boolean mOneLinerEnabled) {
        this.mOneLinerEnabled = mOneLinerEnabled;
    }

    public boolean isOneLinerActive() {
        return mOneLinerActive;
    }

    public void setOneLinerActive(boolean mOneLinerActive) {
        this.mOneLinerActive = mOneLinerActive;
    }

    public boolean isOneLinerUsedTimeSuggestions() {
        return mOneLinerUsedTimeSuggestions;
    }

    public void setOneLinerUsedTimeSuggestions(boolean mOneLinerUsedTimeSuggestions) {
        this.mOneLinerUsedTimeSuggestions = mOneLinerUsedTimeSuggestions;
    }

    public boolean isOneLinerUsedTitleSuggestions() {
        return mOneLinerUsedTitleSuggestions;
    }

    public void setOneLinerUsedTitleSuggestions(boolean mOneLinerUsedTitleSuggestions) {
        this.mOneLinerUsedTitleSuggestions = mOneLinerUsedTitleSuggestions;
    }

    public boolean isOneLinerChangedTimeSuggestions() {
        return mOneLinerChangedTimeSuggestions;
    }

    public void setOneLinerChangedTimeSuggestions(boolean mOneLinerChangedTimeSuggestions) {
        this.mOneLinerChangedTimeSuggestions = mOneLinerChangedTimeSuggestions;
    }

    public int getHighestParticipationCount() {
        return highestParticipationCount;
    }

    /**
     * Getter for mostVotesByParticipant
     * 
     * @return the number of votes by a participant
     */
    public int getMostVotesByParticipant() {
        return mostVotesByParticipant;
    }

    /**
     * Creates a poll, but doesn't actually send it to the server
     * 
     * @param original The original poll whose timezone support is taken over, or <code>null</code> to enable timezone support
     * @return a new poll object ready for the server
     */
    public Poll createPoll(Poll original) {
        // This overwrites the session's time zone flag, not just the flag used for this one poll.
        // Later calls to buildOptions() use the value set here.
        mIsTimeZoneEnabled = (original == null) ? true : original.isTimeZone().booleanValue();
        return createPoll();
    }

    /**
     * Creates a poll, but doesn't actually send it to the server
     * 
     * @return a new poll object ready for the server
     */
    public Poll createPoll() {
        Ln.v("createPoll");
        Poll poll = new Poll();

        poll.adminKey = mAdminKey;
        poll.title = mTitle;
        poll.type = getType();
        poll.description = mDescription;
        poll.id = mId;
        poll.setByInvitationOnly(mIsInvitationOnly);
        poll.initiatorParticipates = mInviteSelf;
        poll.initiator = new Initiator();
        poll.initiator.email = mUserEmail;
        poll.initiator.name = mUserName;
        poll.initiator.notify = mNotify;

        poll.initiator.timeZone = mInitiatorTimeZone;

        // Build options depending on the poll type
        poll.options = buildOptions(mIsTimeZoneEnabled);

        // Send the list of invitees
        poll.invitees = buildInvitees();

        poll.setHidden(mIsHidden);

        poll.levels = mLevelsType;

        if (mLocation != null) {
            poll.location = mLocation;
        }

        // Only the value 1 is ever written. When the flag is false, the Poll keeps whatever
        // default it has.
        if (mIsRowConstraint) {
            poll.setRowConstraint(1);
        }

        // A zero or negative count leaves the column constraint unset on the Poll.
        if (mColumnConstraint > 0) {
            poll.setColumnConstraint(mColumnConstraint);
        }


        poll.setAskAddress(mIsAskAddress);
        poll.setAskEmail(mIsAskEmail);
        poll.setAskPhone(mIsAskPhone);

        // For example, language "de" with country "CH" gives "de_CH". With an empty country, the
        // result is just "de".
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (country == null || country.length() <= 0) {
            poll.locale = locale;
        } else {
            poll.locale = locale + "_" + country;
        }

        Ln.v("- created poll object: %s", poll);

        return poll;
    }

    /**
     * Marks this session as the discarded session.
     */
    public void discard() {
        // This replaces any earlier discarded session.
        sDiscardedSession = this;
    }

    /**
     * Builds the list of options
     * 
     * @return A list of options depending on the poll type
     */
    public List<Option> buildOptions() {
        return buildOptions(mIsTimeZoneEnabled);
    }

    /**
     * Builds the list of options
     * 
     * @param timeZoneEnabled whether the poll is timezone-enabled
     * @return A list of options depending on the poll type
     */
    private List<Option> buildOptions(boolean timeZoneEnabled) {
        Ln.v("Building poll options:");
        List<Option> options;

        // Return options depending on the poll type
        switch (mType) {
        case DATE:
            options = buildDateOptions(timeZoneEnabled);
            break;
        case TEXT:
            options = buildTextOptions();
            break;
        default:
            // Any poll type other than DATE or TEXT makes createPoll() and buildOptions() throw.
            throw new RuntimeException("Unexpected poll type: " + mType);
        }

        return options;
    }

    /**
     * Builds a list of date options
     * 
     * @param timeZoneEnabled whether the poll is timezone-enabled
     * @return The converted option based on the type of date. Recognized dates are ALL_DAY, TIME and FROM_TO.
     */
    private List<Option> buildDateOptions(boolean timeZoneEnabled) {

        // Date options are built from the temporary collections, while text options are built from
        // the real mTextOptions.
        List<Option> options = new ArrayList<Option>(mTemporaryTimeSlotTimes.size());
        Ln.v("- got %d time slot events", this.mTemporaryTimeSlotTimes.size());
        // Set when any option lacks timezone support or is an all day option
        boolean noTimeZoneSupport = false;

        // Fill-in a set of all days of proposed times and later remove those days that are already covered with TimeSlots
        Set<Date> allDays = new HashSet<Date>(mTemporaryDays);

        for (TimeSlotTimes times : mTemporaryTimeSlotTimes) {
            Option option = times.asOption(timeZoneEnabled);
            noTimeZoneSupport |= !option.isTimeZoneSupport;
            options.add(option);
            // The day is removed by its day start, so it only matches entries in mTemporaryDays
            // that are stored as day starts too.
            allDays.remove(new Date(CalendarUtils.toDayStart(times.getStartTime())));
        }

        Collection<SimpleMultiDay> multiDays = new ArrayList<SimpleMultiDay>(mTemporaryMultiDayEvents);

        for (SimpleMultiDay multiDay : multiDays) {
            Option o = multiDay.toOption();
            noTimeZoneSupport |= !o.isTimeZoneSupport;
            options.add(o);
        }

        // Combine the all day events with the days not covered by time slots
        Set<Date> selectedDates = new HashSet<Date>(this.mTemporaryAllDayEvents);
        selectedDates.addAll(allDays);

        // Add all day only if not already covered by timeslot
        Ln.v("- got %d all day events", selectedDates.size());
        for (Date day : selectedDates) {
            Option option = new Option();
            option.optionType = com.zenvonia.models.Option.OptionType.ALL_DAY;
            option.setStart(day.getTime());
            option.isAllDay = true;
            options.add(option);
            // A single all-day option turns off time zone support for the whole poll.
            noTimeZoneSupport = true;
        }

        // When no options are set, we try to set allDays as a fallback
        if (options.isEmpty()) {
            for (Date day : mTemporaryDays) {
                Option option = new Option();
                option.optionType = com.zenvonia.models.Option.OptionType.ALL_DAY;
                option.setStart(day.getTime());
                option.isAllDay = true;
                options.add(option);
                noTimeZoneSupport = true;
            }
        }

        // Set the timezone support for all
        for (Iterator<Option> i = options.iterator(); i.hasNext();) {
            Option o = i.next();
            o.isTimeZoneSupport = !noTimeZoneSupport;
        }

        // The options come from hash sets in no fixed order, so they are sorted by Option's
        // natural order before being sent.
        Collections.sort(options);

        return options;
    }

    /**
     * @return A list of text options.
     */
    private List<Option> buildTextOptions() {
        List<Option> options = new ArrayList<Option>(mTextOptions.size());

        for (String option : mTextOptions) {
            Option opt = new Option();
            opt.text = option;
            options.add(opt);
        }

        return options;
    }

    /**
     * @return A list of invitees
     */
    private List<Invitee> buildInvitees() {
        List<Invitee> invitees = new ArrayList<Invitee>(mInvitees.size());

        for (Contact invitee : mInvitees) {
            invitees.add(toInvitee(invitee));
        }

        return invitees;
    }

    /**
     * Converts a contact into an {@link Invitee}.
     * 
     * @param invitee The invitee from the contact list
     * @return The invitee for the poll
     */
    public Invitee toInvitee(Contact invitee) {
        Invitee inv = new Invitee();
        inv.emailAddress = invitee.getEmail();
        // The contact's display name is used as the invitee name, not the separate first and last
        // names.
        inv.name = invitee.getDisplayName();

        return inv;
    }

    public ReusePollActivity.Caller getDuplicatedFrom() {
        return mDuplicatedFrom;
    }

    public void setDuplicatedFrom(ReusePollActivity.Caller duplicatedFrom) {
        this.mDuplicatedFrom = duplicatedFrom;
    }

    public ArrayList<ReusablePollEditorFragment.ReusableItem> getReusables() {
        return mReusables;
    }

    public void setReusables(ArrayList<ReusablePollEditorFragment.ReusableItem> reusables) {
        mReusables = reusables;
    }
}
