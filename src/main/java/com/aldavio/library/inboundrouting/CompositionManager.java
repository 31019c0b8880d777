/*
 * Forwards every composition call to one ICompositionAPI delegate, chosen from the inbound-routing
 * property: InboundRoutingCompositionAPI when it reads true, DefaultCompositionAPI otherwise. The
 * single instance picks its delegate when first built. As a basket server listener it picks again
 * when notified of a status event whose status is 2. Each public method other than the two
 * listener callbacks passes its arguments through unchanged and returns the delegate's result.
 */
package com.aldavio.library.inboundrouting;

import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.basketserver.BasketServerEvent;
import com.indigo.basketserver.BasketServerListener;
import com.indigo.message.Message;
import com.indigo.message.ZOrder;
import com.indigo.neuron.client.StatusInfo;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.io.RemoteObjectSource;
import com.aldavio.library.inboundrouting.cache.CacheManager;
import com.aldavio.library.inboundrouting.cache.ICacheManager;
import com.aldavio.library.inboundrouting.data.InboundParticpationData;
import com.aldavio.library.inboundrouting.impls.DefaultCompositionAPI;
import com.aldavio.library.inboundrouting.impls.InboundRoutingCompositionAPI;
import com.aldavio.library.inboundrouting.util.Constants;

import java.util.Collection;
import java.util.Map;

public class CompositionManager implements ICompositionAPI, BasketServerListener {
  private static final String            CLASS_NAME = CompositionManager.class.getName();

  /**
   * Volatile so that a delegate swapped in by a status event is seen by threads calling the
   * forwarding methods without locking. Each forwarding method reads it once, so a swap during a
   * call affects only later calls.
   */
  private volatile ICompositionAPI       api;
  private static CompositionManager      INSTANCE;

  private CompositionManager() {
    initializeAPi();

  }

  /**
   * Creates the instance on the first call. The method-level lock ensures concurrent first calls
   * build only one, and that construction reads the property and logs.
   */
  public static synchronized CompositionManager getInstance() {
    if (INSTANCE == null) {
      synchronized (CompositionManager.class) {
        INSTANCE = new CompositionManager();
      }
    }
    return INSTANCE;
  }

  @Override
  public ZOrder tagOrderComposition(ZOrder outboundOrder, Map<Ticket, Double> inboundTicketParticipation) {
    return api.tagOrderComposition(outboundOrder, inboundTicketParticipation);
  }

  @Override
  public Map<Ticket, Double> getOpenShares(Collection<Ticket> inboundTickets) {
    return api.getOpenShares(inboundTickets);
  }

  @Override
  public Map<Ticket, Double> getParticipatingInboundQuantities(ZOrder outboundOrder) {
    return api.getParticipatingInboundQuantities(outboundOrder);
  }

  @Override
  public Collection<WaveSymbolStatus> tagOrderComposition(Collection<WaveSymbolStatus> waveSymbols, Map<Ticket, Double> inboundTicketParticipation) {
    return api.tagOrderComposition(waveSymbols, inboundTicketParticipation);
  }

  @Override
  public WaveSymbolStatus tagOrderComposition(WaveSymbolStatus waveSymbol, Map<Ticket, Double> inboundTicketParticipation) {
    return api.tagOrderComposition(waveSymbol, inboundTicketParticipation);
  }

  @Override
  public void handleMessage(BasketServerEvent basketServerEvent) {
  }

  @Override
  public void onBasketServerStatusEvent(StatusInfo statusInfo) {
    // Any other status keeps the current delegate. On 2 the property is read again, so a changed
    // value redirects every later call to the other implementation.
    if (statusInfo.getStatus() == 2) {
      initializeAPi();
    }
  }

  @Override
  public Message tagOrderComposition(Message msg, ZOrder order, boolean messageIsSent) {
    return api.tagOrderComposition(msg, order, messageIsSent);
  }

  @Override
  public Map<Ticket, Double> getOutboundTicketQuantities(Ticket inboundTickets) {
    return api.getOutboundTicketQuantities(inboundTickets);
  }

  /**
   * A missing property defaults to "ON", so inbound routing is enabled unless it is explicitly set
   * otherwise. Each call creates a new delegate object and replaces the reference, even when the
   * property is unchanged.
   */
  private void initializeAPi() {
    Log.notice(CLASS_NAME, "initializeAPi", "Initializing Composition Manager API");
    final String inboundRoutingEnabled = PropertyFile.getInstance().getProperty(Constants.Properties.INBOUND_ROUTING_ENABLED.getPropertyName(), "ON");
    final boolean routingEnabled = PropertyFile.isTrue(inboundRoutingEnabled);
    if (routingEnabled) {
      api = new InboundRoutingCompositionAPI();
      Log.notice(CompositionManager.class.getName(), "initializeAPi", "Implementing Inbound Routing, as property is ON. ");
    } else {
      api = new DefaultCompositionAPI();
      Log.notice(CompositionManager.class.getName(), "initializeAPi", "Not Implementing Inbound Routing, as property is OFF. ");
    }

  }

  /**
   * Basket server and faceless client processes use the local CacheManager singleton; any other
   * process fetches the cache manager remotely under the name "INBOUND ROUTING CACHE MANAGER".
   */
  private ICacheManager getCacheFromServer() {
    AldavioProcess.ProcessCode pc = AldavioProcess.getInstance().getProcessCode();
    if (pc.equals(AldavioProcess.ProcessCode.BASKET_SERVER) || pc.equals(AldavioProcess.ProcessCode.FACELESS_CLIENT)) {
      return CacheManager.getInstance();
    } else {
      return (ICacheManager)RemoteObjectSource.getRemoteObject("INBOUND ROUTING CACHE MANAGER", ICacheManager.class);
    }
  }

  @Override
  public InboundParticpationData getInboundParticpationData(Ticket obt) {
    return api.getInboundParticpationData(obt);
  }

}
