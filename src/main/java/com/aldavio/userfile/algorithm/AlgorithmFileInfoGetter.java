/*
 * Builds a new tree of one user's algorithm files from directory listings. Under an "algorithms"
 * node it adds toplevel and destination, each with one leaf per .java file in the matching
 * subfolder. It also adds menu, with one node per folder value from UserFileUtility's menu-type
 * map, each holding a leaf for every .java file in menu/<folder>. getAlgoNames logs any error and
 * returns what it collected, so a missing folder yields an empty node rather than a failure.
 */
package com.aldavio.userfile.algorithm;

import com.indigo.sahara.communicator.ZConnection;
import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.userfile.FileInfo;
import com.aldavio.userfile.IFileInfoGetter;
import com.aldavio.userfile.UserFileUtility;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.BidiMap;

/**
 * Builds algorithms → toplevel, destination and menu → one node per menu folder, each holding the
 * names of the .java files on disk.
 */
public class AlgorithmFileInfoGetter implements IFileInfoGetter
{

	/**
	 * Children are added to the root in a fixed order: toplevel, destination, then menu.
	 */
	@Override
	public FileInfo getFileInfo(FileInfo folderFileInfo, String userid)
	{
		FileInfo algorithmfileInfo = new FileInfo(UserFileUtility.ALGORITHMS_FILEINFO_NAME, UserFileUtility.ALGORITHMS_FILEINFO_NAME);
		updateAlgorithmfileInfoForTopLevel(algorithmfileInfo, userid);
		updateAlgorithmfileInfoForDestination(algorithmfileInfo, userid);
		updateAlgorithmfileInfoForMenu(algorithmfileInfo, userid);
		return algorithmfileInfo;
	}



	private void updateAlgorithmfileInfoForTopLevel(FileInfo algorithmfileInfo, String userid)
	{
		FileInfo topLevelFileInfo = new FileInfo("toplevel", "toplevel");
		algorithmfileInfo.addChild(topLevelFileInfo);
		
		List<String> topLevelAlgoNames = getAlgoNames("toplevel", userid);
		
		for(String topLevelAlgoName : topLevelAlgoNames)
		{
			// Blank names are skipped and the others are trimmed before a node is built.
			if(StringUtils.isNullOrWhitespace(topLevelAlgoName) == false)
			{
				topLevelAlgoName = topLevelAlgoName.trim();
				FileInfo topLevelAlgoFileInfo = new FileInfo(topLevelAlgoName, topLevelAlgoName);
				topLevelFileInfo.addChild(topLevelAlgoFileInfo);
			}
		}
	}
	
	
	private void updateAlgorithmfileInfoForDestination(FileInfo algorithmfileInfo, String userid)
	{
		FileInfo destinationFileInfo = new FileInfo("destination", "destination");
		algorithmfileInfo.addChild(destinationFileInfo);
		
		List<String> destinationAlgoNames = getAlgoNames("destination", userid);
		
		for(String destinationAlgoName : destinationAlgoNames)
		{
			if(StringUtils.isNullOrWhitespace(destinationAlgoName) == false)
			{
				destinationAlgoName = destinationAlgoName.trim();
				FileInfo destinationAlgoFileInfo = new FileInfo(destinationAlgoName, destinationAlgoName);
				destinationFileInfo.addChild(destinationAlgoFileInfo);
			}
		}
	}
	
	
	private void updateAlgorithmfileInfoForMenu(FileInfo algorithmfileInfo, String userid)
	{
		BidiMap menuTypeToFolderMap = UserFileUtility.getAlgorithmnMenuTypeToFolderMap();
		
		// The values follow the BidiMap's hash iteration, not code order, so the order of the menu
		// children is not sorted.
		Collection<String> folders = menuTypeToFolderMap.values();
		FileInfo menuFileInfo = new FileInfo("menu", "menu");
		algorithmfileInfo.addChild(menuFileInfo);
		
		for(String folder : folders)
		{
			FileInfo menuTypeFileInfo = new FileInfo(folder, folder);
			menuFileInfo.addChild(menuTypeFileInfo);
			// Joins with File.separator, for example "menu/basket" on Unix.
			List<String> menuAlgos = getAlgoNames("menu"+File.separator+ folder, userid);
			
			for(String menuAlgo : menuAlgos)
			{
				FileInfo menuAlgoFileInfo = new FileInfo(menuAlgo, menuAlgo);
				menuTypeFileInfo.addChild(menuAlgoFileInfo);
			}
		}
	}


	private List<String> getAlgoNames(String folder, String userid)
	{
		List<String> returnValue = new ArrayList<String>();
		try
		{
			PropertyFile prop = PropertyFile.getInstance();
			
			String folderName ="";
			// When userid is the connected user's own id, the configured algorithms directory is
			// used directly.
			if(ZConnection.getInstance().getUserProfile().getUserId().equals(userid))
			{
				folderName = prop.getAlgorithmsDir();
			}
			else
			{
				// For userid "u1" on Unix this gives <rootDir>/users/u1/data/workspace/algorithms.
				folderName = prop.getRootDir()+File.separator+"users"+File.separator+userid+File.separator+"data"+File.separator+"workspace"+File.separator+"algorithms";
			}
		
			// File.list returns null when the path is not a directory or cannot be read, and the
			// null check below handles that case.
			String []fileNames = new File(folderName+File.separator+folder).list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name)
				{
					if(name.endsWith(".java"))
						return true;
					
					return false;
				}
			});
			

			
			if(fileNames != null)
			{
				for(String fileName : fileNames)
				{
					if(StringUtils.isNullOrWhitespace(fileName) == false)
					{
						// replace removes every ".java", not only the suffix: "A.javaB.java"
						// becomes "AB".
						String algoName = fileName.replace(".java", "");
						returnValue.add(algoName);
					}
				}
			}
		}
		catch(Exception e)
		{
			// Catches failures such as a missing connection profile, and the list built so far,
			// usually empty, is still returned.
			Log.error(getClass().getName(), "getAlgoNames", e);
		}
		
		return returnValue;
	}
}
