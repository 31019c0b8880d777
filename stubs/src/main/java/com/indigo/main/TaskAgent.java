/*
 * Stand-in for the host's agent that runs the library's task jobs at start-up. Each instance saved
 * under the Tasks configuration (TasksConfig.PATH) is one job: its rows are read by
 * TasksConfig.getConfiguredTasks and run once, in order, through a JobOperator; the job's result
 * is logged when it completes.
 */
package com.indigo.main;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.task.JobExecution;
import com.aldavio.library.task.JobListener;
import com.aldavio.library.task.JobOperator;
import com.aldavio.library.task.TasksConfig;
import com.indigo.utils.Log;

import java.util.ArrayList;
import java.util.List;

public final class TaskAgent {

    private static final String CLASS_NAME = TaskAgent.class.getSimpleName();

    private TaskAgent() {
    }

    /** Starts one job per saved Tasks instance and returns them; an instance that cannot be read is logged. */
    public static List<JobOperator> runConfiguredTasks(IConfigManager configManager) {
        List<JobOperator> jobs = new ArrayList<JobOperator>();
        for (Config instance : configManager.loadConfigs(TasksConfig.PATH)) {
            if (instance.isUserConfig() || instance.isGroupConfig()) {
                continue;
            }
            try {
                JobOperator job = new JobOperator(instance.getId(), "Tasks-" + instance.getId(),
                        TasksConfig.getConfiguredTasks(instance.getId()));
                job.addJobListener(new JobListener.JobListenerAdapter() {
                    @Override
                    public void jobCompleted(JobExecution jobExecution) {
                        Log.notice(CLASS_NAME, "jobCompleted", jobExecution.getResult().getResultShortDescription());
                    }
                });
                job.run(CLASS_NAME);
                jobs.add(job);
            } catch (Exception e) {
                Log.error(CLASS_NAME, "runConfiguredTasks", "Tasks " + instance.getId() + " cannot run", e);
            }
        }
        return jobs;
    }
}
