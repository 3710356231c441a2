package com.telvatro.claptofindmyphone;

/**
 * Shared preference file name and key names used across the app.
 */
public class CommonValues {
    public static final String MY_PREF = "CLAP TO FIND MY PHONE";
    public static final String MY_ENABLE = "MY_ENABLE";
    public static final String MY_SHOW_NOTIFICATION = "MY_SHOW_NOTIFICATION";
}
