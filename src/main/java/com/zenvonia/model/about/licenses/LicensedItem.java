/*
 * Gson-mapped record holding a sorted set of author names and a sorted string-to-string map, read
 * from the authors and libraries keys.
 */
package com.zenvonia.model.about.licenses;

import java.util.TreeMap;
import java.util.TreeSet;

import com.google.gson.annotations.SerializedName;

public class LicensedItem {
    @SerializedName("authors")
    public TreeSet<String> authors;

    @SerializedName("libraries")
    public TreeMap<String, String> libraries;

    public LicensedItem(TreeSet<String> authors, TreeMap<String, String> libraries) {
        this.authors = authors;
        this.libraries = libraries;
    }
}
