/*
 * Builds the server's directory layout as path strings. The root comes from the SERVER_ROOT child
 * of the active environment's config. It is looked up once and cached in a field. Every other path
 * appends File.separator and a fixed segment name either to the root or to another derived path,
 * so all of them depend on getRootDir. If no active environment or SERVER_ROOT entry exists, the
 * root stays null and string concatenation gives paths that start with the text "null".
 */
package com.aldavio.configuration.remote.services;

import com.indigo.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.EnvPropertiesConfigManager;
import com.aldavio.configuration.IConfigManager;

import java.io.File;

public class DirectoryServiceImpl implements IRemoteDirectoryService
{
    private final String CLASS_NAME = "DirectoryServiceImpl";
    /**
     * Cached root, null until a lookup finds SERVER_ROOT; while it is null, each call repeats the
     * lookup.
     */
    String aldavioRootDir = null;

    @Override
    public String getRootDir() 
    {
      try {
        if (aldavioRootDir == null)
        {
            // Read SERVER_ROOT from the currently active environment
            IConfigManager manager = ConfigManagerFactory.getInstance().getConfigManager();
            EnvPropertiesConfigManager confman = new EnvPropertiesConfigManager(manager);
            Config activeEnv = confman.getActiveEnvironment();
            if (activeEnv != null)
            {
                Config rootdir = activeEnv.getChild("SERVER_ROOT");
                if (rootdir != null)
                {
                  // The cast requires a String value; any other type throws ClassCastException,
                  // which the catch below rethrows as IllegalStateException.
                  aldavioRootDir = (String) rootdir.getValue();
                  Log.notice(CLASS_NAME, "getRootDir", "Got Root Dir from currently Active Environment  Config : " + aldavioRootDir);
                }
            }
        }
      } catch (Exception e)
      {
          // The exception is logged and passed on to the caller, since no root directory is known
          // at this point.
          Log.error(CLASS_NAME, CLASS_NAME, "Error in getting the AldavioRoot Directory.");
          throw new IllegalStateException("Error in getting the AldavioRoot Directory.", e);
      }
      // Null when the active environment or its SERVER_ROOT child was missing.
      return aldavioRootDir;
    }

    @Override
    public String getDataDir() {
        // For a root of /srv/app on a Unix-like system, this gives /srv/app/data.
        return getRootDir() + File.separator + "data";
    }
    
    @Override
    public String getWorkspaceDir() {
        return getDataDir() + File.separator + "workspace";
    }
 
    @Override
    public String getConfDir() {
        return getRootDir() + File.separator + "conf";
    }
    
    @Override
    public String getUsersDir() {
        return getRootDir() + File.separator + "users";
    }

    /**
     * The user name is appended unchanged, so user alice gets <root>/users/alice.
     */
    @Override
    public String getRootDir(String userName) {
        return getUsersDir() + File.separator + userName;
    }

    @Override
    public String getDataDir(String userName) {
        return getRootDir(userName) + File.separator + "data";
    }

    @Override
    public String getWorkspaceDir(String userName)  {
        return getDataDir(userName) + File.separator + "workspace";
    }
   
    @Override
    public String getFiltersDir(String userName) {
        return getWorkspaceDir(userName) + File.separator + "filters";
    }

    @Override
    public String getAlgosDir(String userName) {
        return getWorkspaceDir(userName) + File.separator + "algorithms";
    }

    @Override
    public String getMenuAlgosDir(String userName) {
        // For alice, this gives <root>/users/alice/data/workspace/algorithms/menu.
        return getAlgosDir(userName) + File.separator + "menu";
    }

    @Override
    public String getCustomColumnsDir(String userName) {
        return getWorkspaceDir(userName) + File.separator + "customcols";
    }
}
