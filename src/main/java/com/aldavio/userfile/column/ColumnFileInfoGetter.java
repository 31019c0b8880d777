/*
 * Builds a tree of FileInfo nodes that lists every column a user can pick, rooted at a new
 * "customcols" node with one child folder per data type code. Standard columns come from fixed
 * access-method arrays and immutable columns come from ImmutableColumnsManager; custom columns are
 * added last. Folder nodes are looked up or created by name through getColumnTypeFileInfo, and the
 * names come from the type-to-folder map in UserFileUtility. For the connected user, custom
 * columns are compiled if needed and loaded from .java files on disk; for any other user, only
 * database beans are used. Custom columns whose class is also an immutable custom column of the
 * same type are dropped.
 */
package com.aldavio.userfile.column;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.data.ActivityMethods;
import com.indigo.neuron.data.BasketMethods;
import com.indigo.neuron.data.BssMethods;
import com.indigo.neuron.data.IndicationMethods;
import com.indigo.neuron.data.PositionMethods;
import com.indigo.neuron.data.QuoteMethods;
import com.indigo.neuron.data.TicketMethods;
import com.indigo.neuron.data.WaveMethods;
import com.indigo.neuron.data.WssMethods;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.DynamicClassLoader;
import com.indigo.utils.DynamicCompiler;
import com.indigo.utils.ICustomColumn;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.customcolumn.CustomColumnBean;
import com.indigo.utils.properties.PropertyFile;
import com.indigo.zclasses.DBTradingFactory;
import com.aldavio.column.ColumnInfo;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.userfile.FileInfo;
import com.aldavio.userfile.IFileInfoGetter;
import com.aldavio.userfile.UserFileUtility;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.BidiMap;

/**
 * Holds no fields, so every call to getFileInfo builds a fresh tree with no state carried between
 * calls.
 */
public class ColumnFileInfoGetter implements IFileInfoGetter
{
	
	/**
	 * folderFileInfo is never read; the root is created here instead. Standard and immutable
	 * columns are added first, so within a folder they come before custom columns, and the
	 * custom-column pass reuses the folders that the first pass created.
	 */
	public FileInfo getFileInfo(FileInfo folderFileInfo, String userid)
	{
		FileInfo columnsfileInfo = new FileInfo("customcols", "customcols");
		updateColumnsfileInfoForAccessMethod(columnsfileInfo);
		updateColumnsfileInfoForCustomColumns(columnsfileInfo, userid);
		return columnsfileInfo;
	}
	
	/**
	 * A null array gives an empty list, so a missing column array adds no children instead of
	 * failing.
	 */
	private List<AbstractAccessMethod> getAsList( AbstractAccessMethod[] array){
		List<AbstractAccessMethod> returnValue = new ArrayList<AbstractAccessMethod>();
		if (array!=null) {
			for (AbstractAccessMethod abstractAccessMethod : array) {
				returnValue.add(abstractAccessMethod);
			}
		}
		return returnValue;
	}
	
	private void updateColumnsfileInfoForAccessMethod(FileInfo columnsfileInfo)
	{
		
		// Keys are data type codes that must match keys of the folder map. HashMap iteration
		// decides the order in which folders are first created, not the order of the put calls
		// below.
		Map<Short, List<AbstractAccessMethod>> ptsTypeToAbstractAccessMethods = new HashMap<Short, List<AbstractAccessMethod>>(); 
		
		/***** PTS Type to Access Methods Mapping *****/
		{
			ptsTypeToAbstractAccessMethods.put((short) 1, getAsList(BasketMethods.BASKET_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 8, getAsList(BasketMethods.INDEX_BASKET_COLUMNS));

			
			ptsTypeToAbstractAccessMethods.put((short) 3, getAsList(BssMethods.BASKET_DETAIL_BLOTTER_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 11, getAsList(BssMethods.INDEX_DETAIL_BLOTTER_COLUMNS));
			
			// The cast through Object compiles whatever the declared array type is; if the runtime
			// array type is not assignable to AbstractAccessMethod[], a ClassCastException is
			// thrown here.
			ptsTypeToAbstractAccessMethods.put((short) 15, getAsList((AbstractAccessMethod[]) (Object) WssMethods.INDEX_WAVE_DETAIL_BLOTTER_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 4, getAsList((AbstractAccessMethod[]) (Object) WssMethods.WAVE_DETAIL_BLOTTER_COLUMNS));
			
			ptsTypeToAbstractAccessMethods.put((short) 9, getAsList((AbstractAccessMethod[]) (Object) WaveMethods.INDEX_WAVE_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 2, getAsList((AbstractAccessMethod[]) (Object) WaveMethods.WAVE_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 13, getAsList((AbstractAccessMethod[]) (Object) ActivityMethods.ACTIVITY_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 22, getAsList(IndicationMethods.INDICATION_BLOTTER_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 16, getAsList(PositionMethods.POSITION_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 17, getAsList(QuoteMethods.QUOTE_COLUMNS));

			ptsTypeToAbstractAccessMethods.put((short) 21, getAsList(TicketMethods.INBOUND_TICKET_BLOTTER_COLUMNS));
			ptsTypeToAbstractAccessMethods.put((short) 20, getAsList(TicketMethods.OUTBOUND_TICKET_BLOTTER_COLUMNS));

		}
		BidiMap ptsTypeToFolderMap = UserFileUtility.getColumnPTSTypeToFolderMap();

		for (Iterator iterator = ptsTypeToAbstractAccessMethods.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<Short, List<AbstractAccessMethod>> entry = (Map.Entry<Short, List<AbstractAccessMethod>>) iterator.next(); 
			List<AbstractAccessMethod> accessMethodList = getAccessMethods(entry.getValue(), entry.getKey());
			for (AbstractAccessMethod accessMethod : accessMethodList)
			{
				// The folder is looked up inside the loop, so a type whose list is empty gets no
				// folder in this pass. The folder map may still create it later in
				// updateColumnsfileInfoForCustomColumns.
				FileInfo columnTypeFileInfo = getColumnTypeFileInfo(columnsfileInfo, (String) ptsTypeToFolderMap
						.get(entry.getKey()));
				FileInfo accessMethodFileInfo = getAccessMethodFileInfo(accessMethod);
				columnTypeFileInfo.addChild(accessMethodFileInfo);
			}
		}
		// A second pass over the same map runs after all standard columns are added, so in each
		// folder the immutable columns follow the standard ones.
		for (Iterator iterator = ptsTypeToAbstractAccessMethods.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry<Short, List<AbstractAccessMethod>> entry = (Map.Entry<Short, List<AbstractAccessMethod>>) iterator.next(); 
			List<AbstractAccessMethod> immutableaccessMethodList = getImmutableAccessMethods(entry.getKey());
			for (AbstractAccessMethod immutableaccessMethod : immutableaccessMethodList)
			{
				FileInfo columnTypeFileInfo = getColumnTypeFileInfo(columnsfileInfo, (String) ptsTypeToFolderMap
						.get(entry.getKey()));
				FileInfo immutableaccessMethodFileInfo = getImmutableAccessMethodFileInfo(immutableaccessMethod);
				columnTypeFileInfo.addChild(immutableaccessMethodFileInfo);
			}
		}
	}
	
	/**
	 * Copies the manager's list into a new one; a null result becomes an empty list, so the
	 * caller's loop needs no null check.
	 */
	private List<AbstractAccessMethod> getImmutableAccessMethods(Short ptsDataType)
	{
		List<AbstractAccessMethod> methodsList = new ArrayList<AbstractAccessMethod>();
		List<AbstractAccessMethod> accessMethodsList= ImmutableColumnsManager.getInstance().getAccessMethods(ptsDataType);
		if (accessMethodsList != null)
		{
			methodsList.addAll(accessMethodsList);	
		}
		List<AbstractAccessMethod> returnValue = null;
		returnValue = methodsList;
		return returnValue;
		
	}

	/**
	 * The node is named after the column name and carries a STANDARD_COLUMN ColumnInfo with the
	 * accessor's value class.
	 */
	private FileInfo getAccessMethodFileInfo(AbstractAccessMethod accessMethod)
	{
		ColumnInfo columnInfo = new ColumnInfo(ColumnInfo.ColumnType.STANDARD_COLUMN, accessMethod.getColumnName(),
				accessMethod.getValueClass());
		FileInfo returnValue = new FileInfo(accessMethod.getColumnName(), columnInfo);
		return returnValue;
	}

	/**
	 * Same shape as getAccessMethodFileInfo, but the column is tagged IMMUTABLE_COLUMN so that
	 * later consumers can tell the two apart.
	 */
	private FileInfo getImmutableAccessMethodFileInfo(AbstractAccessMethod accessMethod)
	{
		ColumnInfo columnInfo = new ColumnInfo(ColumnInfo.ColumnType.IMMUTABLE_COLUMN, accessMethod.getColumnName(),
				accessMethod.getValueClass());
		FileInfo returnValue = new FileInfo(accessMethod.getColumnName(), columnInfo);
		return returnValue;
	}
	
	/**
	 * Returns a new list that holds the given methods, or an empty list when methods is null.
	 */
	private List<AbstractAccessMethod> getAccessMethods(List<AbstractAccessMethod> methods, Short ptsDataType)
	{
		
		List<AbstractAccessMethod> methodsList = new ArrayList<AbstractAccessMethod>();
		if (methods != null)
		{
			methodsList.addAll(methods);	
		}
		
		List<AbstractAccessMethod> returnValue = null;
		returnValue = methodsList;
		return returnValue;
	}

	/**
	 * Searches only the direct children, by exact name, and the first match wins. With no match,
	 * it creates a node whose name and second argument are both folderName and attaches it. Two
	 * calls with the same name therefore return the same node.
	 */
	private FileInfo getColumnTypeFileInfo(FileInfo customcolsfileInfo, String folderName)
	{
		FileInfo returnValue = null;
		boolean foundFlag = false;
		for (FileInfo folderFileInfo : customcolsfileInfo.getChildren())
		{
			if (folderFileInfo.getName().equals(folderName))
			{
				returnValue = folderFileInfo;
				foundFlag = true;
				break;
			}
		}
		if (!foundFlag)
		{
			returnValue = new FileInfo(folderName, folderName);
			customcolsfileInfo.addChild(returnValue);
		}
		return returnValue;
	}
	/**
	 * Walks every type in the folder map and fetches its folder before looking at columns. Every
	 * mapped folder therefore exists in the tree even when it holds no custom columns.
	 */
	private void updateColumnsfileInfoForCustomColumns(FileInfo customcolsfileInfo, String userid){
		
			BidiMap ptsTypeToFolderMap = UserFileUtility.getColumnPTSTypeToFolderMap();
			Collection<Short> ptsTypes = ptsTypeToFolderMap.keySet();			
			// For the connected user, the columns are real instances loaded from disk; the
			// database beans serve only to pick each column's type in getType.
			if (ZConnection.getInstance().getUserProfile().getUserId().equals(userid)) {

				// A null result is replaced by an empty list, so getType and getCustomColumnBean
				// can loop without null checks.
				List<CustomColumnBean> columnBeans = getColumnBeans(userid);
				if (columnBeans == null) {
					columnBeans = new ArrayList<CustomColumnBean>();
				}

				for (Short ptsType : ptsTypes) {
					FileInfo columnTypeFileInfo = getColumnTypeFileInfo(customcolsfileInfo,
							(String) ptsTypeToFolderMap.get(ptsType));
					List<ICustomColumn> customColumns = getCustomColumns(ptsType, (String) ptsTypeToFolderMap
							.get(ptsType), userid);

					// Removes entries in place through the iterator, which works because
					// getCustomColumns returns a new ArrayList.
					removeCustomColumnDuplicateClassName(ptsType, customColumns);

					for (ICustomColumn customColumn : customColumns) {
						FileInfo fileInfo = getCustomColumnFileInfo(customColumn, columnBeans);
						columnTypeFileInfo.addChild(fileInfo);
					}

				}

			} else {
				// For other users, nothing is compiled or loaded; the tree is built from database
				// beans alone.
				List<CustomColumnBean> columnBeans = getColumnBeans(userid);
				if (columnBeans == null) {
					columnBeans = new ArrayList<CustomColumnBean>();
				}

				for (Short ptsType : ptsTypes) {
					FileInfo columnTypeFileInfo = getColumnTypeFileInfo(customcolsfileInfo,
							(String) ptsTypeToFolderMap.get(ptsType));
					// Keeps only the beans whose data type equals this folder's type, so each bean
					// lands in one folder at most.
					List<CustomColumnBean> customColumnBeans = getCustomColumnBean(ptsType, userid, columnBeans);

					removeCustomColumnBeanDuplicateClassName(ptsType, customColumnBeans);

					for (CustomColumnBean customColumnBean : customColumnBeans) {
						FileInfo fileInfo = getCustomColumnFileInfo(customColumnBean);
						columnTypeFileInfo.addChild(fileInfo);
					}

				}

			}
	}
	private List<CustomColumnBean> getColumnBeans(String userid)
	{
		// The company id comes from the user configs; when none is found, getCompid returns an
		// empty string and that value is passed on.
		List<CustomColumnBean> columnBeans = DBTradingFactory.clientDB().getCustomColumns(getCompid(userid), userid);
		return columnBeans;
	}
	/**
	 * Returns an empty string when the user's config has no Comp Id child or when reading the
	 * configs fails.
	 */
	private String getCompid(String userid){
		String returnValue="";
    	try {
    	    Set<Config> userConfigs =ConfigManagerFactory.getInstance().getConfigManager().getUsers();
    	    // Visits every user config. If several share the name, the last one with a Comp Id
    	    // wins, and a later one without a Comp Id leaves the earlier value in place.
    	    for (Iterator iterator = userConfigs.iterator(); iterator.hasNext();) {
				Config userConfig = (Config) iterator.next();
				if (!userid.equals(userConfig.getUserOrGroupName())) {
					continue;
				}
				Config compidConfig = userConfig.getChild("Comp Id");
				if (compidConfig != null) {
					returnValue = compidConfig.getTrimmedStringValue();
				}
				
			}
    	    
    	}catch (Exception e) {
			Log.error(getClass().getName(),"getCompid",e);
		}
		return returnValue;
	}
	
	/**
	 * A numeric bean maps to double.class and any other to String.class. Type codes 1, 2 and 3
	 * select the destination, price and quantity strategy types, and any other code stays
	 * CUSTOM_COLUMN; for example, getType() of 2 gives PRICE_STRATEGY.
	 */
	private FileInfo getCustomColumnFileInfo(CustomColumnBean customColumnBean)
	{
		Class<?> returnType = null;
		if (customColumnBean.isNumeric())
		{
			returnType = double.class;
		}
		else
		{
			returnType = String.class;
		}

		ColumnInfo.ColumnType columnType = ColumnInfo.ColumnType.CUSTOM_COLUMN;
		if(1 == customColumnBean.getType()){
			columnType = ColumnInfo.ColumnType.DESTINATION_STRATEGY;
		}
		else if(2 == customColumnBean.getType()) {
			columnType = ColumnInfo.ColumnType.PRICE_STRATEGY;
		}
		else if(3 == customColumnBean.getType())
		{
			columnType = ColumnInfo.ColumnType.QUANTITY_STRATEGY;
		}
				
	     
		ColumnInfo columnInfo = new ColumnInfo(columnType, customColumnBean.getColName(), returnType);
		FileInfo returnValue = new FileInfo(customColumnBean.getColName(), columnInfo);
		return returnValue;
	}
	
	
	/**
	 * Compares the runtime class name of each loaded column with the class names of the immutable
	 * custom columns for the same type. Matches are removed through the iterator, so the list must
	 * be mutable.
	 */
	private void removeCustomColumnDuplicateClassName(short ptsDataType, List<ICustomColumn> customColumns) {

		List<ICustomColumn> immutablecustomColumns = ImmutableColumnsManager.getInstance().getCustomColumns(ptsDataType);
		List<String> immutablecustomColumnClassNames = getClassNames(immutablecustomColumns);
		for (Iterator itr = customColumns.iterator(); itr.hasNext();) {
			ICustomColumn customColumn = (ICustomColumn) itr.next();

			String customColumnClassName = customColumn.getClass().getName();

			if (immutablecustomColumnClassNames.contains(customColumnClassName)) {
				Log.notice(this.getClass().getName(), "removeDuplicateClassName", "Not loading "
						+ customColumnClassName + " as the same class is part of immutable custom columns");
				itr.remove();
			}

		}

	}

	/**
	 * Beans carry no class object, so the qualified name is built from the bean's fields: package
	 * "a.b" with class "C" gives "a.b.C", which is compared with the immutable columns' class
	 * names.
	 */
	private void removeCustomColumnBeanDuplicateClassName(short ptsDataType, List<CustomColumnBean> customColumnBeans) {

		List<ICustomColumn> immutablecustomColumns = ImmutableColumnsManager.getInstance().getCustomColumns(ptsDataType);
		List<String> immutablecustomColumnClassNames = getClassNames(immutablecustomColumns);
		for (Iterator itr = customColumnBeans.iterator(); itr.hasNext();) {
			CustomColumnBean customColumnBean = (CustomColumnBean) itr.next();

			String customColumnClassName = customColumnBean.getPackageName() + "." + customColumnBean.getClassName();

			if (immutablecustomColumnClassNames.contains(customColumnClassName)) {
				Log.notice(this.getClass().getName(), "removeDuplicateClassName", "Not loading "
						+ customColumnClassName + " as the same class is part of immutable custom columns");
				itr.remove();
			}

		}

	}

	/**
	 * Builds a new list, so removing entries from it later leaves pColumnBeans, which every type
	 * shares, unchanged.
	 */
	private List<CustomColumnBean> getCustomColumnBean(short ptsType, String userId, List<CustomColumnBean> pColumnBeans) {
		List<CustomColumnBean> returnValue = new ArrayList<CustomColumnBean>();
		for (Iterator iterator = pColumnBeans.iterator(); iterator.hasNext();)
		{
			CustomColumnBean customColumnBean = (CustomColumnBean) iterator.next();
			if(customColumnBean.getPtsDataType() == ptsType){
				returnValue.add(customColumnBean);
			}
		}
		return returnValue;
	}
    /**
     * The first bean whose qualified class name equals the column's runtime class decides the
     * type. The break stops at that bean even when its code is not 1, 2 or 3, and the result then
     * stays CUSTOM_COLUMN.
     */
    private ColumnInfo.ColumnType getType(ICustomColumn customColumn, List<CustomColumnBean> columnBeans){
    	 
		ColumnInfo.ColumnType returnValue = ColumnInfo.ColumnType.CUSTOM_COLUMN;
		for (CustomColumnBean customColumnBean : columnBeans) {

			String columnClassname = customColumnBean.getPackageName() + "." + customColumnBean.getClassName();
			if (columnClassname.equals(customColumn.getClass().getName())) {
				if (1 == customColumnBean.getType()) {
					returnValue = ColumnInfo.ColumnType.DESTINATION_STRATEGY;
				} else if (2 == customColumnBean.getType()) {
					returnValue = ColumnInfo.ColumnType.PRICE_STRATEGY;
				} else if (3 == customColumnBean.getType()) {
					returnValue = ColumnInfo.ColumnType.QUANTITY_STRATEGY;
				}
				break;

     		}

		}
		return returnValue;
      
    }
	/**
	 * Mirrors the bean overload, but the numeric flag comes from the instance and the column type
	 * comes from the matching bean through getType.
	 */
	private FileInfo getCustomColumnFileInfo(ICustomColumn customColumn, List<CustomColumnBean> columnBeans)
	{
		Class<?> returnType = null;
		if (customColumn.isNumber())
		{
			returnType = double.class;
		}
		else
		{
			returnType = String.class;
		}

		ColumnInfo.ColumnType columnType = getType(customColumn, columnBeans);

		ColumnInfo columnInfo = new ColumnInfo(columnType, customColumn.getColumnName(), returnType);
		FileInfo returnValue = new FileInfo(customColumn.getColumnName(), columnInfo);
		return returnValue;
	}

	/**
	 * A null input yields an empty list, so the contains checks in both removal methods are simply
	 * false.
	 */
	private List<String> getClassNames(List<ICustomColumn> customColumns) {
		List<String> returnValue = new ArrayList<String>();
		if (customColumns != null) {
			for (ICustomColumn customColumn : customColumns) {
				returnValue.add(customColumn.getClass().getName());
			}
		}
		return returnValue;
	}
		
	/**
	 * Returns the custom column instances for one folder, or an empty list when the folder is
	 * missing or a step fails. Each entry has a non-blank column name set by the code below.
	 */
	private List<ICustomColumn> getCustomColumns(short ptstype, String folder, String userid){
		List<ICustomColumn> returnValue = new ArrayList<ICustomColumn>();
		try {
			String[] fileNames;			
			PropertyFile prop = PropertyFile.getInstance();
			String folderName = "";
			if (ZConnection.getInstance().getUserProfile().getUserId().equals(userid))
			{
				 folderName = prop.getCustomColsDir();
			}
			else
			{
			    folderName = prop.getRootDir()+File.separator+"users"+File.separator +userid+File.separator+"data"+File.separator+"workspace"+File.separator+ "customcols";
			}
			// File.list returns null when the directory does not exist or cannot be read; the null
			// check below turns that into no columns. Only names ending in ".java" are kept.
			fileNames = new File(folderName +File.separator +folder).list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if(name.endsWith(".java"))
						return true;
					else
						return false;
				}		
			});		
			if(fileNames != null)
				for (String fileName : fileNames) {
						// This per-file catch takes any Throwable, so a file that fails to
						// compile, load or cast is logged and skipped while the other files still
						// load.
						try {
							// For example, "Spread.java" becomes "Spread.class"; the class file
							// sits next to its source in the same folder.
							String classFileName = fileName.replace(".java",".class");
							File classFile = new File(prop.getCustomColsDir() +File.separator +folder+File.separator+classFileName);		
							File sourceFile=new File(prop.getCustomColsDir() +File.separator +folder+File.separator+fileName);

								// An existing .class file is used as it is. Compiled output goes
								// into getCustomColsDir, the same root the class loader reads from
								// below. A non-null message means failure and is rethrown so that
								// the per-file catch skips this file.
								if(!classFile.exists()){//attempt to compile if necessary
								   Log.debug(getClass().getName(), "getCustomColumns()", "Compiling custom column " + fileName);
								   //attempt to compile the file using the added libraries and the classpath
															 
								   String errMsg = DynamicCompiler.compile(sourceFile.getCanonicalPath(),DynamicCompiler.getClasspath(),  prop.getCustomColsDir());
								   if(errMsg != null){
									    Log.warning(getClass().getName(), "getCustomColumns()", "Compilation failure: "+ classFileName +". " +errMsg);
									 
									   throw new Exception(errMsg);
								   }
								  
								}
								
								// The folder name serves as the package: folder "x" with file
								// "Y.java" loads class "x.Y". A class that does not implement
								// ICustomColumn fails at this cast and is skipped.
								ICustomColumn cc = (ICustomColumn) DynamicClassLoader.loadClassInstance(folder+"."+sourceFile.getName().replace(".java",""),  prop.getCustomColsDir());								

								String className = sourceFile.getName().replace(".java","");						
								String colName = cc.getColumnName();
								// A blank column name falls back to the part of the class name
								// after "CustomColumn", e.g. CustomColumnSpread gives Spread, or to
								// the whole class name when it does not contain "CustomColumn".
								if (StringUtils.isNullOrWhitespace(colName)) {
									int markerIndex = className.indexOf("CustomColumn");
									colName = markerIndex >= 0 ? className.substring(markerIndex + "CustomColumn".length()) : className;
								}
								// The resolved name is written back onto the instance, so
								// getCustomColumnFileInfo later reads the fallback name through
								// getColumnName.
								cc.setColumnName(colName);								
								returnValue.add(cc);
								}catch (Throwable  e) {		
									Log.error(this.getClass().getName(),"getCustomColumns",e);	
						           }
					}
			}catch (Exception e) {				
				// A failure outside the per-file handling, such as reading properties or the user
				// profile, is logged, and the list built so far is returned.
				Log.error(this.getClass().getName(),"getCustomColumns",e);		
		}
		
		return returnValue;
	}

}
