/*
 * Stand-in for the host platform's trading database access (com.indigo.zclasses.DBTradingFactory):
 * the client database's custom column records, kept in memory per company id and user.
 */
package com.indigo.zclasses;

import com.indigo.utils.customcolumn.CustomColumnBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DBTradingFactory {

    private static final ClientDB CLIENT_DB = new ClientDB();

    private DBTradingFactory() {
    }

    public static ClientDB clientDB() {
        return CLIENT_DB;
    }

    /** The client database. */
    public static final class ClientDB {

        private final Map<String, List<CustomColumnBean>> customColumns = new HashMap<String, List<CustomColumnBean>>();

        private ClientDB() {
        }

        /** A copy of the user's custom column records under the company id; empty when none. */
        public synchronized List<CustomColumnBean> getCustomColumns(String compId, String userId) {
            List<CustomColumnBean> beans = customColumns.get(compId + "/" + userId);
            return beans == null ? new ArrayList<CustomColumnBean>() : new ArrayList<CustomColumnBean>(beans);
        }

        public synchronized void addCustomColumn(String compId, String userId, CustomColumnBean bean) {
            String key = compId + "/" + userId;
            if (!customColumns.containsKey(key)) {
                customColumns.put(key, new ArrayList<CustomColumnBean>());
            }
            customColumns.get(key).add(bean);
        }
    }
}
