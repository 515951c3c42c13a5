package com.zenvonia.api.v2.model;

import com.zenvonia.models.Comment;
import com.zenvonia.models.DoodleLocation;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.Option.OptionType;
import com.zenvonia.models.PollPremium;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.enums.StatesType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

import com.google.gson.Gson;

/**
 * v2 poll model binding the base poll to the v2 Option, Invitee and Participant types. Its natural
 * order puts non-archived polls before archived ones, and within each group sorts by latestChange
 * with the newest first.
 */
public class Poll extends com.zenvonia.models.Poll<Option, Invitee, Participant> implements Comparable<Poll> {

	private static final long serialVersionUID = 1L;


	/**
	 * conversion of v1 Poll json to V2 Poll json
	 */
	public static Poll convert(com.zenvonia.models.Poll poll) {
		// Converts by serializing the v1 poll to JSON and parsing that text as a v2 Poll, so only
		// what the JSON form carries is transferred.
		Gson mapper = new Gson();
		String j = mapper.toJson(poll);
		return mapper.fromJson(j, Poll.class);
	}
	
	/**
	 * Pushes the poll-level timeZone into every option, so options and timeZone must already be
	 * set. Does nothing when options is null or empty.
	 */
	public void handleTimeZoneSupport() {
		if(options != null && options.size() > 0) {
			for (Option option : options) {
				option.updateTimes(timeZone);
			}
		}
	}

	/**
	 * A JSONException from any put is logged, and the partly built object is still returned. The
	 * RuntimeException for mixed time zone support is not caught here and reaches the caller.
	 */
	public JSONObject buildJson() throws JSONException {
		JSONObject json = new JSONObject();

		try {
			// adminKey is sent only when non-empty, so a poll without one leaves the key out
			// entirely.
			if(adminKey != null && adminKey.length() > 0) {
				json.put("adminKey", adminKey);
			}

			json.put("type", type);
			json.put("title", title);
			json.put("description", description);
			// personalMessage is filled from description, so both keys carry the same text.
			json.put("personalMessage", description);

			// invitees is always present, as an empty array when the list is null.
			JSONArray jsonInvitees = new JSONArray();
			if(invitees != null) {
				for (Invitee invitee : invitees) {
					jsonInvitees.put(invitee.buildJson());
				}
			}
			json.put("invitees", jsonInvitees);

			// The getters turn null flags into false, so these keys always go out as booleans.
			json.put("byInvitationOnly", isByInvitationOnly());
			json.put("initiatorParticipates", initiatorParticipates);
			json.put("hidden", isHidden());

			if(getLevels() != null) {
				json.put("levels", levels.toString());
			}

			// Constraints go out only when positive; null and 0 both leave the key out.
			if(getColumnConstraint() > 0) {
				json.put("columnConstraint", getColumnConstraint());
			}
			if(getRowConstraint() > 0) {
				json.put("rowConstraint", getRowConstraint());
			}
			if(getLocale() != null) {
				json.put("locale", locale);
			}
			if(location != null) {
				JSONObject jLocation = new JSONObject();
				jLocation.put("name", location.name);
				jLocation.put("address", location.address);
				jLocation.put("countryCode", location.countryCode);
				json.put("location", jLocation);
			}


			// This is boxed on purpose and stays null when there are no options. org.json drops a
			// key put with null, so "timeZone" is then omitted.
			Boolean timeZone = null;
			JSONArray jsonOptions = new JSONArray();
			// Every option must agree on isTimeZoneSupport. The first option sets the value, and
			// any later mismatch aborts the build.
			for (Option option : options) {
				jsonOptions.put(option.buildJson());
				if(timeZone == null) {
					timeZone = option.isTimeZoneSupport;
				} else {
					if(timeZone != option.isTimeZoneSupport) {
						throw new RuntimeException("Can't have options with and without time zone support within one poll!");
					}
				}
			}
			json.put("options", jsonOptions);
			json.put("timeZone", timeZone);
			// isMultiDay also answers true when any option is MULTI_DAY, even if the multiDay
			// field is false.
			if(isMultiDay()) {
				json.put("multiDay", true);
			}

			// The initiator goes through Gson and loses its id. Its timeZone is kept only
			// when the options use time zone support.
			JSONObject jInitiator = new JSONObject(new Gson().toJson(initiator));
			jInitiator.remove("id");
			if(timeZone == null || !timeZone) {
				jInitiator.remove("timeZone");
			}
			json.put("initiator", jInitiator);

			// The ask flags are written only when true, never as false.
			if(isAskAddress()) {
				json.put("askAddress", true);
			}
			if(isAskEmail()) {
				json.put("askEmail", true);
			}
			if(isAskPhone()) {
				json.put("askPhone", true);
			}



		} catch (JSONException e) {
			Ln.v(e, "Caught exception while building JSON");
		}

		return json;
	}

	/**
	 * Copies every field from the API poll, sharing its lists by reference rather than copying
	 * them. adminKey and participantKey are replaced only when the API value is non-null, so
	 * locally held keys survive a response that lacks them. The null defaults below run even when
	 * apiPoll is null, so updatePoll(null) only normalizes.
	 */
	public void updatePoll(Poll apiPoll) {
		if(apiPoll != null) {
			if(apiPoll.adminKey != null)            adminKey = apiPoll.adminKey;
			type = apiPoll.type;
			state = apiPoll.state;

			title = apiPoll.title;
			description = apiPoll.description;
			levels = apiPoll.levels;
			language = apiPoll.language;
			locale = apiPoll.locale;

			initiator = apiPoll.initiator;
			options= apiPoll.options;
			optionsHash= apiPoll.optionsHash;
			comments= apiPoll.comments;
			participants= apiPoll.participants;
			invitees= apiPoll.invitees;

			location= apiPoll.location;
			premium = apiPoll.premium;
			latestChange= apiPoll.latestChange;
			participantsCount= apiPoll.participantsCount;
			inviteesCount= apiPoll.inviteesCount;
			amINotified= apiPoll.amINotified;
			byInvitationOnly= apiPoll.byInvitationOnly;

			columnConstraint = apiPoll.columnConstraint;
			rowConstraint = apiPoll.rowConstraint;
			hidden= apiPoll.hidden;
			multiDay = apiPoll.multiDay;
			dateText = apiPoll.dateText;

			askPhone = apiPoll.askPhone;
			askEmail = apiPoll.askEmail;
			askAddress = apiPoll.askAddress;
			initiated = apiPoll.initiated;
			timeZone = apiPoll.timeZone;

			if(apiPoll.participantKey != null)      participantKey = apiPoll.participantKey;
		}

		// Replaces nulls with 0 or false so the boxed fields can be unboxed safely after an
		// update.
		if(latestChange == null) {
			latestChange = 0l;
		}
		if(participantsCount == null) {
			participantsCount = 0;
		}
		if(inviteesCount == null) {
			inviteesCount = 0;
		}
		if(amINotified == null) {
			amINotified = false;
		}
		if(byInvitationOnly == null) {
			byInvitationOnly = false;
		}
		if(columnConstraint == null) {
			columnConstraint = 0;
		}
		if(rowConstraint == null) {
			rowConstraint = 0;
		}
		if(hidden == null) {
			hidden = false;
		}
		if(multiDay == null) {
			multiDay = false;
		}
		if(dateText == null) {
			dateText = false;
		}
		if(askPhone == null) {
			askPhone = false;
		}
		if(askEmail == null) {
			askEmail = false;
		}
		if(askAddress == null) {
			askAddress = false;
		}
		if(initiated == null) {
			initiated = 0l;
		}
		if(timeZone == null) {
			timeZone = false;
		}
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("Poll{");
		sb.append("id=\"").append(id).append('\"');
		sb.append(", adminKey=\"").append(adminKey).append('\"');
		sb.append(", latestChange=").append(latestChange);
		sb.append(", participantsCount=").append(participantsCount);
		sb.append(", inviteesCount=").append(inviteesCount);
		sb.append(", type=").append(type);
		sb.append(", state=").append(state);

		sb.append(", title=\"").append(title).append('\"');
		sb.append(", premium=").append(premium);
		sb.append(", byInvitationOnly=").append(byInvitationOnly);
		sb.append(", columnConstraint=").append(columnConstraint);
		sb.append(", rowConstraint=").append(rowConstraint);
		sb.append(", hidden=").append(hidden);
		sb.append(", multiDay=").append(multiDay);
		sb.append(", dateText=").append(dateText);
		sb.append(", askPhone=").append(askPhone);
		sb.append(", askEmail=").append(askEmail);
		sb.append(", askAddress=").append(askAddress);

		sb.append(", description=\"").append(description).append('\"');
		sb.append(", initiated=").append(initiated);

		sb.append(", levels=").append(levels);
		sb.append(", language=\"").append(language).append('\"');
		sb.append(", initiator=").append(initiator);
		sb.append(", options=").append(options);
		sb.append(", optionsHash=\"").append(optionsHash).append('\"');
		sb.append(", comments=").append(comments);
		sb.append(", participants=").append(participants);
		sb.append(", invitees=").append(invitees);
		sb.append(", timeZone=").append(timeZone);
		sb.append(", initiatorParticipates=").append(initiatorParticipates);

		sb.append(", location=").append(location);

		sb.append('}');
		return sb.toString();
	}

	/**
	 * DateText polls are treated as not editable.
	 * Use this method to check if a poll is really editable
	 * @return true iff editable
	 */
	public boolean isEditable() {
		return !isDateText();
	}


	/**
	 * Returns -1 when this poll sorts first. With equal archive state, a non-null latestChange
	 * sorts before a null one, and the larger value first. With differing archive state, the
	 * non-archived poll sorts first.
	 */
	@Override
	public int compareTo(Poll another) {
		if (this.isArchived == another.isArchived) {
			if (this.latestChange != null) {
				if (another.latestChange == null) {
					return -1;
				} else {
					if (this.latestChange >= another.latestChange) {
						return -1;
					} else {
						return 1;
					}
				}
			} else {
				return 1;
			}
		} else {
			if (another.isArchived) {
				return -1;
			} else {
				return 1;
			}
		}
	}


	/**
	 * @return adminKey
	 */
	public String getAdminKey() {
		return adminKey;
	}

	public Long getLatestChange() {
		// The getters below substitute 0 or false for null instead of returning the raw field.
		return latestChange == null ? 0 : latestChange;
	}

	/**
	 * @return participantsCount
	 */
	public Integer getParticipantsCount() {
		return participantsCount == null ? 0 : participantsCount;
	}

	/**
	 * @return inviteesCount
	 */
	public Integer getInviteesCount() {
		return inviteesCount == null ? 0 : inviteesCount;
	}

	/**
	 * @return type
	 */
	public PollType getType() {
		return type;
	}

	/**
	 * @return state
	 */
	public StatesType getState() {
		return state;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return amINotified
	 */
	public Boolean isAmINotified() {
		return amINotified == null ? false : amINotified;
	}

	/**
	 * @return byInvitationOnly
	 */
	public Boolean isByInvitationOnly() {
		return byInvitationOnly == null ? false : byInvitationOnly;
	}

	/**
	 * @return columnConstraint
	 */
	public Integer getColumnConstraint() {
		return columnConstraint == null ? 0 : columnConstraint;
	}

	/**
	 * @return rowConstraint
	 */
	public Integer getRowConstraint() {
		return rowConstraint == null ? 0 : rowConstraint;
	}

	/**
	 * @return hidden
	 */
	public Boolean isHidden() {
		return hidden == null ? false : hidden;
	}

	/**
	 * @return multiDay
	 */
	public Boolean isMultiDay() {
		// The options override the stored flag: any MULTI_DAY option returns true before multiDay
		// is consulted.
		if(options != null) { //self-correct
			for (Option option : options) {
				if(option.optionType == OptionType.MULTI_DAY) {
					return true;
				}
			}
		}
		return multiDay == null ? false : multiDay;
	}

	/**
	 * @return dateText
	 */
	public Boolean isDateText() {
		return dateText == null ? false : dateText;
	}

	/**
	 * Judges by the first option only. Null or empty options give false.
	 */
	public Boolean isTextPoll() {
		if(options != null && options.size() > 0) {
			return OptionType.TEXT.equals(options.get(0).optionType) ? true : false;
		}

		return false;
	}

	/**
	 * @return askPhone
	 */
	public Boolean isAskPhone() {
		return askPhone == null ? false : askPhone;
	}

	/**
	 * @return askEmail
	 */
	public Boolean isAskEmail() {
		return askEmail == null ? false : askEmail;
	}

	/**
	 * @return askAddress
	 */
	public Boolean isAskAddress() {
		return askAddress == null ? false : askAddress;
	}

	/**
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return initiated
	 */
	public Long getInitiated() {
		return initiated == null ? 0l : initiated;
	}

	/**
	 * @return levels
	 */
	public LevelsType getLevels() {
		return levels;
	}

	/**
	 * @return language
	 */
	public String getLanguage() {
		return language;
	}

	public String getLocale() {
		return locale;
	}

	/**
	 * @return initiator
	 */
	public Initiator getInitiator() {
		return initiator;
	}

	/**
	 * @return options
	 */
	public List<Option> getOptions() {
		return options;
	}

	/**
	 * @return optionsHash
	 */
	public String getOptionsHash() {
		return optionsHash;
	}

	/**
	 * @return comments
	 */
	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * @return participants
	 */
	public List<Participant> getParticipants() {
		return participants;
	}

	/**
	 * @return invitees
	 */
	public List<Invitee> getInvitees() {
		return invitees;
	}

	/**
	 * @return timeZone
	 */
	public Boolean isTimeZone() {
		return timeZone == null ? false : timeZone;
	}

	public DoodleLocation getLocation() {
		return location;
	}

	public PollPremium getPremium() {
		return premium;
	}

	//POJO

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param adminKey the adminKey to set
	 */
	public void setAdminKey(String adminKey) {
		this.adminKey = adminKey;
	}

	/**
	 * @param latestChange the latestChange to set
	 */
	public void setLatestChange(Long latestChange) {
		this.latestChange = latestChange;
	}

	/**
	 * @param participantsCount the participantsCount to set
	 */
	public void setParticipantsCount(Integer participantsCount) {
		this.participantsCount = participantsCount;
	}

	/**
	 * @param inviteesCount the inviteesCount to set
	 */
	public void setInviteesCount(Integer inviteesCount) {
		this.inviteesCount = inviteesCount;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(PollType type) {
		this.type = type;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(StatesType state) {
		this.state = state;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param amINotified the amINotified to set
	 */
	public void setAmINotified(Boolean amINotified) {
		this.amINotified = amINotified;
	}

	/**
	 * @param byInvitationOnly the byInvitationOnly to set
	 */
	public void setByInvitationOnly(Boolean byInvitationOnly) {
		this.byInvitationOnly = byInvitationOnly;
	}

	/**
	 * @param columnConstraint the columnConstraint to set
	 */
	public void setColumnConstraint(Integer columnConstraint) {
		this.columnConstraint = columnConstraint;
	}

	/**
	 * @param rowConstraint the rowConstraint to set
	 */
	public void setRowConstraint(Integer rowConstraint) {
		this.rowConstraint = rowConstraint;
	}

	/**
	 * @param hidden the hidden to set
	 */
	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * @param multiDay the multiDay to set
	 */
	public void setMultiDay(Boolean multiDay) {
		this.multiDay = multiDay;
	}

	/**
	 * @param dateText the dateText to set
	 */
	public void setDateText(Boolean dateText) {
		this.dateText = dateText;
	}

	/**
	 * @param askPhone the askPhone to set
	 */
	public void setAskPhone(Boolean askPhone) {
		this.askPhone = askPhone;
	}

	/**
	 * @param askEmail the askEmail to set
	 */
	public void setAskEmail(Boolean askEmail) {
		this.askEmail = askEmail;
	}

	/**
	 * @param askAddress the askAddress to set
	 */
	public void setAskAddress(Boolean askAddress) {
		this.askAddress = askAddress;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param initiated the initiated to set
	 */
	public void setInitiated(Long initiated) {
		this.initiated = initiated;
	}

	/**
	 * @param levels the levels to set
	 */
	public void setLevels(LevelsType levels) {
		this.levels = levels;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	/**
	 * @param initiator the initiator to set
	 */
	public void setInitiator(Initiator initiator) {
		this.initiator = initiator;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(List<Option> options) {
		this.options = options;
	}

	/**
	 * @param optionsHash the optionsHash to set
	 */
	public void setOptionsHash(String optionsHash) {
		this.optionsHash = optionsHash;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * @param participants the participants to set
	 */
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}

	/**
	 * @param invitees the invitees to set
	 */
	public void setInvitees(List<Invitee> invitees) {
		this.invitees = invitees;
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(Boolean timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(DoodleLocation location) {
		this.location = location;
	}


}
