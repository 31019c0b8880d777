/*
 * Stand-in for the host platform's topic listener (com.indigo.utils.UserTopicObjectListener):
 * gets the shared objects sent under the topics it was registered for.
 */
package com.indigo.utils;

public interface UserTopicObjectListener {

    void handleUserTopicObject(SharedObject sharedObject);
}
