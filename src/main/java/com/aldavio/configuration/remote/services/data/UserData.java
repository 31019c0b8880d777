/*
 * Carries one user's name with a map from ptsData short codes to sets of names, in a Serializable
 * form. The getters for filters, algorithms, blotter instances, default blotters, permanent
 * filters and custom columns all read the same map by the same key. So what a returned set holds
 * depends only on what the producer put in the map.
 */
package com.aldavio.configuration.remote.services.data;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;

    private Map<Short, Set<String>> objsMap;

    public UserData(final String userName, final Map<Short, Set<String>> objsMap) {
        super();
        this.userName = userName;
        // The caller's map is kept by reference, so later changes to it show through every getter.
        this.objsMap = objsMap;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    public Map<Short, Set<String>> getObjectsMap() {
    	return objsMap;
    }

    public Set<String> getFilters(Short ptsData) {
      // Returns null when no set is stored for the code; a null objsMap throws
      // NullPointerException.
      return objsMap.get(ptsData); 
    }  

    public Set<String> getAlgorithms(Short ptsData) {
        return objsMap.get(ptsData);
    }  

    public Set<String> getBlotterInstances(Short ptsData) {
        return objsMap.get(ptsData);
    }  

    public Set<String> getDefaultBlotters(Short ptsData) {
        return objsMap.get(ptsData);
    }  

    public Set<String> getPermanentFilters(Short ptsData) {
        return objsMap.get(ptsData);
    }  
    
    public Set<String> getCustomColumns(Short ptsData) {
    	return objsMap.get(ptsData);
    }
    
    @Override
    public String toString() {
      return  "UserName " + userName + " Objects Map " + objsMap;  
    }
    
}
