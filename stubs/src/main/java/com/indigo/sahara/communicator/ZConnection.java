/*
 * Stand-in for the host platform's server connection (com.indigo.sahara.communicator.ZConnection):
 * the logged-in user's profile, whose ids come from the host settings (PropertyFile keys USER_ID
 * and SUB_ID, the login, which is the user id when not set); the connection that carries
 * broadcasts between the server and its clients over RMI on loopback; and the host's stores:
 * outbound tickets, inbound tickets and baskets, maps whose changes reach their listeners.
 */
package com.indigo.sahara.communicator;

import com.aldavio.utils.rmi.RMIUtil;
import com.indigo.basketserver.ClientSideProcessor;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.indigo.utils.BasketCollection;
import com.indigo.utils.TicketCollection;
import com.indigo.zclasses.RemoteTable;
import com.indigo.zclasses.UserProfile;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        return new UserProfile(settings.getProperty("USER_ID"), settings.getProperty("SUB_ID", settings.getProperty("USER_ID")));
    }

    public ClientSideConnection getClientSideConnection() {
        return CONNECTION;
    }

    /**
     * A process's end of the host's connection, reached over RMI: what it receives goes to its
     * object listeners and, on the server, on to every process registered with it.
     */
    public interface Receiver extends Remote {
        void receive(Object object) throws RemoteException;

        void register(Receiver process) throws RemoteException;
    }

    /**
     * The connection to the server. An object sent reaches the object listeners
     * (basketserver.ClientSideProcessor) of the server and of every client registered with it, as
     * the server's broadcast does: later, in the order sent, on one delivery thread a process. The
     * server start publishes its end in the registry under REGISTRY_NAME; the client start
     * registers with it (connect). A client that cannot be reached is dropped.
     */
    public static final class ClientSideConnection implements Receiver {
        public static final String REGISTRY_NAME = "ClientSideConnection";

        private final ExecutorService delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ClientSideConnection");
                thread.setDaemon(true);
                return thread;
            }
        });
        private final List<Receiver> clients = new CopyOnWriteArrayList<Receiver>();
        private volatile Receiver server;

        private ClientSideConnection() {
        }

        public void sendObject(final Object object) {
            final Receiver to = server;
            if (to == null) {
                receive(object);
                return;
            }
            delivery.execute(new Runnable() {
                public void run() {
                    try {
                        to.receive(object);
                    } catch (RemoteException e) {
                        Log.error(ZConnection.class.getName(), "sendObject", "Not sent to the server: " + object, e);
                    }
                }
            });
        }

        /** Registers this process with the server's end in the registry at the basket server host and port. */
        public void connect() throws Exception {
            PropertyFile settings = PropertyFile.getInstance();
            Receiver to = (Receiver) RMIUtil.lookup(settings.getBasketServerHosts()[0], settings.getBasketServerPorts()[0], REGISTRY_NAME);
            to.register((Receiver) RMIUtil.exportObject(this, 0));
            server = to;
        }

        public void receive(final Object object) {
            delivery.execute(new Runnable() {
                public void run() {
                    ClientSideProcessor.getInstance().processObject(object);
                    for (Receiver client : clients) {
                        try {
                            client.receive(object);
                        } catch (MarshalException e) {
                            Log.error(ZConnection.class.getName(), "receive", "Not sent to a client: " + object, e);
                        } catch (RemoteException e) {
                            clients.remove(client);
                            Log.notice(ZConnection.class.getName(), "receive", "A client has gone: " + e);
                        }
                    }
                }
            });
        }

        public void register(Receiver process) {
            clients.add(process);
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
