package com.studio.weather.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test shadow of the platform JobScheduler that keeps the work queued for each JobIntentService
 * (Robolectric's drops it), so that a test can run it as the platform would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Keyed by service class name. The map is static, so it outlives each shadow instance and must
     * be cleared before a test counts items.
     */
    private static final Map<String, List<Intent>> queued = new HashMap<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        // Locked because work can be enqueued from worker threads while a test drains the map.
        synchronized (queued) {
            queued.computeIfAbsent(job.getService().getClassName(), name -> new ArrayList<>()).add(work.getIntent());
        }
        // The job is still passed on, so pending-job queries keep seeing it.
        return super.enqueue(job, work);
    }

    public static void clear() {
        synchronized (queued) {
            queued.clear();
        }
    }

    /** Runs the main looper (Volley, receivers and RxAndroid deliver there) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 10 ms, about 15 s, before the assertion fails.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the work queued for the service, each item on a worker thread as JobIntentService does; returns how many ran. */
    public static int run(Class<? extends JobIntentService> service) throws InterruptedException {
        List<Intent> intents;
        synchronized (queued) {
            // Removed rather than read, so each item runs once. Work queued while these run waits
            // for the next call.
            intents = queued.remove(service.getName());
        }
        if (intents == null) {
            return 0;
        }
        for (Intent intent : intents) {
            handle(service, intent);
        }
        return intents.size();
    }

    /** Runs one work item on a new instance of the service, on a worker thread as JobIntentService does, while the main looper delivers. */
    public static void handle(Class<? extends JobIntentService> service, Intent intent) throws InterruptedException {
        ServiceController<? extends JobIntentService> controller = Robolectric.buildService(service).create();
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(controller.get(), "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
        worker.setDaemon(true);
        worker.start();
        // The main looper keeps delivering while the worker runs, since the work waits on results
        // delivered there. A worker blocked past the limit fails the test.
        idleUntil(() -> !worker.isAlive());
        controller.destroy();
    }
}
