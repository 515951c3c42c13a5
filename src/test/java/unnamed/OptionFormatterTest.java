/*
 * Checks the display texts of date options for each option type. The locale is fixed to US English
 * and a UTC time zone is passed explicitly, so the expected strings do not depend on the machine's
 * settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenvonia.api.v2.model.Option;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The texts a date option is shown under, per option type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class OptionFormatterTest {

    /**
     * Millisecond timestamp of 09:30 UTC on the day named by the constant.
     */
    private static final long MAR_15_2030_0930_UTC = 1899797400000L;
    private static final long HOUR = 3600000L;

    private static Option option(com.zenvonia.models.Option.OptionType type, long start, long end, boolean allDay, String text) {
        Option option = new Option();
        option.optionType = type;
        option.setStart(start);
        option.setEnd(end);
        option.isAllDay = allDay;
        option.text = text;
        return option;
    }

    @Test
    public void dateOptionsShowTheirDayAndTheTimesTheirTypeHas() {
        Context ctx = RuntimeEnvironment.getApplication();
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // 9 hours plus half an hour earlier is midnight UTC of the same day, the start used for
        // the all-day options.
        long day = MAR_15_2030_0930_UTC - 9 * HOUR - HOUR / 2;
        // The order of the texts follows the options. TIME shows date and start time, and FROM_TO
        // adds the end time after a thin-spaced en dash. ALL_DAY puts its text first and omits
        // times. An all-day MULTI_DAY shows both days without times, from midnight to two days
        // later. A timed MULTI_DAY lasting 25.5 hours ends the next day at 11:00.
        List<String> texts = OptionFormatter.formatOptionTexts(ctx, Arrays.asList(
                option(com.zenvonia.models.Option.OptionType.TIME, MAR_15_2030_0930_UTC, MAR_15_2030_0930_UTC, false, null),
                option(com.zenvonia.models.Option.OptionType.FROM_TO, MAR_15_2030_0930_UTC, MAR_15_2030_0930_UTC + 90 * 60000L, false, null),
                option(com.zenvonia.models.Option.OptionType.ALL_DAY, day, day, true, "Kick-off"),
                option(com.zenvonia.models.Option.OptionType.MULTI_DAY, day, day + 2 * 24 * HOUR, true, null),
                option(com.zenvonia.models.Option.OptionType.MULTI_DAY, MAR_15_2030_0930_UTC, MAR_15_2030_0930_UTC + 25 * HOUR + HOUR / 2, false, null)), utc);
        assertEquals(Arrays.asList(
                "Friday, March 15, 2030, 09:30 AM",
                "Friday, March 15, 2030, 09:30 AM\u2009\u2013\u200911:00 AM",
                "Kick-off, Friday, March 15, 2030",
                "Friday, March 15, 2030\u2009\u2013\u2009Sunday, March 17, 2030",
                "Friday, March 15, 2030, 09:30 AM\u2009\u2013\u2009Saturday, March 16, 2030, 11:00 AM"), texts);
    }
}
