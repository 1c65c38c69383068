/*
 * Tests script synchronization between a schema and a folder of .groovy files. schema() builds a
 * schema through SchemaFixture with one script of every kind. compare() runs the row factory over
 * the scripts read from both sides and keeps the rows that hold at least one script. actions()
 * prints each row as name=action. The test exports, edits the folder, compares for import,
 * imports, and compares again to find everything equal.
 */
package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.item.newtype.SingleDFItemNTO;
import com.beldetia.ijc.form.api.ButtonWidget;
import com.beldetia.ijc.form.api.View;
import com.beldetia.ijc.scriptsynchronizer.ScriptSyncUtils;
import com.beldetia.ijc.scriptsynchronizer.SyncActionType;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.XAttributeCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.api.ddl.DFViews;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;
import com.im.ijcs.api.ddl.dto.ScriptXml;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ScriptSyncTest {

    @TempDir
    File dir;

    /**
     * Fills the options of the collection's first new type before create, which stores a Groovy
     * script under the given name.
     */
    private static void script(DFItems<DFScript> scripts, String name, String text, DFEnvironmentRW env) {
        DFNewType<DFScript> type = scripts.getNewTypes().get(0);
        DFNewTypeWellKnownOptions.NewScript options = (DFNewTypeWellKnownOptions.NewScript) type.getOptions();
        options.setNewDFItemName(name);
        options.setScriptXml(new ScriptXml(ScriptXml.MIME_GROOVY, text));
        type.create(env);
    }

    /** A schema with an init script, two schema scripts, a data tree script and a form with a scripted button. */
    private DFSchema schema() throws Exception {
        // Set before the fixture opens its database, so the log goes under target.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        SchemaFixture f = new SchemaFixture(dir.toPath());
        DFSchema schema = f.schema;
        DFEnvironmentRW env = f.env;
        // The entity created here becomes the data tree's root, and the tree also takes the name
        // Compounds, which is the folder name the export uses.
        DFNewType<DFEntity> entityType = schema.getEntities().getNewTypes().get(0);
        ((DBNewEntityStandardNTO) entityType.getOptions()).setNewDFItemName("Compounds");
        DFNewType<DFDataTree> treeType = schema.getDataTrees().getNewTypes().get(0);
        ((NewDataTreeNTO) treeType.getOptions()).setRootEntity(entityType.create(env).get(0));
        ((NewDataTreeNTO) treeType.getOptions()).setNewDFItemName("Compounds");
        DFDataTree tree = treeType.create(env).get(0);
        script(schema.getScripts(), "helpers", "def greet() { 'hi' }\n", env);
        script(schema.getScripts(), "report", "println 'day'\n", env);
        script(tree.getScripts(), "treeCalc", "println 55\n", env);
        // Takes the second new view type, whose options are a SingleDFItemNTO; the content of the
        // new view is then replaced by a view with one scripted button.
        DFNewType<DFView> viewType = tree.getViews().getNewTypes().get(1);
        ((SingleDFItemNTO) viewType.getOptions()).setNewDFItemName("Form");
        DFView view = viewType.create(env).get(0);
        // The init script lives in a schema extended attribute, not in the scripts collection, and
        // it exports as schema-init.
        DIFUtilities.findCapability(schema, XAttributeCapability.class).putXAttribute("XATTR_SCHEMA_INIT_SCRIPT", "println 'init'\n", env);
        DFViews.update(view, View.load("<view><button name='run'><script>println 'pressed'</script></button></view>"));
        return schema;
    }

    private static List<SyncScriptsRowNode> compare(DFSchema schema, File folder, SyncActionType action) {
        List<SyncScriptsRowNode> rows = new ArrayList<>();
        // createKeys fills the list; rows where both the schema script and the folder script are
        // null are then dropped.
        new SynchScriptRowNodeFactory(ScriptSyncUtils.getScriptsDOFromSchema(schema),
                ScriptSyncUtils.getScriptsDOFromFolder(folder.getPath()), action).createKeys(rows);
        return rows.stream().filter(r -> r.getSchemaScript() != null || r.getFolderScript() != null).collect(Collectors.toList());
    }

    private static String actions(List<SyncScriptsRowNode> rows) {
        // A row is named after its schema script, or after its folder script when the schema has
        // none, for example loadgroovy=IMPORT.
        return rows.stream().map(r -> (r.getSchemaScript() != null ? r.getSchemaScript() : r.getFolderScript()).getScriptName()
                + "=" + r.getLocalAction()).collect(Collectors.joining(" "));
    }

    @Test
    void exportCompareAndImport() throws Exception {
        DFSchema schema = schema();
        File folder = new File(dir, "scripts");
        assertTrue(folder.mkdir());
        // Export writes schema scripts under schema/src, data tree scripts under the tree's name
        // plus src, and button scripts under the tree and view names, with the button name as the
        // file name.
        new ScriptSyncUtils(schema, folder).sync(compare(schema, folder, SyncActionType.EXPORT), SyncActionType.EXPORT);
        for (String path : new String[]{"schema/src/schema-init", "schema/src/helpers", "schema/src/report",
            "Compounds/src/treeCalc", "Compounds/Form/run"}) {
            assertTrue(new File(folder, path + ".groovy").isFile(), path);
        }
        // The button script is written exactly as stored, with no newline added.
        assertEquals("println 'pressed'", Files.readString(new File(folder, "Compounds/Form/run.groovy").toPath()));

        // Four changes follow: a schema script and a button script are edited, a tree script is
        // deleted, and a new schema script is added.
        Files.writeString(new File(folder, "schema/src/report.groovy").toPath(), "println 'week'\n");
        Files.writeString(new File(folder, "Compounds/Form/run.groovy").toPath(), "println 'twice'\n");
        assertTrue(new File(folder, "Compounds/src/treeCalc.groovy").delete());
        Files.writeString(new File(folder, "schema/src/loadgroovy.groovy").toPath(), "println 'load'\n");
        List<SyncScriptsRowNode> rows = compare(schema, folder, SyncActionType.IMPORT);
        // The deleted treeCalc file still gives an IMPORT row, as do the new and changed files,
        // while unchanged scripts compare as EQUALS.
        assertEquals("schema-init=EQUALS helpers=EQUALS loadgroovy=IMPORT report=IMPORT treeCalc=IMPORT run=IMPORT", actions(rows));

        new ScriptSyncUtils(schema, folder).sync(rows, SyncActionType.IMPORT);
        assertEquals("println 'week'\n", schema.getScripts().getItems().stream()
                .filter(s -> s.getName().equals("report")).findFirst().get().getScriptXml().getContent());
        DFDataTree tree = schema.getDataTrees().getItems().get(0);
        // Importing the missing treeCalc file removed that script from the tree.
        assertTrue(tree.getScripts().getItems().isEmpty());
        // The button script is read back by parsing the stored view configuration.
        View view = View.load(tree.getViews().getItems().get(0).getItemContent().getConfiguration());
        assertEquals("println 'twice'\n", ((ButtonWidget) view.getWidgets().iterator().next()).getScript());
        // treeCalc now has no row at all, because neither side holds it.
        assertEquals("schema-init=EQUALS helpers=EQUALS loadgroovy=EQUALS report=EQUALS run=EQUALS",
                actions(compare(schema, folder, SyncActionType.IMPORT)));
    }
}
