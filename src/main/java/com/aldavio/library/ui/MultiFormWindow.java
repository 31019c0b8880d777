/*
 * Shows one content panel inside a window whose kind (frame, dialog or internal frame) can be
 * switched at run time through named WindowSupport strategies. Supports are registered by name;
 * show opens the current support or else the first registered, and openWindow disposes the old
 * window before the new support builds a fresh one around the panel via createWindowOptionsPanel.
 * The "..." button and its popup menu call openWindow to switch kinds. The currentWindowSupport
 * and currentWindow fields are the shared state, and both stay null until the first show.
 */
package com.aldavio.library.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class MultiFormWindow {
	private String title;
	private JPanel panel;

	/**
	 * Keyed by support name; insertion order makes the first registered support the default for
	 * show and fixes the order the options button walks through.
	 */
	private Map windowSupportMap = new LinkedHashMap();
	private WindowSupport currentWindowSupport;
	/**
	 * The component built by the current support; it is replaced whenever the support changes and
	 * reused when the same support is reopened.
	 */
	private Component currentWindow;

	public interface WindowSupport {
		String getName();
		Component createComponent(MultiFormWindow mfWindow);
		void open(Component window);
		void hide(Component window);
		void close(Component window);
	}

	public MultiFormWindow(String title, JPanel panel) {
		this.title = title;
		this.panel = panel;
	}

	///////////////////////////////////////////////////////////////////////////
	// Actions
	///////////////////////////////////////////////////////////////////////////

	public void setVisible(boolean visible) {
		if(visible) {
			show();
		} else {
			hide();
		}
	}

	/**
	 * With the demo's registration order (InternalFrame, Frame, Dialog) and nothing chosen yet,
	 * the first show opens the internal frame.
	 */
	public void show() {
		if(currentWindowSupport == null) {
			if(windowSupportMap.isEmpty()) throw new IllegalArgumentException("No window support registerd");
			openWindow((String) windowSupportMap.keySet().iterator().next());
		} else {
			openWindow(currentWindowSupport.getName());
		}
	}

	public void hide() {
		if (currentWindowSupport == null) {
			// not shown yet
			return;
		}
		currentWindowSupport.hide(currentWindow);
	}

	public void close() {
		if (currentWindowSupport == null) {
			// not shown yet
			return;
		}
		currentWindowSupport.close(currentWindow);
	}

	/**
	 * Only selects the support and opens or closes nothing; called before show, it decides which
	 * support show opens.
	 */
	public void setCurrentWindowSupport(String name) {
		WindowSupport ws = getWindowSupport(name);
		if(ws == null) throw new IllegalArgumentException("Cannot find window support by name: " + name);
		currentWindowSupport = ws;
	}

	/**
	 * Reopening the same name reuses the existing component, for example after hide; another name
	 * disposes the old window first. The support is set before createComponent so the options
	 * popup built inside the new window already leaves that support out.
	 */
	private void openWindow(String name) {
		if(currentWindowSupport != null && currentWindow != null) {
			if(currentWindowSupport.getName().equals(name)) {
				currentWindowSupport.open(currentWindow);
				return;
			} else {
				currentWindowSupport.close(currentWindow);
			}
		}
		setCurrentWindowSupport(name);
		currentWindow = currentWindowSupport.createComponent(this);
		currentWindowSupport.open(currentWindow);
	}

	///////////////////////////////////////////////////////////////////////////
	// Accessor
	///////////////////////////////////////////////////////////////////////////

	public String getTitle() {
		return this.title;
	}

	public JPanel getPanel() {
		return this.panel;
	}

	public Component getWindow() {
		return this.currentWindow;
	}

	/**
	 * Built-in supports return a fixed NAME, so at most one instance of each can be registered.
	 */
	public void addWindowSupport(WindowSupport windowSupport) {
		if(windowSupportMap.containsKey(windowSupport.getName())) throw new IllegalArgumentException(
			"Already added window support by name: " + windowSupport.getName());
		windowSupportMap.put(windowSupport.getName(), windowSupport);
	}

	public WindowSupport getWindowSupport(String name) {
		return (WindowSupport) windowSupportMap.get(name);
	}

	/**
	 * Requires show or setCurrentWindowSupport to have run first, since currentWindowSupport
	 * starts null.
	 */
	public String getCurrentWindowSupportName() {
		return currentWindowSupport.getName();
	}

	public Collection getWindowSupports() {
		return Collections.unmodifiableCollection(windowSupportMap.values());
	}

	/**
	 * Only drops the entry; the current support and its open window stay as they are.
	 */
	public void removeWindowSupport(String name) {
		windowSupportMap.remove(name);
	}

	///////////////////////////////////////////////////////////////////////////
	// Utility
	///////////////////////////////////////////////////////////////////////////

	public JPanel createWindowOptionsPanel() {
		JButton button = createWindowOptionsButton();

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(button, BorderLayout.EAST);

		JPanel multiFormPanel = new JPanel(new BorderLayout());
		multiFormPanel.add(topPanel, BorderLayout.NORTH);
		multiFormPanel.add(panel, BorderLayout.CENTER);

		return multiFormPanel;
	}

	public JButton createWindowOptionsButton() {
		return createWindowOptionsButton(true);
	}

	public JButton createWindowOptionsButton(boolean showOptionsPopup) {
		// Built once per button, so the menu lists the supports registered and not current at this
		// moment, not those added later.
		final JPopupMenu popup = createWindowOptionsPopupMenu();

		final JButton button = new JButton("...");
		if(showOptionsPopup) {
			// Both press and release are checked because platforms differ on which of them is the
			// popup trigger.
			button.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					maybeShowPopup(e);
				}

				public void mouseReleased(MouseEvent e) {
					maybeShowPopup(e);
				}

				private void maybeShowPopup(MouseEvent e) {
					if (e.isPopupTrigger()) {
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}
		// A plain click opens the first other support in registration order. With InternalFrame,
		// Frame and Dialog registered, InternalFrame goes to Frame and Frame goes back to
		// InternalFrame, so Dialog is reached only through the popup.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Iterator itr = windowSupportMap.values().iterator();
				while(itr.hasNext()) {
					WindowSupport ws = (WindowSupport) itr.next();
					if(ws == currentWindowSupport) continue;
					openWindow(ws.getName());
					break;
				}
			}
		});
		return button;
	}

	public JPopupMenu createWindowOptionsPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		Iterator itr = windowSupportMap.values().iterator();
		while(itr.hasNext()) {
			// Declared final so each menu item's listener captures its own support.
			final WindowSupport ws = (WindowSupport)itr.next();
			if(ws == currentWindowSupport) continue;
			JMenuItem menuItem = new JMenuItem(ws.getName());
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openWindow(ws.getName());
				}
			});
			popup.add(menuItem);
		}
		return popup;
	}

	///////////////////////////////////////////////////////////////////////////
	// WindowSupports
	///////////////////////////////////////////////////////////////////////////

	public static class FrameSupport implements WindowSupport {
		public static final String NAME = "Frame";
		public String getName() {
			return NAME;
		}

		public Component createComponent(MultiFormWindow mfWindow) {
			// Each call makes a new frame around a freshly built options panel; close disposes it,
			// and a later switch back builds another.
			JFrame frame = new JFrame(mfWindow.getTitle());
			frame.setContentPane(createContentPane(mfWindow));
			frame.pack();
			return frame;
		}

		public void open(Component window) {
			((JFrame)window).setVisible(true);
		}

		public void hide(Component window) {
			((JFrame)window).setVisible(false);
		}

		public void close(Component window) {
			((JFrame)window).dispose();
		}

		protected Container createContentPane(MultiFormWindow mfWindow) {
			return mfWindow.createWindowOptionsPanel();
		}
	}

	public static class DialogSupport implements WindowSupport {
		public static final String NAME = "Dialog";
		private Window parentWindow;
		public DialogSupport() {
			this(null);
		}
		public DialogSupport(Window parentWindow) {
			this.parentWindow = parentWindow;
		}
		public String getName() {
			return NAME;
		}

		public Component createComponent(MultiFormWindow mfWindow) {
			JDialog dialog = null;
			// The constructor is chosen by the parent's type. A null parent still goes through the
			// Frame cast, which resolves the overload, and Swing then gives the dialog a shared
			// hidden owner frame. Any other Window type is rejected.
			if(parentWindow instanceof Frame) {
				dialog = new JDialog((Frame)parentWindow, mfWindow.getTitle());
			} else if(parentWindow instanceof Dialog) {
				dialog = new JDialog((Dialog)parentWindow, mfWindow.getTitle());
			} else if(parentWindow == null) {
				dialog = new JDialog((Frame)parentWindow, mfWindow.getTitle());
			} else {
				throw new IllegalArgumentException("Unsupported parent window class: " + parentWindow.getClass());
			}
			dialog.setContentPane(createContentPane(mfWindow));
			dialog.pack();
			return dialog;
		}
		public void open(Component window) {
			((JDialog)window).setVisible(true);
		}

		public void hide(Component window) {
			((JDialog)window).setVisible(false);
		}

		public void close(Component window) {
			((JDialog)window).dispose();
		}

		protected Container createContentPane(MultiFormWindow mfWindow) {
			return mfWindow.createWindowOptionsPanel();
		}
	}

	public static class InternalFrameSupport implements WindowSupport {
		public static final String NAME = "InternalFrame";
		private JDesktopPane desktop;

		public InternalFrameSupport(JDesktopPane desktop) {
			this.desktop = desktop;
		}

		public String getName() {
			return NAME;
		}

		public Component createComponent(MultiFormWindow mfWindow) {
			// The four flags make the internal frame resizable, closable, maximizable and
			// iconifiable; it must be added to the desktop to appear.
			JInternalFrame frame = new JInternalFrame(mfWindow.getTitle(), true, true, true, true);
			frame.setContentPane(createContentPane(mfWindow));
			frame.pack();
			desktop.add(frame);
			return frame;
		}

		public void open(Component window) {
			// A disposed internal frame has been taken off the desktop, icon and all (an iconified one
			// leaves its icon there), so it is added back first.
			if(window.getParent() == null && ((JInternalFrame)window).getDesktopIcon().getParent() == null) desktop.add(window);
			((JInternalFrame)window).setVisible(true);
		}

		public void hide(Component window) {
			((JInternalFrame)window).setVisible(false);
		}

		public void close(Component window) {
			((JInternalFrame)window).dispose();
		}

		protected Container createContentPane(MultiFormWindow mfWindow) {
			return mfWindow.createWindowOptionsPanel();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Test
	///////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) {
		// Demo: a desktop-backed application frame hosts the shared panel, which starts as an
		// internal frame because that support is registered first.
		JDesktopPane desktop = new JDesktopPane();

		JFrame frame = new JFrame("Application");
		frame.setContentPane(desktop);
		frame.setSize(new Dimension(600, 750));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);

		JPanel panel = new JPanel();
		panel.add(new JLabel("----------- GUI ------------"));
		panel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 5));
		panel.setPreferredSize(new Dimension(500, 250));

		MultiFormWindow window = new MultiFormWindow("MultiFormWindow", panel);
		window.addWindowSupport(new InternalFrameSupport(desktop));
		window.addWindowSupport(new FrameSupport());
		window.addWindowSupport(new DialogSupport(null));

		// Goes through show, which opens the first registered support since none is selected yet.
		window.setVisible(true);
	}
}
