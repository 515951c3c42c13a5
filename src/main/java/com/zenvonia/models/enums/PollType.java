package com.zenvonia.models.enums;

/**
 * Poll kinds, date or text; the name field mirrors each identifier.
 */
public enum PollType {
    DATE("DATE"),
    TEXT("TEXT");

    String name;

    PollType(String name) {
        this.name = name;
    }
}
