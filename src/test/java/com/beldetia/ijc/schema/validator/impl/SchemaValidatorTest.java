/*
 * Builds on-disk Derby metadata databases holding two similar schemas, writes a connection file
 * for the first schema, and runs the SchemaValidator with the customization stage on it. Each
 * database gets a new numbered path under the class-wide temporary directory. Optional SQL
 * statements break a database after its items are stored. validate records each schema's start and
 * end and the result of each finished step in a list. The tests then match that list against the
 * overall result and the statistics.
 */
package com.beldetia.ijc.schema.validator.impl;

import com.beldetia.ijc.schema.validator.api.ElementResult.Type;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.ijcs.api.util.IjsFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SchemaValidatorTest {

    /**
     * item adds this prefix to every category it stores.
     */
    private static final String P = "IJC_Default_Implementation_v1_";
    private static final String PROPS = "application/xml+properties";

    @TempDir
    static File dir;
    /**
     * Counter that gives each database and its connection file a distinct name. The temporary
     * directory is static and shared by all tests of the class.
     */
    private static int dbCount;

    @BeforeAll
    static void quietDerby() {
        // Sends Derby's log under target instead of the working directory.
        System.setProperty("derby.stream.error.file", "target/derby.log");
    }

    /** A database with two schemas: entities Compounds and Tests in a data tree with a form, and Suppliers unused. */
    private static File database(String... breakingSql) throws Exception {
        String url = "jdbc:derby:" + new File(dir, "db" + ++dbCount);
        String first = null;
        try (MetadataStore s = MetadataStore.connect(url, null, null, true)) {
            s.createMetadataTables();
            for (String name : new String[]{"Chemistry", "Second"}) {
                String sid = MetadataStore.newId();
                // The first schema's id goes into the connection file, so only Chemistry is
                // checked unless all schemas are requested.
                first = first == null ? sid : first;
                s.insertSchema(new MetadataStore.SchemaRow(sid, name));
                item(s, sid, sid, null, "DBSchema", name, PROPS, props());
                // The Compounds id is made first because the CD_ID field needs it as its parent,
                // and the entity's idField property needs the field id.
                String comp = MetadataStore.newId();
                String cid = item(s, null, sid, comp, "DBStandardField#" + P + "DBIntegerImpl", "CD_ID", PROPS, props("columns", "CD_ID"));
                item(s, comp, sid, sid, "DBEntityStandard", "Compounds", PROPS, props("table", "COMPOUNDS", "idField", cid));
                String tests = item(s, null, sid, sid, "DBEntityStandard", "Tests", PROPS, props("table", "TESTS"));
                String tcd = item(s, null, sid, tests, "DBStandardField#" + P + "DBIntegerImpl", "CD_ID", PROPS, props("columns", "CD_ID"));
                item(s, null, sid, sid, "DBEntityStandard", "Suppliers", PROPS, props("table", "SUPPLIERS"));
                // Relates the two CD_ID fields. The data tree's edges value refers to this
                // relationship, and Suppliers is left out of every tree.
                String rel = item(s, null, sid, sid, "DBRelationship", "Compounds to Tests", PROPS, props("srcField", cid, "dstField", tcd));
                String dt = item(s, null, sid, sid, "DataTree", "Compounds", PROPS, props("rootEntity", comp, "edges", "0," + rel + ",F"));
                item(s, null, sid, dt, "FormView", "Form", "text/xml", "<view><button name='run'><script>println 1</script></button>"
                        + "<canvas id='c1'><idField entityId='" + comp + "' fieldId='" + cid + "'/><script>return 2</script></canvas></view>");
                item(s, null, sid, dt, "Script", "dtscript", "text/ijc-groovy", "println 3");
            }
            // The breaking statements run on the same connection, after all items exist.
            try (Statement st = s.getConnection().createStatement()) {
                for (String sql : breakingSql) {
                    st.executeUpdate(sql);
                }
            }
        }
        File ijs = new File(dir, "db" + dbCount + ".ijs");
        // Credentials and login are null; only the URL, the first schema's id and its name are
        // set.
        new IjsFile(url, null, null, first, "Chemistry", null, null).write(ijs);
        return ijs;
    }

    private static String item(MetadataStore s, String id, String sid, String parent, String category, String name,
            String contentType, String content) throws Exception {
        // A null id means a new one is generated, which lets Compounds use the id made beforehand.
        String itemId = id == null ? MetadataStore.newId() : id;
        s.insertItem(new ItemRow(itemId, sid, parent, P + category, name, null, null, 0, contentType, content));
        return itemId;
    }

    private static String props(String... kv) throws Exception {
        Properties p = new Properties();
        // Arguments alternate key and value.
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written as UTF-8 XML properties to match PROPS. With no arguments it is an empty
        // properties document.
        p.storeToXML(out, null, StandardCharsets.UTF_8);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the validator as the wizard's runner joins it; the messages of the steps go to the list. */
    private static SchemaValidator validate(File ijs, boolean unused, boolean all, List<String> messages) throws Exception {
        SchemaValidator v = new SchemaValidator(ijs, unused, all)
                .addStage(new IjcCustomizationStage("Customization"))
                .onSchemaChange((schema, start, index, total) -> messages.add((start ? "schema " : "done ") + index + "/" + total))
                .onStepChange((step, start) -> {
                    // Only finished steps are recorded, as the result type and message.
                    if (!start) {
                        messages.add(step.getResult().getType() + " " + step.getResult().getMessage());
                    }
                });
        v.execute();
        return v;
    }

    @Test
    void soundSchemaPassesEveryStage() throws Exception {
        List<String> messages = new ArrayList<>();
        SchemaValidator v = validate(database(), false, false, messages);
        assertEquals(Type.SUCCESS, v.getValidationResult(), messages.toString());
        // Every step succeeds, so the only other lines are the start and end of the single schema,
        // and every setup and validation step counts as a success.
        assertEquals(List.of("schema 1/1", "done 1/1"), messages.stream().filter(m -> !m.startsWith("SUCCESS")).toList());
        assertEquals(v.setupStepCount() + v.validationStepCount(), v.getCheckStatistics().get(Type.SUCCESS));
    }

    @Test
    void connectionFileWithAPasswordOfAnOlderVersionIsRead() throws Exception {
        File ijs = database();
        // "secret", DES encrypted as older versions wrote it
        Files.writeString(ijs.toPath(), "dbUsername=app\ndbPassword=kMaVgg1olB0=\n", StandardOpenOption.APPEND);
        List<String> messages = new ArrayList<>();
        assertEquals(Type.SUCCESS, validate(ijs, false, false, messages).getValidationResult(), messages.toString());
    }

    @Test
    void brokenConfigurationAndReferenceAreNamed() throws Exception {
        List<String> messages = new ArrayList<>();
        // One statement corrupts the stored properties of Tests and the other deletes the
        // relationship named by the data tree's edge. Both failures must be reported.
        SchemaValidator v = validate(database(
                "UPDATE IJC_ITEM SET CONTENT = '<properties><entry' WHERE NAME = 'Tests'",
                "DELETE FROM IJC_ITEM WHERE NAME = 'Compounds to Tests'"), false, false, messages);
        assertEquals(Type.FAILURE, v.getValidationResult());
        assertTrue(messages.stream().anyMatch(m -> m.startsWith("FAILURE Stored configuration of item 'Tests'")), messages.toString());
        assertTrue(messages.stream().anyMatch(m -> m.matches("FAILURE Item 'Compounds' \\(.*DataTree.*edge relationship \\w+ not found")),
                messages.toString());
    }

    @Test
    void unusedItemsAndAllSchemasWhenAsked() throws Exception {
        List<String> messages = new ArrayList<>();
        SchemaValidator v = validate(database(), true, true, messages);
        // Unused items only warn, so the overall result is a warning. Suppliers is reported once
        // in each of the two schemas.
        assertEquals(Type.WARNING, v.getValidationResult());
        assertTrue(messages.containsAll(List.of("done 1/2", "done 2/2")), messages.toString());
        assertEquals(2, messages.stream().filter(m -> m.matches("WARNING Item 'Suppliers' .* is not used by any data tree")).count());
    }

    @Test
    void unreadableConnectionFileFailsTheSetup() throws Exception {
        List<String> messages = new ArrayList<>();
        // A missing connection file fails during setup with a single message and no schema lines.
        SchemaValidator v = validate(new File(dir, "none.ijs"), false, false, messages);
        assertEquals(Type.FAILURE, v.getValidationResult());
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("FAILURE NoSuchFileException"), messages.toString());
    }
}
