package com.aldavio.rules;

import java.util.List;
import java.util.Map;

/**
 * Settings of the destination filter: which UDFs carry the directed and restricted broker codes,
 * how their values are split, and which destinations each broker code stands for.
 */
public interface IDestinationFilterPropertiesManager {

    boolean isDebugMode();

    /** True once a broker code to destination mapping was read. */
    boolean isBrokerCodesLoaded();

    /** The broker codes of a destination, or null for an unknown destination. */
    List<String> getBrokerCode(String destinationName);

    Map<String, List<String>> getBrokerToDestinationNameMap();

    /** The destinations of the given broker codes, each once. */
    List<String> getDestinationNames(String... brokerCodes);

    String getDirectedBrokerUDFName();

    String getRestrictedBrokerUDFName();

    /** The regular expression the UDF values are split on. */
    String getUDFFieldDelimeterExpression();
}
