package com.aldavio.library.ui.table.customcombobox;

import com.indigo.utils.StringUtils;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.CellEditor;

public class CustomComboBoxEditorSupport
{
	/**
	 * Names built from this pattern have one-second resolution: day, month, year, hour, minute,
	 * second, as digits only.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
	
	public static EditorContext registerCustomComboBoxComponents(Class<?> valueType, EditorContentPanel contentPanel)
	{
		return registerCustomComboBoxComponents(valueType, contentPanel, true);
	}
	
	/**
	 * Creates and registers a custom editor and optionally a custom renderer for the specific column type.
	 * @param valueType The class type of the column value handled by the customized editor / renderer.
	 * @param contentPanel An {@link EditorContentPanel} to help create custom renderers.
	 * @param useCustomRenderer Pass true if a customized renderer for the display of the combo box editor is required.
	 * @return The {@link EditorContext} for the registered component.
	 */
	public static EditorContext registerCustomComboBoxComponents(Class<?> valueType, final EditorContentPanel contentPanel, boolean useCustomRenderer)
	{
		EditorContext editorContext = createEditorContext(contentPanel);
		
		if (useCustomRenderer)
		{
			// Renderer and editor are registered under the same context, so a column using that
			// context gets both.
			CellRendererManager.registerRenderer(valueType, new CustomizedComboBoxRenderer(contentPanel), editorContext);
		}
		
		// Each create call builds a new editor, but every editor shares the one content panel and
		// therefore its value.
		CellEditorManager.registerEditor(valueType, new CellEditorFactory()
		{
			public CellEditor create()
			{
				return new CustomizedComboBoxEditor(contentPanel);
			}
		}, editorContext);
		
		return editorContext;
	}

	public static EditorContext createEditorContext(EditorContentPanel contentPanel)
	{
		String editorName = null;
		
		if (contentPanel != null)
		{
			editorName = contentPanel.getEditorContextName();
		}
		else
		{
			// With no panel, the name is this class name plus a timestamp. Two contexts created
			// within the same second get the same name.
			StringBuilder sb = new StringBuilder(CustomComboBoxEditorSupport.class.getName());
			sb.append(format.format(new Date()));
			editorName = sb.toString();
		}
		
		// This branch can only be reached with a non-null panel, since the timestamp name is never
		// empty.
		if (StringUtils.isNullOrEmpty(editorName))
		{
			editorName = contentPanel.getClass().getName();
		}
		
		return new EditorContext(editorName);
	}
}
