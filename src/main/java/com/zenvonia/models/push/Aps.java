/*
 * Gson model for the aps object, holding a badge count and an alert.
 */
package com.zenvonia.models.push;

import com.google.gson.annotations.SerializedName;

public class Aps {
    @SerializedName("badge")
    public int badge;
    @SerializedName("alert")
    public Alert alert;
}
