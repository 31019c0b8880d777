package com.aldavio.criticalalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.indigo.neuron.gui.AlertViewer;
import com.indigo.neuron.gui.StatusController;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.io.RegistrySource;
import com.aldavio.io.RemoteObjectSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class CriticalAlertManagerTest {

    @After
    public void tearDown() {
        CriticalAlertManagerSource.setCriticalAlertManager(null);
        PropertyFile.getInstance().setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
    }

    @Test
    public void clientAlertReachesTheServerWhichTellsItsListenersAndTheUsersAlertViewer() throws Exception {
        PropertyFile.getInstance().setIsServer(true);
        AldavioProcess.getInstance().setProcessCode(AldavioProcess.ProcessCode.BASKET_SERVER);
        CriticalAlertManagerSource.setCriticalAlertManager(null);
        AbstractCriticalAlertManager server = CriticalAlertManagerSource.getManager();
        assertTrue(server instanceof ServerCriticalAlertManager);
        final List<String> received = new ArrayList<String>();
        server.addCriticalAlertListener(new ICriticalAlertListener() {
            public void process(List<CriticalAlertInfo> criticalAlertInfos) {
                for (CriticalAlertInfo info : criticalAlertInfos) {
                    received.add(info.getMessage());
                }
            }
        });

        RegistrySource.publish();
        // the trader's client, here in the same process: it reaches the server's manager over RMI
        PropertyFile.getInstance().setIsServer(false);
        IRemoteCriticalAlertManager remote = (IRemoteCriticalAlertManager) RemoteObjectSource.getRemoteObject(
                "CriticalAlertManager", IRemoteCriticalAlertManager.class);
        assertFalse(remote instanceof RemoteCriticalAlertManager);
        AbstractCriticalAlertManager client = new ClientCriticalAlertManager(remote);
        String me = PropertyFile.getInstance().getProperty("USER_ID");
        client.alert(new CriticalAlertInfo("Feed down", Collections.singleton("ALLUSER"),
                Arrays.asList(CriticalAlertInfo.Action.ALERT, CriticalAlertInfo.Action.EMAIL)));
        client.alert(new CriticalAlertInfo("For " + me, Collections.singleton(me.toUpperCase()),
                Arrays.asList(CriticalAlertInfo.Action.ALERT)));
        client.alert(new CriticalAlertInfo("For someone else", Collections.singleton("nobody"),
                Arrays.asList(CriticalAlertInfo.Action.ALERT)));
        client.alert(new CriticalAlertInfo("Mail only", Collections.singleton("ALLUSER"),
                Arrays.asList(CriticalAlertInfo.Action.EMAIL)));

        assertEquals(Arrays.asList("Feed down", "For " + me, "For someone else", "Mail only"), received);
        List<String> shown = AlertViewer.getInstance().getMessages();
        assertTrue(shown.contains("Feed down"));
        assertTrue(shown.contains("For " + me));
        assertFalse(shown.contains("For someone else"));
        assertFalse(shown.contains("Mail only"));
        assertTrue(StatusController.getInstance().getProgressComboBox().getMessages().contains("ERROR: Feed down"));
    }
}
