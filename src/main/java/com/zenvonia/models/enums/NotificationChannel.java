package com.zenvonia.models.enums;

/**
 * Notification channels; getName returns the stored string, which matches the constant's
 * identifier.
 */
public enum NotificationChannel {
    EMAIL("EMAIL"),
    PUSH("PUSH");

    String name;

    NotificationChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
