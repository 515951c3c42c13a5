/*
 * Tallies per-option answer counts from participant rows and picks the best options. The
 * constructor turns rows of integer codes into one OptionItemPreferences per column.
 * calculateBestAvailability ranks the columns by yes plus if-need-be and breaks ties on yes alone.
 * getColumnConstraints flags the columns that reach a given vote total. Both methods only read the
 * counts the constructor filled.
 */
package com.zenvonia.models.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * with OptionItem wrapper calculations and functions
 */
public class OptionItemPreferencesSummary {

    /**
     * One entry per option column; its length sets the length of every boolean array the methods
     * below return.
     */
    public OptionItemPreferences[] optionItemPreferences;

    public OptionItemPreferencesSummary(int optionItemsNumber) {
        // A negative count throws NegativeArraySizeException; zero gives an empty summary.
        optionItemPreferences = new OptionItemPreferences[optionItemsNumber];
        for (int i=0; i<optionItemsNumber; ++i) {
            optionItemPreferences[i] = new OptionItemPreferences();
        }
    }

    /**
     * Each inner list holds one participant's answers, indexed by column. With allow1 the codes
     * are 0, 1 and 2; without it they are 0 and 1. A non-null row shorter than optionItemsNumber
     * makes get throw IndexOutOfBoundsException.
     */
    public OptionItemPreferencesSummary(List<List<Integer>> optionItemsPreferences, int optionItemsNumber, boolean allow1) {
        this(optionItemsNumber); // initial arrays
        for (int optionItemColumn=0; optionItemColumn<optionItemsNumber; ++optionItemColumn) {
            optionItemPreferences[optionItemColumn].yesCount = 0; // reset
            optionItemPreferences[optionItemColumn].ifNeedBeCount = 0; // reset
            for (List<Integer> optionItemsRow : optionItemsPreferences) { // go through participants
                // Null rows and null cells still count as no, because noCount below subtracts from
                // the total number of rows.
                if (optionItemsRow == null || optionItemsRow.get(optionItemColumn) == null) {
                    continue;
                }
                if (allow1) { // composed of 0, 1, 2 (no, if need be, yes)
                    // Codes other than 1 or 2, such as 0 or 3, add to neither count and so end up
                    // in noCount.
                    if (optionItemsRow.get(optionItemColumn) == 1) {
                        optionItemPreferences[optionItemColumn].ifNeedBeCount++;
                    } else if (optionItemsRow.get(optionItemColumn) == 2) {
                        optionItemPreferences[optionItemColumn].yesCount++;
                    }
                } else { // composed of 0, 1 (no, yes)
                    // Here only 1 counts as yes; a 2 falls into noCount.
                    if (optionItemsRow.get(optionItemColumn) == 1) {
                        optionItemPreferences[optionItemColumn].yesCount++;
                    }
                }
            }
            // For example, 5 rows with 2 yes and 1 if-need-be give noCount 3.
            optionItemPreferences[optionItemColumn].noCount = optionItemsPreferences.size() -
                    (optionItemPreferences[optionItemColumn].yesCount + optionItemPreferences[optionItemColumn].ifNeedBeCount);
        }
    }


    /**
     * Returns one flag per column. It marks the columns with the highest yes plus if-need-be among
     * those with at least one yes, then narrows ties to the highest yes count.
     */
    public boolean[] calculateBestAvailability() {
        ArrayList<Integer> optionItemsWithBestAvailability = new ArrayList<>();
        boolean[] isOptionItemBestAvailable = new boolean[optionItemPreferences.length];
        int[] optionItemValues = new int[optionItemPreferences.length];
        for (int i=0; i<optionItemPreferences.length; ++i) {
            optionItemValues[i] = optionItemPreferences[i].getValue();
        }
        // find the max of if need be votes
        int maxIfNeedBe = 0;
        // Only columns with no yes set this bar, and a column with a yes must reach it. With A at
        // 0 yes and 4 if-need-be, and B at 1 yes and 2 if-need-be, B's value 3 is below 4, so no
        // column is marked.
        for (int i=0; i<optionItemPreferences.length; ++i) {
            OptionItemPreferences oip = optionItemPreferences[i];
            if (oip.yesCount == 0 && oip.ifNeedBeCount > maxIfNeedBe) {
                maxIfNeedBe = oip.ifNeedBeCount;
            }
        }
        int maxVotesNumber = 0;
        for (int i=0; i<optionItemValues.length; ++i) {
            OptionItemPreferences oip = optionItemPreferences[i];
            // A column that qualifies has at least one yes, so its value is at least 1. The first
            // match therefore always takes the second branch, which resets the list and raises the
            // max.
            if (optionItemValues[i] == maxVotesNumber && optionItemValues[i] >= maxIfNeedBe && oip.yesCount > 0) {
                optionItemsWithBestAvailability.add(i);
            } else if (optionItemValues[i] > maxVotesNumber && optionItemValues[i] >= maxIfNeedBe && oip.yesCount > 0) {
                optionItemsWithBestAvailability.clear();
                optionItemsWithBestAvailability.add(i);
                maxVotesNumber = optionItemValues[i];
            }
        }

        // Tie-break example: A with 3 yes and 1 if-need-be and B with 2 and 2 both score 4, and
        // the yes pass keeps only A.
        if (optionItemsWithBestAvailability.size() > 1) {
            Arrays.fill(optionItemValues, 0); // set values to zero
            for (Integer aOptionItem : optionItemsWithBestAvailability) { // get only yes values
                optionItemValues[aOptionItem] = optionItemPreferences[aOptionItem].yesCount;
            }

            optionItemsWithBestAvailability.clear(); // reset

            maxVotesNumber = 0;
            // Zero-valued columns before the first tied one join while the max is 0. They are
            // cleared once a tied column, which always has a yes, raises the max.
            for (int i=0; i<optionItemValues.length; ++i) { // get best yes ones
                if (optionItemValues[i] == maxVotesNumber) {
                    optionItemsWithBestAvailability.add(i);
                } else if (optionItemValues[i] > maxVotesNumber) {
                    optionItemsWithBestAvailability.clear();
                    optionItemsWithBestAvailability.add(i);
                    maxVotesNumber = optionItemValues[i];
                }
            }
        }

        // If no column qualified, every flag stays false.
        for (Integer aOptionItem : optionItemsWithBestAvailability) {
            isOptionItemBestAvailable[aOptionItem] = true;
        }

        return isOptionItemBestAvailable;
    }

    /**
     * Flags the columns whose yes plus if-need-be reaches maxNumberVotes; with limit 3, a column
     * with 2 yes and 1 if-need-be is flagged. A limit of 0 leaves every flag false instead of all
     * true.
     */
    public boolean[] getColumnConstraints(int maxNumberVotes) {
        boolean[] result = new boolean[optionItemPreferences.length];
        if (maxNumberVotes != 0) {
            for (int i=0; i<optionItemPreferences.length; ++i) {
                result[i] = optionItemPreferences[i].yesCount + optionItemPreferences[i].ifNeedBeCount >= maxNumberVotes;
            }
        }
        return result;
    }

}
