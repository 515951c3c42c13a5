/*
 * Gson-mapped description of a premium subscription, read from the JSON keys id, expiration,
 * business, type and durationInMonths, plus three product identifier constants.
 */
package com.zenvonia.api.v2.model;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Subscription extends DoodleModel {

	public static final String PRIVATE_1M = "com.zenvonia.trial.premium_private_1m";

	public static final String PRIVATE_3M = "com.zenvonia.ios.premium_private_3m";
	public static final String PRIVATE_12M = "com.zenvonia.ios.premium_private_12m";

	@SerializedName(value = "id")
	public String id = "";
	@SerializedName(value = "expiration")
	public long expiration;
	@SerializedName(value = "business")
	public boolean business;
	@SerializedName(value = "type")
	public Type type;
	@SerializedName(value = "durationInMonths")
	public int durationInMonths;

	/**
	 * Treats expiration as milliseconds since the epoch, as java.util.Date does, and builds a new
	 * Date on each call.
	 */
	public Date getExpiration() {
		return new Date(expiration);
	}

	public static enum Type {
		FULL(0), TRIAL(1), UNKNOWN(-1);

		private Type(int v) {
			mValue = v;
		}
		public int getValue() {
			return mValue;
		}

		private int mValue;

		/**
		 * Maps 0 to FULL and 1 to TRIAL; any other number, including -1, yields UNKNOWN.
		 */
		public static Type fromInt(int value) {
			if(value == FULL.getValue()) {
				return FULL;
			}

			if(value == TRIAL.getValue()) {
				return TRIAL;
			}

			return UNKNOWN;
		}
	}
}
