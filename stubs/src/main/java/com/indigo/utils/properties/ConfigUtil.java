/*
 * Stand-in for the host platform's user configuration store (com.indigo.utils.properties.ConfigUtil):
 * each user's config objects are kept as serialized files under the data dir of the host settings,
 * <data dir>/config/<user>/<type>/<name>.ser.
 */
package com.indigo.utils.properties;

import com.aldavio.config.ConfigInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigUtil {

    /** One user's config object of a type and name. */
    public static class UserConfigBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String userId;
        private final Object configObject;

        public UserConfigBean(String userId, Object configObject) {
            this.userId = userId;
            this.configObject = configObject;
        }

        public String getUserId() {
            return userId;
        }

        public Object getConfigObject() {
            return configObject;
        }
    }

    private File getConfigDir() {
        return new File(PropertyFile.getInstance().getDataDir(), "config");
    }

    private File getFile(String userId, String type, String name) {
        return new File(new File(new File(getConfigDir(), userId), type), name + ".ser");
    }

    /** @return the ids of the users that have a config folder, sorted (the host reads them from its database) */
    public String[] getUserIDs() throws SQLException {
        return userIds();
    }

    private String[] userIds() {
        String[] users = getConfigDir().list();
        if (users == null) {
            return new String[0];
        }
        Arrays.sort(users);
        return users;
    }

    /** @return the user's object of this type and name, null if there is none */
    public synchronized Object loadObject(String userId, String type, String name) throws IOException {
        File file = getFile(userId, type, name);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Cannot read " + file, e);
        } finally {
            in.close();
        }
    }

    /** @return by user id, every user's object of this type and name */
    public Map<String, UserConfigBean> loadObjectsByTypeAndName(String type, String name) throws IOException {
        Map<String, UserConfigBean> result = new LinkedHashMap<String, UserConfigBean>();
        for (String userId : userIds()) {
            Object object = loadObject(userId, type, name);
            if (object != null) {
                result.put(userId, new UserConfigBean(userId, object));
            }
        }
        return result;
    }

    /**
     * @return every user's objects of the types and names the infos give (the second argument, a
     *         filter the host takes, is not used)
     */
    public List<UserConfigBean> loadObjects(List<ConfigInfo> configInfos, Object filter) throws IOException {
        List<UserConfigBean> beans = new ArrayList<UserConfigBean>();
        for (ConfigInfo configInfo : configInfos) {
            for (String name : configInfo.getNames()) {
                beans.addAll(loadObjectsByTypeAndName(configInfo.getType(), name).values());
            }
        }
        return beans;
    }

    /** Stores the user's object of this type and name, replacing the one before. */
    public synchronized void saveObject(String userId, String type, String name, Object object) throws IOException {
        File file = getFile(userId, type, name);
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
