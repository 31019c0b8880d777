/*
 * LabelEditor whose component can be given a font and foreground colour at construction or later.
 * A null font or colour always leaves the current one in place.
 */
package com.aldavio.library.ui.editor;

import com.aldavio.library.ui.UIUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

public class CustomLabelEditor extends LabelEditor {

	/**
	 * Uses the component's default font and colour.
	 */
	public CustomLabelEditor() {
		super("");
	}

	public CustomLabelEditor(Font font) {
		this("", font, null);
	}

	public CustomLabelEditor(Font font, Color color) {
		this("", font, color);
	}

	public CustomLabelEditor(String text, Font font) {
		this(text, font, null);
	}

	public CustomLabelEditor(String text, Font font, Color color) {

		super(text);

		// Font and colour are applied after super(text) has built the component.
		if (font != null)
			getEditorComponent().setFont(font);

		if (color != null)
			getEditorComponent().setForeground(color);
	}

	public void setColor(Color color) {

		if (color != null)
			getEditorComponent().setForeground(color);
	}

	public void setFont(Font font) {

		if (font != null)
			getEditorComponent().setFont(font);
	}

	/**
	 * Demo with three labels: the second is restyled after creation and the third gets its text
	 * through set.
	 */
	public static void main(String args[]) {

		Font font = new Font("sansserif", Font.BOLD, 14);
		CustomLabelEditor label = new CustomLabelEditor("Test", font, Color.RED);
		CustomLabelEditor label1 = new CustomLabelEditor("Test Again", font, Color.BLUE);
		CustomLabelEditor label2 = new CustomLabelEditor();
		Font font1 = new Font("sansserif", Font.BOLD, 20);
		label1.setColor(Color.MAGENTA);
		label1.setFont(font1);
		label2.set("Try Again");
		label2.setColor(Color.GRAY);
		JPanel panel = new JPanel(new FlowLayout());
		panel.add(label.getEditorComponent());
		panel.add(label1.getEditorComponent());
		panel.add(label2.getEditorComponent());
		UIUtils.showInFrame("Test", panel);
	}

}
