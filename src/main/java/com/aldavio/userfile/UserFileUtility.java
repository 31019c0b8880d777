/*
 * Holds the shared string keys and node names for a tree of FileInfo nodes, two bidirectional maps
 * from numeric type codes to folder names, and factories for skeleton FileInfo chains. The static
 * initializer fills both maps once, before any getter can hand them out. Each factory builds new
 * nodes on every call, so a caller may change the returned tree without affecting later calls.
 */
package com.aldavio.userfile;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;

public class UserFileUtility {

	public static final String USER_FILE_INFO_TOPIC_KEY = "User File Info";
	public static final String USER_FILE_INFO_KEY = "FileInfo";
	public static final String USER_FOLDER_FILE_INFO_KEY = "Folder FileInfo";
	public static final String USER_FILE_INFO_SENDER_USERID_KEY = "User File Info Sender UserID";
	public static final String USER_FILE_INFO__USERID_KEY = "User File Info UserID";
	
	public static final String ROOT_FILEINFO_NAME = "ROOT";
	public static final String DATA_FILEINFO_NAME = "data";
	public static final String WORKSPACE_FILEINFO_NAME = "workspace";
	public static final String CUSTOMCOLS_FILEINFO_NAME = "customcols";
	public static final String ALGORITHMS_FILEINFO_NAME = "algorithms";


	/**
	 * Integer menu-type codes map to folder names, and AlgorithmFileInfoGetter reads the values as
	 * menu folders. Because this is a BidiMap, values must be unique as well: putting a value that
	 * already exists drops its old key.
	 */
	private static final BidiMap algorithmnMenuTypeToFolderMap = new DualHashBidiMap();	
	/**
	 * The keys are boxed as Short, not Integer, so a lookup must pass a short. A get with the int
	 * 1 boxes to an Integer, which never equals a Short, so it returns null.
	 */
	private static final BidiMap columnPTSTypeToFolderMap = new DualHashBidiMap();
	


	
	/**
	 * Runs once when the class loads, so both maps are full before any static method here can run.
	 */
	static
	{
		// algo
		algorithmnMenuTypeToFolderMap.put(0, "basket");
		algorithmnMenuTypeToFolderMap.put(5, "indexbasket");
		algorithmnMenuTypeToFolderMap.put(2, "basketdetail");
		algorithmnMenuTypeToFolderMap.put(7, "indexbasketdetail");
		algorithmnMenuTypeToFolderMap.put(8, "indexwavedetail");
		algorithmnMenuTypeToFolderMap.put(3, "wavedetail");
		algorithmnMenuTypeToFolderMap.put(6, "indexwave");
		algorithmnMenuTypeToFolderMap.put(1, "wave");
		algorithmnMenuTypeToFolderMap.put(11, "indication");
		algorithmnMenuTypeToFolderMap.put(12, "position");
		algorithmnMenuTypeToFolderMap.put(13, "quote");
		algorithmnMenuTypeToFolderMap.put(10, "inboundticket");
		algorithmnMenuTypeToFolderMap.put(9, "outboundticket");
		
		
		// column
		columnPTSTypeToFolderMap.put((short)1, "basket");
		columnPTSTypeToFolderMap.put((short)8, "index");
		columnPTSTypeToFolderMap.put((short)3, "basket_detail");
		columnPTSTypeToFolderMap.put((short)11, "index_detail");
		columnPTSTypeToFolderMap.put((short)15, "index_wave_detail");
		columnPTSTypeToFolderMap.put((short)4, "wave_detail");
		columnPTSTypeToFolderMap.put((short)9, "index_wave");
		columnPTSTypeToFolderMap.put((short)2, "wave");
		columnPTSTypeToFolderMap.put((short)13, "activity");
		columnPTSTypeToFolderMap.put((short)22, "indication");
		columnPTSTypeToFolderMap.put((short)16, "position");
		columnPTSTypeToFolderMap.put((short)17, "quote");
		columnPTSTypeToFolderMap.put((short)21, "inboundticket");
		columnPTSTypeToFolderMap.put((short)20, "outboundticket");
	}
	
	/**
	 * Returns the shared map itself, so any put or remove by a caller changes what every other
	 * caller sees.
	 */
	public static BidiMap getAlgorithmnMenuTypeToFolderMap() {
		return algorithmnMenuTypeToFolderMap;
	}
	
	public static BidiMap getColumnPTSTypeToFolderMap() {
		return columnPTSTypeToFolderMap;
	}
	
	/**
	 * Builds a new lone node whose two constructor arguments are both "ROOT" and which has no
	 * children.
	 */
	public static FileInfo getRootFileInfo()
	{
		FileInfo rootFileInfo = new FileInfo(ROOT_FILEINFO_NAME, ROOT_FILEINFO_NAME);
		return rootFileInfo;
	}
	
	/**
	 * Builds a four-node chain, ROOT → data → workspace → customcols, with one child at each
	 * level. It returns the ROOT node, so callers reach the leaf by walking down.
	 */
	public static FileInfo getCustomColumnFileInfo()
	{
		FileInfo rootFileInfo = new FileInfo(ROOT_FILEINFO_NAME, ROOT_FILEINFO_NAME);
		FileInfo dataFileInfo = new FileInfo(DATA_FILEINFO_NAME, DATA_FILEINFO_NAME);
		FileInfo workspaceFileInfo = new FileInfo(WORKSPACE_FILEINFO_NAME, WORKSPACE_FILEINFO_NAME);
		FileInfo customcolsFileInfo = new FileInfo(CUSTOMCOLS_FILEINFO_NAME, CUSTOMCOLS_FILEINFO_NAME);
		
		rootFileInfo.addChild(dataFileInfo);
		dataFileInfo.addChild(workspaceFileInfo);
		workspaceFileInfo.addChild(customcolsFileInfo);
		return rootFileInfo;
	}
	
	/**
	 * Has the same shape as getCustomColumnFileInfo, but the leaf is "algorithms".
	 */
	public static FileInfo getAlgorithmsFileInfo()
	{
		FileInfo rootFileInfo = new FileInfo(ROOT_FILEINFO_NAME, ROOT_FILEINFO_NAME);
		FileInfo dataFileInfo = new FileInfo(DATA_FILEINFO_NAME, DATA_FILEINFO_NAME);
		FileInfo workspaceFileInfo = new FileInfo(WORKSPACE_FILEINFO_NAME, WORKSPACE_FILEINFO_NAME);
		FileInfo algorithmscolsFileInfo = new FileInfo(ALGORITHMS_FILEINFO_NAME, ALGORITHMS_FILEINFO_NAME);
		
		rootFileInfo.addChild(dataFileInfo);
		dataFileInfo.addChild(workspaceFileInfo);
		workspaceFileInfo.addChild(algorithmscolsFileInfo);
		return rootFileInfo;
	}
}
