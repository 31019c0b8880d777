package com.aldavio.library.rules.data;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds one evaluation result. The getters never return null; an unset set yields a new empty set,
 * so changes to that set are not kept.
 */
public class RestrictedBrokerResults
{
    private Set<String> restrictedDestinations;//Dests from restricted and not directed brokers
    private Set<String> directedDestinations;//Dests from directed brokers. Will be empty if no directed restrictions
    /**
     * Defaults to true, so a result built from no orders reports common directed destinations.
     */
    private boolean     hasCommonDirectedDestinations = true;//Set to true if all orders have common directed destinations
    
    /**
     * get the directed destinations
     */
    public Set<String> getDirectedDestinations()
    {
        if(directedDestinations==null){
            return new HashSet<String>();
        }
        return directedDestinations;
    }
    /**
     * Set the directed destinations
     */
    public void setDirectedDestinations(Set<String> set)
    {
        directedDestinations=set;
    }
    /**
     * set the restricted(and not directed) destinations
     */
    public void setRestrictedDestinations(Set<String> set)
    {
        restrictedDestinations=set;
    }
    
    /**
     * get the restricted(and not directed) destinations
     */
    public Set<String> getRestrictedDestinations()
    {
        if(restrictedDestinations == null){
            return new HashSet<String>();
        }
        return restrictedDestinations;
    }


    /**
     * see if directed destinations were detected
     */
    public boolean isDirectedDestinationsDetected()
    {
        // Only a stored non-empty set counts as detected. An empty set is treated the same as
        // none.
        return (directedDestinations!=null && directedDestinations.size()>0)?true:false;
    }
    
    /**
     * set the boolean value for common directed destinations
     * @param hasCommonDirectedDestinations
     */
    public void setHasCommonDirectedDestinations(boolean hasCommonDirectedDestinations)
    {
        this.hasCommonDirectedDestinations = hasCommonDirectedDestinations;
    }
    
    public boolean hasCommonDirectedDestinations()
    {
        return this.hasCommonDirectedDestinations;
    }
}
