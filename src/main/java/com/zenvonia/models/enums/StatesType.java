package com.zenvonia.models.enums;

/**
 * Poll states; each constant's package-private name field repeats its identifier.
 */
public enum StatesType {
    CLOSED("CLOSED"),
    DELETED("DELETED"),
    OPEN("OPEN");

    String name;

    StatesType(String name) {
        this.name = name;
    }
}
