package com.aldavio.userfile;

import com.indigo.sahara.communicator.ZConnection;

import java.io.Serializable;

/**
 * A folder FileInfo chain and the user whose tree is asked for. The initiator is the user of the
 * process that builds the request; the server sends it as the broadcast's sender, so that the
 * asking process, which caches the answer itself, skips the broadcast.
 */
public class FileInfoWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FileInfo folderFileInfo;
    private final String userid;
    private final String initiator;

    public FileInfoWrapper(FileInfo folderFileInfo, String userid) {
        this.folderFileInfo = folderFileInfo;
        this.userid = userid;
        this.initiator = ZConnection.getInstance().getUserProfile().getUserId();
    }

    public FileInfo getFolderFileInfo() {
        return folderFileInfo;
    }

    public String getUserid() {
        return userid;
    }

    public String getInitiator() {
        return initiator;
    }
}
