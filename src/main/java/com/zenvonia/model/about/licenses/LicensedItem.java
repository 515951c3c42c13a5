package com.zenvonia.model.about.licenses;

import java.util.TreeMap;
import java.util.TreeSet;

import unnamed.bqh;

/**
 * Sorted collections keep authors and library entries in natural key order.
 */
public class LicensedItem {
    @bqh(a = "authors")
    public TreeSet<String> authors;

    @bqh(a = "libraries")
    public TreeMap<String, String> libraries;

    public LicensedItem(TreeSet<String> authors, TreeMap<String, String> libraries) {
        this.authors = authors;
        this.libraries = libraries;
    }
}
