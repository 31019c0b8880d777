/*
 * Describes the group settings as one multi-instance, unassignable entry under GROUPS_PATH. Its
 * single child, under USERS_KEY, is an orderable list whose offered values come from the host's
 * shared users, so each saved instance's id names a group and the list under USERS_KEY holds its
 * members.
 */
package configdescriptor;

import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ValueProvider;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.indigo.utils.db.SessionFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The user groups: one instance a group, holding the users that belong to it, chosen from the
 * host's users. UserGroupAccessor reads them.
 */
public class GroupsConfigDescriptor implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;

    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        ConfigDescription groups = new ConfigDescription();
        groups.setKey(UserGroupAccessor.GROUPS_PATH);
        groups.setMultipleInstances(true);
        groups.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
        // Supplies the user ids offered for the members list; isSortable returning true allows
        // them to be sorted.
        ValueProvider users = new ValueProvider() {
            private static final long serialVersionUID = 1L;

            @Override
            public List<?> getValue() {
                return Arrays.asList(SessionFactory.getUserSession().getSharedUsers(null));
            }

            @Override
            public boolean isSortable() {
                return true;
            }
        };
        ConfigDescription members = ConfigDescriptionFactory.createOrderableListConfigDescription(UserGroupAccessor.USERS_KEY,
                users, null, "The users of the group.", false, false, null);
        // Limits the members to the values the provider offers.
        members.setAllowOnlyProviderValues(true);
        groups.addChild(members);
        // The description list holds one element, the groups entry, and the members list is its
        // only child.
        return Collections.singletonList(groups);
    }
}
