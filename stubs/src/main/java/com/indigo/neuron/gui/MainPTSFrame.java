/*
 * Stand-in for the host platform's blotter window (com.indigo.neuron.gui.MainPTSFrame): the frame
 * that owns the blotters, by PTS data type. The stand-in host opens no blotter, so each is absent
 * (null) until one is put in.
 */
package com.indigo.neuron.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import com.indigo.neuron.gui.blotter.BasicBlotter;

public class MainPTSFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private static MainPTSFrame instance;

    private final Map<Short, IBlotter> blotters = new HashMap<Short, IBlotter>();

    private MainPTSFrame() {
        super("Neuron");
    }

    public static synchronized MainPTSFrame getInstance() {
        if (instance == null) {
            instance = new MainPTSFrame();
        }
        return instance;
    }

    public void putBlotter(short iptsDataType, IBlotter blotter) {
        blotters.put(iptsDataType, blotter);
    }

    public IBlotter getBlotter(short iptsDataType) {
        return blotters.get(iptsDataType);
    }

    private BasicBlotter basic(int type) {
        IBlotter blotter = blotters.get((short) type);
        return (blotter instanceof BasicBlotter) ? (BasicBlotter) blotter : null;
    }

    public BasicBlotter getBasketBlotter() { return basic(1); }
    public BasicBlotter getWaveBlotter() { return basic(2); }
    public BasicBlotter getBasketDetailBlotter() { return basic(3); }
    public BasicBlotter getWaveDetailBlotter() { return basic(4); }
    public BasicBlotter getIndexBasketBlotter() { return basic(8); }
    public BasicBlotter getIndexWaveBlotter() { return basic(9); }
    public BasicBlotter getIndexBasketDetailBlotter() { return basic(11); }
    public BasicBlotter getActivityBlotter() { return basic(13); }
    public BasicBlotter getIndexWaveDetailBlotter() { return basic(15); }
    public BasicBlotter getPositionBlotter() { return basic(16); }
    public BasicBlotter getOutboundTicketBlotter() { return basic(20); }
    public BasicBlotter getInboundTicketBlotter() { return basic(21); }
    public BasicBlotter getIndicationBlotter() { return basic(22); }
}
