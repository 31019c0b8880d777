/*
 * Stand-in for the host platform's server connection (com.indigo.sahara.communicator.ZConnection):
 * the logged-in user's profile, whose ids come from the host settings (PropertyFile keys USER_ID
 * and SUB_ID); and the host's stores: outbound tickets, inbound tickets and baskets, maps whose
 * changes reach their listeners.
 */
package com.indigo.sahara.communicator;

import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.utils.properties.PropertyFile;
import com.indigo.utils.BasketCollection;
import com.indigo.utils.TicketCollection;
import com.indigo.zclasses.RemoteTable;
import com.indigo.zclasses.UserProfile;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ZConnection {

    private static final ZConnection INSTANCE = new ZConnection();

    private static final ClientSideConnection CONNECTION = new ClientSideConnection();
    private static final TicketCollection TICKET_STORE = new TicketCollection();
    private static final TicketCollection INBOUND_TICKET_STORE = new TicketCollection();
    private static final BasketCollection BASKET_STORE = new BasketCollection();

    private ZConnection() {
    }

    public static ZConnection getInstance() {
        return INSTANCE;
    }

    public UserProfile getUserProfile() {
        PropertyFile settings = PropertyFile.getInstance();
        return new UserProfile(settings.getProperty("USER_ID"), settings.getProperty("SUB_ID"));
    }

    public ClientSideConnection getClientSideConnection() {
        return CONNECTION;
    }

    /**
     * The connection to the server. An object sent reaches the object listeners of the process
     * (basketserver.ClientSideProcessor) as the server's broadcast does: later, on one delivery
     * thread, in the order sent.
     */
    public static final class ClientSideConnection {
        private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ClientSideConnection");
                thread.setDaemon(true);
                return thread;
            }
        });

        private ClientSideConnection() {
        }

        public void sendObject(final Object object) {
            delivery.execute(new Runnable() {
                public void run() {
                    ClientSideProcessor.getInstance().processObject(object);
                }
            });
        }
    }

    /** Outbound tickets (orders sent to brokers). */
    public static TicketCollection getTicketStore() {
        return TICKET_STORE;
    }

    /** Inbound tickets (orders received from clients). */
    public static TicketCollection getInboundTicketStore() {
        return INBOUND_TICKET_STORE;
    }

    public static BasketCollection getBasketStore() {
        return BASKET_STORE;
    }

    private final RemoteTable remoteTable = new RemoteTable();

    /** The destinations the logged-in user may route to. */
    public RemoteTable getRemoteTable() {
        return remoteTable;
    }
}
