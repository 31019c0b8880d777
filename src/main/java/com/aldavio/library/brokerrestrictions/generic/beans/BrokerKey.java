/*
 * Map key for a destination, made of its name and destination type. equals compares the names by
 * value, with null matching null, and compares the types with ==. hashCode mixes the same two
 * parts, so equal keys hash alike.
 */
package com.aldavio.library.brokerrestrictions.generic.beans;

/**
 * Map key of a destination: its name and its destination type. Two keys are equal when both parts
 * are equal.
 */
public class BrokerKey {

    private final String name;

    private final DestinationType destinationType;

    public BrokerKey(String name, DestinationType destinationType) {
        this.name = name;
        this.destinationType = destinationType;
    }

    public String getName() {
        return name;
    }

    public DestinationType getDestinationType() {
        return destinationType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BrokerKey)) {
            return false;
        }
        BrokerKey other = (BrokerKey) obj;
        return (name == null ? other.name == null : name.equals(other.name)) && destinationType == other.destinationType;
    }

    @Override
    public int hashCode() {
        // A null part counts as 0, so a key with both parts null hashes to 0.
        return 31 * (name == null ? 0 : name.hashCode()) + (destinationType == null ? 0 : destinationType.hashCode());
    }

    @Override
    public String toString() {
        return "BrokerKey [name=" + name + ", destinationType=" + destinationType + "]";
    }
}
