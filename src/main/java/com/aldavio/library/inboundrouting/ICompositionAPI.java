/*
 * Contract shared by the inbound-routing and default implementations and by CompositionManager,
 * which forwards each call to whichever one is active, so callers need not know which it is. Its
 * operations either stamp inbound ticket participation, given as Double values per Ticket, onto
 * outbound orders, messages and wave symbols, or return such per-Ticket values.
 */
package com.aldavio.library.inboundrouting;

import com.indigo.base.Ticket;
import com.indigo.base.WaveSymbolStatus;
import com.indigo.message.Message;
import com.indigo.message.ZOrder;
import com.aldavio.library.inboundrouting.data.InboundParticpationData;

import java.util.Collection;
import java.util.Map;

public interface ICompositionAPI {
  public ZOrder tagOrderComposition(ZOrder outboundOrder, Map<Ticket, Double> inboundTicketParticipation);

  public Message tagOrderComposition(Message msg, ZOrder order, boolean messageIsSent);

  public Collection<WaveSymbolStatus> tagOrderComposition(Collection<WaveSymbolStatus> waveSymbols, Map<Ticket, Double> inboundTicketParticipation);

  public WaveSymbolStatus tagOrderComposition(WaveSymbolStatus waveSymbol, Map<Ticket, Double> inboundTicketParticipation);

  public Map<Ticket, Double> getOpenShares(Collection<Ticket> inboundTickets);

  public Map<Ticket, Double> getParticipatingInboundQuantities(ZOrder outboundOrder);

  public InboundParticpationData getInboundParticpationData(Ticket obt);

  Map<Ticket, Double> getOutboundTicketQuantities(Ticket inboundTickets);
}
