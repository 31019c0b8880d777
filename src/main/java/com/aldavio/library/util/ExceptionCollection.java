package com.aldavio.library.util;

import com.aldavio.library.event.ErrorObject;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>
 * Gives ability to add multiple exception objects and throw all them at the end of
 * the method call as an Exception
 * <p/>
 *
 */
public class ExceptionCollection extends Exception {
  private static final long serialVersionUID = 1L;
  /**
   * Set up by createSet during construction, before subclass fields exist, so overrides must not
   * rely on them. Keeps insertion order and drops equal duplicates.
   */
  private Set<ErrorObject> exceptions = createSet();

  public ExceptionCollection() {
  }

  public void addException(ErrorObject errorObject) {
    exceptions.add(errorObject);
  }

  public void addExceptions(Collection<ErrorObject> errorObjects) {
    exceptions.addAll(errorObjects);
  }

  protected Set<ErrorObject> createSet() {
    return new LinkedHashSet<ErrorObject>();
  }

  public boolean hasException() {
    return !exceptions.isEmpty();
  }

  public Set<ErrorObject> getExceptions() {
    // The live set; changes made by callers affect this collection.
    return exceptions;
  }
}
