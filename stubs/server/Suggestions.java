// Stand-in for the poll server's one-liner suggestion service (POST /api/v2/suggestions).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static server.StubServer.blank;
import static server.StubServer.str;

/**
 * Completes the title being typed: a date phrase completing its last words ("next Fr" gives
 * "next Friday" with that day's date), the title itself capitalised with its last word completed
 * ("team me" gives "Team meeting"), and the user's earlier polls whose title starts the same way.
 */
final class Suggestions {

    /**
     * Word completion knows only these sixteen English event words, just as the date phrases are
     * built in English alone.
     */
    private static final String[] WORDS = {"meeting", "lunch", "dinner", "breakfast", "brunch", "coffee", "call",
            "party", "workshop", "review", "training", "drinks", "birthday", "barbecue", "planning", "retrospective"};

    private Suggestions() {
    }

    static JsonObject answer(StubServer s, JsonObject body, String userId) {
        String input = str(body, "input") == null ? "" : str(body, "input").trim();
        OffsetDateTime now;
        try {
            now = OffsetDateTime.parse(str(body, "date"));
        } catch (RuntimeException e) {
            now = OffsetDateTime.now(ZoneOffset.UTC);
        }
        Set<String> confirmed = new HashSet<>();
        if (body.get("confirmed") instanceof JsonArray) {
            for (JsonElement c : body.getAsJsonArray("confirmed")) confirmed.add(str(c.getAsJsonObject(), "type"));
        }
        JsonArray out = new JsonArray();
        String[] words = input.isEmpty() ? new String[0] : input.split("\\s+");
        int dateWords = 0;
        if (!"text".equals(str(body, "pollType")) && !confirmed.contains("date")) {
            Map<String, List<LocalDate>> phrases = datePhrases(now.toLocalDate());
            for (int n = Math.min(2, words.length); n >= 1 && dateWords == 0; n--) {
                String tail = join(words, words.length - n, words.length).toLowerCase(Locale.ENGLISH);
                for (Map.Entry<String, List<LocalDate>> p : phrases.entrySet()) {
                    if (tail.length() >= 2 && p.getKey().toLowerCase(Locale.ENGLISH).startsWith(tail) && out.size() < 3) {
                        out.add(dateSuggestion(p.getKey(), p.getValue(), now.getOffset()));
                        dateWords = n;
                    }
                }
            }
        }
        String title = join(words, 0, words.length - dateWords);
        if (!title.isEmpty() && !confirmed.contains("title")) {
            out.add(suggestion("title", capitalise(complete(title))));
        }
        // Recent-poll suggestions come only from the polls held in this server's memory. Only
        // polls created since it started can appear, and they appear in the order they were
        // created.
        for (PollRoutes.PollRec rec : s.polls.values()) {
            String recent = str(rec.p, "title");
            if (userId != null && userId.equals(rec.ownerId) && !rec.deleted() && !blank(recent) && !input.isEmpty()
                    && recent.toLowerCase().startsWith(input.toLowerCase()) && !recent.equalsIgnoreCase(input)) {
                out.add(suggestion("recentPoll", recent));
            }
        }
        JsonObject result = new JsonObject();
        result.add("suggestions", out);
        return result;
    }

    /** Date phrases in English and the days they stand for, counted from today. */
    private static Map<String, List<LocalDate>> datePhrases(LocalDate today) {
        Map<String, List<LocalDate>> m = new LinkedHashMap<>();
        m.put("today", days(today, 1));
        m.put("tomorrow", days(today.plusDays(1), 1));
        m.put("this weekend", days(today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY)), 2));
        LocalDate nextMonday = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        m.put("next week", days(nextMonday, 5));
        for (DayOfWeek d : DayOfWeek.values()) {
            String name = d.name().charAt(0) + d.name().substring(1).toLowerCase(Locale.ENGLISH);
            m.put(name, days(today.with(TemporalAdjusters.next(d)), 1));
            m.put("next " + name, days(nextMonday.with(TemporalAdjusters.nextOrSame(d)), 1));
        }
        return m;
    }

    private static List<LocalDate> days(LocalDate first, int count) {
        List<LocalDate> days = new ArrayList<>();
        for (int i = 0; i < count; i++) days.add(first.plusDays(i));
        return days;
    }

    private static JsonObject dateSuggestion(String text, List<LocalDate> days, ZoneOffset offset) {
        JsonObject o = suggestion("date", text);
        JsonArray dates = new JsonArray();
        for (LocalDate d : days) dates.add(d.atStartOfDay().atOffset(offset).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        o.add("dates", dates);
        return o;
    }

    private static JsonObject suggestion(String type, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("displayText", text);
        o.addProperty("type", type);
        return o;
    }

    /** Completes a last word that starts a common event word ("team me" → "team meeting"). */
    private static String complete(String title) {
        int cut = title.lastIndexOf(' ') + 1;
        String last = title.substring(cut).toLowerCase(Locale.ENGLISH);
        for (String w : WORDS) {
            if (last.length() >= 2 && w.startsWith(last)) return title.substring(0, cut) + w;
        }
        return title;
    }

    private static String capitalise(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static String join(String[] words, int from, int to) {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < to; i++) b.append(i > from ? " " : "").append(words[i]);
        return b.toString();
    }
}
