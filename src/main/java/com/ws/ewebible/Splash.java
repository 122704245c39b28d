package com.ws.ewebible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.ws.ewebible.database.DBHelper;
import com.ws.ewebible.services.JobSchedulerService;

import java.io.IOException;

/**
 * Launcher: copies the database, schedules the daily verse job, then opens Home.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            new DBHelper(this, "content").createDataBase();
        } catch (IOException e) {
            Log.e("Splash", "error creating database");
        }

        // Runs about once an hour; the job itself picks a new verse only once a day.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job job = dispatcher.newJobBuilder()
                .setService(JobSchedulerService.class)
                .setTag("daily-verse")
                .setRecurring(true)
                .setTrigger(Trigger.executionWindow(0, 60 * 60))
                .setReplaceCurrent(true)
                .build();
        dispatcher.mustSchedule(job);

        startActivity(new Intent(this, Home.class));
        finish();
    }
}
