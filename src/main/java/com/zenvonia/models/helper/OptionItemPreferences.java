/*
 * Per-option answer counts, all starting at zero, plus their combined value.
 */
package com.zenvonia.models.helper;

public class OptionItemPreferences {
    public int yesCount;
    public int ifNeedBeCount;
    public int noCount;

    /**
     * For example, 3 yes and 2 if-need-be give a value of 5.
     */
    public int getValue() {
        return yesCount + ifNeedBeCount;
    }

    @Override
    public String toString() {
        return String.format("%d / %d / %d", yesCount, ifNeedBeCount, noCount);
    }
}
