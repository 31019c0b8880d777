/*
 * Hands out one cached target-column provider per blotter kind, creating each provider lazily on
 * the first request for it. Every public getter locks the shared map, looks up its key and, on a
 * miss, calls the matching private create method and stores the result, so later calls for that
 * kind return the same instance. Each created provider is an anonymous subclass of
 * AbstractTargetColumnProvider that reports a blotter description and a provider name, and for
 * some kinds also required or ignored columns, all taken from the nested constants. The
 * blotter-registration flag given to every provider's constructor is fixed once, in the static
 * initializer, from the current process code.
 */
package com.aldavio.library.dataimport.datatable.columnproviders;

import com.indigo.neuron.data.AbstractAccessMethod;
import com.indigo.neuron.data.BasketMethods;
import com.indigo.neuron.data.BssMethods;
import com.indigo.neuron.data.IndicationMethods;
import com.indigo.neuron.data.PositionMethods;
import com.indigo.neuron.data.QuoteMethods;
import com.indigo.neuron.data.TicketMethods;
import com.indigo.utils.Log;
import com.aldavio.base.AldavioProcess;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class TargetColumnProviderFactory {

	/**
	 * Used only as the logging source name in the static initializer.
	 */
	private static final String CLASS_NAME = TargetColumnProviderFactory.class.getSimpleName();
	
	/**
	 * Passed to the constructor of every provider built here, and set by the static initializer
	 * before any getter can run, so all providers cached by this class see the same value.
	 */
	private static boolean registerWithBlotter = false;
	
	/**
	 * Cache of built providers, keyed by the ProviderConstants key strings; the getters add
	 * entries and nothing here removes them, so each kind is built at most once.
	 */
	private static final Map<String, AbstractTargetColumnProvider> columnProvidersMap;

	static {
		// Read only once, at class initialization; a later change of process code affects neither
		// this flag nor any provider already cached.
		AldavioProcess.ProcessCode processCode = AldavioProcess.getInstance().getProcessCode();
		// A null process code skips the switch and leaves the flag at its declared false.
		if (processCode != null) {
			switch (processCode) {
				case CLIENT: {
					// Only the CLIENT process code turns registration on; every other code sets
					// false explicitly in the default branch.
					registerWithBlotter = true;
					break;
				}
				default: {
					registerWithBlotter = false;
				}
			}
		}

		// Logs the chosen flag, for example true when the process code is CLIENT.
		Log.notice(CLASS_NAME, "<static-initializer>" , "Column providers to support custom columns: {0}", new Object[] { registerWithBlotter });
		
		// The wrapper locks single calls on itself, and the getters synchronize on this same
		// object, so their get-then-put sequences also exclude each other and any direct map call.
		columnProvidersMap = Collections.synchronizedMap(new HashMap<String, AbstractTargetColumnProvider>());
	}
	
	/**
	 * Each key string serves both as the cache key and as the value the matching provider returns
	 * from getProviderName. The column arrays are handed back directly by the providers'
	 * overrides, so every provider sharing an array sees the same array object.
	 */
	private interface ProviderConstants {
		String POSITION_PROVIDER_KEY = "Positions"; 
		/**
		 * Six columns the positions provider reports as required.
		 */
		AbstractAccessMethod[] REQUIRED_POSITION_COLUMNS = {PositionMethods.CUSTOMER, PositionMethods.ACCOUNT, PositionMethods.STRATEGY, PositionMethods.SYMBOL, PositionMethods.OPENING_POS, PositionMethods.OPENING_POS_PRICE};
		/**
		 * Columns returned by the positions provider's getColumnsToIgnore; only the positions and
		 * basket providers override that method.
		 */
		AbstractAccessMethod[] IGNORED_POSITION_COLUMNS = {PositionMethods.BUY_AVERAGE_PRICE, PositionMethods.BUY_COMMITTED, PositionMethods.BUY_EXECUTED, PositionMethods.BUY_TARGET, PositionMethods.CURRENT_POS
				, PositionMethods.CURRENT_POS_PRICE, PositionMethods.NET_COMMITTED, PositionMethods.OPENING_POS_UPDATE_TIME, PositionMethods.PROFIT, PositionMethods.SELL_AVERAGE_PRICE, PositionMethods.SELL_COMMITTED
				, PositionMethods.SELL_EXECUTED, PositionMethods.SELL_TARGET};
		
		String BSS_PROVIDER_KEY = "BasketDetail"; 
		/**
		 * A key separate from BSS_PROVIDER_KEY, so the index basket detail provider is cached as
		 * its own instance even though it reports the same required columns.
		 */
		String INDEX_BSS_PROVIDER_KEY = "IndexBasketDetail";
		/**
		 * Shared by both the basket detail and index basket detail providers.
		 */
		AbstractAccessMethod[] REQUIRED_BSS_COLUMNS = {BssMethods.SYMBOL, BssMethods.TOTAL_SHARES, BssMethods.STRIKE_PRICE};
		
		String BASKET_PROVIDER_KEY = "Basket";
		AbstractAccessMethod[] REQUIRED_BASKET_COLUMNS = {BasketMethods.BASK_ID, BasketMethods.SIDE, BasketMethods.CUSTOMER, BasketMethods.ACCOUNT, BasketMethods.STRATEGY};
		/**
		 * Columns returned by the basket provider's getColumnsToIgnore.
		 */
		AbstractAccessMethod[] IGNORED_BASKET_COLUMNS = {BasketMethods.NUMBER_OF_NAMES, BasketMethods.NUMBER_OF_WAVES
				, BasketMethods.PERCENT_EXECUTED, BasketMethods.PERCENT_EXECUTED_SENT, BasketMethods.PERCENT_COMMITTED
				, BasketMethods.PERCENT_SENT, BasketMethods.DATE_LOADED, BasketMethods.EXECUTED_SHARES, BasketMethods.EXECUTED_STRIKE_VALUE
				, BasketMethods.EXECUTED_VALUE, BasketMethods.EXPECTED_VALUE, BasketMethods.LEAVES_SHARES, BasketMethods.LEAVES_VALUE
				, BasketMethods.OPEN_VALUE, BasketMethods.OPEN_SHARES, BasketMethods.PRIOR_CLOSE_VALUE, BasketMethods.QUICK_CANCEL
				, BasketMethods.QUICK_CREATE_WAVE, BasketMethods.REALIZED_PROFIT, BasketMethods.SENT_MARKET_VALUE, BasketMethods.SENT_SHARES
				, BasketMethods.STATUS, BasketMethods.STRIKE_VALUE, BasketMethods.TIME_LOADED, BasketMethods.TOTAL_SHARES
				, BasketMethods.UNREALIZED_PROFIT};
		
		String INDEX_BASKET_PROVIDER_KEY = "IndexBasket";
		/**
		 * The same as REQUIRED_BASKET_COLUMNS without SIDE.
		 */
		AbstractAccessMethod[] REQUIRED_INDEX_BASKET_COLUMNS = {BasketMethods.BASK_ID, BasketMethods.CUSTOMER, BasketMethods.ACCOUNT, BasketMethods.STRATEGY};
		
		/**
		 * The wave, wave detail and activity kinds have only keys here; their providers override
		 * no column lists.
		 */
		String WAVE_DETAIL_PROVIDER_KEY = "WaveDetail";
		String INDEX_WAVE_DETAIL_PROVIDER_KEY = "IndexWaveDetail";

		String WAVE_PROVIDER_KEY = "Wave";
		String INDEX_WAVE_PROVIDER_KEY = "IndexWave";

		String OUTBOUND_TICKET_PROVIDER_KEY = "OutboundTicket";
		AbstractAccessMethod[] REQUIRED_OUTBOUND_TICKET_COLUMNS = {TicketMethods.SYMBOL, TicketMethods.SIDE, TicketMethods.ORDER_QUANTITY, TicketMethods.ORDER_TYPE, TicketMethods.ORDER_PRICE, TicketMethods.DESTINATION};
		
		String INBOUND_TICKET_PROVIDER_KEY = "InboundTicket";
		/**
		 * The same as the outbound ticket columns without DESTINATION.
		 */
		AbstractAccessMethod[] REQUIRED_INBOUND_TICKET_COLUMNS = {TicketMethods.SYMBOL, TicketMethods.SIDE, TicketMethods.ORDER_QUANTITY, TicketMethods.ORDER_TYPE, TicketMethods.ORDER_PRICE};
		
		String QUOTE_PROVIDER_KEY = "Quote";
		AbstractAccessMethod[] REQUIRED_QUOTE_COLUMNS = {QuoteMethods.SYMBOL};
		
		String INDICATION_PROVIDER_KEY = "Indication";
		AbstractAccessMethod[] REQUIRED_INDICATION_COLUMNS = {IndicationMethods.SYMBOL, IndicationMethods.SIDE};
		
		String ACTIVITY_PROVIDER_KEY = "Activity";
	}
	
	/**
	 * Returns the cached positions provider, building and caching it on the first call.
	 */
	public static AbstractTargetColumnProvider getPositionsColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		// The lock is held across lookup, creation and insert, so two threads racing on the first
		// call cannot each build and store their own instance.
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.POSITION_PROVIDER_KEY);
			// The create methods never return null, so after the first call this branch is not
			// taken again for this key.
			if (provider == null) {
				provider = createPositionsColumnProvider();
				columnProvidersMap.put(ProviderConstants.POSITION_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same lookup-or-create pattern, under the inbound ticket key.
	 */
	public static AbstractTargetColumnProvider getInboundTicketColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INBOUND_TICKET_PROVIDER_KEY);
			if (provider == null) {
				provider = createInboundTicketColumnProvider();
				columnProvidersMap.put(ProviderConstants.INBOUND_TICKET_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the outbound ticket key; the result is a different instance from the
	 * inbound one.
	 */
	public static AbstractTargetColumnProvider getOutboundTicketColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.OUTBOUND_TICKET_PROVIDER_KEY);
			if (provider == null) {
				provider = createOutboundTicketColumnProvider();
				columnProvidersMap.put(ProviderConstants.OUTBOUND_TICKET_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the wave key.
	 */
	public static AbstractTargetColumnProvider getWaveColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.WAVE_PROVIDER_KEY);
			if (provider == null) {
				provider = createWaveColumnProvider();
				columnProvidersMap.put(ProviderConstants.WAVE_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the index wave key, giving an instance separate from the plain wave
	 * provider.
	 */
	public static AbstractTargetColumnProvider getIndexWaveColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INDEX_WAVE_PROVIDER_KEY);
			if (provider == null) {
				provider = createIndexWaveColumnProvider();
				columnProvidersMap.put(ProviderConstants.INDEX_WAVE_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Cached under BSS_PROVIDER_KEY, which is also the name this provider reports.
	 */
	public static AbstractTargetColumnProvider getBasketDetailColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.BSS_PROVIDER_KEY);
			if (provider == null) {
				provider = createBasketDetailColumnProvider();
				columnProvidersMap.put(ProviderConstants.BSS_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Returns a different instance from getBasketDetailColumnProvider, even though both report
	 * REQUIRED_BSS_COLUMNS.
	 */
	public static AbstractTargetColumnProvider getIndexBasketDetailColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INDEX_BSS_PROVIDER_KEY);
			if (provider == null) {
				provider = createIndexBasketDetailColumnProvider();
				columnProvidersMap.put(ProviderConstants.INDEX_BSS_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the basket key.
	 */
	public static AbstractTargetColumnProvider getBasketColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.BASKET_PROVIDER_KEY);
			if (provider == null) {
				provider = createBasketColumnProvider();
				columnProvidersMap.put(ProviderConstants.BASKET_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the index basket key.
	 */
	public static AbstractTargetColumnProvider getIndexBasketColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INDEX_BASKET_PROVIDER_KEY);
			if (provider == null) {
				provider = createIndexBasketColumnProvider();
				columnProvidersMap.put(ProviderConstants.INDEX_BASKET_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the wave detail key.
	 */
	public static AbstractTargetColumnProvider getWaveDetailColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.WAVE_DETAIL_PROVIDER_KEY);
			if (provider == null) {
				provider = createWaveDetailColumnProvider();
				columnProvidersMap.put(ProviderConstants.WAVE_DETAIL_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the index wave detail key.
	 */
	public static AbstractTargetColumnProvider getIndexWaveDetailColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INDEX_WAVE_DETAIL_PROVIDER_KEY);
			if (provider == null) {
				provider = createIndexWaveDetailColumnProvider();
				columnProvidersMap.put(ProviderConstants.INDEX_WAVE_DETAIL_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the quote key.
	 */
	public static AbstractTargetColumnProvider getQuoteColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.QUOTE_PROVIDER_KEY);
			if (provider == null) {
				provider = createQuoteColumnProvider();
				columnProvidersMap.put(ProviderConstants.QUOTE_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Same pattern, under the indication key.
	 */
	public static AbstractTargetColumnProvider getIndicationColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.INDICATION_PROVIDER_KEY);
			if (provider == null) {
				provider = createIndicationColumnProvider();
				columnProvidersMap.put(ProviderConstants.INDICATION_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	
	/**
	 * Same pattern, under the activity key.
	 */
	public static AbstractTargetColumnProvider getActivityColumnProvider() {
		AbstractTargetColumnProvider provider = null;
		synchronized (columnProvidersMap) {
			provider = columnProvidersMap.get(ProviderConstants.ACTIVITY_PROVIDER_KEY);
			if (provider == null) {
				provider = createActivityColumnProvider();
				columnProvidersMap.put(ProviderConstants.ACTIVITY_PROVIDER_KEY, provider);
			}
		}
		return provider;
	}
	
	/**
	 * Called only from its getter while the map lock is held. The subclass maps the positions kind
	 * to its blotter description, provider name, required columns and ignored columns.
	 */
	private static AbstractTargetColumnProvider createPositionsColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.POSITION;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_POSITION_COLUMNS;
			}

			protected AbstractAccessMethod[] getColumnsToIgnore() {
				return ProviderConstants.IGNORED_POSITION_COLUMNS;
			}

			protected String getProviderName() {
				return ProviderConstants.POSITION_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Reports only required columns and leaves ignored columns to whatever the base class defines.
	 */
	private static AbstractTargetColumnProvider createBasketDetailColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.BASKET_DETAIL;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_BSS_COLUMNS;
			}

			protected String getProviderName() {
				return ProviderConstants.BSS_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Differs from the basket detail provider only in its blotter description and provider name.
	 */
	private static AbstractTargetColumnProvider createIndexBasketDetailColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INDEX_BASKET_DETAIL;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_BSS_COLUMNS;
			}

			protected String getProviderName() {
				return ProviderConstants.INDEX_BSS_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * One of only two providers here that override both getRequiredColumns and getColumnsToIgnore.
	 */
	private static AbstractTargetColumnProvider createBasketColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.BASKET;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_BASKET_COLUMNS;
			}

			protected AbstractAccessMethod[] getColumnsToIgnore() {
				return ProviderConstants.IGNORED_BASKET_COLUMNS;
			}

			protected String getProviderName() {
				return ProviderConstants.BASKET_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Requires basket ID, customer, account and strategy but not side, and ignores no extra
	 * columns.
	 */
	private static AbstractTargetColumnProvider createIndexBasketColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_INDEX_BASKET_COLUMNS;
			}

			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INDEX_BASKET;
			}

			protected String getProviderName() {
				return ProviderConstants.INDEX_BASKET_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Requires six ticket columns, including DESTINATION.
	 */
	private static AbstractTargetColumnProvider createOutboundTicketColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.OUTBOUND_TICKET;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_OUTBOUND_TICKET_COLUMNS;
			}

			protected String getProviderName() {
				return ProviderConstants.OUTBOUND_TICKET_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Requires five ticket columns: the outbound set without DESTINATION.
	 */
	private static AbstractTargetColumnProvider createInboundTicketColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_INBOUND_TICKET_COLUMNS;
			}

			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INBOUND_TICKET;
			}

			protected String getProviderName() {
				return ProviderConstants.INBOUND_TICKET_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Overrides only the blotter description and name, so its required and ignored columns come
	 * from AbstractTargetColumnProvider.
	 */
	private static AbstractTargetColumnProvider createWaveColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.WAVE;
			}

			protected String getProviderName() {
				return ProviderConstants.WAVE_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Like the wave provider, but reports INDEX_WAVE and its own key.
	 */
	private static AbstractTargetColumnProvider createIndexWaveColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INDEX_WAVE;
			}

			protected String getProviderName() {
				return ProviderConstants.INDEX_WAVE_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Overrides only the blotter description and name, so its column rules come from the base
	 * class.
	 */
	private static AbstractTargetColumnProvider createWaveDetailColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.WAVE_DETAIL;
			}

			protected String getProviderName() {
				return ProviderConstants.WAVE_DETAIL_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Like the wave detail provider, but reports INDEX_WAVE_DETAIL and its own key.
	 */
	private static AbstractTargetColumnProvider createIndexWaveDetailColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INDEX_WAVE_DETAIL;
			}

			protected String getProviderName() {
				return ProviderConstants.INDEX_WAVE_DETAIL_PROVIDER_KEY;
			}
		};
	}
	
	/**
	 * Requires only SYMBOL.
	 */
	private static AbstractTargetColumnProvider createQuoteColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			protected String getProviderName() {
				return ProviderConstants.QUOTE_PROVIDER_KEY;
			}

			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.QUOTE;
			}

			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_QUOTE_COLUMNS;
			}
		};
	}
	
	private static AbstractTargetColumnProvider createIndicationColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.INDICATION;
			}

			protected String getProviderName() {
				return ProviderConstants.INDICATION_PROVIDER_KEY;
			}

			@Override
			protected AbstractAccessMethod[] getRequiredColumns() {
				return ProviderConstants.REQUIRED_INDICATION_COLUMNS;
			}
		};
	}
	
	private static AbstractTargetColumnProvider createActivityColumnProvider() {
		return new AbstractTargetColumnProvider(registerWithBlotter) {
			private static final long serialVersionUID = 1L;
			
			@Override
			public BlotterDescription getBlotterDescription() {
				return BlotterDescription.ACTIVITY;
			}

			@Override
			protected String getProviderName() {
				return ProviderConstants.ACTIVITY_PROVIDER_KEY;
			}
		};
	}
	
}
