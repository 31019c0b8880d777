/*
 * Checks that a listener registered with IPManager receives the client address from PropertyFile
 * as a one-element set right away, and again after the property changes.
 */
package com.aldavio.library.ip;

import static org.junit.Assert.assertEquals;

import com.indigo.utils.citrix.CitrixWrapper;
import com.indigo.utils.properties.PropertyFile;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IPManagerTest {

    @Test
    public void listenerGetsTheClientAddressNowAndOnChange() throws Exception {
        PropertyFile.getInstance().setProperty(CitrixWrapper.CLIENT_ADDRESS, "127.0.0.1");
        final BlockingQueue<Set<String>> updates = new LinkedBlockingQueue<Set<String>>();
        IPManager.getInstance().registerListener(new IIPUpdateListener() {
            @Override
            public void updateIPs(Set<String> addresses) {
                updates.add(addresses);
            }
        });
        // The first update must arrive within a second of registering.
        assertEquals(Collections.singleton("127.0.0.1"), updates.poll(1, TimeUnit.SECONDS));

        PropertyFile.getInstance().setProperty(CitrixWrapper.CLIENT_ADDRESS, "127.0.0.2");
        // The changed address is given up to eight seconds to arrive, far longer than the first
        // wait.
        assertEquals(Collections.singleton("127.0.0.2"), updates.poll(8, TimeUnit.SECONDS));
    }
}
