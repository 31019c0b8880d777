/*
 * Tests the in-memory ObjectCollection with a null manager, keyed by Item's Id. Adds, updates and
 * removes must keep the attached indices current and notify listeners. A failed constraint or a
 * missing key must be reported through the status listener and leave both the contents and the
 * listeners untouched. Recorder acts both as listener and as status target, and MapCollection is
 * checked for overwrite and remove.
 */
package com.aldavio.library.object.store.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldavio.library.object.store.StoreListener;
import com.aldavio.library.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ObjectCollectionTest {

    /** Records the listener calls and the status of the last operation. */
    static class Recorder extends Util.AbstractStatusListener implements StoreListener {
        /**
         * One string per listener call, in call order, built from Item.toString.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * Holds the message of the last failure; it is never reset, so a later success keeps the
         * old value.
         */
        Object failure;

        public void objectAdded(Object obj) {
            events.add("added " + obj);
        }

        public void objectUpdated(Object objKey, Object changes) {
            events.add("updated " + objKey + " " + changes);
        }

        public void objectRemoved(Object obj) {
            events.add("removed " + obj);
        }

        public void failed(Object message, Throwable cause) {
            failure = message;
        }
    }

    @Test
    public void addUpdateRemoveKeepIndicesAndTellListeners() {
        ObjectCollection items = new ObjectCollection(null, Item.ID);
        OneToManyIndex byName = new OneToManyIndex(Item.NAME);
        OneToOneIndex byQty = new OneToOneIndex(Item.QTY);
        items.addIndex(byName);
        items.addIndex(byQty);
        Recorder recorder = new Recorder();
        items.addListener(recorder);

        Item a = new Item("A", "bond", 1);
        // The recorder is passed as status target as well as being a listener; only listener calls
        // add events.
        items.add(a, recorder);
        items.add(new Item("B", "bond", 2), recorder);
        items.update("A", Collections.singletonMap("Name", "swap"), recorder);
        items.remove("B", recorder);

        assertSame(a, items.lookupByKey("A"));
        assertEquals("swap", a.getName());
        // A's name went from bond to swap and B, the other bond, was removed, so bond has no entry
        // and swap holds only A.
        assertEquals(Collections.singleton(a), byName.lookup("swap"));
        assertNull(byName.lookup("bond"));
        // B was the only item with quantity 2.
        assertNull(byQty.lookupValue(2));
        assertEquals(1, items.size());
        // In order: added A, added B, updated A, removed B.
        assertEquals(4, recorder.events.size());
        assertEquals("removed B/bond/2", recorder.events.get(3));
        assertNull(recorder.failure);
    }

    @Test
    public void anObjectAddedUnderAKeyInUseLeavesNoStaleIndexEntry() {
        ObjectCollection items = new ObjectCollection(null, Item.ID);
        OneToManyIndex byName = new OneToManyIndex(Item.NAME);
        items.addIndex(byName);
        items.add(new Item("A", "bond", 1), null);
        Item replacement = new Item("A", "swap", 1);
        // Adding under key A replaces the first item, whose bond entry must leave the name index.
        items.add(replacement, null);

        assertNull(byName.lookup("bond"));
        assertEquals(Collections.singleton(replacement), byName.lookup("swap"));
    }

    @Test
    public void aViolatedConstraintOrAMissingKeyFailsAndChangesNothing() throws Exception {
        ObjectCollection items = new ObjectCollection(null, Item.ID);
        // A is added before the listener and the constraint, so it records no event and is not
        // checked.
        items.add(new Item("A", "bond", 1), null);
        Recorder recorder = new Recorder();
        items.addListener(recorder);
        items.addConstraint(new Constraint() {
            public void checkAdditon(Object obj) throws Exception {
                if (((Item) obj).getQty() <= 0) throw new Exception("quantity must be positive");
            }

            public void checkUpdation(Object objectToChange, Object changeParams) throws Exception {
            }

            public void checkRemoval(Object objectToRemove) throws Exception {
                throw new Exception("no removal");
            }
        });

        // Each refused call only sets failure, so each assertion reads the message of the call
        // just before it.
        items.add(new Item("B", "bond", 0), recorder);
        assertEquals("quantity must be positive", recorder.failure);
        items.remove("A", recorder);
        assertEquals("no removal", recorder.failure);
        // The update fails on the missing key, not on the constraint, whose update check accepts
        // everything.
        items.update("Z", Collections.singletonMap("Qty", 5), recorder);
        assertEquals("Cannot find the object for the key: Z", recorder.failure);

        assertEquals(1, items.size());
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void mapCollectionPutGetRemove() {
        MapCollection map = new MapCollection(null);
        // The second put under K1 replaces 11 with 111; the values box to Integer, which
        // assertEquals compares as objects.
        map.put("K1", 11);
        map.put("K1", 111);
        map.put("K2", 12);
        map.remove("K2");

        assertEquals(111, map.get("K1"));
        assertNull(map.get("K2"));
        assertEquals(1, map.size());
    }
}
