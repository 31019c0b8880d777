/*
 * Answers blotter configuration queries for the set of users. It scans each user's menu-algorithm
 * and filter folders on the file system and reads custom column definitions from a database stored
 * procedure. It then combines the per-user results for each blotter type, keyed by
 * FileSystemBlotterType.getPtsData(). Each "common" result passes one set per user to
 * BlotterUtil.getCommonElements. Custom columns are loaded once, at construction, into
 * userToCustomColumn, and every custom-column method reads that cached map. Directory paths come
 * from an internal DirectoryServiceImpl, and several methods simply forward to static BlotterUtil
 * methods.
 */
package com.aldavio.configuration.remote.services;

import com.indigo.utils.Log;
import com.indigo.utils.customcolumn.CustomColumnBean;
import com.aldavio.configuration.global.UserGroupAccessor;
import com.aldavio.configuration.remote.services.data.FileSystemBlotterType;
import com.aldavio.configuration.remote.services.data.UserData;
import com.aldavio.configuration.remote.services.util.BlotterUtil;
import com.aldavio.configuration.remote.services.util.BlotterUtil.PermanentFilter;
import com.aldavio.library.filesystem.FileSystemFactory;
import com.aldavio.utils.db.connection.ConnectionDetails;
import com.aldavio.utils.db.connection.DirectDBConnectionUtil;
import com.aldavio.utils.db.connection.IDirectDBConnection;

import java.io.File;
import java.io.FilenameFilter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

/**
 * One class serves both the directory interface and the blotter interface, so the folder scans
 * below resolve their paths through the same delegating methods it exposes.
 */
public class BlotterImpl implements IRemoteDirectoryService, IRemoteBlotterService {

	/**
	 * Used as the source name in most log calls; a few calls pass this.getClass().getName()
	 * instead.
	 */
	private final String CLASS_NAME = BlotterImpl.class.getName();

	//DB	
	private IDirectDBConnection directDBConnection;
	/**
	 * Each instance owns its own DirectoryServiceImpl, and every directory getter at the end of
	 * the class forwards to it.
	 */
	private DirectoryServiceImpl dirServiceImpl = new DirectoryServiceImpl();
	/**
	 * Overwritten by each getCommonAlgorithms call with a fresh scan; nothing else in this class
	 * reads it.
	 */
	private List<UserData> algorithmsData;
	/**
	 * Overwritten by each getCommonCustomFilters call; getFiltersForAllUsers fills a local list of
	 * the same name, not this field.
	 */
	private List<UserData> filterData;
	/**
	 * Field initializers run in textual order, so this database load happens during construction,
	 * after CLASS_NAME is set and with directDBConnection still null. The map is read once per
	 * instance, so later database changes are not seen, and it is empty when no connection could be
	 * obtained.
	 */
	private Map<String, Map<Short, Set<CustomColumnBean>>> userToCustomColumn = loadCustomColumns();

	// Stored procedure RS Column Names
	private static final String SUBID                = "SUBID";
	private static final String IPTSDATA             = "IPTSDATA"; 
	private static final String COLUMNNAME           = "COLUMNNAME";
	private static final String COLUMNNO             = "COLUMNNO";
	private static final String CLASSNAME            = "CLASSNAME";
	private static final String TYPE                 = "TYPE";
	private static final String FORMULA              = "FORMULA";
	private static final String DECIMALPLACES        = "DECIMALPLACES";
	private static final String SUMMABLE             = "SUMMABLE";
	private static final String PREFIX               = "PREFIX";
	private static final String TOOLTIP              = "TOOLTIP";
	private static final String SUMTYPE              = "SUMTYPE";
	private static final String GROUPFORMULA         = "GROUPFORMULA";
	private static final String REFCOLUMN            = "REFCOLUMN";
	private static final String ABSVALUE             = "ABSVALUE";


	/**
	 * For each blotter type, the result holds every name found in either the permanent set or the
	 * common custom set. A missing set on either side is treated as empty, so every type gets an
	 * entry. For example, permanent {A, B} and custom {B, C} give {A, B, C}.
	 */
	@Override
	public Map<Short, Set<String>> getCommonFilters() throws Exception {
		Map<Short, Set<String>> commonFilters = new HashMap<>();
		Map<Short, Set<String>> permanentFilters = getCommonPermanentFilters();
		Map<Short, Set<String>> customFilters = getCommonCustomFilters();
		Set<String> permanentFilterNames = null;
		Set<String> customFilterNames = null;
		// The custom side rescans every user's filter folders on each call, so this method does
		// file system work for all users.
		for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
			permanentFilterNames = permanentFilters.get(type.getPtsData());
			permanentFilterNames = (permanentFilterNames == null) ? new HashSet<String>() : permanentFilterNames;
			customFilterNames = customFilters.get(type.getPtsData());
			customFilterNames = (customFilterNames == null) ? new HashSet<String>() : customFilterNames;
			List<String> list = (ArrayList<String>)CollectionUtils.union(permanentFilterNames, customFilterNames);
			commonFilters.put(type.getPtsData(), new HashSet(list));
		}
		return commonFilters;
	}

	@Override
	public Map<Short, Set<String>> getCommonAlgorithms() throws Exception {
		Map<Short, Set<String>> algosMap = new HashMap<>();
		// Each call rescans every user's algorithm folders; nothing is cached between calls.
		algorithmsData = getAlgorithmsForAllUsers();
		for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
			List<Set<String>> algosList = new ArrayList<>();
			for (UserData data: algorithmsData) {
				Set<String> algos = data.getAlgorithms(type.getPtsData());
				if (algos != null) {
					algosList.add(algos);
				} else {
					algosList.add(new HashSet<String>());
				}
			}
			Set<String> commonAlgorithms = BlotterUtil.getCommonElements(algosList);
			algosMap.put(type.getPtsData(), commonAlgorithms);
		}
		return algosMap;
	}

	@Override
	public Map<Short, Set<String>> getCommonBlotters() throws Exception {
		return BlotterUtil.getCommonBlotters();
	}

	@Override
	public List<UserData> getAlgorithmsForAllUsers() throws Exception {
		List<UserData> algoData = new ArrayList<>();
		String[] users = BlotterUtil.getUsers();		
		String algoDir;
		for (String user: users) {
			algoDir = getMenuAlgosDir(user);				
			Map<Short, Set<String>> ptsTypeToAlgosMap = new HashMap<>();
			for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
				Set<String> algoNames = new HashSet<>();
				String blotterName = type.getBlotterName();
				File srcFolder = new File(algoDir + File.separator + blotterName);
				// The blotter's alias name is tried only when the folder under its primary name is
				// missing; if neither folder exists, the type is skipped for this user.
				if(! srcFolder.exists()) {
					blotterName = type.getBlotterAliasName();
					srcFolder = new File(algoDir + File.separator + blotterName);
					if(! srcFolder.exists()) {
						Log.debug(CLASS_NAME, "getAlgorithmsForAllUsers ", "Algorithm folder " + srcFolder + " does not exist for user : " + user);
						continue;
					}
				}
				File[] files = FileSystemFactory.getFileSystem().listFilesRecursively(srcFolder.getAbsolutePath(), new ClassFilter());

				if (files != null && files.length != 0) {
					String fileName;
					for (File file: files) {
						fileName = file.getName();
						if (fileName != null) {
							// The name is cut at its first dot, so "Trend.java" becomes "Trend". A
							// name that starts with a dot yields an empty string.
							String[] nameParts = fileName.split("\\.");
							algoNames.add(nameParts[0]);
						}
					}
					ptsTypeToAlgosMap.put(type.getPtsData(), algoNames);
				} else { 
					Log.debug(CLASS_NAME, "getAlgorithmsForAllUsers", "No files found in folder " + srcFolder);
				}
			}
			algoData.add(new UserData(user, ptsTypeToAlgosMap));
		}
		return algoData;
	}

	/**
	 * Rejects any name ending in ".class" and accepts every other name, so compiled classes never
	 * count as algorithms or filters.
	 */
	private class ClassFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String name) {
			if (name.endsWith(".class") || name.endsWith("$.*\\.class")) {
				return false;
			}
			return true;
		}		
	}

	@Override
	public List<UserData> getFiltersForAllUsers() throws Exception {
		List<UserData> filterData = new ArrayList<>();
		String[] users = BlotterUtil.getUsers();
		String filterDir;
		for (String user: users) {
			filterDir = getFiltersDir(user);
			Map<Short, Set<String>> ptsTypeToFiltersMap = new HashMap<>();
			for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
				Set<String> filterNames = new HashSet<>();
				String blotterName = type.getBlotterName();
				File srcFolder = new File(filterDir + File.separator + blotterName);
				if(! srcFolder.exists()) {
					Log.debug(CLASS_NAME, "getFiltersForAllUsers ", "Filter folder " + srcFolder + " does not exist for user : " + user);
					continue;
				}
				File[] files = FileSystemFactory.getFileSystem().listFilesRecursively(srcFolder.getAbsolutePath(), new ClassFilter());

				if (files != null && files.length != 0) {
					String filterName;
					for (File file: files) {
						filterName = file.getName();
						//skip the leading "filter" prefix of the file name
						int start = filterName.indexOf("filter") + 6;
						//get up to extension . or end of string
						int end = filterName.indexOf('.');
						// Covers names with no dot (indexOf returns -1) and names whose only dot
						// comes before "filter". In both cases the rest of the name is taken.
						if (end < start) {
							end = filterName.length();
						}
						filterNames.add(filterName.substring(start, end));
					}
					ptsTypeToFiltersMap.put(type.getPtsData(), filterNames);
				} else { 
					Log.debug(CLASS_NAME, "getFiltersForAllUsers", "No filter files found in folder " + srcFolder);
				}
			}
			filterData.add(new UserData(user, ptsTypeToFiltersMap));
		}
		return filterData;
	}

	@Override
	public List<UserData> getPermanentFiltersforAllUsers() throws Exception {
		List<UserData> filtersData = new ArrayList<>();
		String[] users = BlotterUtil.getUsers();
		Map<Short, Set<String>> permanentFilters = getCommonPermanentFilters();
		for (String user: users) {
			Map<Short, Set<String>> ptsTypeToFiltersMap = new HashMap<>();
			ptsTypeToFiltersMap.putAll(permanentFilters);
			filtersData.add(new UserData(user, ptsTypeToFiltersMap));
		}
		return filtersData;
	}

	@Override
	public List<UserData> getBlotterInstancesForAllUsers() throws Exception {
		return BlotterUtil.getBlotterInstancesForAllUsers();
	}

	@Override
	public List<UserData> getDefaultBlottersforAllUsers() throws Exception {
		return BlotterUtil.getDefaultBlottersforAllUsers();
	}		

	@Override
	public Map<String, Set<String>> getBlotterIdsMap() throws Exception {
		return BlotterUtil.getBlotterIdsMap();
	}

	@Override
	public Map<String, String> getIdToDisplayNameMap() throws Exception {
		Map<String, String> idToNameMap = new HashMap<>();
		// The users' instances are read first: that fills the id to display name map.
		BlotterUtil.getBlotterInstancesForAllUsers();
		if (BlotterUtil.getInstanceIdToDisplayNameMap() != null) {
			idToNameMap.putAll(BlotterUtil.getInstanceIdToDisplayNameMap());
		}
		Map<Short, Set<String>> defaultBlotters = BlotterUtil.getCommonDefaultBlotters();
		for (Entry<Short, Set<String>> entry: defaultBlotters.entrySet()) {
			Set<String> blotters = entry.getValue();
			if (blotters != null) {
				// Every blotter in the set writes to the same key, so only the last one in the
				// set's iteration order remains. For example, type 3 with {"A", "B"} leaves one of
				// them under "3".
				for (String blotter: blotters) {
					String blotterName = blotter;
					idToNameMap.put(Short.toString(entry.getKey()), blotterName);
				}
			}
		}
		return idToNameMap;
	}	

	@Override
	public List<String> getExcludedUsers() throws Exception {
		return BlotterUtil.getExcludedUsers();
	}

	@Override
	public List<String> getAllUsers() throws Exception {
		String[] sharedUsers = BlotterUtil.getAllUsers();
		if(sharedUsers != null) {
			return Arrays.asList(sharedUsers);
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Built from the PermanentFilter constants alone, without file or database access. If two
	 * constants share an iptsData value, the later constant's filters replace the earlier ones.
	 */
	public Map<Short, Set<String>> getCommonPermanentFilters() throws Exception {
		Map<Short, Set<String>> filtersMap = new HashMap<>();
		PermanentFilter[] filters = PermanentFilter.values();
		for (PermanentFilter filter: filters) {
			filtersMap.put(filter.getIptsData(), filter.getFilters());
		}
		return filtersMap;
	}

	public Map<Short, Set<String>> getCommonCustomFilters() throws Exception {
		Map<Short, Set<String>> filtersMap = new HashMap<>();
		// Stores the fresh per-user scan in the filterData field before reducing it per type.
		filterData = getFiltersForAllUsers();
		for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
			List<Set<String>> filtersList = new ArrayList<>();
			for (UserData data: filterData) {
				Set<String> filters = data.getFilters(type.getPtsData());
				if (filters != null) {
					filtersList.add(filters);
				} else {
					filtersList.add(new HashSet<String>());
				}
			}
			Set<String> commonFilters = BlotterUtil.getCommonElements(filtersList);
			filtersMap.put(type.getPtsData(), commonFilters);
		}
		return filtersMap;
	}

	@Override
	public List<UserData> getCustomColumnsForAllUsers() throws Exception {
		List<UserData> customColData = new ArrayList<UserData>();
		Map<Short, Set<String>> blotIDToCustColName = null;
		Set<String> customColNames = null;
		String[] users = BlotterUtil.getUsers();		
		for (String user: users) {
			Map<Short, Set<CustomColumnBean>> blotterIDToCustCol = userToCustomColumn.get(user);
			blotIDToCustColName = new HashMap<Short, Set<String>>();
			for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
				customColNames = new HashSet<String>();
				if(blotterIDToCustCol != null && !blotterIDToCustCol.isEmpty()) {
					Set<CustomColumnBean> custColSet = blotterIDToCustCol.get(type.getPtsData());
					if(custColSet != null && !custColSet.isEmpty()) {
						for(CustomColumnBean custColumnBean: custColSet) {
							customColNames.add(custColumnBean.getColName());
						}
					}
				}
				blotIDToCustColName.put(type.getPtsData(), customColNames);
			}
			customColData.add(new UserData(user, blotIDToCustColName));

		}
		return customColData;
	}

	@Override
	public Set<String> getCommonCustomColumnsForGroup(Short blotterType, String group) throws Exception {
		List<String> users = getGroupUsers(group);

		Set<String> customColumns = null;
		List<Set<String>> customColsList = new ArrayList<>();

		List<UserData> customColumnsData = getCustomColumnsForAllUsers();

		for (UserData data: customColumnsData) {
			if (users.contains(data.getUserName())) {
				customColumns = data.getCustomColumns(blotterType);
				if (customColumns != null) {
					customColsList.add(customColumns);
				} else {
					customColsList.add(new HashSet<String>());
				}
			}
		}

		Set<String> commonCustomColumns = BlotterUtil.getCommonElements(customColsList);
		return commonCustomColumns;
	}

	@Override
	public Map<Short, Set<String>> getCommonCustomColumns() throws Exception {
		Map<Short, Set<String>> customColsMap = new HashMap<>();
		List<UserData> customColumnsData = getCustomColumnsForAllUsers();
		for (FileSystemBlotterType type: FileSystemBlotterType.values()) {
			List<Set<String>> customColList = new ArrayList<>();
			for (UserData data: customColumnsData) {
				Set<String> customcolumns = data.getCustomColumns(type.getPtsData());
				if (customcolumns != null) {
					customColList.add(customcolumns);
				} else {
					customColList.add(new HashSet<String>());
				}
			}
			Set<String> commonAlgorithms = BlotterUtil.getCommonElements(customColList);
			customColsMap.put(type.getPtsData(), commonAlgorithms);
		}
		return customColsMap;
	}

	@Override
	public boolean isNumericCustomColumn(String userID, Short blotterType, String customColunmn) throws Exception {
		if((userID == null) || (blotterType == null) || (customColunmn == null)) {
			throw new Exception("Parameters can't be null");
		}

		Map<Short, Set<CustomColumnBean>> allCustomColForUser = userToCustomColumn.get(userID);
		if(MapUtils.isNotEmpty(allCustomColForUser)) {
			Set<CustomColumnBean> custColSet = allCustomColForUser.get(blotterType);
			if(custColSet != null && !custColSet.isEmpty()) {
				Iterator iter = custColSet.iterator();
				while(iter.hasNext()) {
					CustomColumnBean ccBean = (CustomColumnBean) iter.next();
					if(customColunmn.equalsIgnoreCase(ccBean.getColName())) {
						return ccBean.isNumeric();
					}
				}
			}
		}

		throw new Exception("No Cudtom column foud matching to the supplied parameter.");
	}

	/**
	 * Keeps the group's user order and any duplicates, dropping users missing from getAllUsers. A
	 * group that UserGroupAccessor does not know gives an empty list.
	 */
	private List<String> getGroupUsers(String group) throws Exception {
		List<String> sharedUsers = new ArrayList<>();
		List<String> allUsers = getAllUsers();
		List<String> users = UserGroupAccessor.getInstance().getUsers(group);
		users = (users == null) ? new ArrayList<String>() : users;
		for(String user: users) {
			if(allUsers.contains(user)) {
				sharedUsers.add(user);
			}
		}
		return sharedUsers;
	}

	/**
	 * Calls the stored procedure and groups the returned rows, first by the SUBID column (user)
	 * and then by IPTSDATA (blotter type). Only SQLException is caught; after one, the map
	 * returned holds the rows read before the failure. The statement and connection are closed in
	 * the finally block even when the load fails.
	 */
	private Map<String, Map<Short, Set<CustomColumnBean>>> loadCustomColumns() {
		String methodName = "loadCustomColumns";
		Connection conn = null;
		CallableStatement cs = null;
		int index = 0;
		Map<String, Map<Short, Set<CustomColumnBean>>> userToCustomColumn = new HashMap();
		try {
			conn = getConnection();
			if (conn == null) {
				// No connection: no user has custom columns.
				return userToCustomColumn;
			}
			String sql = "begin ? :=  deployment_pkg.getcustomcolumndetails(?); end;";                        
			cs = conn.prepareCall(sql);
			//Set the first parameter (Oracle cursor type)
			index++;
			cs.registerOutParameter(index, -10);
			//Set the second parameter
			index++;
			// A null argument is passed for the procedure's single input.
			cs.setString(index, null);

			cs.execute();
			// The cursor is read from output parameter 1, the one registered above.
			ResultSet rs = (ResultSet)cs.getObject(1);
			
			while(rs.next())
			{
				String subID= rs.getString(SUBID);
				short ptsDataType  = rs.getShort(IPTSDATA);
				CustomColumnBean ccBean = createCustomColumnBean(rs);
				Map<Short, Set<CustomColumnBean>> blotterIDToCustCol = userToCustomColumn.get(subID);
				if(blotterIDToCustCol == null) {
					blotterIDToCustCol = new HashMap<Short, Set<CustomColumnBean>>();
					userToCustomColumn.put(subID, blotterIDToCustCol);
				}
				Set<CustomColumnBean> custColSet = blotterIDToCustCol.get(ptsDataType);
				if(custColSet == null) {
					custColSet = new HashSet<CustomColumnBean>();
					blotterIDToCustCol.put(ptsDataType, custColSet);
				}
				custColSet.add(ccBean);
			}
		}
		catch(SQLException sqEx){
			Log.error(this.getClass().getName(), "getWorkspaceObjects", "Error in fetching CustomColumnBean objects from the database", sqEx);
		}
		finally {                
			if (cs != null) {
				try {
					cs.close();
				}
				catch (Exception e) {
					Log.error(CLASS_NAME, methodName, "Failed to close the CallableStatement.", e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				}
				catch (Exception e) {
					Log.error(CLASS_NAME, methodName, "Failed to close the Connection.", e);
				}
			}
		}
		return userToCustomColumn;
	}

	/**
	 * Any failure while connecting is logged and turns into a null return, which loadCustomColumns
	 * treats as "no custom columns". When connectToDataBase fails, directDBConnection stays null,
	 * and the resulting exception is caught here as well.
	 */
	private Connection getConnection() throws SQLException{
		Connection conn = null;
		try {
			connectToDataBase();
			conn = directDBConnection.getConnection();
		} catch( Exception e ) {
			Log.error(this.getClass().getName(), "getConnection", "Failed retrieving dataSource connection : " + e.getMessage());
		}
		return conn;
	}

	/**
	 * Builds a new connection source from the DB_URL, DB_User and DB_Password system properties on
	 * every call, replacing directDBConnection. Only the URL and user name are logged.
	 */
	private void connectToDataBase() {            
		String dbURL = System.getProperty("DB_URL");
		String dbUser =System.getProperty("DB_User");
		String dbPassword = System.getProperty("DB_Password");
		try {
			ConnectionDetails connectionDetails = new ConnectionDetails( dbURL, dbUser, dbPassword);
			directDBConnection = DirectDBConnectionUtil.getDBConnection(connectionDetails);
			Log.info( this.getClass().getName(), "connect", dbURL + ", dbUser :  " + dbUser);
		}
		catch (SQLException  e) {
			Log.error( CLASS_NAME, "connectToDataBase", e);
		}
	}  

	/**
	 * Maps one result-set row to a bean; the row's SUBID is read by the caller. The package name
	 * is the first dot-separated token of the class name, so "risk.cols.Pnl" gives "risk".
	 */
	private CustomColumnBean createCustomColumnBean(ResultSet rs) throws SQLException {
		short ptsDataType  = rs.getShort(IPTSDATA);
		String className = rs.getString(CLASSNAME);
		StringTokenizer tokenizer = new StringTokenizer(className,".");
		String packageName = tokenizer.nextToken();        
		int sum = rs.getInt(SUMMABLE);
		// Any nonzero SUMMABLE value counts as summable. For example, 1 or 2 gives true and 0
		// gives false.
		boolean summable = (sum != 0);
		int decimalPlaces = rs.getInt(DECIMALPLACES);
		// A DECIMALPLACES value of -1 marks a non-numeric column; any other value, 0 included,
		// makes it numeric.
		boolean numeric = (decimalPlaces != -1);
		String absoluteValue = rs.getString(ABSVALUE);
		boolean absValue = true;
		// The absolute-value flag stays true unless the column's text begins with 'N', so a null
		// value also counts as true.
		if(absoluteValue != null && absoluteValue.charAt(0) == 'N') {
			absValue = false;
		}
		String formula  = rs.getString(FORMULA);
		String groupFormula = rs.getString(GROUPFORMULA);
		String prefix = rs.getString(PREFIX);
		String toolTip = rs.getString(TOOLTIP);
		String sumType = rs.getString(SUMTYPE);
		String refColumn = rs.getString(REFCOLUMN);
		String columnName = rs.getString(COLUMNNAME);
		int columnNo = rs.getInt(COLUMNNO);
		int type = rs.getInt(TYPE);
		CustomColumnBean ccbean = new CustomColumnBean(ptsDataType, packageName, className, formula, summable, numeric, decimalPlaces, prefix, toolTip, sumType, groupFormula, refColumn, absValue);
		ccbean.setColNumber(columnNo);
		ccbean.setColName(columnName);
		ccbean.setType(type);
		return ccbean;
	} 

	//============= Server directory paths =========================

	@Override
	public String getRootDir() {
		return dirServiceImpl.getRootDir();
	}

	@Override
	public String getDataDir() {
		return dirServiceImpl.getDataDir();
	}

	@Override
	public String getWorkspaceDir() {
		return dirServiceImpl.getWorkspaceDir();
	}

	@Override
	public String getConfDir() {
		return dirServiceImpl.getConfDir();		
	}

	@Override
	public String getUsersDir() {
		return dirServiceImpl.getUsersDir();		
	}

	@Override
	public String getRootDir(String user) {
		return dirServiceImpl.getRootDir(user);
	}

	@Override
	public String getDataDir(String user) {
		return dirServiceImpl.getDataDir(user);
	}

	@Override
	public String getWorkspaceDir(String user) {
		return dirServiceImpl.getWorkspaceDir(user);
	}

	@Override
	public String getAlgosDir(String user) {
		return dirServiceImpl.getAlgosDir(user);
	}

	/**
	 * The algorithm scan in getAlgorithmsForAllUsers builds its per-blotter folders under this
	 * path.
	 */
	@Override
	public String getMenuAlgosDir(String user) {
		return dirServiceImpl.getMenuAlgosDir(user);
	}

	/**
	 * The filter scan in getFiltersForAllUsers builds its per-blotter folders under this path.
	 */
	@Override
	public String getFiltersDir(String user) {
		return dirServiceImpl.getFiltersDir(user);
	}

	@Override
	public String getCustomColumnsDir(String user) {
		return dirServiceImpl.getCustomColumnsDir(user);
	}

}
