/*
 * Listens to a text field's key presses and releases and turns one held-down key combination into
 * text such as control+S. It rejects a combination whose first key is not Ctrl, Shift or Alt, one
 * with no other key, one with a listed invalid key, or one an optional validator refuses. Pressed
 * keys go on a stack, and each release pops the top into a queue. Once the stack is empty and
 * every pressed key has been released, the queue becomes the field's text or an error shown as a
 * red border and tooltip. keyPressed clears the previous error first.
 */
package com.aldavio.library.ui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class KeyToTextAdapter extends KeyAdapter {

	/**
	 * Maps each KeyEvent VK_ code to a readable name, built once per class load by reflection.
	 */
	private static Map<Integer, String> keyCodeMap = getkeyCodeMap();
	private JTextField textField ;
	/**
	 * Border saved at construction so keyPressed can restore it after setError has drawn a red
	 * one.
	 */
	private Border defaultBorder ;
	private KeyEventStack<KeyToTextEvent> keyEventStack = new KeyEventStack<KeyToTextEvent>();
	private Queue<KeyToTextEvent> resultKeyEventQueue = new LinkedList<KeyToTextEvent>();
	/**
	 * Number of distinct keys pushed since the last finished combination. A combination is
	 * complete only when the queue holds this many releases.
	 */
	private int pressCount = 0 ;
	private boolean specialKeyIsThere ;
	private String emptyText = "" ;
	private KeyCombinationValidator validator ;
	private List<Integer> invalidKeys ;
	
	public static void main(String[] argv) throws Exception {
		JFrame frame  = new JFrame("Default Example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JTextField textField = new JTextField();
		frame.add(textField, BorderLayout.NORTH);
		frame.setSize(250, 150);

		KeyToTextAdapter myKeyAdapter1 = new KeyToTextAdapter(textField);
		textField.addKeyListener(myKeyAdapter1);
		
		frame.setVisible(true);
	}
	
	private static boolean isSpecialKey(int keyCode) {
		String text = KeyEvent.getKeyText(keyCode);
		if("Ctrl".equalsIgnoreCase(text) || "Shift".equalsIgnoreCase(text) 
				|| "Alt".equalsIgnoreCase(text)){
			return true;
		}
		return false ;
	}
	
	private static boolean isFocusKey(int keyCode) {
		String text = KeyEvent.getKeyText(keyCode);
		if("Enter".equalsIgnoreCase(text) || "Tab".equalsIgnoreCase(text)){
			return true;
		}
		return false ;
	}
	
	/**
	 * The transfer handler is removed so text cannot be pasted or dropped in; only captured key
	 * strokes fill the field.
	 */
	public KeyToTextAdapter(JTextField textField){
		this.textField = textField;
		defaultBorder = this.textField.getBorder();
		this.textField.setTransferHandler(null);
		invalidKeys = getInvalidKeyCodes();
	}

	public void registerListener(){
		textField.addKeyListener(this);
	}
	
	public void keyPressed(KeyEvent e) {
		textField.setBorder(defaultBorder);
		textField.setToolTipText("");
		// Enter and Tab presses are not recorded, but their releases still go to convertToText,
		// where they may pop an unrelated stack entry.
		if(!isFocusKey(e.getKeyCode())){
			convertToText(e);
		}
	}
    
	public void keyReleased(KeyEvent keyEvent) {
		convertToText(keyEvent);
	}
	
	private void clear() {
		textField.setText(emptyText);
	}
	
	private String getPreviousText() {
		StringBuilder sb = new StringBuilder("");
		int count = 0 ;
		for(KeyToTextEvent myKeyEvent : resultKeyEventQueue){
			if(count > 0){
				sb.append("+");
			}
			sb.append(KeyEvent.getKeyText(myKeyEvent.keyCode));
			count++;
		}
		return sb.toString();
	}
	
	private void convertToText(KeyEvent e){
		KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
		int keyCode = e.getKeyCode();
		char keyChar = e.getKeyChar();
		switch (keyStroke.getKeyEventType()) {
            case KeyEvent.KEY_PRESSED:
            	// The first key of a new combination wipes the text left from the previous one.
            	if(keyEventStack.isEmpty()){
            		clear();
            	}
            	KeyToTextEvent keyToTextEvent = new KeyToTextEvent(keyCode, keyChar);
            	// pushNew ignores a key already on the stack, so auto-repeat presses of a held key
            	// neither add entries nor raise pressCount.
            	if(keyEventStack.pushNew(keyToTextEvent)){
            		pressCount++;
            	}
                break;
            case KeyEvent.KEY_RELEASED:
            	// The stack top is popped whatever key was released. Pressing Ctrl then S leaves
            	// [Ctrl, S], and the two releases queue S first, then Ctrl.
            	keyToTextEvent = keyEventStack.isEmpty() ? null : keyEventStack.pop();
            	if(keyToTextEvent != null){
            		resultKeyEventQueue.add(keyToTextEvent);
            	}
                if (keyEventStack.isEmpty() && !resultKeyEventQueue.isEmpty() 
                		&& resultKeyEventQueue.size() == pressCount) {
                	// Two or more keys form a combination and are rendered only if at least one is
                	// Ctrl, Shift or Alt; otherwise the queue is dropped with an error.
                	if(pressCount >= 2){
                		pressCount = 0 ;
            			clear();
            			specialKeyIsThere = isHavingSpecialKey();
                		if (specialKeyIsThere) {
                			populateTextField(false);
            			} else {
            				setError("Typed Key stroke " + getPreviousText() + " should have Alt or Control or Shift"); 
            				resultKeyEventQueue.clear();
            			}
            			specialKeyIsThere = false ;
                	} else {
                		// single key being entered into text field.
                		if(invalidKeys.contains(keyToTextEvent.keyCode) && textField.getText() != null 
                				&& textField.getText().length() > 0){
                			setError(keyToTextEvent.toString() + " key is not allowed");
                		} else if(isNormalKey(keyToTextEvent.keyCode)) {
                			setError("Single keys are not allowed");
                		}
                		pressCount = 0 ;
                		textField.setText(getPreviousText());
                		resultKeyEventQueue.clear();
                		SwingUtilities.invokeLater(
                			new Runnable() {
                				public void run() {
                					clear();
                				}
                			});
                	}
                }
                break;
            default:
            	System.out.println("unknown-event-type ");
                break;
        }
	}
	
	/**
	 * Polls the queue head and puts its name in front of the current text, which undoes the
	 * reversed order from the stack. Queue [S, Ctrl] gives "S", then "control+S". normalIsThere
	 * becomes true when any key before the last is a normal key. The last key, which was pressed
	 * first, is then checked by validate, and on failure the text is cleared.
	 */
	private void populateTextField(boolean normalIsThere){
		if(!resultKeyEventQueue.isEmpty()){
        	String existingText = textField.getText();
        	KeyToTextEvent keyEvent = resultKeyEventQueue.poll();
        	existingText = existingText.isEmpty() ? emptyText : "+" + existingText ;
    		textField.setText(keyEvent.toString() + existingText);
    		if(resultKeyEventQueue.isEmpty()){
    			// validate now
    			String errorMsg = validate(keyEvent, normalIsThere);
    			if(errorMsg != null){
    				setError(errorMsg);
    				clear();
    			}
    		} else {
    			if(isNormalKey(keyEvent.keyCode)){
    				normalIsThere = true ;
    			}
    			populateTextField(normalIsThere);
    		}
    	}
	}

	/**
	 * A key counts as normal when it is neither in the invalid list nor named Ctrl, Shift or Alt
	 * by getKeyText.
	 */
	private boolean isNormalKey(int keyCode){
		if(invalidKeys.contains(keyCode)){
			return false;
		}
		return ! isSpecialKey(keyCode);
	}
	
	private void setError(String errorMsg){
		if(errorMsg != null){
			textField.setToolTipText(errorMsg);
			textField.setBorder(BorderFactory.createLineBorder(Color.RED));
			// If the field's action map has a postTip action, firing it shows the error tooltip
			// straight away instead of waiting for the mouse to hover.
			Action toolTipAction = textField.getActionMap().get("postTip");
	        if (toolTipAction != null) {
	            ActionEvent postTip = 
	                new ActionEvent(textField, ActionEvent.ACTION_PERFORMED, "");
	            toolTipAction.actionPerformed(postTip);
	        }
		}
	}

	private boolean isHavingSpecialKey(){
		for(KeyToTextEvent event : resultKeyEventQueue){
			if(isSpecialKey(event.keyCode)){
				return true;
			}
		}
		return false ;
	}
	
	/**
	 * Checks run in order and the first failure wins. The first-pressed key must be Ctrl, Shift or
	 * Alt and not an invalid code, a normal key must also be present, and the validator must
	 * accept the text. Null means the combination is accepted.
	 */
	private String validate(KeyToTextEvent keyEvent, boolean normalIsThere){
		if(!isSpecialKey(keyEvent.keyCode)){
			return "Typed Key stroke " + textField.getText() + " should have Alt or Control or Shift in first place"; 
		}
		if(invalidKeys.contains(keyEvent.keyCode)){
			return "Key stroke " + keyEvent.keyCode + " is restricted, please remove";
		}
		if(!normalIsThere){
			return "Typed Key stroke " + textField.getText() + " should have one normal key also"; 
		}
		if(isNotSupportedCombination()){
			return "Key stroke " + textField.getText() + " is restricted, please choose another";
		}
		return null;
	}
	
	private boolean isNotSupportedCombination(){
		// With no validator set, every combination passes this last check.
		return validator == null ? false : !validator.isValidCombination(textField.getText());
	}
	
	private static class KeyToTextEvent {
		private int keyCode = -1 ;
		private char keyChar = ' ';
		
		KeyToTextEvent(int keyCode, char keyChar){
			this.keyCode = keyCode ;
			this.keyChar = keyChar ;
		}
		
		public String toString(){
			if(isSpecialKey(keyCode)){
				return keyCodeMap.get(keyCode).toLowerCase();
			}
			return keyCodeMap.get(keyCode);
		}
		
		/**
		 * The -1 and space branches come down to plain field equality, so two events are equal
		 * exactly when both keyCode and keyChar match.
		 */
		public boolean equals(Object obj) {
			if(this == obj) {
				return true ;
			}
			if(obj == null) {
				return false ;
			}
			if(getClass() != obj.getClass()) {
				return false ;
			}
			KeyToTextEvent other = (KeyToTextEvent)obj ;
			if(keyCode == -1) {
				if(other.keyCode != -1){
					return false ;
				}
			}
			else 
				if(keyCode != other.keyCode){
					return false;
				}
			if(keyChar == ' ') {
				if(other.keyChar != ' ') {
					return false ;
				}
			}
			else 
				if(keyChar != other.keyChar){
					return false;
				}
			return true ;
		}
	}
	
	private static class KeyEventStack<E> extends Stack<E> {
		private static final long serialVersionUID = 1L;

		/**
		 * Pushes only if no equal event is already anywhere on the stack, and returns whether it
		 * pushed.
		 */
		public boolean pushNew(E myKeyEvent){
			if(!contains(myKeyEvent)){
				super.push(myKeyEvent);
				return true ;
			}
			return false ;
		}
	}
	
	/**
	 * Reads every public int field of KeyEvent whose name starts with VK_ and stores its value
	 * with a formatted name. Fields that cannot be read are skipped. If two fields share a code,
	 * the one read last wins.
	 */
	private static Map<Integer, String> getkeyCodeMap() {
		Map<Integer, String> keyCodeMap = new HashMap<Integer, String>();
		Class<KeyEvent> keyEventClass = KeyEvent.class;

		Field[] fields = keyEventClass.getFields();
		for (Field f : fields) {
			try {
				Class<?> type = f.getType();
				if (type.isPrimitive() 
						&& "int".equals(type.getName())
						&& f.getName().startsWith("VK_")) {
					String formattedKeyName = getKeyName(f.getName());
					keyCodeMap.put((Integer) f.get(keyEventClass),
							formattedKeyName);
				}
			} catch (Exception ignored) {
			}
		}
		return keyCodeMap;
	}
	
	/**
	 * Drops the "vk_" prefix and capitalises the rest, so VK_PAGE_UP becomes "Page_up". The name
	 * must be longer than three characters, or setCharAt fails.
	 */
	private static String getKeyName(String keyName) {
		StringBuilder formattedKeyName = new StringBuilder(keyName
				.toLowerCase());
		formattedKeyName.delete(0, 3);
		formattedKeyName.setCharAt(0, Character.toUpperCase(formattedKeyName.charAt(0)));
		
		return formattedKeyName.toString();
	}

	private List<Integer> getInvalidKeyCodes(){
		List<Integer> invalidKeys = new ArrayList<Integer>();
		invalidKeys.add(8); // backspace
		invalidKeys.add(20); // Caps lock
		invalidKeys.add(525); // Context menu
		invalidKeys.add(144); // Num lock
		invalidKeys.add(145); // Scroll lock
		invalidKeys.add(154); // Printscreen
		invalidKeys.add(37); // left arrow
		invalidKeys.add(39); // right arrow
		invalidKeys.add(40); // down arrow
		invalidKeys.add(38); // up arrow
		return invalidKeys ;
	}

	public KeyCombinationValidator getValidator() {
		return this.validator;
	}

	public void setValidator(KeyCombinationValidator validator) {
		this.validator = validator;
	}
	
	/**
	 * Extra check on the finished text: returning false rejects it with a "restricted" error.
	 */
	public static abstract class KeyCombinationValidator {
		public abstract boolean isValidCombination(String combination);
	}
	
}
