/*
 * Drives a home-screen widget that shows the verse of the day. For each widget it first checks
 * whether the "content" database exists. If it does, the widget makes sure a verse is stored for
 * today under the same TODAY_* preference keys the job service uses, choosing a random one if
 * needed. It then shows the stored reference and text, and a tap opens Home on tab 1. If the
 * database does not exist, the widget shows tap-to-initialize text and a tap opens Splash.
 * updateAppWidget does this for one widget id, and onUpdate repeats the same steps inline inside
 * its loop over ids.
 */
package com.ws.ewebible.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.ws.ewebible.Config;
import com.ws.ewebible.Home;
import com.ws.ewebible.R;
import com.ws.ewebible.Splash;
import com.ws.ewebible.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class DailyVerseAppWidget extends AppWidgetProvider {

    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private DBHelper dbHelper;
    private DBHelper dbHelper2;
    /**
     * Reset from checkDataBase on every pass. It chooses between the verse branch and the
     * initialize branch.
     */
    private boolean dbExists = false;

    /**
     * Filled from the last row of the random-verse query, then copied into preferences. The
     * display is read back from preferences, not from these fields.
     */
    private String gQuote;
    private String gContent;
    private String gBookId;
    private String gBookName;
    private String gBookChapter;
    private String gBookVerse;

    /**
     * Builds a complete RemoteViews for one widget id and pushes it, following the same steps as
     * one iteration of onUpdate.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        dbHelper = new DBHelper(context, "content");
        // Whether the content database exists serves as the test for whether the app's first-run
        // setup is done.
        dbExists = dbHelper.checkDataBase();

        //Check if app initialization is done
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.daily_verse_app_widget);
        if (dbExists){
            sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            final String mToday = format.format(calendar.getTime());

            // This shares the TODAY key with the job service. If either one already picked a verse
            // today, no query runs, and the widget shows the same verse as the notification. The
            // "" default forces a pick on the first run.
            if (!mToday.equalsIgnoreCase(sp.getString(Config.TODAY,""))) {
                //Select a quote from database
                dbHelper = new DBHelper(context, "content");
                dbHelper2 = new DBHelper(context, "books");

                // The last returned row wins. If there are no rows, the g* fields keep their prior
                // values.
                Cursor cursor = dbHelper.getRandomVerse();
                if(cursor.moveToFirst()){
                    while (!cursor.isAfterLast()){
                        gBookId = cursor.getString(cursor.getColumnIndex("bookId"));
                        gBookChapter = cursor.getString(cursor.getColumnIndex("bookChapter"));
                        gBookVerse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                        gContent = cursor.getString(cursor.getColumnIndex("content"));

                        // The book name comes from the books database by id, and the last matching
                        // row is kept.
                        Cursor mcursor = dbHelper2.getBookById(gBookId);
                        if (mcursor.moveToFirst()) {
                            while (!mcursor.isAfterLast()) {
                                gBookName = mcursor.getString(mcursor.getColumnIndex("bookName"));

                                mcursor.moveToNext();
                            }
                        }
                        mcursor.close();

                        // For example, "Psalms", "23" and "1" give "Psalms 23:1".
                        gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;

                        cursor.moveToNext();
                    }
                }

                cursor.close();
                Log.e("New Quote",gQuote);

                // apply updates the in-memory preferences at once and writes to disk later. That
                // is why the reads just below already see the new values.
                ed = sp.edit();
                ed.putString(Config.TODAY, mToday);
                ed.putString(Config.TODAY_QUOTE, gQuote);
                ed.putString(Config.TODAY_BOOK_ID, gBookId);
                ed.putString(Config.TODAY_BOOK_NAME, gBookName);
                ed.putString(Config.TODAY_CHAPTER, gBookChapter);
                ed.putString(Config.TODAY_VERSE, gBookVerse);
                ed.putString(Config.TODAY_CONTENT, gContent);
                ed.apply();
            }

            // "..." is shown if no verse has ever been stored.
            String p = sp.getString(Config.TODAY_QUOTE,"...");
            String q = sp.getString(Config.TODAY_CONTENT,"...");

            CharSequence widgetText = context.getString(R.string.appwidget_text);
            // Create an Intent to launch Home on the daily verse tab
            Intent intent = new Intent(context, Home.class);
            Bundle mExtras = new Bundle();
            mExtras.putInt("tab",1);
            intent.putExtras(mExtras);
            // Flags 0 with request code 0 reuse any matching PendingIntent as it is. Extras take
            // no part in that match.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // The whole root layout acts as the tap target.
            remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
            // Set the text
            remoteViews.setTextViewText(R.id.content,q);
            remoteViews.setTextViewText(R.id.quote, p);
        } else {
            //App not yet initialized
            Intent intent = new Intent(context, Splash.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
            remoteViews.setTextViewText(R.id.content, context.getResources().getString(R.string.tap_to_initialize_expanded));
            remoteViews.setTextViewText(R.id.quote, context.getResources().getString(R.string.tap_to_initialize));
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // A fresh helper is created for each id, and the database existence check is repeated
            // for each one.
            dbHelper = new DBHelper(context, "content");
            dbExists = dbHelper.checkDataBase();

            //Check if app initialization is done
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.daily_verse_app_widget);
            if (dbExists){
                sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                final String mToday = format.format(calendar.getTime());

                // Same once-per-day guard and shared keys as in updateAppWidget and the job
                // service.
                if (!mToday.equalsIgnoreCase(sp.getString(Config.TODAY,""))) {
                    //Select a quote from database
                    dbHelper = new DBHelper(context, "content");
                    dbHelper2 = new DBHelper(context, "books");

                    // Rows overwrite the fields in turn, so the last row wins. An empty result
                    // leaves the earlier values in place.
                    Cursor cursor = dbHelper.getRandomVerse();
                    if(cursor.moveToFirst()){
                        while (!cursor.isAfterLast()){
                            gBookId = cursor.getString(cursor.getColumnIndex("bookId"));
                            gBookChapter = cursor.getString(cursor.getColumnIndex("bookChapter"));
                            gBookVerse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                            gContent = cursor.getString(cursor.getColumnIndex("content"));

                            Cursor mcursor = dbHelper2.getBookById(gBookId);
                            if (mcursor.moveToFirst()) {
                                while (!mcursor.isAfterLast()) {
                                    gBookName = mcursor.getString(mcursor.getColumnIndex("bookName"));

                                    mcursor.moveToNext();
                                }
                            }
                            mcursor.close();

                            // Builds a reference in the form "Book Chapter:Verse", for example
                            // "Genesis 1:1".
                            gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;

                            cursor.moveToNext();
                        }
                    }

                    cursor.close();
                    Log.e("New Quote",gQuote);

                    // These are the same keys the job service writes. Whichever runs first on a
                    // given day fixes the verse for both.
                    ed = sp.edit();
                    ed.putString(Config.TODAY, mToday);
                    ed.putString(Config.TODAY_QUOTE, gQuote);
                    ed.putString(Config.TODAY_BOOK_ID, gBookId);
                    ed.putString(Config.TODAY_BOOK_NAME, gBookName);
                    ed.putString(Config.TODAY_CHAPTER, gBookChapter);
                    ed.putString(Config.TODAY_VERSE, gBookVerse);
                    ed.putString(Config.TODAY_CONTENT, gContent);
                    ed.apply();
                }

                // Reads back from preferences, so stored values from earlier in the day are shown
                // unchanged.
                String p = sp.getString(Config.TODAY_QUOTE,"...");
                String q = sp.getString(Config.TODAY_CONTENT,"...");

                CharSequence widgetText = context.getString(R.string.appwidget_text);
                // Create an Intent to launch Home on the daily verse tab
                Intent intent = new Intent(context, Home.class);
                Bundle mExtras = new Bundle();
                mExtras.putInt("tab",1);
                intent.putExtras(mExtras);
                // Flags 0 keep any existing matching PendingIntent unchanged.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                // Attach an on-click listener to the widget layout
                remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
                // Set the text
                remoteViews.setTextViewText(R.id.content,q);
                remoteViews.setTextViewText(R.id.quote, p);
            } else {
                //App not yet initialized
                Intent intent = new Intent(context, Splash.class);
                // The Splash intent carries no extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);
                remoteViews.setTextViewText(R.id.content, context.getResources().getString(R.string.tap_to_initialize_expanded));
                remoteViews.setTextViewText(R.id.quote, context.getResources().getString(R.string.tap_to_initialize));
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
