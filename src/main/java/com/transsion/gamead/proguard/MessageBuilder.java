package com.transsion.gamead.proguard;

/**
 * Starts a log message; every factory name gives the same builder.
 */
public final class MessageBuilder {
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return create(text);
    }

    public static StringBuilder start(String text) {
        return create(text);
    }

    public static StringBuilder newBuilder(String text) {
        return create(text);
    }
}
