/*
 * Holds the Theme that ThemeDb.get decoded from JSON, unchanged.
 */
package com.zenvonia.logic.db.models;

import com.zenvonia.models.Theme;

/**
 * A cached theme as read from the local theme table.
 */
public class ThemeEntry {

    private Theme theme;

    public ThemeEntry(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
