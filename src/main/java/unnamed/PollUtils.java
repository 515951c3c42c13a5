/*
 * Static helpers over the poll model that match a user to a participant or invitee, choose a
 * participant key, decide access, build export URIs and tally votes. Preference lists are read by
 * position: entry i of a participant's list belongs to option i of poll.getOptions(), and a null
 * or 0 entry means no vote. isParticipant and canAccessPoll build on findParticipant and
 * findInvitee, so any change to the matching rules carries over to them.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.helper.OptionItemPreferences;
import com.zenvonia.models.helper.OptionItemPreferencesSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PollUtils {

	/**
	 * A participant is matched by user id first. Invitees are only tried afterwards, and only
	 * those with both a non-empty participantKey and a participantId.
	 */
	public static Participant findParticipant(Poll poll, User user) {
		// Without a participants list or a user, null is returned at once.
		if (poll.participants != null && user != null) {
			String userId = user.id;

			for (Participant participant : poll.participants) {
				if (userId.equals(participant.userId)) {
					return participant;
				}
			}

			// Each qualifying invitee is tried by email and then by key before the next invitee is
			// looked at.
			if (poll.invitees != null && poll.invitees.size() > 0) {
				for (Invitee invitee : poll.invitees) {
					if (invitee != null && !TextUtils.isEmpty(invitee.participantKey) && invitee.participantId != null) {
						// check by email
						if (invitee.emailAddress != null && invitee.emailAddress.equalsIgnoreCase(user.email)) {
							for (Participant participant : poll.participants) {
								if (participant != null && participant.id == invitee.participantId) {
									return participant;
								}
							}
						}

						// check by participantKey
						for (Participant participant : poll.participants) {
							// The key match needs the invitee's key to equal the poll's own
							// participantKey, ignoring case; a poll without its own key matches no
							// invitee this way.
							if (participant != null && participant.id == invitee.participantId && invitee.participantKey.equalsIgnoreCase(poll.participantKey)) {
								return participant;
							}
						}
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Returns null for polls that are not invitation-only, even when an invitee would match.
	 */
	public static Invitee findInvitee(Poll poll, User user) {
		if (poll.isByInvitationOnly() && user != null) {

			if (poll.invitees != null) {
				// The first invitee that matches either way wins: if invitee A matches the poll
				// key and a later invitee B matches the email, A is returned.
				for (Invitee invitee : poll.invitees) {
					// check by email
					if (invitee.emailAddress != null && invitee.emailAddress.equalsIgnoreCase(user.email)) {
						return invitee;
					}

					// check by participantKey
					if (invitee.participantKey != null && invitee.participantKey.equalsIgnoreCase(poll.participantKey)) {
						return invitee;
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Lookup order: the poll's own key, then the initiator's key. If the poll carries an admin
	 * key, the search stops there with null. Otherwise it falls back to the first non-blank
	 * invitee key, then the first non-blank participant key.
	 */
	public static String resolveParticipantKey(Poll poll) {
		// Only null is skipped here, so an empty poll key is still returned, while the initiator's
		// key must be non-blank.
		if (poll.participantKey != null) {
			return poll.participantKey;
		}
		
		if (poll.initiator != null && !StringUtils.isBlank(poll.initiator.participantKey)) {
			return poll.initiator.participantKey;
		}
		
		// A poll with an admin key gives null rather than borrowing an invitee's or a
		// participant's key.
		if (!TextUtils.isEmpty(poll.adminKey)) {
			return null;
		}
		
		if (poll.invitees != null) {
			for (Invitee invitee : poll.invitees) {
				if (!StringUtils.isBlank(invitee.participantKey)) {
					return invitee.participantKey;
				}
			}
		}

		if (poll.participants != null) {
			for (Participant participant : poll.participants) {
				if (!StringUtils.isBlank(participant.participantKey)) {
					return participant.participantKey;
				}
			}
		}
		
		return null;
	}
	
	public static boolean isParticipant(Poll poll, User user) {
		return findParticipant(poll, user) != null;
	}
	
	/**
	 * Open polls are always accessible. Invitation-only polls need a matching invitee or a
	 * participantKey already on the poll.
	 */
	public static boolean canAccessPoll(Poll poll, User user) {
		// A null poll gives false. With a null user, only a poll that is not invitation-only, or
		// one that carries a participantKey, grants access.
		return poll != null && (!poll.isByInvitationOnly() || findInvitee(poll, user) != null || poll.participantKey != null);
	}

	/**
	 * DOWNLOADABLE_PDF and PRINT both request "pdf". They differ only in the download=true query
	 * parameter.
	 */
	public enum ExportFormat {
		EXCEL("excel", false), DOWNLOADABLE_PDF("pdf", true), PRINT("pdf", false);

		private final String formatType;
		private final boolean downloadable;

		private ExportFormat(String formatType, boolean downloadable) {
			this.formatType = formatType;
			this.downloadable = downloadable;
		}

		public String getFormatType() {
			return formatType;
		}

		public boolean isDownloadable() {
			return downloadable;
		}
	}

	public static Uri buildExportUri(Poll poll, String adminKey, String participantKey, Locale locale, TimeZone timeZone,
			ExportFormat format) {
		// Yields polls/{id}/export?formatType=..., and the optional parameters below follow in a
		// fixed order, each left out when its argument is null. PRINT with only a participant key
		// K gives formatType=pdf followed by participantKey=K.
		Uri exportUri = Uri.parse(DoodleApi.getUserAgent()).buildUpon()
				.appendPath("polls")
				.appendPath(poll.getId())
				.appendPath("export")
				.appendQueryParameter("formatType", format.getFormatType())
				.build();
		Uri.Builder exportUriBuilder = exportUri.buildUpon();
		if (adminKey != null) {
			exportUriBuilder.appendQueryParameter("adminKey", adminKey);
		}
		if (participantKey != null) {
			exportUriBuilder.appendQueryParameter("participantKey", participantKey);
		}
		if (locale != null) {
			// Sent as language_country: German in Switzerland gives "de_CH", and a locale with no
			// country gives "en_".
			exportUriBuilder.appendQueryParameter("locale", String.format("%s_%s", locale.getLanguage(), locale.getCountry()));
		}
		if (timeZone != null) {
			// getID gives the zone's name, such as Europe/Zurich, not an offset.
			exportUriBuilder.appendQueryParameter("timeZone", timeZone.getID());
		}
		if (format.isDownloadable()) {
			exportUriBuilder.appendQueryParameter("download", "true");
		}
		return exportUriBuilder.build();
	}

	public static Uri buildExportUriDefault(Poll poll, String adminKey, String participantKey, ExportFormat format) {
		// Uses the device's current locale and time zone, read on each call.
		return buildExportUri(poll, adminKey, participantKey, Locale.getDefault(), TimeZone.getDefault(), format);
	}
	
	/**
	 * The option must be in poll.getOptions(), because its index is used as the position in each
	 * participant's preferences. Participants with null preferences are left out of both this list
	 * and the not-voted list.
	 */
	public static List<Participant> getParticipantsVotedFor(Poll poll, Option option) {
		List<Participant> participantsVotedFor = new ArrayList<Participant>();
		if (poll.getParticipants() != null) {
			for (Participant participant : poll.getParticipants()) {
				if (participant.preferences != null) {
					// indexOf goes by Option.equals, and each participant's list must reach the
					// option's index.
					int optionIndex = poll.getOptions().indexOf(option);
					Integer preference = participant.preferences.get(optionIndex);
					// Any non-zero level counts, so with three levels an if-need-be answer is a
					// vote just as a yes is.
					if (preference != null && preference != 0) {
						participantsVotedFor.add(participant);
					}
				}
			}
		}
		return participantsVotedFor;
	}
	
	public static List<Participant> getParticipantsNotVotedFor(Poll poll, Option option) {
		List<Participant> participantsNotVotedFor = new ArrayList<Participant>();
		if (poll.getParticipants() != null) {
			for (Participant participant : poll.getParticipants()) {
				if (participant.preferences != null) {
					int optionIndex = poll.getOptions().indexOf(option);
					Integer preference = participant.preferences.get(optionIndex);
					// A null entry counts the same as 0, meaning no vote.
					if (preference == null || preference == 0) {
						participantsNotVotedFor.add(participant);
					}
				}
			}
		}
		return participantsNotVotedFor;
	}
	
	public static List<Invitee> getNewInvitees(Poll originalPoll, Poll pollWithNewInvitees) {
		List<Invitee> newInvitees = new ArrayList<Invitee>();
		// Only additions are found: invitees dropped from the original are not reported, and each
		// candidate costs one scan of the original list.
		for (Invitee invitee : pollWithNewInvitees.getInvitees()) {
			// Membership is decided by Invitee.equals.
			if (!originalPoll.getInvitees().contains(invitee)) {
				newInvitees.add(invitee);
			}
		}
		return newInvitees;
	}
	
	/**
	 * Counts non-null, non-zero preferences per participant; [1, 0, null, 2] counts 2. Returns 0
	 * when there are no participants.
	 */
	public static int getMaxSelectionsPerParticipant(Poll poll) {
		int maxSelectionsPerParticipant = 0;

		if (poll.getParticipants() != null) {
			for (Participant participant : poll.getParticipants()) {
				List<Integer> preferences = participant.getPreferences();

				int selectionsCountForParticipant = 0;
				if (preferences != null) {
					for (Integer preference : preferences) {
						if (preference != null && preference != 0) {
							++selectionsCountForParticipant;
						}
					}
				}

				maxSelectionsPerParticipant = Math.max(selectionsCountForParticipant, maxSelectionsPerParticipant);
			}
		}

		return maxSelectionsPerParticipant;
	}
	
	/**
	 * Returns 0 when options or participants are null. The summary is told whether the poll uses
	 * the yes/no/if-need-be levels.
	 */
	public static int getMaxOptionPreference(Poll poll) {
		int maxOptionPreference = 0;
		
		if(poll.getOptions() != null && poll.getParticipants() != null) {
			List<List<Integer>> participantsPreferences = new ArrayList<>(poll.getParticipants().size());
			for(Participant participant : poll.getParticipants()) {
				participantsPreferences.add(participant.getPreferences());
			}
			
			// The lists are collected in poll order, null lists included, and passed on with the
			// option count. The result is the largest value the summary reports for any option.
			OptionItemPreferencesSummary optionItemPreferencesSummary = new OptionItemPreferencesSummary(participantsPreferences, poll.getOptions().size(), poll.getLevels() == LevelsType.YESNOIFNEEDBE);
			for(OptionItemPreferences optionItemPref : optionItemPreferencesSummary.optionItemPreferences) {
				if(maxOptionPreference < optionItemPref.getValue()) {
					maxOptionPreference = optionItemPref.getValue();
				}
			}
		}
		return maxOptionPreference;
	}
	
}
