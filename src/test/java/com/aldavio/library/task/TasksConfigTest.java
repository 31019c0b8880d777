/*
 * Checks that TaskAgent.runConfiguredTasks starts tasks saved as a TasksConfig instance as one job
 * per instance. The tasks run in table order and follow each row's start type and synchronous
 * flag. The save helper builds an instance from the descriptor's default config, one three-cell
 * row per task, into a ConfigManager in a per-test temporary folder. setUp installs that manager
 * in the shared factory and tearDown removes it. Tasks report through the static RUNS queue, which
 * setUp empties so each test reads only its own runs.
 */
package com.aldavio.library.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigManager;
import com.aldavio.configuration.ConfigManagerFactory;
import com.indigo.main.TaskAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import configdescriptor.TasksConfigDescriptor;

public class TasksConfigTest {

    /**
     * The saved rows name the tasks by class, so the tasks report through this shared queue
     * instead of through fields the test holds.
     */
    static final BlockingQueue<String> RUNS = new LinkedBlockingQueue<String>();

    /** Notes its name and thread, then ends with the status its name asks for. */
    public static class Recording extends Task {
        @Override
        public Object getKey() {
            // Uses the simple class name, so each subclass gets its own key and Failing can choose
            // its status by name.
            return getClass().getSimpleName();
        }

        @Override
        public String getDescription() {
            return "records its run";
        }

        @Override
        protected ExecutionResult doExecute(TaskExecution execution) {
            RUNS.add(getKey() + "@" + Thread.currentThread().getName());
            // Only the class named Failing ends Failed; every other class succeeds.
            return new ExecutionResult(getKey()).setResultStatus(
                    getKey().equals("Failing") ? ExecutionStatus.Failed : ExecutionStatus.Success);
        }
    }

    /**
     * Each subclass has its own simple name, so a row can name it by class and the recorded runs
     * tell the tasks apart.
     */
    public static class Failing extends Recording {
    }

    public static class AfterFailure extends Recording {
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ConfigManager configs;

    @Before
    public void setUp() {
        configs = new ConfigManager(folder.getRoot());
        configs.registerConfigDescriptor(new TasksConfigDescriptor());
        ConfigManagerFactory.getInstance().setConfigManager(configs);
        RUNS.clear();
    }

    @After
    public void tearDown() {
        // Clears the factory so code running after this test never gets a manager whose folder the
        // rule has deleted.
        ConfigManagerFactory.getInstance().setConfigManager(null);
    }

    /** Saves an instance whose rows are class, start type and synchronous, three values a row. */
    private void save(String name, Object... cells) throws Exception {
        // Each cell starts as its column's default config before it takes its value. Cells are
        // read three at a time, so the count of cells must be a multiple of three.
        ConfigDescription description = configs.getConfigDescription(TasksConfig.PATH);
        Config instance = description.getDefaultConfig();
        // The id becomes the instance name and the job name checked below.
        instance.setId(name);
        Config table = instance.getChild("Task Configurations");
        List<ConfigDescription> columns = description.getChild("Task Configurations").getChildren();
        for (int i = 0; i < cells.length; i += 3) {
            Config row = new Config();
            for (int c = 0; c < 3; c++) {
                Config cell = columns.get(c).getDefaultConfig();
                cell.setValue(cells[i + c]);
                row.addChild(cell);
            }
            ((Config) table.getValue()).addChild(row);
        }
        configs.saveConfig(instance);
    }

    @Test
    public void hostStartRunsTheSavedTasksInOrderEachOnItsThread() throws Exception {
        // Recording always runs on the job's thread. Failing runs after Recording's success,
        // asynchronously, and fails. AfterFailure runs because of that failure and runs back on
        // the job's thread.
        save("Morning", Recording.class.getName(), "Always", true,
                Failing.class.getName(), "Only on above task success", false,
                AfterFailure.class.getName(), "Only on above task failure", true);

        List<JobOperator> jobs = TaskAgent.runConfiguredTasks(configs);

        assertEquals(1, jobs.size());
        assertEquals("Morning", jobs.get(0).getJobName());
        List<String> runs = new ArrayList<String>();
        // Three polls, each waiting up to five seconds, take the runs in the order they were
        // queued. A missing run leaves null, and the checks then fail.
        for (int i = 0; i < 3; i++) {
            runs.add(RUNS.poll(5, TimeUnit.SECONDS));
        }
        // Job thread names start with Tasks- followed by the instance name, and the asynchronous
        // task's thread carries -async-.
        assertTrue(runs.toString(), runs.get(0).startsWith("Recording@Tasks-Morning-"));
        assertTrue(runs.toString(), runs.get(1).startsWith("Failing@") && runs.get(1).contains("-async-"));
        assertTrue(runs.toString(), runs.get(2).startsWith("AfterFailure@Tasks-Morning-"));
        jobs.get(0).stop();
    }

    @Test
    public void missingInstanceIsRefused() throws Exception {
        try {
            TasksConfig.getConfiguredTasks("Nobody");
            fail("an instance that is not saved has no tasks");
        } catch (Exception expected) {
            // Asking for an instance name that was never saved throws an exception whose message
            // names that instance.
            assertEquals("No tasks configurations found for config instance 'Nobody'.", expected.getMessage());
        }
    }
}
