/*
 * Runs as a scheduled job that, when the daily-verse notification setting is on, picks one random
 * verse per calendar day, stores it in shared preferences and posts a notification for it.
 * onStartJob loads the settings and calls saveDailyVerse, which compares today's date string with
 * the stored one. On a new day, saveDailyVerse calls getQuote, which fills the g* fields from the
 * "content" and "books" databases. saveDailyVerse then writes those fields under the TODAY_* keys
 * and passes them to mNotify. All of this runs synchronously inside onStartJob, so the job is
 * already complete when it returns.
 */
package com.ws.ewebible.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ws.ewebible.Config;
import com.ws.ewebible.Home;
import com.ws.ewebible.R;
import com.ws.ewebible.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JobSchedulerService extends JobService {

    /**
     * Assigned in onStartJob before saveDailyVerse reads it, so saveDailyVerse depends on
     * onStartJob having run first.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private DBHelper dbHelper;
    private DBHelper dbHelper2;

    /**
     * Filled by getQuote and read by saveDailyVerse right after it. They keep whatever the last
     * processed database row set.
     */
    private String gQuote;
    private String gContent;
    private String gBookId;
    private String gBookName;
    private String gBookChapter;
    private String gBookVerse;


    private Handler mJobHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(getApplicationContext(), "JobService task running", Toast.LENGTH_SHORT).show();
            // Expects msg.obj to hold the JobParameters. It reports the job done with
            // needsReschedule false.
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.e("...............","Job service started");
        sp = getSharedPreferences(Config.SETTINGS, MODE_PRIVATE);

        // The default is true, so notifications are on until the user turns the setting off.
        if (sp.getBoolean(Config.DAILY_VERSE_NOTIFICATION,true)) {
            saveDailyVerse();
        }

        // Returning false tells the dispatcher that no work is still pending, because
        // saveDailyVerse has already finished on this thread.
        return false;
    }

    private void saveDailyVerse(){
        Calendar calendar = Calendar.getInstance();
        // This gives a day-month-year string in the default time zone. Equality with the stored
        // string therefore changes only once per local calendar day.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        final String mToday = format.format(calendar.getTime());

        // The stored default "" never equals a formatted date, so the first run always picks a
        // verse. Later runs on the same day do nothing, and no second notification is posted.
        if (!mToday.equalsIgnoreCase(sp.getString(Config.TODAY,""))) {
            //Select a quote from database
            getQuote();

            ed = sp.edit();
            ed.putString(Config.TODAY, mToday);
            ed.putString(Config.TODAY_QUOTE, gQuote);
            ed.putString(Config.TODAY_BOOK_ID, gBookId);
            ed.putString(Config.TODAY_BOOK_NAME, gBookName);
            ed.putString(Config.TODAY_CHAPTER, gBookChapter);
            ed.putString(Config.TODAY_VERSE, gBookVerse);
            ed.putString(Config.TODAY_CONTENT, gContent);
            ed.apply();
            // The body is the reference, two spaces, a newline, then the verse text.
            mNotify(gQuote + "  \n" + gContent);
        }
    }

    private void getQuote(){
        dbHelper = new DBHelper(getApplicationContext(), "content");
        dbHelper2 = new DBHelper(getApplicationContext(), "books");

        Cursor cursor = dbHelper.getRandomVerse();
        // Each row overwrites the g* fields, so if the query returns several rows, the last one
        // wins. If it returns none, the fields keep their earlier values.
        if(cursor.moveToFirst()){
            while (!cursor.isAfterLast()){
                gBookId = cursor.getString(cursor.getColumnIndex("bookId"));
                gBookChapter = cursor.getString(cursor.getColumnIndex("bookChapter"));
                gBookVerse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                gContent = cursor.getString(cursor.getColumnIndex("content"));

                // Resolves the book id to its name. If several rows match, the last one's bookName
                // is kept.
                Cursor mcursor = dbHelper2.getBookById(gBookId);
                if (mcursor.moveToFirst()) {
                    while (!mcursor.isAfterLast()) {
                        gBookName = mcursor.getString(mcursor.getColumnIndex("bookName"));

                        mcursor.moveToNext();
                    }
                }
                mcursor.close();

                // For example, bookName "John", chapter "3" and verse "16" give "John 3:16".
                gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;

                cursor.moveToNext();
            }
        }

        cursor.close();
        Log.e("New Quote",gQuote);

    }

    private void mNotify(String content){
        //Sharing intent
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of any matching existing
        // PendingIntent. The share action therefore always carries the latest text.
        PendingIntent pendingShareIntent = PendingIntent.getActivity(getApplicationContext(), 0, Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)), PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id given here is replaced on Android 8.0 and later by setChannelId below.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), "M_CH_ID")
                        .setSmallIcon(R.drawable.ic_cross)
                        .setContentTitle(getResources().getString(R.string.app_name) + " - "
                                + getResources().getString(R.string.daily_verse))
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(content))
                        .setSound(alarmSound)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .addAction(R.drawable.ic_action_share,getString(R.string.share), pendingShareIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, Home.class);
        Bundle mExtras = new Bundle();
        // Tab index 1 is passed to Home so that tapping the notification opens on that tab.
        mExtras.putInt("tab",1);
        resultIntent.putExtras(mExtras);
        // FLAG_ONE_SHOT lets this content intent fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(resultPendingIntent);


        // Android 8.0 and later require a channel. Creating one whose id already exists does not
        // create a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = Config.CHANNEL_ID_DAILY_VERSE;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getResources().getString(R.string.daily_verse),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getResources().getString(R.string.daily_verse_notification_expanded));
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        // The fixed id 1 makes each new day's notification replace the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the job is not rescheduled if the system stops it.
        return false;
    }
}
