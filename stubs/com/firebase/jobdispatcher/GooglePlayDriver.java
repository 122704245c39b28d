// Stand-in for Firebase JobDispatcher, which no registry here serves: the driver hands each job
// on to Android's own JobScheduler, keyed by the job's tag.
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    // Returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE.
    int schedule(Job job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = job.tag.hashCode();
        if (!job.replaceCurrent && scheduler.getPendingJob(jobId) != null) {
            return JobScheduler.RESULT_SUCCESS;
        }
        long start = job.trigger.windowStart * 1000L;
        long end = job.trigger.windowEnd * 1000L;
        JobInfo.Builder info = new JobInfo.Builder(jobId, new ComponentName(context, job.service));
        if (job.recurring) {
            info.setPeriodic(end, end - start);
        } else {
            info.setMinimumLatency(start).setOverrideDeadline(end);
        }
        return scheduler.schedule(info.build());
    }
}
