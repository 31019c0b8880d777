package com.aldavio.configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a configuration tree. An instance's root carries the description path as key and the
 * instance name as id; its children are the properties. A table property's value is a Config
 * whose children are the rows, and each row's children are its cells.
 * A user or group config is an override of an instance for one user or group.
 */
public class Config implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String id;
    private Object value;
    private transient Config parent;
    private final List<Config> children = new ArrayList<Config>();
    private boolean global;
    private boolean userConfig;
    private boolean groupConfig;
    private String userOrGroupName;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Config getParent() {
        return parent;
    }

    public void addChild(Config child) {
        child.parent = this;
        children.add(child);
    }

    public void removeChild(Config child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public List<Config> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    /** The first child with this key, or null. */
    public Config getChild(String childKey) {
        for (Config child : children) {
            if (childKey == null ? child.key == null : childKey.equals(child.key)) {
                return child;
            }
        }
        return null;
    }

    public Config getChild(int index) {
        return children.get(index);
    }

    /** The value of the child with this key, or null when there is no such child. */
    public Object getValue(String childKey) {
        Config child = getChild(childKey);
        return child == null ? null : child.getValue();
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }

    public String getTrimmedStringValue() {
        String s = getStringValue();
        return s == null ? null : s.trim();
    }

    /** A number's int value, a string parsed; 0 when there is no value. Text that is no integer throws NumberFormatException. */
    public int getIntValue() {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public double getDoubleValue() {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBooleanValue() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /** The value of a property whose description is obfuscated (a password), as the text it holds. */
    public String getObfuscatedString() {
        return getStringValue();
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean isUserConfig() {
        return userConfig;
    }

    public boolean isGroupConfig() {
        return groupConfig;
    }

    public String getUserOrGroupName() {
        return userOrGroupName;
    }

    /** Makes this config the override of its instance for one user. */
    public void setUser(String userId) {
        userConfig = true;
        groupConfig = false;
        userOrGroupName = userId;
    }

    /** Makes this config the override of its instance for one group. */
    public void setGroup(String group) {
        groupConfig = true;
        userConfig = false;
        userOrGroupName = group;
    }

    /** A deep copy (values included), so that a stored tree is never shared with its callers. */
    public Config copy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return (Config) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("Config " + key + " cannot be copied: " + e, e);
        }
    }

    /** The parent is not written: each child gets it back when its parent is read. */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        for (Config child : children) {
            child.parent = this;
        }
    }

    @Override
    public String toString() {
        return id != null ? id : key;
    }
}
