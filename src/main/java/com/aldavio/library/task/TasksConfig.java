/*
 * Loads an ordered list of task parameters from a named configuration instance under a fixed path.
 * The instance's "Task Configurations" child holds a nested config whose children each describe
 * one task by position. Child 0 is a class name instantiated by reflection, child 1 a label looked
 * up in startTypesMap, and child 2 the synchronous flag. Any load or parse failure is rethrown as
 * one Exception naming the instance.
 */
package com.aldavio.library.task;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.ConfigPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TasksConfig {

    public static final String PATH = "Agents/Utility/Tasks";

    public static final String TASKS_KEY = "Task";

    public static final String START_TYPE_KEY = "StartType";

    public static final String SYNC_MODE_KEY = "SyncMode";

    /**
     * Maps configuration labels to start types; LinkedHashMap keeps insertion order, so
     * getStartupTypes returns the four labels in the order they are put below.
     */
    private static final Map<String, TaskExecuteParam.TaskStartType> startTypesMap;

    static {
        startTypesMap = new LinkedHashMap<String, TaskExecuteParam.TaskStartType>();
        startTypesMap.put("Always", TaskExecuteParam.TaskStartType.ExecuteAlways);
        startTypesMap.put("Only after above task", TaskExecuteParam.TaskStartType.ExecuteAfterBeforeTask);
        startTypesMap.put("Only on above task success", TaskExecuteParam.TaskStartType.ExecuteOnBeforeTaskSuccess);
        startTypesMap.put("Only on above task failure", TaskExecuteParam.TaskStartType.ExecuteOnBeforeTaskFailure);
    }

    public static Set<String> getStartupTypes() {
        return Collections.unmodifiableSet(startTypesMap.keySet());
    }

    public static List<TaskExecuteParam> getConfiguredTasks(String tasksInstanceName) throws Exception {
        if (StringUtils.isBlank(tasksInstanceName)) {
            throw new Exception("Failed to load tasks. Config instance name is not provided.");
        }

        List<Config> children = null;

        try {
            Config config = ConfigManagerFactory.getInstance().getConfigManager().loadConfig(new ConfigPath(PATH, tasksInstanceName));
            // Each step leaves config null if the previous one found nothing, so a missing
            // instance, child or value ends with children null and reaches the "No tasks"
            // exception below rather than a NullPointerException.
            config = (config != null) ? config.getChild("Task Configurations") : null;
            config = (config != null) ? (Config) config.getValue() : null;
            children = (config != null) ? new ArrayList<Config>(config.getChildren()) : null;
        } catch (Exception ex) {
            throw new Exception("Failed to load tasks for config instance '" + tasksInstanceName + "'.", ex);
        }

        if (children == null || children.isEmpty()) {
            throw new Exception("No tasks configurations found for config instance '" + tasksInstanceName + "'.");
        }

        try {
            List<TaskExecuteParam> tasksParams = new ArrayList<TaskExecuteParam>();
            for (Config config : children) {
                String taskClass = config.getChild(0).getStringValue();
                Task task = (Task) Class.forName(taskClass).newInstance();
                // A label not in startTypesMap gives a null start type without an error.
                TaskExecuteParam.TaskStartType startType = startTypesMap.get(config.getChild(1).getStringValue());
                boolean synchronous = config.getChild(2).getBooleanValue();
                tasksParams.add(new TaskExecuteParam(task, startType, synchronous));
            }
            return tasksParams;
        } catch (Exception ex) {
            throw new Exception("Failed to load tasks for config instance '" + tasksInstanceName + "'.", ex);
        }
    }

}
