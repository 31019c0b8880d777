/*
 * Displays last, bid and ask prices for one symbol as three colored, clickable number buttons with
 * labels, laid out in a row or a column. The active SymbolData pairs the symbol with a
 * SymbolTickListener whose quote queue is registered with QuoteProvider. Incoming ticks are moved
 * onto the event dispatch thread and written to the buttons after a symbol check. Changing the
 * symbol tears down the old listener on a background worker, then builds, registers and seeds the
 * new one on the event dispatch thread.
 */
package com.aldavio.library.ui.quote;

import com.indigo.sahara.quotefeed.Quote;
import com.indigo.sahara.quotefeed.TickerListener;
import com.indigo.utils.Log;
import com.indigo.utils.QuoteProvider;
import com.indigo.utils.QuoteQueue;
import com.indigo.utils.StringUtils;
import com.indigo.utils.gui.ButtonUtil;
import com.aldavio.library.ui.button.ColoredNumberButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

public class QuotePricePanel extends JPanel{

	private static final long serialVersionUID = 1L;
	protected JLabel lastLabel,bidLabel,askLabel;
	protected ColoredNumberButton lastButton, bidButton, askButton;
	/**
	 * When set, prices reach the buttons unrounded and the buttons format them; when null, prices
	 * are first rounded to the symbol's tick size. It must be assigned before createComponents,
	 * since each button receives it at construction.
	 */
	private volatile NumberFormat format = null;
	/**
	 * Volatile because it is replaced on the event dispatch thread but also read from other
	 * threads, such as the loop in main.
	 */
	private volatile SymbolData activeSymbolData = null;
	/**
	 * Preferred size given only to the last button; size linking in layOutComponents carries it to
	 * the other two.
	 */
	private Dimension buttonSize = new Dimension(110,10);
	
	private final String CLASS_NAME = QuotePricePanel.class.getName();
	
	public enum ORIENTATION{
		HORIZONTAL,
		VERTICAL;
	}
	
	public QuotePricePanel(String symbol){
		this(symbol,null, ORIENTATION.HORIZONTAL,null,null);
	}
	
	public QuotePricePanel(String symbol,ORIENTATION axis){
		this(symbol,null,axis,null,null);
	}
	
	public QuotePricePanel(String symbol, ActionListener listener){
		this(symbol,listener, ORIENTATION.HORIZONTAL,null,null);
	}
	
	public QuotePricePanel(String symbol,ORIENTATION axis, ActionListener listener){
		this(symbol,listener,axis,null,null);
	}
	
	/**
	 * Order matters: format and size are set before the buttons exist, listeners need the buttons,
	 * and layout comes last. A null format or size keeps the defaults.
	 */
	public QuotePricePanel(String symbol,ActionListener listener, ORIENTATION axis, NumberFormat format, Dimension buttonSize){
		if( format!=null) this.format = format;
		if( buttonSize !=null ) this.buttonSize = buttonSize;
		// create the components
		this.createComponents();
		// set listeners on buttons
		this.setListeners(listener);
		// set initial symbol data
		this.activeSymbolData = new SymbolData(symbol, new SymbolTickListener());
		// With a null symbol nothing is registered and the buttons stay empty until changeSymbol
		// is called.
		if( symbol !=null){
			this.cleanOldSymbolStuffs(this.activeSymbolData);
			this.reIntializeWithNewSymbolStuffs(symbol);
		}
		// Layout the rest of the components
		this.layOutComponents(axis);
	}
	
	public void setListeners(ActionListener listener){
		// A null listener leaves the current listeners in place. Otherwise every action listener
		// on the three buttons, including ones added elsewhere, is replaced by this one.
		if(listener == null) return;
		// remove any existing listeners, otherwise there might be multiple events 
		removeExistingListeners();
		lastButton.addActionListener(listener);
		bidButton.addActionListener(listener);  
		askButton.addActionListener(listener);
	}

	public void changeSymbol(String symbol){
		// Null-safe equality: asking for the symbol already shown, including null for null,
		// returns without tearing down and re-registering the listener.
		if( activeSymbolData!=null && (symbol == null ? activeSymbolData.getSymbol() == null : symbol.equals(activeSymbolData.getSymbol())) ) return;
		this.cleanOldSymbolStuffs(activeSymbolData);
		this.reIntializeWithNewSymbolStuffs(symbol);
		
	}

	public ColoredNumberButton getAskButton() {
		return askButton;
	}
	
	public ColoredNumberButton getLastButton() {
		return lastButton;
	}
	
	public ColoredNumberButton getBidButton() {
		return bidButton;
	}
	
	// Need to call this explicitly if ticks were registered
	public void dispose(){
		// Releases the active listener's registration and quote queue on a background worker; the
		// displayed prices stay as they are.
		cleanOldSymbolStuffs(activeSymbolData);
	}

	private void createComponents(){
		lastButton = createNumberButton(Color.YELLOW);
		bidButton = createNumberButton(Color.GREEN);
		askButton = createNumberButton(Color.RED);
		askLabel = this.createLabel("Ask"); 
		bidLabel = this.createLabel("Bid"); 
		lastLabel = this.createLabel("Last");
	}

	private void clearButtonValues(){
		askButton.setNumber(null);
		bidButton.setNumber(null);
		lastButton.setNumber(null);
	}
	
	private void layOutComponents(ORIENTATION axis) {
		// create the layout manager
		GroupLayout groupLayout = new GroupLayout(this);
		this.setLayout(groupLayout);
		groupLayout.setAutoCreateGaps(true);
		groupLayout.setAutoCreateContainerGaps(true);
		// Only the grouping of labels and buttons differs between orientations; axis must be
		// non-null.
		if(axis.equals(ORIENTATION.HORIZONTAL) ) layHorizontally(groupLayout);
		else if(axis.equals(ORIENTATION.VERTICAL) ) layVertically(groupLayout);
		lastButton.setPreferredSize(buttonSize); // this is the size for all buttons
		// Linking both axes makes bid and ask take the last button's preferred size, so all three
		// match.
		groupLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{lastButton, bidButton, askButton});
		groupLayout.linkSize(SwingConstants.VERTICAL, new Component[]{lastButton, bidButton, askButton});
	}

	private ColoredNumberButton createNumberButton(Color color){
		ColoredNumberButton button = new ColoredNumberButton(color,format);
		ButtonUtil.makeThin(button);	
		return button;
	}

	private JLabel createLabel(String label){
		return new JLabel(label);
	}

	/**
	 * Three columns, one per price, each with its label above its button; the labels share one
	 * baseline row and the buttons another.
	 */
	private void layHorizontally(GroupLayout groupLayout){
		groupLayout.setHorizontalGroup( 
				groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lastLabel)
						.addComponent(lastButton)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(bidLabel)
						.addComponent(bidButton)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(askLabel)
						.addComponent(askButton)
				)
		);
		
		groupLayout.setVerticalGroup( 
				groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lastLabel)
						.addComponent(bidLabel)
						.addComponent(askLabel)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lastButton)
						.addComponent(bidButton)
						.addComponent(askButton)
				)
		);
	}
	
	/**
	 * Two columns, labels then buttons; each row pairs a label with its button on a shared
	 * baseline, in last, bid, ask order.
	 */
	private void layVertically(GroupLayout groupLayout){
		
		groupLayout.setHorizontalGroup( 
				groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lastLabel)
						.addComponent(bidLabel)
						.addComponent(askLabel)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(lastButton)
						.addComponent(bidButton)
						.addComponent(askButton)
				)
		);
		
		groupLayout.setVerticalGroup( 
				groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lastLabel)
						.addComponent(lastButton)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(bidLabel)
						.addComponent(bidButton)
				)
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(askLabel)
						.addComponent(askButton)
				)
		);
	}
	
	private void cleanOldSymbolStuffs(final SymbolData oldData) {
		// Unregistering and shutting down the queue run off the event dispatch thread, so they may
		// finish after the new symbol is registered. oldData is captured because activeSymbolData
		// is replaced right after this returns.
		SwingWorker<Object,Object> worker = new SwingWorker(){
			@Override
			protected Object doInBackground() throws Exception {
				if( oldData!=null){
					String symbol = oldData.getSymbol();
					oldData.getTickerListener().unRegisterQuoteEvent();
					oldData.getTickerListener().shutdownQuoteQueue();
					Log.notice(CLASS_NAME, "cleanOldSymbolStuffs", "Cleaned Stuffs for Symbol:"+symbol);
				}
				return null;
			}
		};
		worker.execute();
		
	}
	
	private void reIntializeWithNewSymbolStuffs(final String symbol) {
		// All state changes run on the event dispatch thread; from any other thread the call
		// re-posts itself there and returns at once.
		if(SwingUtilities.isEventDispatchThread() ){
			this.activeSymbolData = new SymbolData(symbol,new SymbolTickListener());
			// Clearing first keeps the previous symbol's prices from showing under the new one.
			this.clearButtonValues();
			this.activeSymbolData.getTickerListener().registerQuoteEvent(symbol);
			// Seeds the buttons with the provider's current quote instead of waiting for the next
			// tick; changeQuote shows it only if its symbol matches.
			Quote quote = QuoteProvider.getQuote(symbol);
			this.changeQuote(quote);
			Log.notice(CLASS_NAME, "reIntializeWithNewSymbolStuffs", "Reintialized Stuffs for Symbols:"+this.activeSymbolData.getSymbol());
		} else {
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					reIntializeWithNewSymbolStuffs(symbol);
				}
			});
			
		}
	}
	
	private void removeExistingListeners() {
		removeListeners(lastButton);
		removeListeners(askButton);
		removeListeners(bidButton);
	}

	private void removeListeners(ColoredNumberButton button) {
		if( button != null ) {
			ActionListener[] actionListenerArray = button.getActionListeners();
			if( actionListenerArray != null ){
				for(ActionListener listener: actionListenerArray){
					button.removeActionListener(listener);
				}
			}
		}
	}

	/**
	 * The provider is given this listener's QuoteQueue, which is built around this listener and
	 * started in the constructor, so each listener owns a running queue that shutdownQuoteQueue
	 * must stop.
	 */
	class SymbolTickListener implements TickerListener{
		
    	private QuoteQueue quoteQueue = new QuoteQueue(this);
    	private volatile String  symbol; 
    	
    	SymbolTickListener(){
    		this.quoteQueue.start();
    	}
    	
		public void onQuoteEvent(final Quote quote) {
			// Button updates must happen on the event dispatch thread, so ticks arriving on other
			// threads are posted there.
			if( SwingUtilities.isEventDispatchThread() ){
				changeQuote(quote);
			}else{
				SwingUtilities.invokeLater( new Runnable(){
					public void run() {
						changeQuote(quote);
					}
				});
			}
			
		}

		public void onSpecialActionEvent(Quote quote) {
			return;
		}
		
		/**
		 * Synchronized with unRegisterQuoteEvent so symbol and the provider registration change
		 * together. Removing before adding keeps the queue from being added twice for one symbol;
		 * a null symbol registers nothing.
		 */
		public synchronized void registerQuoteEvent(String symbol){
			if( symbol == null) return;
			QuoteProvider.removeTickerListener(symbol,this.quoteQueue);
			QuoteProvider.addTickerListener(symbol, this.quoteQueue);
			this.symbol = symbol;
		}

		public synchronized void unRegisterQuoteEvent(){
			// Does nothing if never registered or already unregistered, so repeated calls are
			// allowed.
			if(! StringUtils.isNullOrEmpty(this.symbol)) {
				QuoteProvider.removeTickerListener(symbol,this.quoteQueue);
				this.symbol = null;
			}
		}
		
		public void shutdownQuoteQueue(){
			this.quoteQueue.shutdown();
		}
	}
	
	private void changeQuote(final Quote quote) {
		String newSymbol = quote.getSymbol();
		// Drops quotes with no symbol or a symbol other than the active one, such as ticks still
		// posted by a listener being torn down after changeSymbol. The quote itself must not be
		// null.
		if( newSymbol != null && newSymbol.length() > 0 && newSymbol.equals(activeSymbolData.getSymbol()) ) {
			setQuotePrices(new Double(quote.getLast()), new Double(quote.getBid()), new Double(quote.getAsk()), newSymbol);
		}
	}
	
	private void setQuotePrices(Number last, Number bid, Number ask, String symbol){
		this.lastButton.setNumber(format(last));
		this.bidButton.setNumber(format(bid));
		this.askButton.setNumber(format(ask));
	}

	private Number format(Number doublePrice) {
		// With a panel format the buttons do the formatting, so the price passes through;
		// otherwise it is rounded to the active symbol's tick size.
		if( this.format !=null ) return doublePrice;
		else return this.activeSymbolData.formatToTickSize(doublePrice);
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws InterruptedException {
		// Set the look and feel
		try{
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch(Exception e1){}
		JFrame frame = new JFrame();
		final JTextField priceField = new JTextField(10);
		final String testSymbol = "IBM";
		// create the panel of quote buttons
		final QuotePricePanel pricePanel = new QuotePricePanel(testSymbol, ORIENTATION.VERTICAL);
		pricePanel.setListeners(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				Object source  = ae.getSource();
				if( source==pricePanel.getLastButton() ) priceField.setText(pricePanel.getLastButton().getText());
				else if( source==pricePanel.getBidButton() ) priceField.setText(pricePanel.getBidButton().getText());
				else if( source==pricePanel.getAskButton() ) priceField.setText(pricePanel.getAskButton().getText());
			}
		});
		// create a combo box to change the symbol 
		final JComboBox symbolCombo = new JComboBox(new String[]{"6273 JK equity", "CSC", "MSFT", "FLR"});
		symbolCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				String newSymbol = (String)symbolCombo.getSelectedItem();
				pricePanel.changeSymbol(newSymbol);
			}
		});
		// finally layout the main panel in the frame
		JPanel mainPanel = new JPanel(new FlowLayout());
		mainPanel.add(priceField);
		mainPanel.add(pricePanel);
		mainPanel.add(symbolCombo);
		frame.getContentPane().add(mainPanel);
		frame.addWindowListener(new WindowAdapter(){

			@Override
			public void windowClosing(WindowEvent event) {
				pricePanel.dispose();
				System.exit(0);
			}

		});
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				frame.pack();
				frame.setVisible(true);
			}
		});
		//Test it from a test quote
		Quote quote = new Quote(testSymbol);
		while(true){
			Thread.sleep(1000);
			// Rebuilds the test quote from the active symbol each second so it follows combo box
			// changes; each price is random in [525, 1025).
			quote = new Quote(pricePanel.activeSymbolData.getSymbol());
			quote.setAsk((1.05+Math.random())*500);
			quote.setLast((1.05+Math.random())*500);
			quote.setBid((1.05+Math.random())*500);
			// Called from the main thread, so onQuoteEvent posts the update to the event dispatch
			// thread.
			pricePanel.activeSymbolData.getTickerListener().onQuoteEvent(quote);
		}
	}
}
