/*
 * Records one task run; setJobExecution both stores the job execution and registers this record in
 * it under this record's key.
 */
package com.aldavio.library.task;

public class TaskExecution extends AbstractExecution {
    protected JobExecution jobExecution;

    public TaskExecution(Object executionKey) {
        super(executionKey);
    }

    public void setJobExecution(JobExecution jobExecution) {
        this.jobExecution = jobExecution;
        jobExecution.addTaskExecution(getKey(), this);
    }

    public JobExecution getJobExecution() {
        return jobExecution;
    }
}
