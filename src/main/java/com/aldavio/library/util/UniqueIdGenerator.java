/*
 * Contract for producing one unique id or a list of them.
 */
package com.aldavio.library.util;

import java.util.List;

public interface UniqueIdGenerator
{
    Object generateUniqueId() throws Exception;
    List generateUniqueIds(int count) throws Exception;
}
