/*
 * A plain bean with key Id and properties Name and Qty; one shared PropertyMap describes every
 * instance to the store, and toString gives the id/name/qty form that the tests' recorded events
 * are compared against.
 */
package com.aldavio.library.object.store.memory;

import com.aldavio.library.object.PropertiedObject;
import com.aldavio.library.object.property.Property;
import com.aldavio.library.object.property.PropertyMap;

import java.io.Serializable;

/** A keyed bean for the store tests: key Id, properties Name and Qty. */
public class Item implements PropertiedObject, Serializable {
    static final Property ID = new Property("Id", Item.class, true);
    static final Property NAME = new Property("Name", Item.class, true);
    static final Property QTY = new Property("Qty", Item.class, true);
    /**
     * Shared by every Item; getPropertyMap returns this same map.
     */
    static final PropertyMap PROPERTIES = new PropertyMap(new Property[] {ID, NAME, QTY});

    /**
     * The fields are serialized when items cross RMI, which is how the client ends up with its own
     * copies.
     */
    private String id;
    private String name;
    private int qty;

    public Item() {
    }

    public Item(String id, String name, int qty) {
        this.id = id;
        this.name = name;
        this.qty = qty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public PropertyMap getPropertyMap() {
        return PROPERTIES;
    }

    public String toString() {
        // For example, new Item("B", "bond", 2) gives B/bond/2, as matched in the removal events.
        return id + "/" + name + "/" + qty;
    }
}
