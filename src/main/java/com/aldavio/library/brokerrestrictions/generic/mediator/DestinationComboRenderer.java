/*
 * Paints destination combo entries using a map of broker availability details, keyed by each
 * entry's toString. The default list rendering runs first. Then, if the entry has a detail with a
 * severity, the tool tip is set to the severity's display name, and the detail's non-null colours
 * are applied when the entry is not selected.
 */
package com.aldavio.library.brokerrestrictions.generic.mediator;

import com.aldavio.library.brokerrestrictions.generic.beans.BrokerAvailabilityDetail;
import com.aldavio.library.brokerrestrictions.generic.beans.DisplayColor;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a destination combo box entry in the colours of its broker availability detail, and its
 * severity as tool tip. Entries without a detail or colour keep the list's colours.
 */
public class DestinationComboRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Map<String, BrokerAvailabilityDetail> dataMap;

    public DestinationComboRenderer(Map<String, BrokerAvailabilityDetail> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        BrokerAvailabilityDetail detail = (value == null || dataMap == null) ? null : dataMap.get(value.toString());
        // The same component paints every entry, so the tool tip left by the previous entry is
        // cleared here.
        setToolTipText(null);
        if (detail != null && detail.getSeverity() != null) {
            setToolTipText(detail.getSeverity().getDisplayName());
            DisplayColor color = detail.getDisplayColor();
            // Selected entries keep the list's selection colours, which the super call has already
            // set.
            if (color != null && !isSelected) {
                if (color.getForeGroundColor() != null) {
                    setForeground(color.getForeGroundColor());
                }
                if (color.getBackGroundColor() != null) {
                    setBackground(color.getBackGroundColor());
                }
            }
        }
        return this;
    }
}
