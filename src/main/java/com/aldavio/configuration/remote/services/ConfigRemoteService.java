package com.aldavio.configuration.remote.services;

/**
 * Marks the services the configuration server offers to clients.
 */
public interface ConfigRemoteService {
}
