/*
 * Builds the ordered list of rows for a script synchronization view. Each schema-side script is
 * paired with an equal folder-side script, and the rows are grouped under labelled separator rows
 * by script type. The constructor matches the two input lists, passes every resulting row to the
 * inner sorter, and stores the sorter's laid-out list once. createKeys then hands that fixed list
 * to the NetBeans node framework. The sorter keeps its buckets between add calls and builds the
 * final order only when getSortedNodes is called.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFScriptDO;
import com.beldetia.ijc.scriptsynchronizer.ScriptType;
import com.beldetia.ijc.scriptsynchronizer.SyncActionType;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openide.nodes.ChildFactory;

public class SynchScriptRowNodeFactory extends ChildFactory<SyncScriptsRowNode> {

    private static final SyncScriptsRowNode SEPARATOR_NODE_SCHEMA_INIT = new SyncScriptsRowNode("SCHEMA-INIT SCRIPT");
    private static final SyncScriptsRowNode SEPARATOR_NODE_SCHEMA = new SyncScriptsRowNode("SCHEMA SCRIPTS");

    /**
     * Separator labels written by getSortedNodes; the data tree and button labels also get the
     * group's parent name appended in parentheses.
     */
    public static final String SCHEMA_INIT_SEPARATOR = "SCHEMA-INIT SCRIPT";
    public static final String SCHEMA_SEPARATOR = "SCHEMA SCRIPTS";
    public static final String DATA_TREE_SCRIPT_SEPARATOR = "DATA TREE SCRIPTS";
    public static final String BUTTON_SCRIPTS_SEPARATOR = "BUTTON SCRIPTS";

    /**
     * Filled once by the constructor; createKeys copies it on every call, so later changes to the
     * input lists are not reflected.
     */
    private final List<SyncScriptsRowNode> data = Lists.newArrayList();

    /**
     * Pairs the two lists by DFScriptDO.equals. Schema scripts come first and keep their unmatched
     * entries, then folder scripts with no partner are added. If both lists are empty, no rows are
     * produced.
     */
    public SynchScriptRowNodeFactory(List<DFScriptDO> schemaScripts, List<DFScriptDO> folderScripts, SyncActionType syncAction) {
        NodeSorter nodeSorter = new NodeSorter();
        if (!schemaScripts.isEmpty() && !folderScripts.isEmpty()) {
            for (DFScriptDO schemaScript : schemaScripts) {
                SyncScriptsRowNode scriptNode = null;
                for (DFScriptDO folderScript : folderScripts) {
                    // No break, so if several folder scripts equal the same schema script, the
                    // last one wins the pair.
                    if (schemaScript.equals(folderScript)) {
                        scriptNode = new SyncScriptsRowNode(schemaScript, folderScript, syncAction);
                    }
                }
                if (scriptNode == null) {
                    // A schema script with no folder counterpart gets a row whose folder side is
                    // null.
                    scriptNode = new SyncScriptsRowNode(schemaScript, null, syncAction);
                }
                nodeSorter.add(scriptNode);
            }
            for (DFScriptDO folderScript : folderScripts) {
                boolean alreadyThere = false;
                // Rebuilds and sorts the sorter's whole list for every folder script. Folder
                // scripts already paired in the first pass are skipped here, so each gets only one
                // row.
                for (SyncScriptsRowNode scriptNode : nodeSorter.getSortedNodes()) {
                    if (folderScript.equals(scriptNode.getFolderScript())) {
                        alreadyThere = true;
                    }
                }
                if (!alreadyThere) {
                    SyncScriptsRowNode scriptNode = new SyncScriptsRowNode(null, folderScript, syncAction);
                    nodeSorter.add(scriptNode);
                }
            }
        } else if (schemaScripts.isEmpty()) {
            for (DFScriptDO folderScript : folderScripts) {
                // With no schema scripts, every row has a null schema side.
                SyncScriptsRowNode scriptNode = new SyncScriptsRowNode(null, folderScript, syncAction);
                nodeSorter.add(scriptNode);
            }
        } else if (folderScripts.isEmpty()) {
            for (DFScriptDO schemaScript : schemaScripts) {
                SyncScriptsRowNode scriptNode = new SyncScriptsRowNode(schemaScript, null, syncAction);
                nodeSorter.add(scriptNode);
            }
        }
        data.addAll(nodeSorter.getSortedNodes());
    }

    @Override
    protected boolean createKeys(List<SyncScriptsRowNode> list) {
        list.addAll(data);
        // Returning true tells ChildFactory the key list is complete, so it is not asked again.
        return true;
    }

    @Override
    protected SyncScriptsRowNode createNodeForKey(SyncScriptsRowNode t) {
        // The keys are already nodes, so each key is returned as its own node.
        return t;
    }

    /**
     * Buckets rows by script type and parent, then lays them out with separators. Only one
     * schema-init row is kept, and a later one replaces an earlier one.
     */
    private class NodeSorter {
        private List<SyncScriptsRowNode> schemaNodesToAdd = Lists.newArrayList();
        private SyncScriptsRowNode schemaInitNode = null;
        /**
         * Keyed by parent name. HashMap iteration decides the order of parent groups, so they are
         * not sorted by parent.
         */
        private Map<String, List<SyncScriptsRowNode>> dataTreeScripts = new HashMap<String, List<SyncScriptsRowNode>>();
        private Map<String, List<SyncScriptsRowNode>> buttonScripts = new HashMap<String, List<SyncScriptsRowNode>>();

        public NodeSorter() {
        }

        public List<SyncScriptsRowNode> getSortedNodes() {
            List<SyncScriptsRowNode> nodes = Lists.newArrayList();

            // Sort key is the lower-cased name of the schema side, or of the folder side when the
            // schema side is null.
            final Function<SyncScriptsRowNode, String> getSchemaScriptNameFunction = new Function<SyncScriptsRowNode, String>() {
                @Override
                public String apply(SyncScriptsRowNode from) {
                    if (from.getSchemaScript() != null) {
                        return from.getSchemaScript().getScriptName().toLowerCase();
                    } else if (from.getFolderScript() != null) {
                        return from.getFolderScript().getScriptName().toLowerCase();
                    } else {
                        return "";
                    }
                }
            };
            Ordering<SyncScriptsRowNode> syncScriptRowNode = Ordering.natural().onResultOf(getSchemaScriptNameFunction);

            if (schemaInitNode != null) {
                nodes.add(new SyncScriptsRowNode(SCHEMA_INIT_SEPARATOR));
                nodes.add(schemaInitNode);
            }
            if (!schemaNodesToAdd.isEmpty()) {
                nodes.add(new SyncScriptsRowNode(SCHEMA_SEPARATOR));
                // ImmutableSortedSet treats rows whose keys compare equal as duplicates and keeps
                // the first added. For example, "Init" and "init" both map to "init" and yield one
                // row.
                ImmutableSortedSet<SyncScriptsRowNode> sorted = ImmutableSortedSet.orderedBy(syncScriptRowNode).addAll(schemaNodesToAdd).build();
                nodes.addAll(sorted);
            }
            if (!dataTreeScripts.isEmpty()) {
                for (String key : dataTreeScripts.keySet()) {
                    // For parent key "Orders" this adds a separator labelled "DATA TREE SCRIPTS
                    // (Orders)" followed by that parent's sorted rows.
                    nodes.add(new SyncScriptsRowNode(DATA_TREE_SCRIPT_SEPARATOR + " (" + key + ")"));
                    ImmutableSortedSet<SyncScriptsRowNode> sorted = ImmutableSortedSet.orderedBy(syncScriptRowNode).addAll(dataTreeScripts.get(key)).build();
                    nodes.addAll(sorted);
                }
            }
            if (!buttonScripts.isEmpty()) {
                for (String key : buttonScripts.keySet()) {
                    nodes.add(new SyncScriptsRowNode(BUTTON_SCRIPTS_SEPARATOR + " (" + key + ")"));
                    ImmutableSortedSet<SyncScriptsRowNode> sorted = ImmutableSortedSet.orderedBy(syncScriptRowNode).addAll(buttonScripts.get(key)).build();
                    nodes.addAll(sorted);
                }
            }

            return nodes;
        }

        public void add(SyncScriptsRowNode scriptNode) {
            // Rows with neither side set, such as separator rows, are ignored.
            if (scriptNode.getSchemaScript() == null && scriptNode.getFolderScript() == null) {
                return;
            }

            ScriptType scriptType = null;
            String scriptParent = "";
            if (scriptNode.getSchemaScript() != null) {
                scriptType = scriptNode.getSchemaScript().getScriptType();
                boolean schemaScript = scriptNode.getSchemaScript().getScriptType() == ScriptType.SCHEMA_INIT_SCRIPT ||
                        scriptNode.getSchemaScript().getScriptType() == ScriptType.SCHEMA_SCRIPT;
                // Schema-type scripts use the fixed parent "Schema". Other types take the schema
                // script's own parent name.
                scriptParent = (schemaScript) ? "Schema" : scriptNode.getSchemaScript().getScriptParentName();
            }
            if (scriptNode.getFolderScript() != null) {
                DFScriptDO scriptDO = scriptNode.getFolderScript();
                if (scriptDO != null) {
                    //Check if the scripts are same type and have proper parents set
                    if (scriptType != null && scriptDO.getScriptType() != scriptType) {
                        throw new IllegalStateException("Pair scripts have different script types for script name: " + scriptDO.getScriptName());
                    }
                    // Parent names are compared ignoring case. The check is skipped when there is
                    // no schema side, because scriptParent is still "".
                    if (!"".equals(scriptParent) && !scriptParent.toLowerCase().equals(scriptDO.getScriptParentName().toLowerCase())){
                        throw new IllegalStateException("Pair scripts have different parent names for script name: " +
                                scriptDO.getScriptName() + ", parent name: " + scriptDO.getScriptParentName());
                    }
                    // Folder-side values overwrite the schema-side ones, so a paired row is
                    // grouped under the folder script's parent name with its own casing.
                    scriptType = scriptDO.getScriptType();
                    scriptParent = scriptDO.getScriptParentName();
                }
            }

            // A row whose type is none of these four, or is null, goes into no bucket and never
            // appears in the sorted list.
            if (scriptType == ScriptType.SCHEMA_INIT_SCRIPT) {
                schemaInitNode = scriptNode;
            } else if (scriptType == ScriptType.SCHEMA_SCRIPT) {
                schemaNodesToAdd.add(scriptNode);
            } else if (scriptType == ScriptType.DATA_TREE_SCRIPT) {
                String key = scriptParent;
                if (dataTreeScripts.get(key) == null) {
                    List<SyncScriptsRowNode> dataTreeScriptsList = Lists.newArrayList();
                    dataTreeScripts.put(key, dataTreeScriptsList);
                }
                dataTreeScripts.get(key).add(scriptNode);
            } else if (scriptType == ScriptType.BUTTON_SCRIPT) {
                String key = scriptParent;
                if (buttonScripts.get(key) == null) {
                    List<SyncScriptsRowNode> buttonScriptsList = Lists.newArrayList();
                    buttonScripts.put(key, buttonScriptsList);
                }
                buttonScripts.get(key).add(scriptNode);
            }
        }
    }
}
