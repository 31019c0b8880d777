/*
 * Stand-in for the host's configuration tool window: the registered config descriptions as a
 * tree; for the chosen description its instances and, for the chosen instance, one editor a
 * property (text, password, check box, combo or list from the ValueProvider, table, or the custom
 * editor its EditorProperty names). Save hands the instance to the IConfigManager, which runs the
 * validators first; Assign and Unassign give the chosen instance to a user or group, or take it back.
 */
package com.indigo.main;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.ConfigPath;
import com.aldavio.configuration.ConfigValidationException;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.global.GlobalPropertiesManager;
import com.aldavio.configuration.ui.editor.AbstractConfigEditor;
import com.aldavio.configuration.ui.editor.ComboBoxEditor;
import com.aldavio.configuration.ui.editor.IConfigEditor;
import com.aldavio.configuration.ui.table.ConfigTableEditorPanel;
import com.aldavio.utils.role.PluginAccessManager;
import com.indigo.utils.db.SessionFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ConfigurationFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final IConfigManager manager;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Configuration");
    private final JTree tree = new JTree(root);
    private final DefaultListModel<String> instanceModel = new DefaultListModel<String>();
    private final JList<String> instanceList = new JList<String>(instanceModel);
    private final JPanel formPanel = new JPanel(new GridBagLayout());
    private final JLabel status = new JLabel(" ");
    private final JButton newButton = new JButton("New");
    private final JButton deleteButton = new JButton("Delete");
    private final JButton saveButton = new JButton("Save");
    private final JButton assignButton = new JButton("Assign...");
    private final JButton unassignButton = new JButton("Unassign...");

    private ConfigDescription description;
    private boolean writable;
    private boolean assignable;
    private String instanceName;
    private final Map<String, AbstractConfigEditor> editors = new LinkedHashMap<String, AbstractConfigEditor>();

    public ConfigurationFrame(IConfigManager manager) {
        super("Configuration");
        this.manager = manager;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        for (ConfigDescription cd : manager.getConfigDescriptions()) {
            addToTree(cd);
        }
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object node = e.getPath().getLastPathComponent();
                Object named = ((DefaultMutableTreeNode) node).getUserObject();
                showDescription(named instanceof NamedDescription ? ((NamedDescription) named).cd : null);
            }
        });
        instanceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        instanceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && instanceList.getSelectedValue() != null
                        && !instanceList.getSelectedValue().equals(instanceName)) {
                    showInstance(instanceList.getSelectedValue());
                }
            }
        });
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = JOptionPane.showInputDialog(ConfigurationFrame.this, "Name of the new instance:");
                if (name != null && !name.trim().isEmpty()) {
                    newInstance(name.trim());
                }
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteInstance();
            }
        });
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showRefusal(save(), "Not saved");
            }
        });

        assignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                List<String> choices = new ArrayList<String>(Arrays.asList(SessionFactory.getUserSession().getSharedUsers(null)));
                choices.addAll(ConfigurationFrame.this.manager.getAllGroups());
                Object who = JOptionPane.showInputDialog(ConfigurationFrame.this, "Assign " + instanceName + " to the user or group:",
                        "Assign", JOptionPane.QUESTION_MESSAGE, null, choices.toArray(), null);
                if (who != null) {
                    showRefusal(assign(who.toString(), true), "Not assigned");
                }
            }
        });
        unassignButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object who = JOptionPane.showInputDialog(ConfigurationFrame.this, "Unassign " + instanceName + " from:",
                        "Unassign", JOptionPane.QUESTION_MESSAGE, null, getAssignees().toArray(), null);
                if (who != null) {
                    showRefusal(assign(who.toString(), false), "Not unassigned");
                }
            }
        });

        JPanel instances = new JPanel(new BorderLayout());
        JPanel instanceButtons = new JPanel(new GridLayout(2, 2));
        instanceButtons.add(newButton);
        instanceButtons.add(deleteButton);
        instanceButtons.add(assignButton);
        instanceButtons.add(unassignButton);
        instances.add(new JLabel("Instances"), BorderLayout.NORTH);
        instances.add(new JScrollPane(instanceList), BorderLayout.CENTER);
        instances.add(instanceButtons, BorderLayout.SOUTH);
        instances.setPreferredSize(new Dimension(240, 200));

        JPanel right = new JPanel(new BorderLayout());
        right.add(instances, BorderLayout.WEST);
        right.add(new JScrollPane(formPanel), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.CENTER);
        south.add(saveButton, BorderLayout.EAST);
        right.add(south, BorderLayout.SOUTH);

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), right);
        split.setDividerLocation(260);
        getContentPane().add(split);
        setSize(1000, 600);
        showDescription(null);
    }

    /** One tree node a path segment; the description hangs on the node of its last segment. */
    private void addToTree(ConfigDescription cd) {
        DefaultMutableTreeNode node = root;
        for (String segment : cd.getKey().split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            DefaultMutableTreeNode child = null;
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode candidate = (DefaultMutableTreeNode) node.getChildAt(i);
                if (segment.equals(candidate.toString())) {
                    child = candidate;
                }
            }
            if (child == null) {
                child = new DefaultMutableTreeNode(segment);
                node.add(child);
            }
            node = child;
        }
        node.setUserObject(new NamedDescription(cd));
    }

    /** A description shown under the name of its last path segment. */
    private static class NamedDescription {
        private final ConfigDescription cd;

        NamedDescription(ConfigDescription cd) {
            this.cd = cd;
        }

        @Override
        public String toString() {
            String key = cd.getKey();
            return key.substring(key.lastIndexOf('/') + 1);
        }
    }

    /** The paths of the descriptions in the tree, in tree order. */
    public List<String> getDescriptionPaths() {
        List<String> paths = new ArrayList<String>();
        for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            Object user = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (user instanceof NamedDescription) {
                paths.add(((NamedDescription) user).cd.getKey());
            }
        }
        return paths;
    }

    /** Selects the tree node of the description with this path. */
    public void selectDescription(String path) {
        for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object user = node.getUserObject();
            if (user instanceof NamedDescription && ((NamedDescription) user).cd.getKey().equals(path)) {
                TreePath treePath = new TreePath(node.getPath());
                if (treePath.equals(tree.getSelectionPath())) {
                    showDescription(((NamedDescription) user).cd);
                } else {
                    tree.setSelectionPath(treePath);
                }
                return;
            }
        }
        throw new IllegalArgumentException("No description " + path);
    }

    private void showDescription(ConfigDescription cd) {
        description = cd;
        instanceName = null;
        instanceModel.clear();
        clearForm();
        if (description == null) {
            writable = false;
            assignable = false;
            status.setText("Choose a configuration in the tree.");
            newButton.setEnabled(false);
            deleteButton.setEnabled(false);
            saveButton.setEnabled(false);
            return;
        }
        writable = PluginAccessManager.getInstance().getPermissionForUser(
                manager.getConfigDescriptor(description.getKey()).getClass()) == PluginAccessManager.Permission.WRITE;
        newButton.setEnabled(writable && description.isMultipleInstances());
        deleteButton.setEnabled(writable);
        saveButton.setEnabled(writable);
        assignable = writable && description.getAssignability() != ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE;
        for (Config config : manager.loadConfigs(description.getKey())) {
            if (!GlobalPropertiesManager.isUserOrGroupConfig(config)) {
                instanceModel.addElement(config.getId());
            }
        }
        if (!description.isMultipleInstances() && instanceModel.isEmpty()) {
            String key = description.getKey();
            showNew(key.substring(key.lastIndexOf('/') + 1));
        } else if (!instanceModel.isEmpty()) {
            instanceList.setSelectedIndex(0);
        } else {
            status.setText("No instance yet: New makes one.");
        }
    }

    /** Shows no instance: there is none to assign. */
    private void clearForm() {
        assignButton.setEnabled(false);
        unassignButton.setEnabled(false);
        editors.clear();
        formPanel.removeAll();
        formPanel.revalidate();
        formPanel.repaint();
    }

    /** Shows a new instance with the description's defaults; Save stores it. */
    public void newInstance(String name) {
        if (!instanceModel.contains(name)) {
            instanceModel.addElement(name);
        }
        showNew(name);
        instanceList.setSelectedValue(name, true);
    }

    private void showNew(String name) {
        instanceName = name;
        Config config = description.getDefaultConfig();
        config.setId(name);
        showConfig(config);
        status.setText("New instance " + name + " (not saved yet)");
    }

    private void showInstance(String name) {
        Config config = manager.loadConfig(new ConfigPath(description.getKey(), name));
        if (config == null) {
            showNew(name);
            return;
        }
        instanceName = name;
        showConfig(config);
        status.setText(description.getKey() + " / " + name + (getAssignees().isEmpty() ? "" : ", assigned to " + getAssignees())
                + (writable ? "" : " (read only)"));
    }

    /** Whether the user may change the configuration shown: its descriptor's access levels. */
    public boolean isWritable() {
        return writable;
    }

    private void showConfig(Config config) {
        clearForm();
        // an instance is chosen: it may be assigned
        assignButton.setEnabled(assignable);
        unassignButton.setEnabled(assignable);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridy = 0;
        for (ConfigDescription property : description.getChildren()) {
            AbstractConfigEditor editor = createEditor(property);
            Config child = config.getChild(property.getKey());
            editor.set(child != null ? child.getValue() : property.getDefaultConfig().getValue());
            editors.put(property.getKey(), editor);
            JLabel label = new JLabel(property.getDisplayName() + (property.isRequired() ? " *" : ""));
            label.setToolTipText(property.getDescription());
            JComponent component = editor.getEditorComponent();
            component.setToolTipText(property.getDescription());
            boolean list = property.isSelectMultiple() && property.getValueProvider() != null;
            boolean big = property.isTable() || property.getEditorProperty() != null || list;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            formPanel.add(label, c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = big ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
            if (property.isTable() || list) {
                component.setPreferredSize(new Dimension(500, property.isTable() ? 220 : 120));
            }
            formPanel.add(component, c);
            c.gridy++;
        }
        for (AbstractConfigEditor editor : editors.values()) {
            if (editor instanceof IConfigEditor) {
                for (Map.Entry<String, AbstractConfigEditor> other : editors.entrySet()) {
                    if (other.getValue() != editor) {
                        try {
                            ((IConfigEditor) editor).onConfigChange(other.getKey(), other.getValue().get());
                        } catch (Exception e) {
                            // the other editor holds no value yet
                        }
                    }
                }
            }
        }
        c.gridx = 0;
        c.weighty = 1;
        formPanel.add(new JPanel(), c);
        formPanel.revalidate();
        formPanel.repaint();
    }

    /** The editor the description asks for. */
    private AbstractConfigEditor createEditor(ConfigDescription property) {
        if (property.getEditorProperty() != null) {
            try {
                AbstractConfigEditor editor = (AbstractConfigEditor) Class.forName(
                        property.getEditorProperty().getEditorClassName()).newInstance();
                for (Map.Entry<String, Object> p : property.getEditorProperty().getProperties().entrySet()) {
                    for (Method m : editor.getClass().getMethods()) {
                        if (m.getName().equalsIgnoreCase("set" + p.getKey()) && m.getParameterTypes().length == 1
                                && (p.getValue() == null || m.getParameterTypes()[0].isInstance(p.getValue()))) {
                            m.invoke(editor, p.getValue());
                            break;
                        }
                    }
                }
                return editor;
            } catch (Exception e) {
                throw new IllegalStateException("Editor of " + property.getKey() + " cannot be made: " + e, e);
            }
        }
        if (property.isTable()) {
            ConfigTableEditorPanel table = new ConfigTableEditorPanel();
            table.setConfigDescriptor(property);
            return table;
        }
        Class<?> type = property.getType();
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            return new CheckEditor();
        }
        if (property.getValueProvider() != null && property.isSelectMultiple()) {
            return new ListEditor(property.getValueProvider().getValue());
        }
        if (property.getValueProvider() != null) {
            ComboBoxEditor combo = new ComboBoxEditor(property.getValueProvider().getValue().toArray(),
                    property.getValueProvider().isSortable());
            combo.getComboBox().setEditable(property.isEditableValues() && !property.isAllowOnlyProviderValues());
            return combo;
        }
        return new TextEditor(type, property.isObfuscate());
    }

    /** Builds the instance from the editors and saves it; returns the refusal, or null when saved. */
    public String save() {
        if (!writable) {
            return "Read only for this user";
        }
        Config config = new Config();
        config.setKey(description.getKey());
        config.setId(instanceName);
        try {
            for (ConfigDescription property : description.getChildren()) {
                Config child = new Config();
                child.setKey(property.getKey());
                child.setValue(editors.get(property.getKey()).get());
                config.addChild(child);
            }
            manager.saveConfig(config);
        } catch (ConfigValidationException e) {
            status.setText("Not saved: " + e.getMessages().get(0));
            return e.getMessage();
        } catch (Exception e) {
            status.setText("Not saved: " + e.getMessage());
            return String.valueOf(e.getMessage());
        }
        status.setText("Saved " + description.getKey() + " / " + instanceName);
        return null;
    }

    /** Shows a refusal of the window's actions (null: none) in a dialog of that title. */
    private void showRefusal(String error, String title) {
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Assigns the instance shown to the user or group (the config tool's assign), or unassigns it;
     * returns the refusal, or null when done.
     */
    public String assign(String userOrGroup, boolean assign) {
        if (!assignable || instanceName == null) {
            return "Not assignable here";
        }
        ConfigPath path = new ConfigPath(description.getKey(), instanceName);
        try {
            if (assign) {
                manager.assignConfig(path, userOrGroup);
            } else {
                manager.unassignConfig(path, userOrGroup);
            }
        } catch (Exception e) {
            status.setText("Not " + (assign ? "assigned: " : "unassigned: ") + e.getMessage());
            return String.valueOf(e.getMessage());
        }
        status.setText(description.getKey() + " / " + instanceName + " assigned to " + getAssignees());
        return null;
    }

    /** The users and groups the instance shown is assigned to. */
    private List<String> getAssignees() {
        Set<String> assigned = manager.getAssignedConfigPathToUsers(description.getKey())
                .get(new ConfigPath(description.getKey(), instanceName));
        return assigned == null ? new ArrayList<String>() : new ArrayList<String>(assigned);
    }

    private void deleteInstance() {
        if (instanceName == null) {
            return;
        }
        try {
            manager.deleteConfig(new ConfigPath(description.getKey(), instanceName));
            instanceModel.removeElement(instanceName);
            instanceName = null;
            clearForm();
            status.setText("Deleted");
        } catch (Exception e) {
            status.setText("Not deleted: " + e.getMessage());
        }
    }

    /** The editor of a property of the instance shown. */
    public AbstractConfigEditor getEditor(String key) {
        return editors.get(key);
    }

    /** A text field; the text becomes a number for a number property when it reads as one. */
    private static class TextEditor extends AbstractConfigEditor {
        private final Class<?> type;
        private final JTextField field;

        TextEditor(Class<?> type, boolean password) {
            this.type = type;
            this.field = password ? new JPasswordField(30) : new JTextField(30);
        }

        public void set(Object value) {
            if (value instanceof Collection) {
                StringBuilder text = new StringBuilder();
                for (Object item : (Collection<?>) value) {
                    text.append(text.length() == 0 ? "" : ",").append(item);
                }
                field.setText(text.toString());
            } else {
                field.setText(value == null ? "" : value.toString());
            }
        }

        public Object get() {
            String text = field.getText().trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                if (Integer.class.equals(type) || int.class.equals(type)) {
                    return Integer.valueOf(text);
                }
                if (Double.class.equals(type) || double.class.equals(type)) {
                    return Double.valueOf(text);
                }
            } catch (NumberFormatException e) {
                return text;
            }
            if (List.class.equals(type)) {
                return new ArrayList<String>(Arrays.asList(text.split("\\s*,\\s*")));
            }
            return text;
        }

        public JComponent getEditorComponent() {
            return field;
        }

        public void clear() {
            field.setText("");
        }
    }

    private static class CheckEditor extends AbstractConfigEditor {
        private final JCheckBox box = new JCheckBox();

        public void set(Object value) {
            box.setSelected(Boolean.TRUE.equals(value) || "true".equals(String.valueOf(value)));
        }

        public Object get() {
            return box.isSelected();
        }

        public JComponent getEditorComponent() {
            return box;
        }

        public void clear() {
            box.setSelected(false);
        }
    }

    /** Several values chosen from the provider's, kept in the provider's order. */
    private static class ListEditor extends AbstractConfigEditor {
        private final JList<Object> list;
        private final JScrollPane pane;

        ListEditor(List<?> values) {
            list = new JList<Object>(values.toArray());
            list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            pane = new JScrollPane(list);
        }

        public void set(Object value) {
            list.clearSelection();
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    for (int i = 0; i < list.getModel().getSize(); i++) {
                        if (list.getModel().getElementAt(i).equals(item)) {
                            list.addSelectionInterval(i, i);
                        }
                    }
                }
            }
        }

        public Object get() {
            return new ArrayList<Object>(list.getSelectedValuesList());
        }

        public JComponent getEditorComponent() {
            return pane;
        }

        public void clear() {
            list.clearSelection();
        }
    }
}
