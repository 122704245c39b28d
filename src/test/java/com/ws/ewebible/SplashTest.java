/*
 * Runs Splash under Robolectric and checks its effects: a.app is copied, the version is stored,
 * one periodic job for JobSchedulerService is pending, and Home is started while Splash finishes.
 * The second test checks that createDataBase copies again only when the stored version differs,
 * using an emptied table as the marker.
 */
package com.ws.ewebible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ws.ewebible.database.DBHelper;
import com.ws.ewebible.services.JobSchedulerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startCopiesDatabaseSchedulesDailyVerseAndOpensHome() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertTrue(app.getDatabasePath("a.app").exists());
        // createDataBase records the installed version, 1.0 in this build, after copying.
        assertEquals("1.0", app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE)
                .getString(Config.SYSTEM_APP_VERSION, null));
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one job, because the driver keys each job by the hash of its tag.
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).isPeriodic());
        assertEquals(JobSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second start replaces the schedule instead of adding a job.
        Robolectric.buildActivity(Splash.class).setup();
        // setReplaceCurrent(true) with the same tag overwrites the pending job, so the count stays
        // at 1.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void createDataBaseCopiesAgainOnlyWhenStoredVersionDiffers() throws Exception {
        DBHelper books = new DBHelper(app, "books");
        books.createDataBase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("a.app").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Emptying books shows whether the next call copies, because a fresh copy brings its two
        // rows back.
        db.delete("books", null, null);
        db.close();

        books.createDataBase();
        // The stored version is unchanged, so nothing is copied and the table stays empty.
        assertEquals(0, count(books.getBooks()));

        SharedPreferences sp = app.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        // A stored 0.9 differs from the installed 1.0. That forces a fresh copy, which restores
        // both rows and rewrites the version.
        sp.edit().putString(Config.SYSTEM_APP_VERSION, "0.9").commit();
        books.createDataBase();
        assertEquals(2, count(books.getBooks()));
        assertEquals("1.0", sp.getString(Config.SYSTEM_APP_VERSION, null));
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
