/*
 * Static helpers for persistence and file transfer. Nullable Doubles and Longs are written as UTF
 * text, and string-keyed maps are written as a count followed by key/value pairs, so each read
 * method must run in the same order as its write method. Objects are saved and loaded as JavaBeans
 * XML, and a "tmp" companion file can replace the original and serve as the fallback when reading.
 * The other helpers upload a file over passive-mode ASCII FTP and parse a text file into records
 * through a RecordFormatter.
 */
package com.aldavio.library.io;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.indigo.utils.Log;
import com.aldavio.library.format.RecordFormatter;
import com.aldavio.library.util.StringUtils;
import com.aldavio.library.util.Util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * IOUtil offers utility methods for Input/ Output Operations
 *
 * 
 */
public class IOUtil {
    
    /**
     * Appended straight to the full path with no dot, so "state.xml" becomes "state.xmltmp".
     */
    public static final String TEMPORARY_FILE_NAME_EXT = "tmp";
    
    public static void writeDouble(ObjectOutput out, Double d) throws IOException {
        // A null is written as the literal text "null", and 1.5 as "1.5". readDouble turns "null"
        // back into null.
        String toWrite = d == null?"null":d.toString();
        out.writeUTF(toWrite);
    }
    
    public static Double readDouble(ObjectInput in) throws IOException {
        String d = in.readUTF();
        String toCopare = "null";
        // Any text other than "null" is parsed as a number, so non-numeric text raises
        // NumberFormatException.
        if (d.equals(toCopare)){
            return null;
        } else {
            return new Double(d);
        }
    }
    
    /**
     * Same encoding as writeDouble: null becomes "null" and 42 becomes "42".
     */
    public static void writeLong(ObjectOutput out, Long d) throws IOException {
        String toWrite = d == null?"null":d.toString();
        out.writeUTF(toWrite);
    }
    
    public static Long readLong(ObjectInput in) throws IOException {
        String d = in.readUTF();
        String toCopare = "null";
        if (d.equals(toCopare)){
            return null;
        } else {
            return new Long(d);
        }
    }
    
    public static void writeStringToLongMap(ObjectOutput out, Map map) throws IOException {
        // Layout: an int count, then for each entry a UTF key and an encoded Long. For example,
        // {"a"=5, "b"=null} writes 2, "a", "5", "b", "null". Keys that are not Strings and values
        // that are not Longs fail the cast.
        out.writeInt(map.size());
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String uomId = (String)entry.getKey();
            Long value = (Long)entry.getValue();
            out.writeUTF(uomId);
            IOUtil.writeLong(out, value);
        }
    }
    
    /**
     * Entries are added to the caller's map, so keys already present are overwritten and other
     * entries are kept. The loop runs as many times as the stored count says.
     */
    public static void readStringToLongMap(ObjectInput in, Map map) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            Long value = IOUtil.readLong(in);
            map.put(key, value);
        } 
    }
    
    /**
     * Same layout as writeStringToLongMap, with the values encoded by writeDouble.
     */
    public static void writeStringToDoubleMap(ObjectOutput out, Map map) throws IOException {
        out.writeInt(map.size());
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String uomId = (String)entry.getKey();
            Double value = (Double)entry.getValue();
            out.writeUTF(uomId);
            IOUtil.writeDouble(out, value);
        }
    }
    
    /**
     * Adds entries into the given map in the same way as readStringToLongMap.
     */
    public static void readStringToDoubleMap(ObjectInput in, Map map) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            Double value = IOUtil.readDouble(in);
            map.put(key, value);
        } 
    }
    
    public static Object readObjectFromXmlFile(String fileNameWithPath) throws IOException {
        return readObjectFromXmlFile(fileNameWithPath, true); //By default this is set to true
    }
    
    /**
     * Reads an object from the XML file. If the file is missing or empty and the flag is set,
     * the file with the tmp extension appended to its name is read instead.
     * If the flag is set to false, the reading is done only from the file object is initialized with 
     */
    public static Object readObjectFromXmlFile(String fileNameWithPath, boolean shouldPreserveFile) throws IOException {
        
        File file = new File(fileNameWithPath);
        
        // An original file that is missing or zero-length counts as absent. In preserve mode the
        // reader falls back to "<path>tmp", the same file the preserving write fills before
        // renaming it over the original.
        if (!file.exists() || file.length() == 0){
            if (!shouldPreserveFile) {
                Log.info(IOUtil.class.getName(),"readObjectFromXmlFile","Failed retreiving Object from XML, File not present, "+file.getAbsolutePath());
                return null;
            }
            file = new File(file.getAbsolutePath() + IOUtil.TEMPORARY_FILE_NAME_EXT);
            Log.info(IOUtil.class.getName(),"readObjectFromXmlFile",file.getAbsolutePath()+"not present, trying to retreive object from "+file.getAbsolutePath());
            // Only the fallback file's existence is checked, so an empty tmp file is still passed
            // to the decoder.
            if (!file.exists()){
                Log.info(IOUtil.class.getName(),"readObjectFromXmlFile",file.getAbsolutePath()+" Cannot read object from xml, even tmp file not available");
                return null;
            }
        }
        
        XMLDecoder decoder = null;
        try {
            decoder =new XMLDecoder(new BufferedInputStream(new FileInputStream(file))); 
            // Only the first object in the file is returned.
            return decoder.readObject();
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            return null;
        } catch (NoSuchElementException nsee) {
           
        } finally {
            if (decoder != null) 
                decoder.close();
        }
        
        return null;
    }
    
    
    public static void writeObjectToXmlFile(String fileNameWithPath, Object objectToWrite) throws IOException {
        writeObjectToXmlFile(fileNameWithPath, objectToWrite, true); //By default this is set to true
    }

    /**
     * If the flag is set, the object is first written to a file with the tmp extension appended
     * to its name, which then replaces the original file. Otherwise the original file is written directly.
     */
    public static void writeObjectToXmlFile(String fileNameWithPath, Object objectToWrite, boolean shouldPreserveFile) throws IOException {
      File outFile = new File(fileNameWithPath);
        // The original file is created first so that the delete step in preserve mode has a file
        // to remove.
        if (!outFile.exists()) {
            outFile.createNewFile();
        }
        XMLEncoder encoder = null;
        File tempFile = null;
        try { 
            //write properties to a temp file
            if (shouldPreserveFile){
                // Writes to "<path>tmp", so a failed encode leaves the original untouched.
                tempFile = new File(outFile.getAbsolutePath() + IOUtil.TEMPORARY_FILE_NAME_EXT);
            }else {
                tempFile = outFile;
            }
                
            encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(tempFile)));
            encoder.writeObject(objectToWrite);
        } finally {
            // The encoder is closed before the delete and rename so the temp file is complete on
            // disk.
            if (encoder != null)
                encoder.close();
        }
        
        /*
         * Firstly, original file is deleted.
         * Later the new written file if renamed to original file
         */
        if (shouldPreserveFile){
            // The original is deleted before the rename. Between the two steps only the tmp file
            // holds the data, and the reader's fallback covers that window.
            if (!outFile.delete()){
                throw new IOException("System Error, Error deleting file, : "+outFile.getAbsolutePath());
            }
    
            if (tempFile == null)
                throw new IOException("System Error, Failed writing object to XML, temp file not available");
            
            // If the rename fails, the data stays in the tmp file and the IOException tells the
            // caller.
            if (!tempFile.renameTo(outFile))
                throw new IOException("System Error, Error renaming file, : "+tempFile.getAbsolutePath());
        }
      
      Log.info(IOUtil.class.getName(),"writeObjectToXmlFile","Writing Obj, "+objectToWrite.getClass()+" to xml file successful, "+fileNameWithPath+", shouldPresrveFile "+shouldPreserveFile);
    }


	public static void uploadToFtp(String ftpServer, String user, String password, String remoteFilePath, File localFilePath)
	throws FTPException, IOException {
		
		// The client is built from the resolved IP address, so a host name that cannot be resolved
		// fails here with UnknownHostException.
		InetAddress add = InetAddress.getByName(ftpServer);
		String ipAddress = add.getHostAddress();
		
		FTPClient client = new FTPClient(ipAddress);
		// The flag makes finally try quit only when the normal path did not reach it. Errors from
		// that second quit are logged and swallowed so the original exception still propagates.
		boolean quitDone = false;
		try {
		Log.info("FTPUpload", "upLoad()","Trying to login().....");
		client.login(user,password);
		Log.info("FTPUpload", "upLoad()","Login successful");
		
		// An empty remote path keeps the directory the login lands in.
		if(remoteFilePath.length()!=0)
			client.chdir(remoteFilePath);
		
		client.setConnectMode(FTPConnectMode.PASV);
		client.setType(FTPTransferType.ASCII);
		
		
		
		// The remote file takes the local file's name without its directory.
		client.put(localFilePath.getAbsolutePath(), localFilePath.getName());
		Log.info("FTPUpload", "upLoad()","File " + localFilePath + " uploaded successfully to "+ftpServer + remoteFilePath );
		
		// Quit client
		client.quit();
		quitDone = true;
		} finally {
			if (!quitDone) {
				try {
					client.quit();
				} catch (Exception e) {
					Log.info("FTPUpload", "upLoad()","Quit after unsuccessful upload did not complete");
				}
			}
		}
		
	}
	
	/**
	 * This method reades content from a file. It accept though a RecordFomatter object the format of  the record. 
	 */
	public static Collection readFile(String fileName, RecordFormatter recordFormatter, boolean hasHeader)  throws Exception {
		Log.debug(Util.class.getName(), "readFile", "Reading " + fileName);
		BufferedReader inFile=null;
		List inputData = new ArrayList();
		
        try {
            inFile = new BufferedReader(new FileReader(fileName));
            String aLine = inFile.readLine();
            int counter = 0;
            // Reading stops at end of file or at the first empty line. For example, lines "h",
            // "r1", "", "r2" with a header give one record, and "r2" is never read.
            while (StringUtils.notNullOrEmpty(aLine)) {
				Object entity = null;
				if(hasHeader){
					// The first line goes to setHeaderRow and is not added, so the logged total
					// counts only data records.
					if(counter ==0){
						recordFormatter.setHeaderRow(aLine);
					}else{
						entity = recordFormatter.parse(aLine);
						inputData.add(entity);
					}
				}else{
					entity = recordFormatter.parse(aLine);
					inputData.add(entity);
				}
				counter ++;
                aLine = inFile.readLine();
            }
        } finally {
            // The reader is closed even when parse throws, and the exception still reaches the
            // caller.
            if (inFile != null) inFile.close();
        }		
 		Log.notice(Util.class.getName(), "readFile", "Total Records in the file : "+inputData.size());
		return inputData;
	    
	}
    
    
    /**
     * Writes a three-entry String map in preserve mode, so the XML goes through the tmp-file
     * replacement path.
     */
    public static void main(String args[]) throws Exception {
        Map map = new HashMap();
        
        map.put("1", "1");
        map.put("2", "2");
        map.put("3", "3");
        
        IOUtil.writeObjectToXmlFile("C:\\temp\\NezuGuiState.xml",  map, true);
    }

}
