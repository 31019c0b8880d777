package com.aldavio.rules;

import com.indigo.base.BasketSymbolStatus;
import com.indigo.sahara.communicator.ZConnection;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricts, for the selected basket symbols, the destinations of their restricted broker codes
 * and, when they name directed broker codes, every destination not directed to by a code that all
 * symbols naming directed codes share (every destination when they share none). A code may carry
 * an indicator, CODE|indicator.
 */
public class DefaultRestrictedListManager extends AbstractRestrictedListManager {

    @Override
    public Collection<String> getRestrictedDestinations(RestrictedListCriteria criteria) {
        Set<String> restricted = new HashSet<String>();
        if (criteria == null || criteria.getBasketSymbols() == null) {
            return restricted;
        }
        IDestinationFilterPropertiesManager properties = getPropertiesManager();
        Set<String> directedCodes = null;
        Set<String> restrictedCodes = new HashSet<String>();
        for (BasketSymbolStatus bss : criteria.getBasketSymbols()) {
            Set<String> directed = parseValues(bss.getUDF(properties.getDirectedBrokerUDFName()), properties);
            if (directedCodes == null && !directed.isEmpty()) {
                directedCodes = directed;
            } else if (!directed.isEmpty()) {
                directedCodes.retainAll(directed);
            }
            restrictedCodes.addAll(parseValues(bss.getUDF(properties.getRestrictedBrokerUDFName()), properties));
        }
        restricted.addAll(properties.getDestinationNames(restrictedCodes.toArray(new String[0])));
        if (directedCodes != null) {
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
                    codes.add(code.split("\\|")[0].trim().toUpperCase());
                }
            }
        }
        return codes;
    }
}
