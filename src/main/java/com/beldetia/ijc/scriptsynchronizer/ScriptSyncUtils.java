/*
 * Synchronizes Groovy scripts between a schema and a folder tree on disk, in both directions. Two
 * static readers build flat lists of DFScriptDO. One walks the folder: schema/src for schema and
 * schema-init scripts, each data-tree folder's src, and each form folder under a data tree for
 * button scripts. The other reads the schema's init attribute, its schema scripts, its data-tree
 * scripts and the button widgets of each view. Rows pairing a folder script with a schema script
 * then drive sync: export writes files under the instance's target directory, and import changes
 * the schema under a lock per change. Where the source side of a row is missing, the copy on the
 * other side is deleted instead.
 */
package com.beldetia.ijc.scriptsynchronizer;

import com.beldetia.ijc.form.api.AbstractWidget;
import com.beldetia.ijc.form.api.ButtonWidget;
import com.beldetia.ijc.form.api.View;
import com.beldetia.ijc.scriptsynchronizer.ui.SyncScriptsRowNode;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.capabilities.XAttributeCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.api.ddl.DFViews;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.ijcs.api.ddl.dto.ScriptXml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.openide.util.NbBundle;

/**
 * The instance methods work on the schema and target folder given at construction; the static
 * readers need neither.
 */
public class ScriptSyncUtils {
    
    private final static Logger LOG = Logger.getLogger(ScriptSyncUtils.class.getName());
    public static final String GROOVY_EXTENSION = ".groovy";
    /**
     * Appended to the root folder path, so root "/w" gives "/w/schema/src/" for schema and
     * schema-init scripts.
     */
    public static final String SCHEMA_SCRIPTS_PATH = "/schema/src/";
    public static final String DATATREE_SCRIPT_PATH = "/src/";
    /**
     * Button scripts sit directly inside their form folder, with no src level.
     */
    public static final String BUTTON_SCRIPTS_PATH = "/";
    /**
     * File base name that marks the schema init script, which is stored in the
     * XATTR_SCHEMA_INIT_SCRIPT attribute rather than as a DFScript.
     */
    public static final String SCHEMA_INIT_SCRIPT_NAME = "schema-init";
    
    private final DFSchema schema;
    private final String currentDir;

    public ScriptSyncUtils(DFSchema schema, File target) {
        this.schema = schema;
        // The trailing slash lets relative paths be appended directly: target "/w" plus
        // "schema/src/a.groovy" gives "/w/schema/src/a.groovy".
        this.currentDir = target.getAbsolutePath() + "/";
    }         
    
    /**
     * Collects every .groovy file under the expected layout. If the folder does not exist, both
     * the schema/src check and getDataTreeFolders yield nothing, so the list is empty.
     */
    public static List<DFScriptDO> getScriptsDOFromFolder(String folder) {
        List<DFScriptDO> scripts = Lists.newArrayList();
        
        String schemaScriptsPath = new File(folder + SCHEMA_SCRIPTS_PATH).getAbsolutePath();
        if (new File(folder + SCHEMA_SCRIPTS_PATH).exists()) {
            for (File file : getGroovyFilesInFolder(schemaScriptsPath)) {
                // replace removes every occurrence of ".groovy", not only the suffix: "a.groovy"
                // becomes "a". The parent name used below is the grandparent folder, so
                // "/w/schema/src/a.groovy" gets parent "schema".
                String scriptName = file.getName().replace(GROOVY_EXTENSION, "");
                String scriptContent = readScript(file);
                // Only a file named exactly schema-init.groovy becomes the init script; every
                // other file here is a schema script.
                if (SCHEMA_INIT_SCRIPT_NAME.equals(scriptName)) {
                    DFScriptDO scriptDO = new DFScriptDO(scriptName.replace(GROOVY_EXTENSION, ""), scriptContent, ScriptType.SCHEMA_INIT_SCRIPT, file.getParentFile().getParentFile().getName(), file);
                    scripts.add(scriptDO);
                } else {
                    DFScriptDO scriptDO = new DFScriptDO(scriptName.replace(GROOVY_EXTENSION, ""), scriptContent, ScriptType.SCHEMA_SCRIPT, file.getParentFile().getParentFile().getName(), file);
                    scripts.add(scriptDO);
                }
            }
        }
        // Each data tree script's parent name is its data tree folder's name, which import later
        // matches against schema data tree names.
        for (File dataTreeFolder : getDataTreeFolders(folder)) {
            if (new File(dataTreeFolder.getAbsolutePath() + DATATREE_SCRIPT_PATH).exists()) {
                for (File dataTreeScript : getGroovyFilesInFolder(dataTreeFolder.getAbsolutePath() + DATATREE_SCRIPT_PATH)) {
                    String scriptName = dataTreeScript.getName();
                    String scriptContent = readScript(dataTreeScript);
                    DFScriptDO scriptDO = new DFScriptDO(scriptName.replace(GROOVY_EXTENSION, ""), scriptContent, ScriptType.DATA_TREE_SCRIPT, dataTreeFolder.getName(), dataTreeScript);
                    scripts.add(scriptDO);
                }
            }
            // A button script's parent name is its form folder's name, not the data tree's;
            // getRelativeFolderScriptPath rebuilds the path from it the same way.
            for (File formFolders : getFormFolders(dataTreeFolder.getAbsolutePath())) {
                for (File buttonScript : getGroovyFilesInFolder(formFolders.getAbsolutePath() + BUTTON_SCRIPTS_PATH)) {
                    String scriptName = buttonScript.getName();
                    String scriptContent = readScript(buttonScript);
                    DFScriptDO scriptDO = new DFScriptDO(scriptName.replace(GROOVY_EXTENSION, ""), scriptContent, ScriptType.BUTTON_SCRIPT, formFolders.getName(), buttonScript);
                    scripts.add(scriptDO);
                }
            }
        }
        return scripts;
    }
    
    /**
     * Lists every script held in the schema, in this order: init script, schema scripts, then for
     * each data tree its scripts followed by its button scripts. An XAttributeCapability
     * contributes an entry only when its XATTR_SCHEMA_INIT_SCRIPT value is non-null.
     */
    public static List<DFScriptDO> getScriptsDOFromSchema(DFSchema schema) {
        List<DFScriptDO> scripts = Lists.newArrayList();
        List<DFCapability> capabilities = schema.getCapabilities();
        for (DFCapability cpb : capabilities) {
            if (cpb instanceof XAttributeCapability) {
                XAttributeCapability xatr = (XAttributeCapability) cpb;
                String scriptContent = xatr.getXAttribute("XATTR_SCHEMA_INIT_SCRIPT");
                if (scriptContent != null) {
                    DFScriptDO scriptDO = new DFScriptDO(xatr, schema.getName());
                    scripts.add(scriptDO);
                }
            }
        }
        
        for (DFScript script : schema.getScripts().getItems()) {
            DFScriptDO scriptDO = new DFScriptDO(script, ScriptType.SCHEMA_SCRIPT);
            scripts.add(scriptDO);
        }
        
        List<DFDataTree> dataTrees = schema.getDataTrees().getItems();
        for (DFDataTree dataTree : dataTrees) {
            for (DFScript script : dataTree.getScripts().getItems()) {
                DFScriptDO scriptDO = new DFScriptDO(script, ScriptType.DATA_TREE_SCRIPT);
                scripts.add(scriptDO);
            }
            for (DFView dfView : dataTree.getViews().getItems()) {
                try {
                    String content = dfView.getItemContent().getConfiguration();
                    // Views with an empty configuration are skipped without loading.
                    if (!StringUtils.isEmpty(content)) {
                        View view = View.load(content);
                        Collection<? extends AbstractWidget> abstractWidgetList = view.getWidgets();
                        for (AbstractWidget aw : abstractWidgetList) {
                            // Every ButtonWidget adds one entry keyed by getButtonNameOrText,
                            // whether or not it holds a script.
                            if (aw instanceof ButtonWidget) {
                                ButtonWidget bw = (ButtonWidget) aw;
                                DFScriptDO script = new DFScriptDO(dfView, getButtonNameOrText(bw));
                                scripts.add(script);
                            }
                        }
                    }
                } catch (IOException ex) {
                    LOG.log(Level.INFO, null, ex);
                }
            }
        }
        return scripts;
    }
    
    /**
     * Only rows whose local action is IMPORT or EXPORT are acted on; EQUALS and NOTHING rows are
     * ignored. All exports run before any import.
     */
    public void sync(List<SyncScriptsRowNode> schemaScripts, SyncActionType syncAction) {
        List<SyncScriptsRowNode> scriptsToImport = Lists.newArrayList();
        List<SyncScriptsRowNode> scriptsToExport = Lists.newArrayList();
        for (SyncScriptsRowNode node : schemaScripts) {
            if (node.getLocalAction() == SyncActionType.IMPORT) {
                scriptsToImport.add(node);
            } else if (node.getLocalAction() == SyncActionType.EXPORT) {
                scriptsToExport.add(node);
            }
        }
        exportScripts(scriptsToExport);
        importScripts(scriptsToImport);
    }
    
    /**
     * Removes the script from each side where the row has a copy. Each schema change obtains a
     * lock, builds a write environment, and in finally finishes its feedback and releases the
     * lock, so the lock is freed even when the change throws. Exceptions are logged at INFO level
     * and not rethrown.
     */
    public void deleteScript(SyncScriptsRowNode node) {
        if (node.getFolderScript() != null) {
            // The folder script's update object is the File it was read from.
            deleteScriptFile(((File)node.getFolderScript().getUpdateObject()).getAbsolutePath());
        }
        if (node.getSchemaScript() != null) {
            switch (node.getSchemaScript().getScriptType()) {
                case SCHEMA_INIT_SCRIPT:
            {
                String schemaInitLockMessage = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.deletingSchemaInit");
                XAttributeCapability xatr = (XAttributeCapability) node.getSchemaScript().getUpdateObject();
                // The init attribute is cleared under the schema's own lock.
                DFLock lock = schema.getLockable().obtainLock(schemaInitLockMessage);
                DFEnvironmentRW rw = EnvUtils.createDefaultEnvironmentRW(lock, schemaInitLockMessage, false);
                try {
                    xatr.clearXAttribute("XATTR_SCHEMA_INIT_SCRIPT", rw);
                } catch (Exception e) {
                    LOG.log(Level.INFO, null, e);
                } finally {
                    rw.getFeedback().finish();
                    rw.getLock().release();
                }
                break;
            }
                case SCHEMA_SCRIPT:
            {
                DFScript schemaScript = (DFScript) node.getSchemaScript().getUpdateObject();
                String message = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.deletingSchemaScript");
                // Schema and data tree scripts are locked through the script's own lockable,
                // obtained via DIFUtilities.
                DFLock schemaLock = DIFUtilities.getLockable(schemaScript).obtainLock(message);
                DFEnvironmentRW schemaRW = EnvUtils.createDefaultEnvironmentRW(schemaLock, message, false);
                try {
                    schema.getScripts().remove(schemaScript, true ,schemaRW);
                } catch (Exception e) {
                    LOG.log(Level.INFO, null, e);
                } finally {
                    schemaRW.getFeedback().finish();
                    schemaRW.getLock().release();
                }
                break;
            }
                case DATA_TREE_SCRIPT:
            {
                DFScript dataTreeScript = (DFScript) node.getSchemaScript().getUpdateObject();
                String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.deletingDataTreeScript");
                DFLock dataTreeLock = DIFUtilities.getLockable(dataTreeScript).obtainLock(mes);
                DFEnvironmentRW dataTreeRW = EnvUtils.createDefaultEnvironmentRW(dataTreeLock, mes, false);
                try {                       
                    // A data tree script is removed from its parent data tree's script list, not
                    // from the schema's list.
                    dataTreeScript.getParent().getScripts().remove(dataTreeScript, true, dataTreeRW);
                } catch (Exception e) {
                    LOG.log(Level.INFO, null, e);
                } finally {
                    dataTreeRW.getFeedback().finish();
                    dataTreeRW.getLock().release();
                }
                break;
            }
            // Button scripts are not separate items: the first button whose name or text equals
            // the script name gets an empty script, and the whole view configuration is saved
            // through DFViews.update. This branch takes no lock.
            case BUTTON_SCRIPT:
                try {
                    DFView dfView = (DFView) node.getSchemaScript().getUpdateObject();
                    View view = View.load(dfView.getItemContent().getConfiguration());
                    Collection<? extends AbstractWidget> abstractWidgetList = view.getWidgets();
                    for (AbstractWidget aw : abstractWidgetList) {
                        if (aw instanceof ButtonWidget) {
                            ButtonWidget bw = (ButtonWidget) aw;
                            String scriptName = getButtonNameOrText(bw);
                            if (scriptName.equals(node.getSchemaScript().getScriptName())) {
                                bw.setScript("");
                                DFViews.update(dfView, view);
                                break;
                            }
                        }
                    }
                } catch (IOException ex) {
                    LOG.log(Level.INFO, null, ex);
                }
                break;
            }
        }
    }
    
    /**
     * For each row, the folder copy replaces the schema copy. Rows with no folder copy delete the
     * schema copy instead; otherwise the script is created or updated, depending on whether a
     * schema copy exists.
     */
    public void importScripts(List<SyncScriptsRowNode> schemaScripts) {
        for (SyncScriptsRowNode scriptNode : schemaScripts) {
            if (scriptNode.getFolderScript() == null) {
                deleteScript(scriptNode);
                continue;
            }
            String scriptContent = scriptNode.getFolderScript().getScriptContent();
            String scriptName = scriptNode.getFolderScript().getScriptName();     
            switch (scriptNode.getFolderScript().getScriptType()) {
                case SCHEMA_INIT_SCRIPT:
            {
                if (scriptNode.getSchemaScript() == null) {
                    // If the schema has no XAttributeCapability, a new init script is skipped
                    // silently.
                    XAttributeCapability xatr = DIFUtilities.findCapability(schema, XAttributeCapability.class);
                    if (xatr != null) {
                        String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.creatingSchemaInit");
                        DFLock lock = schema.getLockable().obtainLock(mes);
                        DFEnvironmentRW rw = EnvUtils.createDefaultEnvironmentRW(lock, mes, false);
                        try {
                            xatr.putXAttribute("XATTR_SCHEMA_INIT_SCRIPT", scriptContent, rw);
                        } catch (Exception e) {
                            LOG.log(Level.INFO, null, e);
                        } finally {
                            rw.getFeedback().finish();
                            rw.getLock().release();
                        }
                    }
                } else {
                    XAttributeCapability xatr = (XAttributeCapability) scriptNode.getSchemaScript().getUpdateObject();
                    String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.updatingSchemaInit");
                    DFLock lock = schema.getLockable().obtainLock(mes);
                    DFEnvironmentRW rw = EnvUtils.createDefaultEnvironmentRW(lock, mes, false);
                    try {
                        xatr.putXAttribute("XATTR_SCHEMA_INIT_SCRIPT", scriptContent, rw);
                    } catch (Exception e) {
                        LOG.log(Level.INFO, null, e);
                    } finally {
                        rw.getFeedback().finish();
                        rw.getLock().release();
                    }
                }
                break;
            }
                case SCHEMA_SCRIPT:
            {
                if (scriptNode.getSchemaScript() == null) {
                    String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.creatingSchemaScript");
                    // Creation uses the first new-type entry of the schema's script list, locked
                    // through the schema's user lockable. Unlike the update paths there is no
                    // catch, so a failure here propagates out of importScripts and stops the
                    // remaining rows, while finally still releases the lock.
                    DFNewType<DFScript> nt = schema.getScripts().getNewTypes().get(0);
                    DFLock lo = schema.getUserLockable().obtainLock(mes);
                    DFEnvironmentRW envRW = EnvUtils.createDefaultEnvironmentRW(lo, mes, false);
                    try {
                        // The options are filled with the name and the content before create,
                        // which must yield exactly one script, or getOnlyElement throws.
                        DFNewTypeWellKnownOptions.NewScript nto = (DFNewTypeWellKnownOptions.NewScript) nt.getOptions();
                        nto.setNewDFItemName(scriptName);
                        nto.setScriptXml(new ScriptXml("text/ijc-groovy", scriptContent));
                        DFScript onlyElement = Iterables.getOnlyElement(nt.create(envRW));
                    } finally {
                        envRW.getFeedback().finish();
                        lo.release();
                    }
                } else {
                    DFScript script = (DFScript) scriptNode.getSchemaScript().getUpdateObject();
                    String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.updatingSchemaScript");
                    DFLock lock = DIFUtilities.getLockable(script).obtainLock(mes);
                    DFEnvironmentRW rw = EnvUtils.createDefaultEnvironmentRW(lock, mes, false);
                    try {
                        script.setScriptXml(new ScriptXml("text/ijc-groovy", scriptContent), rw);
                    } catch (Exception e) {
                        LOG.log(Level.INFO, null, e);
                    } finally {
                        rw.getFeedback().finish();
                        rw.getLock().release();
                    }
                }
                break;
            }
                case DATA_TREE_SCRIPT:
            {
                if (scriptNode.getSchemaScript() == null) {
                    // The target data tree is found by comparing names with the folder name the
                    // script came from. With several matches the last one wins, and with none the
                    // script is skipped.
                    String dataTreeName = scriptNode.getFolderScript().getScriptParentName();
                    DFDataTree dataTree = null;
                    for (DFDataTree dt : schema.getDataTrees().getItems()) {
                        if (dt.getName().equals(dataTreeName)) {
                            dataTree = dt;
                        }
                    }
                    if (dataTree != null) {
                        String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.creatingDataTreeScript");
                        DFLock lock = dataTree.getSchema().getUserLockable().obtainLock(mes);
                        DFEnvironmentRW envRW = EnvUtils.createDefaultEnvironmentRW(lock, mes, false);
                        try {
                            DFNewType<DFScript> nt = dataTree.getScripts().getNewTypes().get(0);
                            DFNewTypeWellKnownOptions.NewScript nto = (DFNewTypeWellKnownOptions.NewScript) nt.getOptions();
                            nto.setNewDFItemName(scriptName);
                            nto.setScriptXml(new ScriptXml("text/ijc-groovy", scriptContent));
                            DFScript onlyElement = Iterables.getOnlyElement(nt.create(envRW));
                        } finally {
                            envRW.getFeedback().finish();
                            lock.release();
                        }
                    }
                } else {
                    DFScript script = (DFScript) scriptNode.getSchemaScript().getUpdateObject();
                    String mes = NbBundle.getMessage(ScriptSyncUtils.class, "ScriptSyncUtils.updatingDataTreeScript");
                    DFLock lock = DIFUtilities.getLockable(script).obtainLock(mes);
                    DFEnvironmentRW rw = EnvUtils.createDefaultEnvironmentRW(lock, mes, false);
                    try {
                        script.setScriptXml(new ScriptXml("text/ijc-groovy", scriptContent), rw);
                    } catch (Exception e) {
                        LOG.log(Level.INFO, null, e);
                    } finally {
                        rw.getFeedback().finish();
                        rw.getLock().release();
                    }
                }
                break;
            }
                case BUTTON_SCRIPT:
                    // Button scripts are only updated, never created: a folder button script with
                    // no matching button in a view is skipped.
                    if (scriptNode.getSchemaScript() == null) {
                        continue;
                    }
                    try {
                    DFView dfView = (DFView) scriptNode.getSchemaScript().getUpdateObject();
                    View view = View.load(dfView.getItemContent().getConfiguration());
                    Collection<? extends AbstractWidget> abstractWidgetList = view.getWidgets();
                        for (AbstractWidget aw : abstractWidgetList) {
                            if (aw instanceof ButtonWidget) {
                                ButtonWidget bw = (ButtonWidget) aw;
                                String scrName = getButtonNameOrText(bw);
                                // Only the first matching button is changed, then the view is
                                // saved with the new script text.
                                if (scrName.equals(scriptNode.getSchemaScript().getScriptName())) {
                                    bw.setScript(scriptContent);                               
                                    DFViews.update(dfView, view);
                                    break;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        LOG.log(Level.INFO, null, ex);
                    }
                    break;
            }
        }
    }
    
    /**
     * For each row, the schema copy overwrites the folder copy. Rows with no schema copy delete
     * the file instead. An existing file keeps its path; a new one gets a path under currentDir.
     */
    public void exportScripts(List<SyncScriptsRowNode> schemaScripts) {
        for (SyncScriptsRowNode scriptNode : schemaScripts) {
            if (scriptNode.getSchemaScript() == null) {
                deleteScript(scriptNode);
                continue;
            }
            String scriptContent = scriptNode.getSchemaScript().getScriptContent();
            String filePath;
            if (scriptNode.getFolderScript() == null) {
                filePath = currentDir + getRelativeFolderScriptPath(scriptNode);
            } else {
                filePath = ((File)scriptNode.getFolderScript().getUpdateObject()).getAbsolutePath();
            }
            writeScript(scriptContent, filePath);
        }
    }
    
    /**
     * Every non-hidden subfolder other than src is taken as a form folder. The result of listFiles
     * is iterated directly, so dataTreeDir must be an existing, listable directory.
     */
    private static List<File> getFormFolders(String dataTreeDir) {
        List<File> formsFolders = new ArrayList<File>();
        for (File file : new File(dataTreeDir).listFiles()) {
            if ((file.isDirectory()) && (!"src".equals(file.getName())) && (!file.getName().startsWith("."))) {
                formsFolders.add(file);
            }
        }
        return formsFolders;
    }
    
    private static List<File> getDataTreeFolders(String schemaFolder) {
        List<File> dataTreeFolders = new ArrayList<File>();
        if (new File(schemaFolder).exists()) {
            for (File file : new File(schemaFolder).listFiles()) {
                // Both "schema" and "Schema" are excluded, as are dot-prefixed folders, so only
                // data tree folders remain.
                if ((file.isDirectory()) && (!"schema".equals(file.getName())) && (!"Schema".equals(file.getName())) && !file.getName().startsWith(".")) {
                    dataTreeFolders.add(file);
                }
            }
        }
        return dataTreeFolders;
    }
    
    /**
     * Returns plain files whose path ends in .groovy. As with getFormFolders, pathToFolder must be
     * an existing, listable directory.
     */
    private static List<File> getGroovyFilesInFolder(String pathToFolder) {
        List<File> groovyScripts = new ArrayList<File>();
        for (File file : new File(pathToFolder).listFiles()) {
            if (file.isFile() && file.getAbsolutePath().endsWith(GROOVY_EXTENSION)) {
                groovyScripts.add(file);
            }
        }
        return groovyScripts;
    }
    
    /**
     * Builds the path relative to the target folder by script type. A data tree script "calc" in
     * data tree "dt" maps to "dt/src/calc.groovy". A button "btn" in form folder "f" maps to
     * "dt/f/btn.groovy", with the data tree name taken from the view.
     */
    private String getRelativeFolderScriptPath(SyncScriptsRowNode scriptNode) {
        String path = "";
        DFScriptDO schemaScript = scriptNode.getSchemaScript();
        switch (schemaScript.getScriptType()) {
            case SCHEMA_INIT_SCRIPT:
            case SCHEMA_SCRIPT:
                path = "schema/src/" + schemaScript.getScriptName() + ".groovy";
                break;
            case DATA_TREE_SCRIPT:
                path = schemaScript.getScriptParentName() + "/src/" + schemaScript.getScriptName() + ".groovy";
                break;
            case BUTTON_SCRIPT:
            {
                DFView dfview = (DFView) schemaScript.getUpdateObject();
                path = dfview.getDataTree().getName() + "/" + schemaScript.getScriptParentName() +"/" + schemaScript.getScriptName() + ".groovy";
                break;
            }
        }
        return path;
    }
    
    private static void deleteScriptFile(String path) {
        File file = new File(path);
        // The boolean result of delete is not checked, so a file that cannot be removed is left
        // without any log entry.
        file.delete();
    }

    /**
     * Appends .groovy when missing and creates any missing parent folders. FileWriter truncates an
     * existing file and uses the platform default charset. IOException is logged, not thrown.
     */
    private static void writeScript(String text, String path) {
        try {
            if (!path.endsWith(GROOVY_EXTENSION)) {
                path = path.concat(GROOVY_EXTENSION);
            }
            File file = new File(path);
            file.getParentFile().mkdirs();
            file.createNewFile();
            try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
                output.write(text);
            }
        } catch (IOException e) {
            LOG.log(Level.INFO, null, e);
        }
    }
    
    /**
     * Each line is followed by "\n", so line endings are normalized and non-empty content always
     * ends with a newline: "a\r\nb" becomes "a\nb\n". An empty file gives "", and a read failure
     * gives null. The platform default charset is used.
     */
    private static String readScript(File file) {
        String fileContent = null;
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = br.readLine();
            }
            fileContent = sb.toString();
        } catch (IOException ex) {
            LOG.log(Level.INFO, null, ex);
        }
        return fileContent;
    }
    
    /**
     * This key identifies a button script everywhere in this class: reading from the schema,
     * deleting and importing. A button with an empty name and the text "Run" yields "Run".
     */
    static String getButtonNameOrText(ButtonWidget button) {
        String buttonName = button.getName();
        if (!StringUtils.isEmpty(buttonName)) {
            return buttonName;
        } else {
            return button.getText();
        }
    }
}
