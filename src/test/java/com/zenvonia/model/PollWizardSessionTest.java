/*
 * Tests that PollWizardSession turns wizard input into a Poll whose buildJson output is the create
 * and update request body. body() copies the submit step by setting the initiator's time zone
 * after createPoll and before serialising, so the tests can see whether the body keeps or drops
 * it. The date tests cover how days, time slots and multi-day ranges become option kinds and set
 * the timeZone flags. The text test checks settings and invitees, and the last test reads an
 * existing poll into a session and rebuilds it.
 */
package com.zenvonia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.calendar.SimpleMultiDay;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.Contact;

/** PollWizardSession → Poll → the request body of poll create and update. */
@RunWith(RobolectricTestRunner.class)
public class PollWizardSessionTest {

    /**
     * Returns local midnight of today plus the given number of days, so separate calls for the
     * same offset give equal Dates.
     */
    private static Date day(int plusDays) {
        return DateTime.now().plusDays(plusDays).withTimeAtStartOfDay().toDate();
    }

    private static JSONObject body(PollWizardSession session) throws Exception {
        Poll poll = session.createPoll(null);
        // Set after createPoll, so a missing initiator time zone in the JSON shows that buildJson
        // removed it.
        poll.initiator.timeZone = "Europe/Zurich"; // as CreatePollActivity.submitPoll does
        return poll.buildJson();
    }

    /** A day with a time slot gives a FROM_TO option only; a selected day without slots an ALL_DAY one; all-day drops the time zone. */
    @Test
    public void dateOptionsFollowTheirKindAndAllDayDropsTimeZone() throws Exception {
        PollWizardSession session = new PollWizardSession(PollType.DATE);
        session.setTemporaryDays(Arrays.asList(day(1), day(2)));
        // Only day(1) has a slot, which the assertions below expect to span one hour. day(2) has
        // none.
        session.setTemporaryTimeSlotTimes(Collections.singletonList(new TimeSlotTimes(day(1), 36, 4)));
        JSONObject json = body(session);

        assertEquals("DATE", json.getString("type"));
        JSONArray options = json.getJSONArray("options");
        // Exactly two options are expected: day(1) gives only its slot, with no extra all-day
        // entry, and day(2) gives an all-day option. The whole body is printed if the count is
        // wrong.
        assertEquals(json.toString(), 2, options.length());
        JSONObject slot = options.getJSONObject(0);
        JSONObject allDay = options.getJSONObject(1);
        assertTrue(slot.has("start") && slot.has("end") && !slot.has("allday"));
        // 3,600,000 ms is one hour between start and end.
        assertEquals(3600000L, slot.getLong("end") - slot.getLong("start"));
        assertTrue(allDay.getBoolean("allday") && allDay.has("start") && !allDay.has("end"));
        // An all-day option is present, so the body-level timeZone is false and the zone set in
        // body() is left out.
        assertFalse(json.getBoolean("timeZone"));
        assertFalse("no initiator time zone without time-zone options", json.getJSONObject("initiator").has("timeZone"));
    }

    /** Time slots alone keep the time zone (and the initiator's); a zero-length slot is a TIME option; multi-day ranges send start/end and multiDay. */
    @Test
    public void timeSlotsKeepTimeZoneAndMultiDaySendsRange() throws Exception {
        PollWizardSession session = new PollWizardSession(PollType.DATE);
        session.setTemporaryDays(Collections.singletonList(day(3)));
        // A slot length of 0 should produce a TIME option that has a start and no end.
        TimeSlotTimes point = new TimeSlotTimes(day(3), 40, 0);
        session.setTemporaryTimeSlotTimes(Collections.singletonList(point));
        JSONObject json = body(session);
        JSONObject option = json.getJSONArray("options").getJSONObject(0);
        assertEquals(json.toString(), 1, json.getJSONArray("options").length());
        assertEquals(point.getStartTime(), option.getLong("start"));
        assertFalse(option.has("end") || option.has("allday"));
        // Only timed options are present here, so timeZone stays true and the initiator's zone
        // from body() is sent.
        assertTrue(json.getBoolean("timeZone"));
        assertEquals("Europe/Zurich", json.getJSONObject("initiator").getString("timeZone"));

        PollWizardSession range = new PollWizardSession(PollType.DATE);
        // A multi-day event from day 4 to day 6 with no single days selected.
        range.setTemporaryMultiDayEvents(Collections.singletonList(new SimpleMultiDay(day(4), day(6))));
        JSONObject multi = body(range);
        JSONObject rangeOption = multi.getJSONArray("options").getJSONObject(0);
        // The range option's end minus start equals the gap between the two midnights, which is
        // two days if no clock change falls in between.
        assertEquals(day(6).getTime() - day(4).getTime(), rangeOption.getLong("end") - rangeOption.getLong("start"));
        assertTrue(multi.getBoolean("multiDay"));
    }

    /** A text session's settings, invitees and location land in the body under the API's names. */
    @Test
    public void textSessionSettingsAndInviteesInBody() throws Exception {
        PollWizardSession session = new PollWizardSession(PollType.TEXT);
        session.setTitle("Menu");
        session.setDescription("Pick one");
        session.setTextOptions(Arrays.asList("Soup", "Salad"));
        session.setLevelsType(LevelsType.YESNO);
        session.setIsHidden(true);
        session.setIsRowConstraint(true);
        session.setColumnConstraint(5);
        session.setIsAskEmail(true);
        session.setInvitationOnly(true);
        session.addInvitee(new Contact("Bo", "Berg", "Bo Berg", "bo@example.com", null));
        session.setLocation(new DoodleLocation("Town hall", "Main St 1", "CH"));
        JSONObject json = body(session);

        assertEquals("TEXT", json.getString("type"));
        assertEquals("Menu", json.getString("title"));
        // The description is sent under the key personalMessage.
        assertEquals("Pick one", json.getString("personalMessage"));
        assertEquals("Salad", json.getJSONArray("options").getJSONObject(1).getString("text"));
        assertEquals("YESNO", json.getString("levels"));
        assertTrue(json.getBoolean("hidden") && json.getBoolean("byInvitationOnly") && json.getBoolean("askEmail"));
        // Asks that were never set are absent from the body, not sent as false.
        assertFalse(json.has("askPhone") || json.has("askAddress"));
        // The boolean row constraint is sent as the number 1, and the column constraint as the
        // given 5.
        assertEquals(1, json.getInt("rowConstraint"));
        assertEquals(5, json.getInt("columnConstraint"));
        JSONObject invitee = json.getJSONArray("invitees").getJSONObject(0);
        assertEquals("bo@example.com", invitee.getString("emailAddress"));
        assertEquals("Bo Berg", invitee.getString("name"));
        assertEquals("CH", json.getJSONObject("location").getString("countryCode"));
    }

    /** An existing poll read into a session (edit/reuse) gives back its id, key, options and invitees. */
    @Test
    public void existingPollRoundTrips() throws Exception {
        // A signed-in user is set up before the poll is read into a session.
        ApiTestSupport.signIn(TestAppApplication.server(), "session-roundtrip@example.com");
        Poll poll = new Poll();
        poll.type = PollType.TEXT;
        poll.id = "abcdefghijklmnop";
        poll.adminKey = "adminkey";
        poll.title = "Old";
        poll.levels = LevelsType.YESNOIFNEEDBE;
        poll.initiator = new Initiator();
        poll.initiator.name = "Ann";
        poll.initiator.email = "session-roundtrip@example.com";
        poll.options = new ArrayList<>();
        for (String text : new String[]{"A", "B"}) {
            Option option = new Option();
            option.optionType = Option.OptionType.TEXT;
            option.text = text;
            poll.options.add(option);
        }
        Invitee invitee = new Invitee();
        invitee.emailAddress = "cy@example.com";
        invitee.name = "Cy Dale";
        poll.invitees = Collections.singletonList(invitee);
        poll.setRowConstraint(3);
        poll.updatePoll(null);

        // This constructor reads the existing poll. Its createPoll takes no argument, unlike the
        // wizard path in body().
        Poll again = new PollWizardSession(poll, null).createPoll();
        JSONObject json = again.buildJson();
        // The id is checked on the object, because the assertions read adminKey, levels, options
        // and invitees from the JSON.
        assertEquals("abcdefghijklmnop", again.id);
        assertEquals("adminkey", json.getString("adminKey"));
        assertEquals("YESNOIFNEEDBE", json.getString("levels"));
        assertEquals(2, json.getJSONArray("options").length());
        assertEquals("B", json.getJSONArray("options").getJSONObject(1).getString("text"));
        assertEquals(1, json.getInt("rowConstraint"));
        assertEquals("cy@example.com", json.getJSONArray("invitees").getJSONObject(0).getString("emailAddress"));
    }
}
