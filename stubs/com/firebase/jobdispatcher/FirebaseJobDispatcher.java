// Stand-in for Firebase JobDispatcher, which no registry here serves: builds jobs and schedules
// them through its driver.
package com.firebase.jobdispatcher;

import android.app.job.JobScheduler;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            throw new IllegalStateException("could not schedule job " + job.tag);
        }
    }
}
