package com.aldavio.rules;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.sahara.communicator.ZConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts, for the selected basket symbols, the destinations of their restricted broker codes
 * and, when they name directed broker codes, every assigned destination that none of them is
 * directed to.
 */
public class DefaultRestrictedListManager extends AbstractRestrictedListManager {

    @Override
    public Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria) {
        Set<String> restricted = new HashSet<String>();
        if (criteria == null || criteria.getBasketSymbols() == null) {
            return restricted;
        }
        IDestinationFilterPropertiesManager properties = getPropertiesManager();
        Set<String> directedCodes = new HashSet<String>();
        Set<String> restrictedCodes = new HashSet<String>();
        for (BasketSymbolStatus bss : criteria.getBasketSymbols()) {
            directedCodes.addAll(parseValues(bss.getUDF(properties.getDirectedBrokerUDFName()), properties));
            restrictedCodes.addAll(parseValues(bss.getUDF(properties.getRestrictedBrokerUDFName()), properties));
        }
        restricted.addAll(properties.getDestinationNames(restrictedCodes.toArray(new String[0])));
        if (!directedCodes.isEmpty()) {
            Set<String> others = new HashSet<String>(Arrays.asList(ZConnection.getInstance().getRemoteTable().getFirms()));
            others.removeAll(properties.getDestinationNames(directedCodes.toArray(new String[0])));
            restricted.addAll(others);
        }
        return restricted;
    }

    private Set<String> parseValues(String value, IDestinationFilterPropertiesManager properties) {
        Set<String> codes = new HashSet<String>();
        if (value != null) {
            for (String code : value.split(properties.getUDFFieldDelimeterExpression())) {
                if (code.trim().length() > 0) {
                    codes.add(code.trim().toUpperCase());
                }
            }
        }
        return codes;
    }
}
