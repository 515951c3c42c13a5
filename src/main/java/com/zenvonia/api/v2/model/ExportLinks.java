package com.zenvonia.api.v2.model;

import unnamed.bqh;

/**
 * Holds the excel and pdf fields. Serialization uses the DoodleModel GSON fallback.
 */
public class ExportLinks extends DoodleModel {
    @bqh(a = "excel")
    public String excel;
    @bqh(a = "pdf")
    public String pdf;
}
