// Stand-in for Firebase JobDispatcher, which no registry here serves: the parameters of one run,
// wrapping those that Android's JobScheduler passed in.
package com.firebase.jobdispatcher;

public class JobParameters {
    final android.app.job.JobParameters platformParameters;

    JobParameters(android.app.job.JobParameters platformParameters) {
        this.platformParameters = platformParameters;
    }
}
