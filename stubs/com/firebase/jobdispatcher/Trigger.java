// Stand-in for Firebase JobDispatcher, which no registry here serves: when a job may run.
package com.firebase.jobdispatcher;

public class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    // Seconds from now (or, for a recurring job, from each period's start).
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
