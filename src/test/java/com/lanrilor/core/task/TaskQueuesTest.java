package com.lanrilor.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.task.TaskQueueManager;

/**
 * The SDK's task queues: a serial task that throws does not stall the ones queued after it, a
 * queue tells which tasks are waiting on it, and a task's result keeps its data through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskQueuesTest {

    @Test
    public void aThrowingTaskDoesNotStallTheSerialQueue() throws Exception {
        CountDownLatch secondRan = new CountDownLatch(1);
        TaskExecutor executor = new TaskExecutor();
        executor.submitTask(new NamedTask(() -> {
            throw new IllegalStateException("task failed");
        }));
        executor.submitTask(new NamedTask(secondRan::countDown));
        assertTrue(secondRan.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aQueueHasOnlyTheTasksPostedToIt() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Runnable waiting = () -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        TaskQueueManager queues = TaskQueueManager.getInstance();
        queues.postTask("TaskQueuesTest", waiting);
        assertTrue(queues.hasTask("TaskQueuesTest", waiting));
        assertFalse(queues.hasTask("TaskQueuesTest", release::countDown));
        release.countDown();
    }

    @Test
    public void aResultKeepsItsDataThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        new TaskResult(true, "group-id", 7).writeToParcel(parcel, 0);
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        TaskResult read = TaskResult.CREATOR.createFromParcel(parcel);
        assertEquals("group-id", read.getData());
        assertEquals(7, read.getCode());
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }

    private static final class NamedTask implements Task {
        private final Runnable work;

        NamedTask(Runnable work) {
            this.work = work;
        }

        @Override
        public TaskResult execute() {
            work.run();
            return new TaskResult();
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public void onComplete(TaskResult result) {
        }
    }
}
