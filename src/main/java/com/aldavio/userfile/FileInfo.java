package com.aldavio.userfile;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of a user's file tree: a name, a value (the name itself or a ColumnInfo) and ordered
 * children. Equal by value (name, value and children), so a folder chain built twice, or sent
 * over RMI, finds the same map entry. The hash uses only name and value, so it stays the same
 * while children are added.
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Object value;
    private final Set<FileInfo> children = new LinkedHashSet<FileInfo>();

    public FileInfo(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * In the order added; the first child of a folder chain is the next folder.
     */
    public Set<FileInfo> getChildren() {
        return children;
    }

    public void addChild(FileInfo child) {
        children.add(child);
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) obj;
        return (name == null ? other.name == null : name.equals(other.name))
                && (value == null ? other.value == null : value.equals(other.value))
                && children.equals(other.children);
    }

    /**
     * The name followed by the children, e.g. ROOT[data[workspace[algorithms]]].
     */
    @Override
    public String toString() {
        return children.isEmpty() ? String.valueOf(name) : name + children.toString();
    }
}
