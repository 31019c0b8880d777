/*
 * Editable combo box whose item list follows the "Destination Type" config value. onConfigChange
 * takes the first element of a list value or a plain string value. When that value is blank it
 * clears the items. When it is unchanged from the last trigger it skips the reload. Otherwise it
 * remembers the value in oldTriggerdValue and reloads the items from BrokerAvailabilityConfigUtil
 * or from emptyList.
 */
package com.aldavio.library.brokerrestrictions.generic.config;

import com.aldavio.configuration.ui.editor.ComboBoxEditor;
import com.aldavio.configuration.ui.editor.IConfigEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class DestinationsComboEditor extends ComboBoxEditor implements IConfigEditor
{
	private String oldTriggerdValue;
    /**
     * Built only by the no-argument constructor as a single empty-string item; the other
     * constructors leave it null.
     */
    private List<String> emptyList = null;

	public DestinationsComboEditor()
	{
	    emptyList = new ArrayList<String>();
	    emptyList.add("");
	    setEditable(true);
	}

	public DestinationsComboEditor(Object[] values)
	{
		super(values);
		setEditable(true);
	}
    
	public DestinationsComboEditor(List<?> inputItems)
	{
	    super(inputItems.toArray(new String[0]));
	    setEditable(true);
	}
	
	public DestinationsComboEditor(Object[] values, boolean sort)
	{
		super(values, sort);
		setEditable(true);
	}

	
	/**
	 * Reports editable no matter what was passed to setEditable.
	 */
	public boolean isEditable()
	{
		 return true;
	}

	private void resetOldTriggeredValue()
	{
		this.oldTriggerdValue = "";
	}
	
	public void onConfigChange(String configPath, Object newValue)
	{
		if ("Destination Type".equals(configPath) && newValue != null)
		{
			setEditable(true);
			String value = "";
			if (newValue instanceof List)
			{
				if (CollectionUtils.isNotEmpty((Collection<?>) newValue))
					value = (String) ((Collection<?>) newValue).iterator().next();
			}
			if (newValue instanceof String)
			{
				value = (String) newValue;
			}
			// A blank value also covers an empty list or a value of any other type; it clears the
			// items and forgets the last trigger, so the next non-blank value always reloads.
			if (StringUtils.isBlank(value))
			{
				resetOldTriggeredValue();
				initialize(Collections.emptyList());
				return;
			}

			if (value.equals(this.oldTriggerdValue))
			{
				// same destination type as the last trigger, nothing to reload
				return;
			}
			this.oldTriggerdValue = value;
			// Values other than the three matched below are still stored as the last trigger but
			// leave the current items unchanged.
			if (value.equals("Broker Algo"))
			{
				initialize(BrokerAvailabilityConfigUtil.getConfiguredBrokerAlgos());
			}
			if (value.equals("Specific"))
			{
				initialize(BrokerAvailabilityConfigUtil.getConfiguredDestinations());
			}
			if (value.equals("Destination Algo"))
			{
				initialize(emptyList);
			}
		}		
	}
}
