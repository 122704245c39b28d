/*
 * Names the shared-preferences file and the keys the app keeps in it, plus the daily verse's
 * notification channel, and reads the installed version name from the package manager.
 */
package com.ws.ewebible;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Settings file name, its keys, and the app's version.
 */
public class Config {
    public static final String SETTINGS = "settings";
    /**
     * Version whose database copy is in place; a differing stored value makes DBHelper copy again.
     */
    public static final String SYSTEM_APP_VERSION = "system_app_version";
    public static final String DAILY_VERSE_NOTIFICATION = "daily_verse_notification";
    public static final String TODAY = "today";
    public static final String TODAY_QUOTE = "today_quote";
    public static final String TODAY_BOOK_ID = "today_book_id";
    public static final String TODAY_BOOK_NAME = "today_book_name";
    public static final String TODAY_CHAPTER = "today_chapter";
    public static final String TODAY_VERSE = "today_verse";
    public static final String TODAY_CONTENT = "today_content";
    public static final String CHANNEL_ID_DAILY_VERSE = "daily_verse";

    // The manifest's versionName, e.g. "1.0".
    public static String getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup yields an empty string instead of an exception.
            return "";
        }
    }
}
