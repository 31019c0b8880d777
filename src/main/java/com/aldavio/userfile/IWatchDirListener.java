/*
 * Callback that receives the absolute path of a watched directory that changed.
 */
package com.aldavio.userfile;

public interface IWatchDirListener {

    void dirChanged(String absolutePath);
}
