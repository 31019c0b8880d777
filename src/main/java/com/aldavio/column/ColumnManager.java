/*
 * Reports which columns a user has for a given data type, as sets of ColumnInfo. For the logged-in
 * user the set is built live from the column filter manager's wrappers. Custom columns are
 * classified using the user's custom column records in the client database, which are found
 * through the user's Comp Id. For other users it reads a per-user cache built by walking that
 * user's custom column file tree; the cache is filled on first request and rebuilt whenever the
 * registered listener reports a change. Lookups and rebuilds lock the same map, and the single
 * instance comes from getInstance, whose constructor registers the listener.
 */
package com.aldavio.column;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.ICustomColumn;
import com.indigo.utils.Log;
import com.indigo.utils.customcolumn.CustomColumnBean;
import com.indigo.zclasses.DBTradingFactory;
import com.aldavio.column.ColumnInfo.ColumnType;
import com.aldavio.columnsfilters.AbstractAccessMethodColumnWrapper;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.columnsfilters.CustomColumnWrapper;
import com.aldavio.columnsfilters.IColumnWrapper;
import com.aldavio.columnsfilters.ImmutableColumnAccessMethodColumnWrapper;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.userfile.FileInfo;
import com.aldavio.userfile.FileInfoWrapper;
import com.aldavio.userfile.IUserFileInfoListener;
import com.aldavio.userfile.UserFileManagerSource;
import com.aldavio.userfile.UserFileUtility;
import com.aldavio.utils.customcolumn.ImmutableColumnAccessMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColumnManager {

    // might return malformed data if some operation is in progress while exception gets thrown
    private Map<String, Map<Short, Set<ColumnInfo>>> userIDToPTSTypeToColumnInfoMap = new HashMap<String, Map<Short, Set<ColumnInfo>>>();

    // singleton
    private static ColumnManager instance;

    /**
     * Registered once, in the constructor; its callbacks replace cache entries.
     */
    private ColumnUserFileInfoListener columnUserFileInfoListener = new ColumnUserFileInfoListener();

    private ColumnManager() {
        UserFileManagerSource.getManager().addUserFileInfoListener(UserFileUtility.getCustomColumnFileInfo(), columnUserFileInfoListener);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers and two
     * registrations.
     */
    public static synchronized ColumnManager getInstance() {
        if (instance == null) {
            instance = new ColumnManager();
        }
        return instance;
    }

    /**
     * Returns a new set of new ColumnInfo objects, and never null. The set is empty for unknown
     * users, absent trees, types with no columns or any logged exception.
     */
    public Set<ColumnInfo> getColumnInfo(String userID, short ptsDataType) {
        Set<ColumnInfo> columnInfos = null;
        try {
            synchronized (userIDToPTSTypeToColumnInfoMap) {
                // The logged-in user bypasses the cache. A null bean list becomes empty so that
                // classification in getType can still loop over it.
                if (ZConnection.getInstance().getUserProfile().getUserId().equals(userID)) {
                    List<CustomColumnBean> columnBeans = getColumnBeans(userID);
                    if (columnBeans == null) {
                        columnBeans = new ArrayList<CustomColumnBean>();
                    }
                    Map<String, IColumnWrapper> ptsDataTypeToColumnWrapperMap = ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(ptsDataType);
                    return getColumnInfo(ptsDataTypeToColumnWrapperMap, columnBeans);
                }
                Map<Short, Set<ColumnInfo>> ptsTypeToColumnInfoMap = userIDToPTSTypeToColumnInfoMap.get(userID);
                // On a miss the tree is fetched and cached; when no tree exists nothing is stored,
                // so the next call tries again.
                if (ptsTypeToColumnInfoMap == null) {
                    // if cache doesn't have UserFileInfo
                    FileInfo columnFileInfo = UserFileManagerSource.getManager().getFileInfo(new FileInfoWrapper(UserFileUtility.getCustomColumnFileInfo(), userID));
                    if (columnFileInfo != null) { // get ColumnInfo from UserFileInfo
                        updateCache(columnFileInfo, userID);
                        Map<Short, Set<ColumnInfo>> lptsTypeToColumnInfoMap = userIDToPTSTypeToColumnInfoMap.get(userID);
                        // updateCache has just stored this entry, so it is read back directly.
                        columnInfos = lptsTypeToColumnInfoMap.get(ptsDataType);
                    }
                } else { // get ColumnInfo from ptsTypeToColumnInfoMap
                    columnInfos = ptsTypeToColumnInfoMap.get(ptsDataType);
                }
                if (columnInfos == null) {
                    columnInfos = new HashSet<ColumnInfo>();
                }
                // Each element is copied, so callers cannot alter the cached ColumnInfo objects.
                return getCopy(columnInfos);
            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "getColumnInfo", e);
        }
        if (columnInfos == null) {
            columnInfos = new HashSet<ColumnInfo>();
        }
        return columnInfos;
    }

    /**
     * Custom column records are looked up by company id and user id together.
     */
    private List<CustomColumnBean> getColumnBeans(String userid) {
        List<CustomColumnBean> columnBeans = DBTradingFactory.clientDB().getCustomColumns(getCompid(userid), userid);
        return columnBeans;
    }

    /**
     * The user's own "Comp Id"; an empty string when none is found or reading the configs fails.
     */
    private String getCompid(String userid) {
        String returnValue = "";
        try {
            Set<Config> userConfigs = ConfigManagerFactory.getInstance().getConfigManager().getUsers();
            // Every config is scanned without stopping, so if several match the user, the last one
            // that has a Comp Id wins.
            for (Config userConfig : userConfigs) {
                if (!userid.equals(userConfig.getUserOrGroupName())) {
                    continue;
                }
                Config compidConfig = userConfig.getChild("Comp Id");
                if (compidConfig != null) {
                    returnValue = compidConfig.getTrimmedStringValue();
                }
            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "getCompid", e);
        }
        return returnValue;
    }

    /**
     * Replaces the user's whole entry; both callers hold the lock on the cache map.
     */
    private void updateCache(FileInfo columnFileInfo, String userID) {
        Map<Short, Set<ColumnInfo>> lptsTypeToColumnInfoMap = getPTSTypeToColumnInfoMap(columnFileInfo);
        userIDToPTSTypeToColumnInfoMap.put(userID, lptsTypeToColumnInfoMap);
    }

    /**
     * Inverts the UserFileUtility type-to-folder map so that a folder name gives its data type.
     */
    private Map<Short, Set<ColumnInfo>> getPTSTypeToColumnInfoMap(FileInfo columnFolderFileInfo) {
        Map<String, Short> folderToptsTypeMap = UserFileUtility.getColumnPTSTypeToFolderMap().inverseBidiMap();
        Map<Short, Set<ColumnInfo>> returnValue = new HashMap<Short, Set<ColumnInfo>>();
        returnValue = evaluate(columnFolderFileInfo, null, returnValue, folderToptsTypeMap);
        return returnValue;
    }

    /**
     * Depth-first walk that adds every node holding a ColumnInfo value under the type named by its
     * parent folder, mutating and returning the map it was given. The root never counts, since it
     * has no parent. For example, root/F/col, where col's value is a ColumnInfo, adds that
     * ColumnInfo under the type F maps to. A null root returns null.
     */
    private Map<Short, Set<ColumnInfo>> evaluate(FileInfo columnFolderFileInfo, FileInfo parentFileInfo, Map<Short, Set<ColumnInfo>> ptsTypeToColumnInfoMap, Map<String, Short> folderToptsTypeMap) {
        if (columnFolderFileInfo != null) {
            Object value = columnFolderFileInfo.getValue();
            Set<FileInfo> children = columnFolderFileInfo.getChildren();
            if (value != null && parentFileInfo != null && value instanceof ColumnInfo) {
                Set<ColumnInfo> columnInfoSet = new HashSet<ColumnInfo>();
                // A parent folder name absent from the map gives a null type key.
                Short ptsDataType = folderToptsTypeMap.get(parentFileInfo.getName());
                columnInfoSet.add((ColumnInfo) value);
                ptsTypeToColumnInfoMap = getUpdatedMap(ptsTypeToColumnInfoMap, ptsDataType, columnInfoSet);
            }
            if (children != null) {
                for (FileInfo fileInfo : children) {
                    // The recursive result is not needed, because every level fills the same map.
                    evaluate(fileInfo, columnFolderFileInfo, ptsTypeToColumnInfoMap, folderToptsTypeMap);
                }
            }
            return ptsTypeToColumnInfoMap;
        }
        return null;
    }

    /**
     * Builds the new set from the incoming items plus any already stored for the type, then
     * replaces the entry, so the map ends up holding the union.
     */
    private Map<Short, Set<ColumnInfo>> getUpdatedMap(Map<Short, Set<ColumnInfo>> ptsTypeToColumnInfoMap, Short ptsDataType, Set<ColumnInfo> columnsInfoSet) {
        if (columnsInfoSet == null) {
            return ptsTypeToColumnInfoMap;
        }
        if (ptsTypeToColumnInfoMap.containsKey(ptsDataType)) {
            Set<ColumnInfo> columnsPresent = ptsTypeToColumnInfoMap.get(ptsDataType);
            columnsInfoSet.addAll(columnsPresent);
        }
        ptsTypeToColumnInfoMap.put(ptsDataType, columnsInfoSet);
        return ptsTypeToColumnInfoMap;
    }

    private Set<ColumnInfo> getCopy(Set<ColumnInfo> columnInfos) {
        Set<ColumnInfo> returnValue = new HashSet<ColumnInfo>();
        for (ColumnInfo columnInfo : columnInfos) {
            returnValue.add(columnInfo.copy());
        }
        return returnValue;
    }

    /**
     * Turns each wrapper into a ColumnInfo. Access method wrappers give standard columns and
     * immutable wrappers give immutable columns. Custom wrappers give a number-or-text type with a
     * kind from getType, and wrappers of any other class are skipped. The map's keys are not used.
     */
    private Set<ColumnInfo> getColumnInfo(Map<String, IColumnWrapper> ptsDataTypeToColumnWrapperMap,
                                          List<CustomColumnBean> columnBeans) {
        Set<ColumnInfo> returnValue = new HashSet<ColumnInfo>();
        if (ptsDataTypeToColumnWrapperMap != null) {
            for (IColumnWrapper columnWrapper : ptsDataTypeToColumnWrapperMap.values()) {
                ColumnInfo columnInfo = null;
                if (columnWrapper instanceof AbstractAccessMethodColumnWrapper) {
                    AbstractAccessMethodColumnWrapper abstractAccessMethodColumnWrapper = (AbstractAccessMethodColumnWrapper) columnWrapper;
                    AbstractAccessMethod abstractAccessMethod = abstractAccessMethodColumnWrapper.getAbstractAccessMethod();
                    columnInfo = new ColumnInfo(ColumnType.STANDARD_COLUMN, abstractAccessMethod.getColumnName(), abstractAccessMethod.getValueClass());
                } else if (columnWrapper instanceof ImmutableColumnAccessMethodColumnWrapper) {
                    ImmutableColumnAccessMethodColumnWrapper immutableColumnAccessMethodColumnWrapper = (ImmutableColumnAccessMethodColumnWrapper) columnWrapper;
                    ImmutableColumnAccessMethod immutableColumnAccessMethod = immutableColumnAccessMethodColumnWrapper.getImmutableColumnAccessMethod();
                    columnInfo = new ColumnInfo(ColumnType.IMMUTABLE_COLUMN, immutableColumnAccessMethod.getColumnName(), immutableColumnAccessMethod.getValueClass());
                } else if (columnWrapper instanceof CustomColumnWrapper) {
                    CustomColumnWrapper customColumnWrapper = (CustomColumnWrapper) columnWrapper;
                    ICustomColumn customColumn = customColumnWrapper.getCustomColumn();
                    Class<?> returnType = null;
                    // A custom column reports only whether it is a number, so its values are typed
                    // as either double or String.
                    if (customColumn.isNumber()) {
                        returnType = double.class;
                    } else {
                        returnType = String.class;
                    }
                    ColumnType type = getType(customColumn, columnBeans);
                    columnInfo = new ColumnInfo(type, customColumn.getColumnName(), returnType);
                }
                if (columnInfo != null) {
                    returnValue.add(columnInfo);
                }
            }
        }
        return returnValue;
    }

    /**
     * Matches the custom column's runtime class name against each record's package name plus class
     * name; for example, package a.b and class C give a.b.C. The first match decides: types 1, 2
     * and 3 give destination, price and quantity strategies. Any other type value, or no match at
     * all, leaves CUSTOM_COLUMN.
     */
    private ColumnType getType(ICustomColumn customColumn, List<CustomColumnBean> columnBeans) {
        ColumnType returnValue = ColumnType.CUSTOM_COLUMN;
        for (CustomColumnBean customColumnBean : columnBeans) {
            String columnClassname = customColumnBean.getPackageName() + "." + customColumnBean.getClassName();
            if (columnClassname.equals(customColumn.getClass().getName())) {
                if (1 == customColumnBean.getType()) {
                    returnValue = ColumnType.DESTINATION_STRATEGY;
                } else if (2 == customColumnBean.getType()) {
                    returnValue = ColumnType.PRICE_STRATEGY;
                } else if (3 == customColumnBean.getType()) {
                    returnValue = ColumnType.QUANTITY_STRATEGY;
                }
                break;
            }
        }
        return returnValue;
    }

    /**
     * Rebuilds a user's entry from the changed tree under the same lock that getColumnInfo holds.
     */
    private class ColumnUserFileInfoListener implements IUserFileInfoListener {

        @Override
        public void fileInfoChanged(String userid, FileInfo fileInfo) {
            synchronized (userIDToPTSTypeToColumnInfoMap) {
                updateCache(fileInfo, userid);
            }
        }
    }
}
