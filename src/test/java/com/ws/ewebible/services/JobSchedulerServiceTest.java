/*
 * Starts the app through Splash so that a daily-verse job is pending, then runs that job's service
 * directly and checks what it posts and stores. runScheduledJob builds the service named in the
 * pending JobInfo and calls the platform onStartJob, which the dispatcher's JobService hands on to
 * the app's override. Shared preferences hold the day's verse, which a second run on the same day
 * keeps instead of posting again.
 */
package com.ws.ewebible.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ws.ewebible.Config;
import com.ws.ewebible.Home;
import com.ws.ewebible.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final SharedPreferences sp = app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);

    @Before
    public void startApp() {
        Robolectric.buildActivity(Splash.class).setup();
    }

    // Starts the scheduled job's service and runs it as Android's JobScheduler does.
    @SuppressWarnings("unchecked")
    private void runScheduledJob() throws Exception {
        // Only one job is pending after Splash, so index 0 is the daily-verse job.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(job.getService().getClassName());
        ((android.app.job.JobService) Robolectric.buildService(service).create().get()).onStartJob(null);
    }

    @Test
    public void postsTodaysVerseOnceADay() throws Exception {
        runScheduledJob();

        Notification notification = shadowOf(notifications).getNotification(1);
        String quote = sp.getString(Config.TODAY_QUOTE, null);
        String content = sp.getString(Config.TODAY_CONTENT, null);
        // The quote is the book name, chapter and verse, e.g. Genesis 1:3, built from the stored
        // parts.
        assertTrue(quote.matches("(Genesis|Exodus) \\d+:\\d+"));
        assertEquals(quote, sp.getString(Config.TODAY_BOOK_NAME, null) + " "
                + sp.getString(Config.TODAY_CHAPTER, null) + ":" + sp.getString(Config.TODAY_VERSE, null));
        // The notification text is the quote, two spaces, a newline, then the verse content.
        assertEquals(quote + "  \n" + content, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Config.CHANNEL_ID_DAILY_VERSE, notification.getChannelId());
        assertEquals("Share", notification.actions[0].title.toString());
        // The Share action's pending intent saves a chooser wrapping an intent that carries that
        // same text.
        Intent share = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(quote + "  \n" + content,
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Home.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling first means any notification seen after the rerun would be a new post.
        notifications.cancelAll();
        runScheduledJob();
        assertEquals(0, shadowOf(notifications).size());
        // The rerun on the same day keeps today's quote rather than picking another.
        assertEquals(quote, sp.getString(Config.TODAY_QUOTE, null));
    }

    @Test
    public void postsNothingWhenTheSettingIsOff() throws Exception {
        sp.edit().putBoolean(Config.DAILY_VERSE_NOTIFICATION, false).commit();
        runScheduledJob();
        assertEquals(0, shadowOf(notifications).size());
        // With the setting off, no day is recorded either.
        assertNull(sp.getString(Config.TODAY, null));
    }
}
