/*
 * Gson-mapped poll option holding start and end values, text, and flags for availability, all-day
 * and final. optionType and isTimeZoneSupport carry no SerializedName, so Gson maps them under
 * their Java names if present.
 */
package com.zenvonia.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;
import com.zenvonia.api.v2.model.DoodleModel;

public class Option extends DoodleModel implements Serializable {

    public enum OptionType {
        TIME, FROM_TO, ALL_DAY, MULTI_DAY, TEXT
    }

    @SerializedName(value = "start")
    protected long start;

    @SerializedName(value = "end")
    protected long end;

    @SerializedName(value = "text")
    public String text;

    @SerializedName(value = "available")
    public boolean available;

    /**
     * The JSON key is "allday", which differs from the field name.
     */
    @SerializedName(value = "allday")
    public boolean isAllDay;

    @SerializedName(value = "final")
    public boolean isFinal;

    public OptionType optionType;

    public boolean isTimeZoneSupport;
}
