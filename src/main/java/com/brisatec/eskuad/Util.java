/*
 * Schedules ExampleJobService through the platform JobScheduler under the fixed job id 0, with a
 * window of one to three seconds. It also finds the lowest job id, starting from a given base,
 * that no pending job is using. Scheduling with an id that is already pending replaces that job.
 */
package com.brisatec.eskuad;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

public class Util {

    public static void scheduleJob(Context context) {
        ComponentName componentName = new ComponentName(context, ExampleJobService.class);
        JobInfo info;
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
        builder.setMinimumLatency(1 * 1000); // wait at least
        builder.setOverrideDeadline(3 * 1000); // maximum delay
        // The job is built and scheduled only on API 23 (M) and later; on older releases the
        // method returns without scheduling anything.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            info = builder.build();
            jobScheduler.schedule(info);
        }
    }

    /** Primer id de trabajo libre desde base, para no reemplazar un trabajo pendiente. */
    public static int nextJobId(Context context, int base) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ArrayList<Integer> usados = new ArrayList<>();
        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            usados.add(job.getId());
        }
        // Counts upward from base until it reaches an id not in the pending list; for example,
        // pending ids 5 and 6 with base 5 give 7.
        int jobId = base;
        while (usados.contains(jobId)) {
            jobId++;
        }
        return jobId;
    }
}
