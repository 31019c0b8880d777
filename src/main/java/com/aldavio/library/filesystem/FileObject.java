/*
 * Carries a file or folder path together with a map of named metadata values, which typed getters
 * read back by the DefaultAttributes names.
 */
package com.aldavio.library.filesystem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class holds metadata (file size, modification time, etc.) 
 * about a file or a folder. 
 *
 */
public class FileObject implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final String SEPERATOR =  "/";
	
	private String filePath ; //Identifies the location of the file.
	/**
	 * Every value put here must itself be serializable for the object to serialize.
	 */
	private Map<String, Object> attributeMap = new HashMap<String, Object>();

	public static class DefaultAttributes{
		public static String NAME = "name";
		public static String FILE_SIZE = "fileSize";
		public static String IS_FOLDER = "isFolder" ;
		public static String LAST_MODIFIED_TIME = "lastModifiedTime";
	}

	public FileObject(String filePath){
		this.filePath = filePath;
	}

	public String getPath() {
		return filePath;
	}

	public long getSize(){
		// Unboxes the stored value, so a missing size throws NullPointerException and a value not
		// stored as Long throws ClassCastException; isFolder behaves the same way with Boolean.
		return (Long)attributeMap.get(DefaultAttributes.FILE_SIZE);
	}

	public boolean isFolder(){
		return (Boolean)attributeMap.get(DefaultAttributes.IS_FOLDER);
	}

	public void addAttribute(String attrName, Object attrValue){
		attributeMap.put(attrName, attrValue);
	}

	public Object getAttribute(String attrName){
		return attributeMap.get(attrName);
	}

	public void setAttributeMap(Map<String, Object> attrMap){
		// Keeps the given map itself rather than a copy, so later addAttribute calls change the
		// caller's map too.
		this.attributeMap = attrMap;
	}

	public Map<String, Object> getAttributeMap(){
		return attributeMap;
	}

	public String getName()
	{
		return (String)attributeMap.get(DefaultAttributes.NAME);
	}
	
	@Override
	public String toString(){
		return filePath;
	}

}
