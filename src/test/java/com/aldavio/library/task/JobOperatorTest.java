/*
 * Drives JobOperator with StepTask instances whose outcomes are fixed in advance. The tests check
 * how each TaskStartType reacts to the status of the task above it, and how a task marked
 * asynchronous runs apart from the job's thread. The run helper attaches a listener that records
 * each completed task as key:status and passes the finished JobExecution through a queue, so each
 * test blocks until the job ends or ten seconds pass. A CountDownLatch inside StepTask lets a test
 * hold one task open until another has completed.
 */
package com.aldavio.library.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.task.TaskExecuteParam.TaskStartType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class JobOperatorTest {

    /** A task that ends with the given status, after the latch opens, and notes its thread. */
    static class StepTask extends Task {
        /**
         * Used as the key, as the description and as the name of the result.
         */
        final String key;
        final ExecutionStatus outcome;
        final CountDownLatch latch;
        /**
         * Volatile because the task's thread writes it and the test thread reads it after the job
         * ends.
         */
        volatile String thread;

        StepTask(String key, ExecutionStatus outcome) {
            // The latch is already at zero, so await returns at once.
            this(key, outcome, new CountDownLatch(0));
        }

        StepTask(String key, ExecutionStatus outcome, CountDownLatch latch) {
            this.key = key;
            this.outcome = outcome;
            this.latch = latch;
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public String getDescription() {
            return key;
        }

        @Override
        protected ExecutionResult doExecute(TaskExecution execution) {
            thread = Thread.currentThread().getName();
            try {
                // Waits at most five seconds. The returned boolean is ignored, so a latch that
                // never opens only delays the task, which still ends with its fixed outcome.
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ExecutionResult(key).setResultStatus(outcome);
        }
    }

    /** Runs the job and returns its completed execution; completed task keys and statuses go to the lists. */
    static JobExecution run(List<TaskExecuteParam> params, final List<String> completed) throws InterruptedException {
        // The second argument appears in the names of the threads that run the tasks, as the
        // thread-name checks below expect.
        JobOperator operator = new JobOperator("job", "tasks", params);
        final BlockingQueue<JobExecution> done = new LinkedBlockingQueue<JobExecution>();
        operator.addJobListener(new JobListener.JobListenerAdapter() {
            @Override
            public void taskCompleted(TaskExecution taskExecution) {
                // May be called from task threads. The second test passes a list with a
                // synchronized add for that reason.
                completed.add(taskExecution.getKey() + ":" + taskExecution.getStatus());
            }

            @Override
            public void jobCompleted(JobExecution jobExecution) {
                done.add(jobExecution);
            }
        });
        // run returns without waiting for the job, so the finished execution comes from the
        // listener queue. poll gives null if the job does not end within ten seconds.
        operator.run("test");
        JobExecution execution = done.poll(10, TimeUnit.SECONDS);
        // Stopped once the execution has been taken, so no operator is left running between tests.
        operator.stop();
        return execution;
    }

    @Test
    public void eachStartTypeDecidesOnHowTheTaskAboveEnded() throws Exception {
        List<String> completed = new ArrayList<String>();
        // A fails. B needs success above, so it is Aborted. C needs failure above and runs, so the
        // abort counts as a failure. D runs whatever happened above. E follows D's success, runs
        // and fails. F follows that failure and runs. This gives 3 successes (C, D, F) and 2
        // failures (A, E), and the abort is counted in neither.
        JobExecution execution = run(Arrays.asList(
                new TaskExecuteParam(new StepTask("A", ExecutionStatus.Failed), TaskStartType.ExecuteAlways),
                new TaskExecuteParam(new StepTask("B", ExecutionStatus.Success), TaskStartType.ExecuteOnBeforeTaskSuccess),
                new TaskExecuteParam(new StepTask("C", ExecutionStatus.Success), TaskStartType.ExecuteOnBeforeTaskFailure),
                new TaskExecuteParam(new StepTask("D", ExecutionStatus.Success), TaskStartType.ExecuteAfterBeforeTask),
                new TaskExecuteParam(new StepTask("E", ExecutionStatus.Failed), TaskStartType.ExecuteOnBeforeTaskSuccess),
                new TaskExecuteParam(new StepTask("F", ExecutionStatus.Success), TaskStartType.ExecuteOnBeforeTaskFailure)),
                completed);

        assertEquals(Arrays.asList("A:Failed", "B:Aborted", "C:Success", "D:Success", "E:Failed", "F:Success"), completed);
        JobResult result = (JobResult) execution.getResult();
        assertEquals(3, result.getSuccessCount());
        assertEquals(2, result.getFailedCount());
        // The trigger context is the argument given to operator.run.
        assertEquals("test", execution.getTriggerContext());
    }

    @Test
    public void asynchronousTaskRunsOnItsOwnThreadWhileTheNextAlwaysTaskGoesOn() throws Exception {
        // The slow task waits on this latch, and the watcher thread below opens it.
        CountDownLatch release = new CountDownLatch(1);
        StepTask slow = new StepTask("slow", ExecutionStatus.Success, release);
        final StepTask next = new StepTask("next", ExecutionStatus.Success);
        // add takes the lock of the list itself, the same lock isCompleted takes, because task
        // threads add entries while the watcher thread reads them.
        final List<String> completed = new ArrayList<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized boolean add(String key) {
                return super.add(key);
            }
        };
        // the slow task ends only once the next one has completed
        new Thread() {
            @Override
            public void run() {
                // Busy-waits, yielding, until next has reported success.
                while (!isCompleted()) {
                    Thread.yield();
                }
                release.countDown();
            }

            private boolean isCompleted() {
                synchronized (completed) {
                    return completed.contains("next:Success");
                }
            }
        }.start();

        // The third argument marks slow as not synchronous and next as synchronous. So while slow
        // blocks on its own thread, next runs on the job thread, and ExecuteAlways lets next start
        // without slow's result.
        JobExecution execution = run(Arrays.asList(new TaskExecuteParam(slow, TaskStartType.ExecuteAlways, false),
                new TaskExecuteParam(next, TaskStartType.ExecuteAlways, true)), completed);

        // next completes first because slow cannot end until next has. slow's thread name carries
        // -async-, while next's starts with the thread prefix given to the operator.
        assertEquals(Arrays.asList("next:Success", "slow:Success"), completed);
        assertTrue(slow.thread, slow.thread.contains("-async-"));
        assertTrue(next.thread, next.thread.startsWith("tasks-"));
        assertEquals(2, ((JobResult) execution.getResult()).getSuccessCount());
    }
}
