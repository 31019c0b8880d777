/*
 * Combines any number of constraints into one and checks each added constraint in turn for
 * additions, updates and removals. The first constraint that throws stops the rest, and its
 * exception reaches the caller; with none added, every check passes.
 */
package com.aldavio.library.object.store.memory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConstraintSupport implements Constraint {
    /**
     * List of constraints to be checked.
     */
    private transient List constraints = new LinkedList();
    
    public ConstraintSupport() {
    }
    
    public void addConstraint(Constraint constraint) {
        constraints.add(constraint);
    }
    
    public void removeConstraint(Constraint constraint) {
        constraints.remove(constraint);
    }
    
    /**
     * @see Constraint#checkAdditon(java.lang.Object)
     */
    public void checkAdditon(Object obj) throws Exception {
        if(constraints.isEmpty()) {
            return;
        }
        
        Iterator itr = constraints.iterator();
        while(itr.hasNext()) {
            Constraint c = (Constraint) itr.next();
            // Checks run in the order the constraints were added.
            c.checkAdditon(obj);
        }
    }
    
    /**
     * @see Constraint#checkUpdation(java.lang.Object, java.lang.Object)
     */
    public void checkUpdation(Object objectToChange, Object changeParams) throws Exception {
        if(constraints.isEmpty()) {
            return;
        }

        Iterator itr = constraints.iterator();
        while(itr.hasNext()) {
            Constraint c = (Constraint) itr.next();
            // The object and the change parameters go to each constraint unchanged.
            c.checkUpdation(objectToChange, changeParams);
        }
    }
    
    /**
     * @see Constraint#checkRemoval(java.lang.Object)
     */
    public void checkRemoval(Object obj) throws Exception {
        if(constraints.isEmpty()) {
            return;
        }

        Iterator itr = constraints.iterator();
        while(itr.hasNext()) {
            Constraint c = (Constraint) itr.next();
            c.checkRemoval(obj);
        }
    }
}
