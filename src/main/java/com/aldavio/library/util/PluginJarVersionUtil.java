/*
 * Finds the jar files on the application classpath, reads each jar's manifest into a
 * PluginVersionInfoBean, and turns those beans into a report or a jar-name-to-version lookup.
 * getClassPath supplies the classpath, getJarFileList keeps the existing .jar entries that pass an
 * optional substring filter, and getPluginVersionBean opens each jar and collects the attributes
 * that relate to the named manifest section, dropping jars that have none. formatPluginData orders
 * the beans by their Jar-Type attribute before printing them. Nothing is cached, so
 * getPluginVersionInfo, getPluginVersionBeans, getJarFilesInfo and getPluginJarVersion each rescan
 * the classpath and reopen every jar.
 */
package com.aldavio.library.util;

import com.indigo.utils.DynamicCompiler;
import com.indigo.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class PluginJarVersionUtil {

    private static final String CLASS_NAME = PluginJarVersionUtil.class.getName();

    private static final String NEW_LINE = System.getProperty( "line.separator" );

	/**
	 * FastDateFormat instances can be shared across threads, so one static formatter serves every
	 * call; the pattern prints the day as yyyyMMdd, an underscore, then a 24-hour time.
	 */
	private static final FastDateFormat DATE_FORMATTER = FastDateFormat.getInstance( "yyyyMMdd_HH:mm:ss" );
    
    private static final Comparator< Object > STRING_COMPARATOR = new Comparator< Object >() {
        @Override
        public int compare( final Object first, final Object second ) {
            return first.toString().compareTo( second.toString() );
        }
    };

	/**
	 * JAR_TYPE_COMPARATOR subtracts ordinal() values, so declaration order is the report order:
	 * plugins, then modules, then hotfixes.
	 */
	public enum JAR_TYPE {
		// Sequence is important, do not change
		PLUGIN,
		MODULE,
		HOTFIX;
	}

	/**
	 * Orders beans by jar type and never returns 0, so a TreeSet built with it keeps every bean,
	 * even two of the same type; a newly added bean of a type already present compares as greater
	 * and lands after it, so beans of one type stay in insertion order.
	 */
	private static final Comparator< PluginVersionInfoBean > JAR_TYPE_COMPARATOR = new Comparator< PluginVersionInfoBean >() {
		@Override
		public int compare( final PluginVersionInfoBean first, final PluginVersionInfoBean second ) {
			
			final JAR_TYPE one = getJarType( first );
			final JAR_TYPE two = getJarType( second );
			
			int retVal = one.ordinal() - two.ordinal();
			
			// Always place files with same type below.
			if( retVal == 0 ) {
				retVal = 1;
			}
			
			return retVal;
		}
	};
	
	/**
	 * Reads the value through getAttribute, so any key ending in "Jar-Type" matches, including a
	 * prefixed main-manifest key; a value such as " hotfix " is trimmed and upper-cased to HOTFIX.
	 * A missing or empty value gives PLUGIN, and an unknown name is logged and also gives PLUGIN
	 * instead of throwing.
	 */
	public static JAR_TYPE getJarType( final PluginVersionInfoBean bean ) {
		Object beanType = bean.getAttribute( "Jar-Type" );
		String typeStr = JAR_TYPE.PLUGIN.name();
		
		if( beanType != null && beanType instanceof String && ( ( String ) beanType ).length() > 0 ) {
			typeStr = ( String ) beanType;
			typeStr = typeStr.trim();
			typeStr = typeStr.toUpperCase();
		}
		
		JAR_TYPE type = JAR_TYPE.PLUGIN;
		
		try {
			type = JAR_TYPE.valueOf( typeStr );
		} catch( IllegalArgumentException ex ) {
			Log.error( CLASS_NAME, "getJarType", "Invalid Jar Type : " + typeStr );
		}
		
		return type;
	}
	
    /**
     * Collects the version information of all plugin jars on the classpath and formats it as a string.
     * 
     * @return	String containing every plugin jar name along with its manifest attributes, as produced by formatPluginData.
     */
    public static String getPluginVersionInfo() {
        List< PluginVersionInfoBean > versionBeans = getPluginVersionBeans();
        return formatPluginData( versionBeans );
    }

    /**
     * Same as getJarFilesInfo( null ): every existing classpath jar is read, and jars that cannot
     * be opened or have no matching manifest attributes are left out.
     */
    public static List< PluginVersionInfoBean > getPluginVersionBeans() {
        List< PluginVersionInfoBean > pluginVersionBeans = new ArrayList< PluginVersionInfoBean >();

        List< File > jarFiles = getJarFileList( null );

        for( File file : jarFiles ) {

            PluginVersionInfoBean bean = getPluginVersionBean( file );

            if( bean != null ) {
                pluginVersionBeans.add( bean );
            }
        }

        return pluginVersionBeans;
    }

    /**
     * pathFilter is a case-sensitive substring test on the classpath entry text, so "plugins"
     * keeps "/opt/app/plugins/a.jar"; the list follows classpath order.
     */
    public static List< PluginVersionInfoBean > getJarFilesInfo( String pathFilter ) {
        List< PluginVersionInfoBean > pluginVersionBeans = new ArrayList< PluginVersionInfoBean >();

        List< File > jarFiles = getJarFileList( pathFilter );

        for( File file : jarFiles ) {

            PluginVersionInfoBean bean = getPluginVersionBean( file );

            if( bean != null ) {
                pluginVersionBeans.add( bean );
            }
        }

        return pluginVersionBeans;
    }

    /**
     * Builds the whole name-to-version map on every call; jarName must be a bare file name such as
     * "a-1.0.jar", not a path, and the result is null when no jar of that name carries a matching
     * attribute.
     */
    public static String getPluginJarVersion( String jarName ) {
        Map< String, String > pluginNameToJarVersionMap = getPluginNameToJarVersionMap();

        if( MapUtils.isNotEmpty( pluginNameToJarVersionMap ) ) {
            return pluginNameToJarVersionMap.get( jarName );
        }

        return null;
    }

    /**
     * The first key containing "jar-version" in any case wins. Main-section keys are inserted
     * before "Aldavio" section keys, so a main value takes precedence. Later jars with the same
     * file name overwrite earlier ones.
     */
    private static Map< String, String > getPluginNameToJarVersionMap() {
        Map< String, String > pluginNameToJarVersionMap = new LinkedHashMap< String, String >();
        List< PluginVersionInfoBean > versionBeans = getPluginVersionBeans();
        String jarName = null;

        for( PluginVersionInfoBean bean : versionBeans ) {
            String pluginName = bean.getPluginName();
            // Keeps only the text after the last separator, so "/opt/lib/a-1.0.jar" gives
            // "a-1.0.jar" and jars with the same file name in different directories share one key.
            jarName = pluginName.substring( pluginName.lastIndexOf( File.separator ) + 1, pluginName.length() );

            for( Map.Entry< String, String > entry : bean.getAttributesMap().entrySet() ) {
                // The match is by case-insensitive substring, so any key merely containing that
                // text, prefixed main keys included, counts as a version key.
                if( entry.getKey().toLowerCase().contains( "Jar-Version".toLowerCase() ) ) {
                    pluginNameToJarVersionMap.put( jarName, bean.getAttributesMap().get( entry.getKey() ) );
                    break;
                }
            }
        }

        return pluginNameToJarVersionMap;
    }
    
    /**
     * Returns null when the jar cannot be opened or closed, has no manifest, or has no matching
     * attributes. Main keys get the prefix "Main: " so they cannot collide with same-named keys
     * from the "Aldavio" section.
     */
    private static PluginVersionInfoBean getPluginVersionBean( final File file ) {
        String METHOD_NAME = "getPluginVersionBean";
        JarFile jarfile      = null;
        Manifest manifest    = null;
        
        try {
            jarfile = new JarFile( file );
            manifest = jarfile.getManifest();
        } catch( IOException e ) {
            Log.error( CLASS_NAME, METHOD_NAME, e.getMessage() + " while processing file: " + file.getName() );
            return null;
        } finally {
            try {
                if( jarfile != null ) {
                    jarfile.close();
                }
            } catch( IOException e ) {
                Log.error( CLASS_NAME, METHOD_NAME, "Error closing jar file: " + file.getName() );
                // A return inside finally replaces the outcome of the try, so a failure while
                // closing discards a manifest that was read successfully.
                return null;
            }
        }
        
        if( manifest == null ) {
            Log.debug( CLASS_NAME, METHOD_NAME, "Unable to get jar manifest: " + file.getName() );
            return null;
        }
        
        Attributes mainAttributes = manifest.getMainAttributes();
        Map< String, String > attributesMap = new LinkedHashMap< String, String >();
        
        if( mainAttributes != null && !mainAttributes.isEmpty() ) {
            // Keys are sorted by their text with STRING_COMPARATOR, which is case-sensitive, so
            // the LinkedHashMap holds them in a stable order for the report.
            List< Object > sortedKeyList = new ArrayList< Object >( mainAttributes.keySet() );
            Collections.sort( sortedKeyList, STRING_COMPARATOR );
            
            for( Object key : sortedKeyList ) {
            	
            	// Accepting only attributes starting with the manifest section name
                if( key instanceof Attributes.Name ) {
                    Attributes.Name name = ( Attributes.Name ) key;
                    // The test is a case-insensitive prefix on the attribute name, so main
                    // attributes named after the section are kept and all others, such as
                    // Manifest-Version, are dropped.
                    if( name.toString().toLowerCase().startsWith( "Aldavio".toLowerCase() ) ) {
                        attributesMap.put( "Main: " + name.toString(), mainAttributes.getValue( name ) );
                    }  
                }
            }
        }
        
        // Manifest.getAttributes returns null when the manifest has no section of this name, which
        // the check below treats as having no section attributes.
        Attributes sectionAttributes = manifest.getAttributes( "Aldavio" );
        
        if( sectionAttributes != null && !sectionAttributes.isEmpty() ) {
            List< Object > sortedKeyList = new ArrayList< Object >( sectionAttributes.keySet() );
            Collections.sort( sortedKeyList, STRING_COMPARATOR );
            
            for( Object key : sortedKeyList ) {
                if( key instanceof Attributes.Name ) {
                    Attributes.Name name = ( Attributes.Name ) key;
                    
                    // Include all attributes
                    attributesMap.put( name.toString(), sectionAttributes.getValue( name ) );
                }
            }
        }
        
        // A jar with neither matching main attributes nor a non-empty Aldavio section is not
        // reported.
        if( attributesMap.isEmpty() ) {
            return null;
        }
        
        // The bean records the absolute path, so getPluginJarName and the report show full paths,
        // not bare file names.
        PluginVersionInfoBean bean = new PluginVersionInfoBean( file.getAbsolutePath(), file.lastModified(), file.length(), attributesMap );
        return bean;
    }

    private static List< File > getJarFileList( String filterString ) {
        String     classpath = getClassPath();
        List< File > jarFiles = new ArrayList< File >();
        
        if( StringUtils.nullOrEmpty( classpath ) ) {
            return jarFiles;
        }
        
        String[] classpathEntries = classpath.split( File.pathSeparator );
        
        for( String entry : classpathEntries ) {
            
            // Otherwise File.exists() will fail for any filename under "Program Files"
        	// for windows
            entry = entry.replace( "%20", " " ).trim();
            
            if( StringUtils.notNullOrEmpty( entry ) ) {
                // The ".jar" test is case-sensitive, so "A.JAR" and directory entries are skipped;
                // a null filter accepts every jar.
                if( entry.endsWith( ".jar" ) && ( filterString == null ? true : entry.contains( filterString ) ) ) {
                    File file = new File( entry );
                    
                    if( file.exists() ) {
                        jarFiles.add( file );
                    }
                    else {
                        Log.warning(
                            CLASS_NAME,
                            "getJarFileList",
                            "File does not exist: " + entry
                        );
                    }
                }
            }
        }
        
        return jarFiles;
    }
            
    /**
     * Tries three sources in order, moving on whenever StringUtils.nullOrEmpty reports the current
     * one: DynamicCompiler.getClasspath, then the config.class.path system property, then
     * java.class.path. An exception from the first is logged and the fallbacks still run.
     */
    private static String getClassPath() {
        
        String classPath = "";
        
        try {
            classPath = DynamicCompiler.getClasspath();
        } catch( Exception e ) {
            Log.error( CLASS_NAME, "obtainClassPath", "Error occurred while retrieving classpath. " + e.getMessage() );
        }
        
        if( StringUtils.nullOrEmpty( classPath ) ) {
            classPath = System.getProperty( "config.class.path" );
        }
        
        if( StringUtils.nullOrEmpty( classPath ) ) {
            classPath = System.getProperty( "java.class.path" );
        }
        
        return classPath;
    }				     

    /**
     * Formats the given plugin beans, ordered by jar type, into a readable string.
     * 
     * @param 	versionBeans	List of beans where each bean represents a single plugin jar
     * 
     * @return	String with a header line followed by each jar's name, last modified time, length and attributes
     */
    public static String formatPluginData( final List< PluginVersionInfoBean > versionBeans ) {

    	final StringBuffer buffer = new StringBuffer( "Acme Plugin Version Information" );
    	
    	buffer.append( ": " ).append( versionBeans.size() + " Plugin jar(s) found." );
    	
    	// Because JAR_TYPE_COMPARATOR never reports two beans as equal, the set drops none of them
    	// and only reorders them by type, so the count in the header matches the entries printed.
    	final TreeSet< PluginVersionInfoBean > beanSet = new TreeSet< PluginVersionInfoBean >( JAR_TYPE_COMPARATOR );
    	beanSet.addAll( versionBeans );
    	
    	
    	for( final PluginVersionInfoBean bean : beanSet ) {
    		buffer.append( NEW_LINE );
    		buffer.append( bean.getPluginJarName() ).append( " Last-Modified: " ).
    			append( DATE_FORMATTER.format( new Date( bean.getLastModified() ) ) ).
    			append( " File-Length: " ).append( bean.getLength() ).append( NEW_LINE );
    		
    		// Attributes print in the map's own order, so for beans built by getPluginVersionBean
    		// the prefixed main keys come before the section keys.
    		for( Map.Entry< String, String > entry : bean.getAttributesMap().entrySet() ) {
                buffer.append( entry.getKey() ).append( " = " ).append( entry.getValue() ).append( NEW_LINE );
            }
    	}

    	return buffer.toString();
    }
}
