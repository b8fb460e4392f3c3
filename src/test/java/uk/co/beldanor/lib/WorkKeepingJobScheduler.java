package uk.co.beldanor.lib;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * Robolectric's JobScheduler drops the work given to enqueue(); this one keeps it, so that a test can run a
 * JobIntentService's work as the system would. Named in robolectric.properties, so every test's
 * JobScheduler is this one.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    static final Queue<JobWorkItem> WORK = new ConcurrentLinkedQueue<>();

    @Override
    @Implementation
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(work);
        return super.enqueue(job, work);
    }
}
