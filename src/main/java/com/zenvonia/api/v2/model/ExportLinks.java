/*
 * Holds the Excel and PDF export link strings read from JSON.
 */
package com.zenvonia.api.v2.model;

import com.google.gson.annotations.SerializedName;

public class ExportLinks extends DoodleModel {
    @SerializedName("excel")
    public String excel;
    @SerializedName("pdf")
    public String pdf;
}
