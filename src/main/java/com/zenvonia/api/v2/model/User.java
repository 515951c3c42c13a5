/*
 * Gson-mapped account data of a user: identity, contact details, credentials, avatar links,
 * notification settings and premium subscription data, each bound to its JSON key by
 * @SerializedName. Besides toString it offers two conversions: a JSONObject with the fields an
 * initiator needs, and an Invitee carrying the name and email address.
 */
package com.zenvonia.api.v2.model;

import com.zenvonia.models.enums.NotificationChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

/**
 * Contains all relevant data of a user.
 */
public class User extends IdentifiableDoodleModel {

	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * Puts name, email, timeZone and notify into a new JSONObject. A JSONException is only
	 * printed, so the caller may get an object that lacks the later keys.
	 */
	public JSONObject buildJsonInitiator() {
		JSONObject user = new JSONObject();
		
		try {
			user.put("name", name);
			user.put("email", email);
			user.put("timeZone", timeZone);
			user.put("notify", notify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return user;
		
	}

	/**
	 * API user ID
	 */
	@SerializedName(value = "id")
	public String id;

	/**
	 * User name
	 */
	@SerializedName(value = "name")
	public String name;

	/**
	 * the user's email address
	 */
	@SerializedName(value = "email")
	public String email;

	/**
	 * pending new email address. Can be <code>null</code>.
	 */
	@SerializedName(value = "newEmail")
	public String newEmail;

	/**
	 * user notification
	 */
	@SerializedName(value = "notify")
	public boolean notify;

	/**
	 * user's password.
	 */
	@SerializedName(value = "password")
	public String password;

	/**
	 * The current access token.
	 */
	@SerializedName(value = "accessToken")
	public String accessToken;

	/**
	 * The user's time zone.
	 */
	@SerializedName(value = "timeZone")
	public String timeZone;

	/**
	 * Link to large avatar
	 */
	@SerializedName(value = "avatarLargeUrl")
	public String avatarLargeUrl;

	/**
	 * Link to small avatar
	 */
	@SerializedName(value = "avatarSmallUrl")
	public String avatarSmallUrl;

	/**
	 * User is subscribed to the newsletter
	 */
	@SerializedName(value = "newsletterOptedIn")
	public boolean isSubscribedToNewsletter;

	/**
	 * Raw end of premium as a long, read only by isPremiumUser below; it stays 0 when the JSON
	 * lacks the key.
	 */
	@SerializedName(value = "premiumEndDate")
	@Deprecated
	public long premiumEndDate;

	@SerializedName(value = "notificationChannels")
	public List<NotificationChannel> notificationChannels;

	@SerializedName(value = "premium")
	private PremiumInfo premiumInfo;

	//-- premium stuff ------------------------
	@SerializedName(value = "activePremium")
	public Subscription activePremium;
	@SerializedName(value = "nextPremium")
	public Subscription nextPremium;

	/**
	 * Copies only email and name; every other Invitee field keeps its default.
	 */
	public Invitee toInvitee() {
		Invitee invitee = new Invitee();
		invitee.emailAddress = this.email;
		invitee.name = this.name;
		return invitee;
	}

	/**
	 * Prints the identity, contact and notification fields; the password, access token, avatar
	 * links and premium data are not included.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("User{");
		sb.append("id='").append(id).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", email='").append(email).append('\'');
		sb.append(", newEmail='").append(newEmail).append('\'');
		sb.append(", notify=").append(notify);
		sb.append(", timeZone='").append(timeZone).append('\'');
		sb.append(", notificationChannels=").append(notificationChannels);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Compares premiumEndDate with the current time in milliseconds; for example, an end of 0
	 * gives false.
	 */
	public boolean isPremiumUser() {
		return premiumEndDate > System.currentTimeMillis();
	}

	/**
	 * Returns true on every call, whatever the user's data.
	 */
	public boolean isCalendarEnabled() {
		return true;
	}

	public PremiumInfo getPremiumInfo() {
		return premiumInfo;
	}

	public void setPremiumInfo(PremiumInfo premiumInfo) {
		this.premiumInfo = premiumInfo;
	}
}
