package com.zenvonia.models.enums;

/**
 * Poll answer scales; each constant's name field repeats its identifier.
 */
public enum LevelsType {
    YESNO("YESNO"),
    YESNOIFNEEDBE("YESNOIFNEEDBE");

    String name;

    LevelsType(String name) {
        this.name = name;
    }
}
