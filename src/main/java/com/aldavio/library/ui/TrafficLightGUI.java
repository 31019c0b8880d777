/*
 * A panel that shows a status as three icon radio buttons (red, yellow, green) laid out in a row
 * or column, with only the button for the current state enabled. An optional text label is
 * appended to the panel the first time non-empty text is set. Every constructor chains down to the
 * five-argument one, which builds the buttons before applying the default state. setState ignores
 * any value other than the three state codes, leaving the state, text and buttons as they were.
 * The main method is a demo that switches states from three plain buttons.
 */
package com.aldavio.library.ui;

import com.indigo.utils.gui.ImageLoader;
import com.aldavio.library.util.StringUtils;
import com.aldavio.library.util.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

/**
 * Represents a traffic light. Useful for status gui
 * 
 */
public class TrafficLightGUI extends JPanel {
	/**
	 * Orientation codes; any value other than HORIZONTAL gives a vertical BoxLayout in setupGUI
	 * and skips the spacer label in setText.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * State codes accepted by setState; each one enables exactly one of the three buttons.
	 */
	public static final int STATE_RED = 0;
	public static final int STATE_YELLOW = 1;
	public static final int STATE_GREEN = 2;

	/**
	 * Last state accepted by setState; if the constructor's default state is not one of the codes,
	 * this stays 0, the value of STATE_RED, while all three buttons stay disabled.
	 */
	private int state;
	private Icon redIcon;
	private Icon greenIcon;
	private Icon yellowIcon;
	private int orientation;
	private JRadioButton redBtn;
	private JRadioButton yellowBtn;
	private JRadioButton greenBtn;
	/**
	 * Created lazily by setText on the first non-empty text, so it is null and absent from the
	 * panel until then.
	 */
	private JLabel textLabel;

	public TrafficLightGUI() {
		this(HORIZONTAL);
	}

	public TrafficLightGUI(int orientation) {
		this(orientation, STATE_RED);
	}

	public TrafficLightGUI(int orientation, int defaultState) {
		this(ImageLoader.loadAsIcon("images/icons/16x16/bullet_ball_red.png"),
		        ImageLoader.loadAsIcon("images/icons/16x16/bullet_ball_yellow.png"),
		        ImageLoader.loadAsIcon("images/icons/16x16/bullet_ball_green.png"), orientation, defaultState);
	}

	public TrafficLightGUI(Icon redIcon, Icon yellowIcon, Icon greenIcon, int orientation, int defaultState) {
		Util.assertNotNull(redIcon);
		Util.assertNotNull(yellowIcon);
		Util.assertNotNull(greenIcon);
		this.redIcon = redIcon;
		this.yellowIcon = yellowIcon;
		this.greenIcon = greenIcon;
		this.orientation = orientation;
		// setupGUI must run before setState, because setState calls setEnabled on the buttons that
		// setupGUI creates.
		setupGUI();
		setState(defaultState);
	}

	public void setGreen() {
		setState(STATE_GREEN);
	}

	public void setRed() {
		setState(STATE_RED);
	}

	public void setYellow() {
		setState(STATE_YELLOW);
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns null, not an empty string, while no label has been created.
	 */
	public String getText() {
		if (textLabel == null) {
			return null;
		} else {
			return textLabel.getText();
		}
	}
	
	/**
	 * Null or empty text before a label exists adds nothing; once the label exists, null is shown
	 * as an empty string so the label keeps its place. In horizontal mode a one-space label goes
	 * in first as a gap after the green button, and revalidate makes the layout pick up the new
	 * components.
	 */
	public void setText(String text) {
		if (textLabel == null) {
			if (StringUtils.nullOrEmpty(text)) {
				return;
			}
			textLabel = new JLabel(text);
			if (orientation == HORIZONTAL) {
				add(new JLabel(" "));
			}
			add(textLabel);
			revalidate();
		}
		textLabel.setText(text != null ? text : "");
	}

	public void setState(int state) {
		setState(state, null);	
	}
	
	/**
	 * Each case stores the state, updates the text, then enables only its own button; e.g.
	 * setState(STATE_YELLOW, "Busy") enables yellow, disables red and green, and shows "Busy".
	 * Passing null text, as setState(int) does, keeps an absent label absent and blanks an
	 * existing one.
	 */
	public void setState(int state, String text) {
		switch (state) {
			case STATE_RED:
				this.state = state;
				setText(text);
				redBtn.setEnabled(true);
				yellowBtn.setEnabled(false);
				greenBtn.setEnabled(false);
				repaint();
				break;
			case STATE_YELLOW:
				this.state = state;
				setText(text);
				yellowBtn.setEnabled(true);
				redBtn.setEnabled(false);
				greenBtn.setEnabled(false);
				repaint();
				break;
			case STATE_GREEN:
				this.state = state;
				setText(text);
				greenBtn.setEnabled(true);
				yellowBtn.setEnabled(false);
				redBtn.setEnabled(false);
				repaint();
				break;
		}
	}

	/**
	 * BoxLayout takes this panel as its target, so it is built here rather than in a field
	 * initializer; the buttons start disabled and are added red, yellow, green, which fixes their
	 * order on screen.
	 */
	private void setupGUI() {
		LayoutManager layout = orientation == HORIZONTAL ? new BoxLayout(this, BoxLayout.X_AXIS) : new BoxLayout(this,
		        BoxLayout.Y_AXIS);
		setLayout(layout);

		redBtn = new JRadioButton(redIcon);
		redBtn.setEnabled(false);

		yellowBtn = new JRadioButton(yellowIcon);
		yellowBtn.setEnabled(false);

		greenBtn = new JRadioButton(greenIcon);
		greenBtn.setEnabled(false);

		ButtonGroup group = new ButtonGroup();
		group.add(redBtn);
		group.add(yellowBtn);
		group.add(greenBtn);

		add(redBtn);
		add(yellowBtn);
		add(greenBtn);
	}

	/**
	 * Any failure to set the look and feel is ignored, so the demo still runs with the default
	 * one.
	 */
	public static void main(String[] args) throws Exception {
		try {
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception e) {
		}
		
		final TrafficLightGUI gui = new TrafficLightGUI(HORIZONTAL);
		
		JButton redButton = new JButton("Red");
		redButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.setState(STATE_RED, "Red");
			}
		});
		JButton greenButton = new JButton("Green");
		greenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.setState(STATE_GREEN, "Green");
			}
		});
		JButton yellowButton = new JButton("Yellow");
		yellowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gui.setState(STATE_YELLOW, "Yellow");
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(redButton);
		buttonPanel.add(yellowButton);
		buttonPanel.add(greenButton);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(gui, BorderLayout.NORTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		UIUtils.showInFrame("Traffic Light", panel);
	}

}
