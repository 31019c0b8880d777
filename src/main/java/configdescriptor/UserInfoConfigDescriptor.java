package configdescriptor;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.IPropertyValidator;
import com.aldavio.userinfo.config.ConfigConstants.UserInfoProperties;
import com.aldavio.userinfo.config.ConfigConstants.UserLoginProperties;
import com.aldavio.userinfo.config.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoConfigDescriptor implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;
    private static final String CLASS_NAME = UserInfoConfigDescriptor.class.getSimpleName();
    
    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        List<ConfigDescription> configDescriptions = new ArrayList<>();
        configDescriptions.add(getUserInfoConfigDescriptions());
        return configDescriptions;
    }

    /**
     * Gets the userInfo configDescription.
     *
     * @return ConfigDescription object with the configuration for the userInfo
     */
    private ConfigDescription getUserInfoConfigDescriptions() {
        ConfigDescription configDescription = new ConfigDescription();
        configDescription.setKey("/User Info/ConfigParams");
        // A single instance at this key holds the whole login table.
        configDescription.setMultipleInstances(false);
        configDescription.setDescription("Config description for user information.");
        configDescription.setType(UserInfo.class);
        addUserLoginTableConfigDescription(configDescription, UserInfoProperties.USER_LOGIN_INFO);
        return configDescription;
    }
    
    /**
     * Adds config descriptions for user information table.
     *
     * @param parentConfigDescription the parent configuration description, to
     * which the table properties needs to be added
     * @param property property of the table which needs to be added.
     */
    private void addUserLoginTableConfigDescription(ConfigDescription parentConfigDescription, UserInfoProperties property) {
            List<ConfigDescription> tableColumns = getUserLoginTableColumns();
            ConfigDescription tableConfigDescription = parentConfigDescription.addTableConfigDescription(property.getKey(), tableColumns, UserLoginProperties.LOGIN_NAME.getKey());
            tableConfigDescription.setDisplayName(property.getDisplayKey());
            tableConfigDescription.setDescription(property.getDescription());
            tableConfigDescription.setCategory(property.getCatagory());  
            tableConfigDescription.setVariableName(property.getVariableName());
    }

    /**
     * Gets the table columns for the user login table.
     *
     * @return table column descriptors for user login table.
     */
    private List<ConfigDescription> getUserLoginTableColumns() {
        List<ConfigDescription> tableColumns = new ArrayList<>();
        // Only TRADER_NAME gets the uniqueness validator. LOGIN_NAME is passed false here.
        tableColumns.add(getLoginInfoColumnDescription(UserLoginProperties.LOGIN_NAME, false));
        tableColumns.add(getLoginInfoColumnDescription(UserLoginProperties.TRADER_NAME, true));
        return tableColumns;
    }

    /**
     * Gets the column description for the user login information.
     *
     * @param column the column for which column description is required
     * @param uniqueValue whether the column value needs to be unique
     * @return column description for the required column.
     */
    private ConfigDescription getLoginInfoColumnDescription(UserLoginProperties column, boolean uniqueValue) {
        ConfigDescription columnConfigDescription = ConfigDescriptionFactory.createConfigDescription(column.getKey(), String.class, null, null, column.getDescription(), true, null);
        columnConfigDescription.setDisplayName(column.getDisplayKey());
        // The validator is attached only when uniqueness is requested, so other columns take any
        // value.
        if(uniqueValue) {
            columnConfigDescription.setPropertyValidator(new UniqueColumnValueValidator(column));
        }
        return columnConfigDescription;
    }

    /**
     * This validator ensures that unique values are provided for a column.
     */
    private static class UniqueColumnValueValidator implements IPropertyValidator {

        private static final long serialVersionUID = 1L;
        
        private final UserLoginProperties column;

        /**
         * A static nested class, so it holds no reference to the descriptor.
         */
        public UniqueColumnValueValidator(UserLoginProperties column) {
            this.column = column;
        }
        
        @Override
        public String validate(Config config) {
            // The config being validated is one cell, its parent is the row, and the row's parent
            // is the table. A cell with no parent row is not checked and passes.
            Config parentRowConfig =  config.getParent();
            if(parentRowConfig != null) {
                Config tableConfig = parentRowConfig.getParent();
                List<Config> rows = tableConfig.getChildren();
                for(Config rowConfig : rows) {
                    Config columnConfig = rowConfig.getChild(column.getKey());
                    // The identity comparison skips the cell under validation, so it never counts
                    // as its own duplicate.
                    if(columnConfig != config) {
                        // Cells with a null value never conflict. equals makes the match exact, so
                        // for strings "Bob" and "bob" do not clash.
                        if(config.getValue() != null && columnConfig.getValue() != null) {
                            // With trader names "A", "B", "A", validating either "A" cell returns
                            // "Duplicate value 'A' in ... column is not allowed." The first match
                            // found ends the scan.
                            if(config.getValue().equals(columnConfig.getValue())) {
                                return "Duplicate value '"+config.getValue()+"' in "+column.getDisplayKey()+" column is not allowed.";
                            }
                        }
                    }
                }
            }
            return null;
        }        
    }    
    
}
