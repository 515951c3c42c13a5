package com.zenvonia.models;

import java.io.Serializable;

import unnamed.ApiField;

public class Option implements Serializable {

    public enum OptionType {
        TIME, FROM_TO, ALL_DAY, MULTI_DAY, TEXT
    }

    /**
     * Protected with no accessors here, so only subclasses and package code read start and end.
     */
    @ApiField(value = "start")
    protected long start;

    @ApiField(value = "end")
    protected long end;

    @ApiField(value = "text")
    public String text;

    @ApiField(value = "available")
    public boolean available;

    @ApiField(value = "allday")
    public boolean isAllDay;

    /**
     * "final" is a Java keyword, so the key maps onto isFinal.
     */
    @ApiField(value = "final")
    public boolean isFinal;

    public OptionType optionType;

    public boolean isTimeZoneSupport;
}
