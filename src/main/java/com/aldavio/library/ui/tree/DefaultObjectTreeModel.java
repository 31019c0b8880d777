/*
 * A Swing tree model whose nodes mirror objects tracked by an ObjectViewModel. The view model's
 * callbacks create, insert, change and remove DefaultMutableTreeNodes, and each node goes under
 * the node for the key from the key provider's getParentKey, or under the root. A BatchMode, given
 * a runnable that reloads the model, brackets refresh; while it is active the per-node insert,
 * remove and change notifications are dropped and clearView skips its own reload. The public
 * methods forward to the view model.
 */
package com.aldavio.library.ui.tree;

import com.aldavio.library.object.store.memory.ObjectCollection;
import com.aldavio.library.ui.ObjectViewModel;
import com.aldavio.library.util.BatchMode;
import com.aldavio.library.util.Filter;

import java.util.Collection;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class DefaultObjectTreeModel extends DefaultTreeModel {

    private ObjectViewModel viewModel;
    private BatchMode batchMode;

    private DefaultMutableTreeNode rootNode;

    public DefaultObjectTreeModel(ObjectTreeKeyProvider keyProvider, Filter filter) {
        // The root is created only after the view model and batch mode exist, so it is set at the
        // end.
        super(null);

        viewModel = new ObjectViewModel(keyProvider, filter) {
            protected Object createViewObject(Object modelObj) {
                return createTreeNode(modelObj);
            }

            protected void addObjectToView(Object modelObj, Object viewObj) {
                addNode(modelObj, (DefaultMutableTreeNode)viewObj);
            }

            protected void removeObjectFromView(Object modelKey, Object viewObj) {
                removeNode((DefaultMutableTreeNode)viewObj);
            }

            protected void updateObjectInView(Object modelKey, Object viewObj) {
                updateNode((DefaultMutableTreeNode)viewObj);
            }

            protected void clearView() {
                // Removes children without per-node events; outside batch mode reload tells
                // listeners the structure changed.
                rootNode.removeAllChildren();
                if(!batchMode.isBatchMode()) {
                    reload();
                }
            }

            public void refresh() {
                // Everything the base refresh rebuilds happens with notifications suppressed,
                // leaving BatchMode's reload runnable as the one full refresh.
                batchMode.start();
                super.refresh();
                batchMode.end();
            }
        };
        // The view model above reads this field only when its callbacks run, after this
        // assignment.
        batchMode = new BatchMode(new Runnable() {
            public void run() {
                reload();
            }
        });
        // The root carries a null user object.
        rootNode = createTreeNode(null);
        setRoot(rootNode);
    }

    public void setCollection(Collection collection) {
        viewModel.setCollection(collection);
    }

    public void refresh() {
        viewModel.refresh();
    }

    public boolean refresh(Object key) {
        return viewModel.refresh(key);
    }

    public boolean add(Object key) {
        return viewModel.add(key);
    }

    public boolean remove(Object key) {
        return viewModel.remove(key);
    }

    public boolean update(Object key) {
        return viewModel.update(key);
    }

    public void setObjectCollection(ObjectCollection objectCollection) {
        viewModel.setObjectCollection(objectCollection);
    }

    public void setObjectCollection(ObjectCollection objectCollection, Collection collection) {
        viewModel.setObjectCollection(objectCollection, collection);
    }

    public void unregisterListeners() {
        viewModel.unregisterListeners();
    }

    public ObjectViewModel getViewModel() {
        return viewModel;
    }

    protected void addNode(Object modelObj, DefaultMutableTreeNode node) {
        DefaultMutableTreeNode parentNode = getParentNode(modelObj);
        // Appends as the parent's last child; insertNodeInto fires nodesWereInserted, which is
        // dropped in batch mode.
        insertNodeInto(node, parentNode, parentNode.getChildCount());
    }

    protected void updateNode(DefaultMutableTreeNode node) {
        nodeChanged(node);
    }

    protected void removeNode(DefaultMutableTreeNode node) {
        removeNodeFromParent(node);
    }

    protected DefaultMutableTreeNode getNode(Object key) {
        return (DefaultMutableTreeNode)viewModel.getViewObject(key);
    }

    public void nodesWereInserted(TreeNode treeNode, int[] ints) {
        // In batch mode the node is already in the tree structure; only the event is skipped.
        if(batchMode.isBatchMode()) {
            return;
        }

        super.nodesWereInserted(treeNode, ints);
    }

    public void nodesWereRemoved(TreeNode treeNode, int[] ints, Object[] objects) {
        if(batchMode.isBatchMode()) {
            return;
        }

        super.nodesWereRemoved(treeNode, ints, objects);
    }

    public void nodesChanged(TreeNode treeNode, int[] ints) {
        if(batchMode.isBatchMode()) {
            return;
        }

        super.nodesChanged(treeNode, ints);
    }

    /**
     * A missing parent key, or a parent with no node yet, sends the object to the root, so a child
     * added before its parent is placed under the root.
     */
    protected DefaultMutableTreeNode getParentNode(Object modelObj) {
        // get the parent key
        Object parentKey = getParentKey(modelObj);

        if (parentKey != null) {
            // get the parent node
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) viewModel.getViewObject(parentKey);
            if (parentNode != null) {
                return parentNode;
            }
        }
        return (DefaultMutableTreeNode) getRoot();
    }

    protected Object getParentKey(Object modelObj) {
        // The constructor hands the view model an ObjectTreeKeyProvider, which this cast relies
        // on.
        return ((ObjectTreeKeyProvider) (viewModel.getKeyProvider())).getParentKey(modelObj);
    }

    /**
     * Used for the root and for every object node, so overriding it changes both.
     */
    protected DefaultMutableTreeNode createTreeNode(Object userObj) {
        return new DefaultMutableTreeNode(userObj);
    }

}
