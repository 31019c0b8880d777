/*
 * Describes one configuration entry under KEY, which holds an orderable list named by
 * EXCLUDE_USERS. The list's allowed values are the shared users that the user session gives back.
 * getConfigDescriptions builds a single description, and addConfigDescriptions fetches the users
 * into the sharedUsers field. The field is read again each time the value provider is asked.
 */
package configdescriptor;

import com.indigo.utils.Log;
import com.indigo.utils.db.SessionFactory;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigDescriptionFactory;
import com.aldavio.configuration.ConfigDescriptor;
import com.aldavio.configuration.ValueProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ExcludedUsersConfigDescriptor class describes UI display and the type of properties.
 */
public class ExcludedUsersConfigDescriptor implements ConfigDescriptor {
	private static final long serialVersionUID = 1L;

	/**
	 * The path of the only description that getConfigDescriptions returns.
	 */
	public static String KEY = "/System Settings/Users Exclusion";

	public static String EXCLUDE_USERS = "Exclude Users";
	/**
	 * Written by addConfigDescriptions and read lazily by the value provider, so the provider
	 * reflects the latest fetch.
	 */
	String[] sharedUsers = null;

	/**
	 * Returns a list of ConfigDescription objects.
	 */
	public List<ConfigDescription> getConfigDescriptions() {
		List<ConfigDescription> configDescriptions = new ArrayList<ConfigDescription>();

		configDescriptions.add(getConfigDescription());

		return configDescriptions;
	}

	/**
	 * Creates and returns a ConfigDescription.
	 */
	private ConfigDescription getConfigDescription() {
		ConfigDescription configDescription = new ConfigDescription();
		configDescription.setKey(KEY);
		addConfigDescriptions(configDescription);

		return configDescription;
	}

	/**
	 * Adds the ConfigDescriptions for each property.
	 */
	private void addConfigDescriptions(ConfigDescription configDescription) {
		try {
			sharedUsers = SessionFactory.getUserSession().getSharedUsers(null);

			// A null or empty result counts as a failure; the throw sends it to the catch, which
			// logs the reason as well.
			if (sharedUsers == null || sharedUsers.length == 0) {
				Log.error(ExcludedUsersConfigDescriptor.class.getName(), "getUsers", "No shared users ");
				throw new Exception("No shared users ");
			}
		} catch (Exception e) {
			// The failure is only logged, and the description is still built below.
			Log.error(ExcludedUsersConfigDescriptor.class.getName(), "usersValueProvider.getValue()", "Failed fetching the users, Reason : " + e.getMessage());
		}
		
		ValueProvider usersValueProvider = new ValueProvider() {
			@Override
			public List<?> getValue() {
				// The field is null here only when the fetch threw before assigning it; an empty
				// array still yields an empty list through Arrays.asList.
				if(sharedUsers != null) {
					return Arrays.asList(sharedUsers);
				}

				return Collections.emptyList();
			}

			@Override
			public boolean isSortable() {
				return true;
			}
		};

		// Creates the orderable list description, bound to usersValueProvider for its choices.
		ConfigDescription exludeUsersCd = ConfigDescriptionFactory.createOrderableListConfigDescription(
				EXCLUDE_USERS, usersValueProvider, "",
				"Typically all users should be considered when matching common elements for selection listener and pop ups on the back end such as algorithms, filters, and blotters. Occasionally, users such as the faceless client should not be considered. In those instances, they can be excluded by entering the user name above.", false,
				true,null);
		// Entries are limited to the values that the provider supplies, that is, the fetched
		// shared user names.
		exludeUsersCd.setAllowOnlyProviderValues(true);
		configDescription.addChild(exludeUsersCd);
	}
}
