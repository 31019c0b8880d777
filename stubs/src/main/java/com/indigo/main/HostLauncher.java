/*
 * Stand-in for the host's start-up, which loads this library. "client" plays the trader's client:
 * process kind, host settings, the host's server user (its folders), configuration manager with
 * every ConfigDescriptor registered (the library's and the host's own, HostConfigDescriptor), the
 * library's services started, the process registered with the server for its broadcasts, the
 * client's addresses followed through IPManager, then the main window (neuron.gui.MainPTSFrame).
 * "server" plays the basket server: the same start, headless, plus the servlet container with the
 * mail servlet, the configured tasks (the host's agent), and the remote objects of the registry
 * (file service, object store proxy, user files, critical alerts, blotter and directory services,
 * the broadcasting end of the connection) published over RMI on loopback; it runs until it is
 * stopped. Both start the site's SMTP server stand-in when the host settings give it a port.
 */
package com.indigo.main;

import com.aldavio.base.AldavioProcess;
import com.aldavio.configuration.remote.services.BlotterImpl;
import com.aldavio.configuration.remote.services.DirectoryServiceImpl;
import com.aldavio.criticalalert.CriticalAlertManagerSource;
import com.aldavio.userfile.UserFileManagerSource;
import com.aldavio.configuration.ConfigManagerStartup;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.library.ip.IIPUpdateListener;
import com.aldavio.library.ip.IPManager;
import com.aldavio.io.RegistrySource;
import com.aldavio.library.filesystem.FileSystemServiceProxy;
import com.aldavio.library.object.store.memory.AldavioCollectionManager;
import com.aldavio.library.util.Service;
import com.aldavio.library.util.ServiceManager;
import com.aldavio.utils.IsAssignableFromUtils;
import com.indigo.neuron.gui.MainPTSFrame;
import com.indigo.sahara.communicator.ZConnection;
import com.indigo.server.HostConfigDescriptor;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Set;

import javax.swing.SwingUtilities;

public final class HostLauncher {

    private static final String CLASS_NAME = HostLauncher.class.getSimpleName();

    private static final ServiceManager SERVICES = new ServiceManager();

    private static final String SERVER_USER = "server";

    private HostLauncher() {
    }

    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "client";
        if (!"client".equals(mode) && !"server".equals(mode)) {
            System.err.println("usage: HostLauncher client|server");
            System.exit(2);
        }
        start(mode);
        if ("server".equals(mode)) {
            Log.notice(CLASS_NAME, "main", "Server started; stop it with Ctrl-C");
            Thread.currentThread().join();
        }
    }

    /** Starts the process; in client mode returns the main window once it shows. */
    public static MainPTSFrame start(String mode) throws Exception {
        boolean server = "server".equals(mode);
        PropertyFile settings = PropertyFile.getInstance();
        settings.setIsServer(server);
        AldavioProcess.getInstance().setProcessCode(
                server ? AldavioProcess.ProcessCode.BASKET_SERVER : AldavioProcess.ProcessCode.CLIENT);
        // the host's server user: one of its users (a config folder) with its user files, whose
        // blotter columns the rule editor offers
        new File(settings.getDataDir(), "config" + File.separator + SERVER_USER).mkdirs();
        new File(settings.getRootDir(), "users" + File.separator + SERVER_USER + File.separator + "data" + File.separator
                + "workspace" + File.separator + "customcols").mkdirs();
        IConfigManager configManager = ConfigManagerStartup.getInstance().start();
        // the host's own descriptions (destinations, broker algorithms), which the library reads
        configManager.registerConfigDescriptor(new HostConfigDescriptor());
        SmtpServer.startIfConfigured();
        if (server) {
            try {
                WebContainer.start();
            } catch (Exception e) {
                Log.error(CLASS_NAME, "start", "The servlet container cannot start", e);
            }
        }
        startServices();
        if (server) {
            FileSystemServiceProxy.registerFileSystemService();
            new AldavioCollectionManager("Data").load();
            // the user file tree and critical alerts register themselves; the blotter and directory
            // services are offered under these names
            UserFileManagerSource.getManager();
            CriticalAlertManagerSource.getManager();
            RegistrySource.getRegistry().put("BlotterService", new BlotterImpl());
            RegistrySource.getRegistry().put("DirectoryService", new DirectoryServiceImpl());
            // the server's end of the connection that carries broadcasts to the clients
            RegistrySource.getRegistry().put(ZConnection.ClientSideConnection.REGISTRY_NAME,
                    ZConnection.getInstance().getClientSideConnection());
            TaskAgent.runConfiguredTasks(configManager);
            RegistrySource.publish();
            return null;
        }
        try {
            ZConnection.getInstance().getClientSideConnection().connect();
        } catch (Exception e) {
            Log.error(CLASS_NAME, "start", "The server cannot be reached: broadcasts stay in this process", e);
        }
        IPManager.getInstance().registerListener(new IIPUpdateListener() {
            public void updateIPs(Set<String> addresses) {
                Log.notice(CLASS_NAME, "updateIPs", "Client addresses: " + addresses);
            }
        });
        // the client shows the critical alerts of its user
        CriticalAlertManagerSource.getManager();
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        final MainPTSFrame[] frame = new MainPTSFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = MainPTSFrame.getInstance();
                frame[0].setVisible(true);
            }
        });
        return frame[0];
    }

    /** Every concrete Service of the library with a no-arg constructor, started as it asks. */
    private static void startServices() throws Exception {
        for (String className : IsAssignableFromUtils.getInstance().getQualifiedNamesForSubclasses(Service.class.getName())) {
            try {
                Class<?> type = Class.forName(className);
                if (Modifier.isPublic(type.getModifiers())) {
                    SERVICES.addService((Service) type.getConstructor().newInstance());
                }
            } catch (NoSuchMethodException e) {
                // a service that needs arguments is made by its own code
            } catch (Throwable t) {
                Log.error(CLASS_NAME, "startServices", "Service " + className + " cannot be made", t);
            }
        }
        SERVICES.startServicesOnStartup();
    }

    public static ServiceManager getServiceManager() {
        return SERVICES;
    }
}
