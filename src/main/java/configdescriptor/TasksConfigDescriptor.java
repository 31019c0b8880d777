/*
 * Describes the task settings as a root entry at CONFIG_PATH that allows multiple instances and
 * holds one inline table. getConfigDescriptions builds three column descriptions: a Task combo
 * box, a Start task combo box and a Boolean Synchronous column. It then attaches them to the root
 * as a table, in that column order. The two combo boxes get their choices from anonymous value
 * providers, which are queried through getValue.
 */
package configdescriptor;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.library.task.Task;
import com.aldavio.library.task.TasksConfig;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.IsAssignableFromUtils;
import com.aldavio.utils.role.PluginAccessManager.Permission;
import com.aldavio.utils.role.PluginAccessTemplateUtil;
import com.aldavio.utils.role.Role;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TasksConfigDescriptor implements ConfigDescriptor {

    /**
     * Key of the root description, and so the path under which every task configuration instance
     * is stored.
     */
    public static final String CONFIG_PATH = "Agents/Utility/Tasks";
    
    public TasksConfigDescriptor() {
    }   
    
    @Override
    public Map<Role, Permission> getDefaultAccessLevels() {
        return PluginAccessTemplateUtil.getAdimOnlyPluginTemplate();
    }
    
    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        ConfigDescription tasksCD = new ConfigDescription();
        tasksCD.setKey(CONFIG_PATH);
        tasksCD.setMultipleInstances(true);

        ConfigDescription synchronousCD  = ConfigDescriptionFactory.createConfigDescription("Synchronous", 
                Boolean.class, 
                null, 
                Boolean.TRUE, 
                StringUtils.createMultilineText("If false, then task will be ran in its own dedicated thread. If true it will be ran on calling thread.", 100), 
                true, 
                null); 

        // Each getValue call rescans for subclasses of Task, so the choices follow whatever
        // subclasses the utility finds at that time; isSortable returning false keeps its order.
        ValueProvider taskValueProvider = new ValueProvider() {
            @Override
            public boolean isSortable() {
                return false;
            }

            @Override
            public List<?> getValue() {
                // Copies the qualified names into a fresh ArrayList, so callers get a list they
                // own.
                return new ArrayList<>(IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(Task.class.getName()));
            }
        };        

        ConfigDescription taskNameCD = ConfigDescriptionFactory.createComboBoxConfigDescription("Task", 
                String.class, 
                taskValueProvider, 
                null, 
                "Name of the Task", 
                true, 
                true);
        
        ValueProvider startValueProvider = new ValueProvider() {
            @Override
            public boolean isSortable() {
                return false;
            }

            @Override
            public List<?> getValue() {
                // Like the task provider, builds a new list from TasksConfig.getStartupTypes on
                // every call, with sorting turned off.
                return new ArrayList<>(TasksConfig.getStartupTypes());
            }
        };        

        ConfigDescription startTypeCD = ConfigDescriptionFactory.createComboBoxConfigDescription("Start task", 
                String.class, 
                startValueProvider, 
                null, 
                StringUtils.createMultilineText("If false, then task will be run in its own dedicated thread. If true it will be run on calling thread.", 100), 
                true, 
                false);        

        // The order added here (Task, Start task, Synchronous) is the column order handed to
        // addTableConfigDescription.
        List<ConfigDescription> taskTableCols = new ArrayList<>();
        taskTableCols.add(taskNameCD);
        taskTableCols.add(startTypeCD);
        taskTableCols.add(synchronousCD);
   
        ConfigDescription taskTable = tasksCD.addTableConfigDescription("Task Configurations", taskTableCols, new String[0]);
        taskTable.setDescription("Test description");
        taskTable.setIsInlineComponent(true);
        
        // Only the root is returned; the table reaches callers as its child, inside an immutable
        // one-element list.
        return Collections.singletonList(tasksCD);
    }
    
}
