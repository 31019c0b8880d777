/*
 * Tests ServiceManager with a PeriodicService subclass that counts its runs: duplicate names are
 * rejected, only automatic services start, and stopping ends the runs. Then it writes an empty jar
 * with a plugin manifest section onto the class path. It reads the plugin key and version back,
 * and starts PluginJarVersionLogger as a service to check that it reports the plugin.
 */
package com.aldavio.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Counter extends PeriodicService {
        /**
         * Atomic because runs are counted on the service's side while the test thread reads the
         * count.
         */
        final AtomicInteger runs = new AtomicInteger();

        Counter(String name, String startupType) {
            super(name, "counts", startupType, 10);
        }

        public void run() {
            runs.incrementAndGet();
        }
    }

    @Test
    public void managerStartsAutomaticServicesAndStopsThemAll() throws Exception {
        ServiceManager manager = new ServiceManager();
        Counter auto = new Counter("auto", Service.STARTUP_TYPE.AUTOMATIC);
        Counter manual = new Counter("manual", Service.STARTUP_TYPE.MANUAL);
        manager.addService(auto);
        manager.addService(manual);
        try {
            // The name "auto" is already taken, so addService must throw.
            manager.addService(new Counter("auto", Service.STARTUP_TYPE.MANUAL));
            fail("two services with one name");
        } catch (Exception expected) {
        }

        // Only the AUTOMATIC service starts; the MANUAL one stays NOT_STARTED and never runs.
        manager.startServicesOnStartup();
        assertEquals(Service.STATUS.STARTED, auto.getStatus());
        assertEquals(Service.STATUS.NOT_STARTED, manual.getStatus());
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for at least three runs.
        while (auto.runs.get() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(auto.runs.get() >= 3);

        manager.stopServices();
        assertEquals(Service.STATUS.STOPPED, auto.getStatus());
        // After stopping, the count must not change over the next 50 ms.
        int runs = auto.runs.get();
        Thread.sleep(50);
        assertEquals(runs, auto.runs.get());
        assertEquals(0, manual.runs.get());
    }

    @Test
    public void pluginJarVersionsAreReadFromTheManifests() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // A named section holds the plugin name and Jar-Version that the lookups below read back.
        Attributes section = new Attributes();
        section.putValue(JarConstants.PLUGIN_NAME, "Blotter");
        section.putValue("Jar-Version", "4.2");
        manifest.getEntries().put("Aldavio", section);
        File jar = tmp.newFile("blotter.jar");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();

        String classPath = System.getProperty("java.class.path");
        // The jar is appended to java.class.path, which the finally block restores for other
        // tests.
        System.setProperty("java.class.path", classPath + File.pathSeparator + jar.getPath());
        try {
            // The lookup by "blotter" finds this one jar; the version is looked up by its file
            // name.
            List<PluginVersionInfoBean> beans = PluginJarVersionUtil.getJarFilesInfo("blotter");
            assertEquals(1, beans.size());
            assertEquals("Blotter", beans.get(0).getPluginKey());
            assertEquals("4.2", PluginJarVersionUtil.getPluginJarVersion("blotter.jar"));

            // Started through a manager, the logger reaches STARTED, and its info text names the
            // plugin.
            PluginJarVersionLogger logger = new PluginJarVersionLogger();
            ServiceManager manager = new ServiceManager();
            manager.addService(logger);
            manager.startServicesOnStartup();
            assertEquals(Service.STATUS.STARTED, logger.getStatus());
            assertTrue(PluginJarVersionLogger.getPluginVersionInfo().contains("Blotter"));
        } finally {
            System.setProperty("java.class.path", classPath);
        }
    }
}
