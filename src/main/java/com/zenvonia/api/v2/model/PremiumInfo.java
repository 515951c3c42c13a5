/*
 * Gson-mapped premium status of an account: the JSON key "active" fills one nested Mandator
 * holding an id and a domain. Equality and hash codes of both classes are value-based, so two
 * instances match when their fields match.
 */
package com.zenvonia.api.v2.model;

import com.google.gson.annotations.SerializedName;

public class PremiumInfo extends DoodleModel {
	@SerializedName(value = "active")
	private Mandator activeMandator;

	public Mandator getActiveMandator() {
		return activeMandator;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PremiumInfo that = (PremiumInfo) o;

		// Null-safe comparison: two PremiumInfo objects are equal when both have no mandator, or
		// when both mandators are equal by Mandator.equals.
		return !(activeMandator != null ? !activeMandator.equals(that.activeMandator) : that.activeMandator != null);

	}

	@Override
	public int hashCode() {
		return activeMandator != null ? activeMandator.hashCode() : 0;
	}

	public static class Mandator {
		@SerializedName(value = "id")
		private long id;
		@SerializedName(value = "domain")
		private String domain;

		public long getId() {
			return id;
		}

		public String getDomain() {
			return domain;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Mandator mandator = (Mandator) o;

			if (id != mandator.id) return false;
			return !(domain != null ? !domain.equals(mandator.domain) : mandator.domain != null);

		}

		@Override
		public int hashCode() {
			// Folds the 64-bit id into an int by XOR of its high and low halves, then mixes in the
			// domain hash with factor 31; a null domain adds 0.
			int result = (int) (id ^ (id >>> 32));
			result = 31 * result + (domain != null ? domain.hashCode() : 0);
			return result;
		}
	}
}
