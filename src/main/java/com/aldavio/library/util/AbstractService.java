package com.aldavio.library.util;

/**
 * Provides a default implementation of the {@link Service} interface. This can be
 * extended by classes to create services.
 * 
 */
public abstract class AbstractService implements Service {

    private String name;
    private String description;
    private String startupType;
    private String status;

    public AbstractService(String name, String description, String startupType) {
        this.name = name;
        this.description = description;
        this.startupType = startupType;
        // Every service starts as "NotStarted" and stays so until a subclass calls setStatus.
        this.status = "NotStarted";
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartupType() {
        return startupType;
    }

    /**
     * Status reads and writes share this object's lock, so a status set on one thread is seen by
     * readers on another.
     */
    public synchronized String getStatus() {
        return status;
    }

    protected synchronized void setStatus(String status) {
        this.status = status;
    }

}
