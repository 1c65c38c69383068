/*
 * Runs the Admin Tool's storage operations through the default Operations service against a fresh
 * in-memory Derby metadata database, then checks the results with direct MetadataStore queries.
 * Most operations are run twice: in report mode they must log what they would do and write
 * nothing, and in apply mode they change the database. The run and failure helpers set the source
 * URL and the apply flag before submitting and waiting on the returned future. run also sends
 * every logged line to the test's shared report list. dump turns the whole database into one
 * string, so report-only runs can be compared before and after.
 */
package com.beldetia.ijc.admintool.api;

import com.beldetia.ijc.admintool.api.operations.ChangeOwner;
import com.beldetia.ijc.admintool.api.operations.Clone;
import com.beldetia.ijc.admintool.api.operations.CreateIjsFiles;
import com.beldetia.ijc.admintool.api.operations.CreateJWSFiles;
import com.beldetia.ijc.admintool.api.operations.Delete;
import com.beldetia.ijc.admintool.api.operations.Inventory;
import com.beldetia.ijc.admintool.api.operations.Migrate;
import com.beldetia.ijc.admintool.api.operations.Rename;
import com.beldetia.ijc.admintool.api.operations.Security;
import com.beldetia.ijc.admintool.api.operations.Show;
import com.beldetia.ijc.admintool.api.operations.Unlock;
import com.beldetia.ijc.admintool.api.operations.Users;
import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.MetadataStore.InventoryRow;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.MetadataStore.LockRow;
import com.im.df.impl.db.MetadataStore.SchemaRow;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.ijcs.api.util.IjsFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Admin Tool's operations as its wizards run them, on a database with two schemas: chem (an
 * entity with a field, a view of alice, a query of bob, a lock of bob) and bio.
 */
class OperationsTest {

    /**
     * Fixed ids so tests can look rows up directly. The schema's own item added by addSchemaItem
     * uses CHEM as its item id.
     */
    private static final String CHEM = "C0000000000000000000000000000001";
    private static final String BIO = "B0000000000000000000000000000001";
    private static final String ENTITY = "E0000000000000000000000000000001";
    /**
     * A configuration that is stored without complaint. The security test shows that a user
     * without a password attribute is rejected.
     */
    private static final String VALID_XML = "<securityConfiguration><user name='admin' password='x' roles='ADMIN'/></securityConfiguration>";

    /**
     * Set before each test to a new in-memory database, which run and failure use as the source.
     */
    private String url;
    /**
     * Gathers log lines from every run call of one test, in order. JUnit makes a new instance per
     * test method, so the list starts empty.
     */
    private final List<String> report = new ArrayList<>();

    @TempDir
    Path dir;

    /**
     * Lets a lambda make store calls that throw SQLException inside store's try-with-resources.
     */
    interface Query<T> {
        T on(MetadataStore store) throws SQLException;
    }

    @BeforeEach
    void createDatabase() throws SQLException {
        // A random UUID gives each test its own database, so tests share no state.
        url = newDatabase();
        store(url, s -> {
            s.createMetadataTables();
            s.insertSchema(new SchemaRow(CHEM, "chem"));
            s.insertSchema(new SchemaRow(BIO, "bio"));
            s.putXAttribute(CHEM, "color", "blue");
            s.insertItem(new ItemRow(ENTITY, CHEM, CHEM, "Entity", "Compounds", null, null, 0, null, null));
            // The field's content names the entity's id, a reference that clone must rewrite. The
            // owner of each item goes in the seventh argument, as V1 and Q1 show.
            s.insertItem(new ItemRow("F1", CHEM, ENTITY, "Field", "Structure", null, null, 1, "xml", "<field entity='" + ENTITY + "'/>"));
            s.insertItem(new ItemRow("V1", CHEM, CHEM, "View", "Compound view", null, "alice", 2, null, null));
            s.insertItem(new ItemRow("Q1", CHEM, CHEM, "Query", "Search", null, "bob", 3, null, null));
            s.insertItem(new ItemRow("E2", BIO, BIO, "Entity", "Assays", null, null, 0, null, null));
            s.addUser(CHEM, "alice");
            s.addUser(CHEM, "bob");
            s.putInventory(new InventoryRow(CHEM, DBSchemaProviderImpl.SECURITY_CONFIGURATION, "test users", VALID_XML));
            // The lock's time of 0 gives Unlock's report line a predictable timestamp text.
            s.tryLock(new LockRow(ENTITY, CHEM, "S1", "bob", "editing", new Timestamp(0)));
            return null;
        });
    }

    @Test
    void showListsTheSchemasOrTheItemsOfOneAndUsersListItsUsers() throws Exception {
        // Without a schema id, Show lists the schemas, here bio before chem. Each is returned as
        // an item whose item id equals its schema id.
        assertEquals(Arrays.asList("bio", "chem"), names(run(op(Show.class), false)));
        IjsItem schema = run(op(Show.class), false).get(1);
        assertEquals(CHEM, schema.getSchemaId());
        assertEquals(CHEM, schema.getItemId());

        Show items = op(Show.class);
        items.setSchemaId(CHEM);
        List<? extends IjsItem> found = run(items, false);
        // With a schema id, Show lists that schema's items. The entity has no owner, while the
        // view carries its owner.
        assertEquals(Arrays.asList("Compounds", "Structure", "Compound view", "Search"), names(found));
        assertNull(found.get(0).getOwner());
        assertEquals("alice", found.get(2).getOwner().getUsername());

        Users users = op(Users.class);
        users.setSchemaId(CHEM);
        assertEquals(Arrays.asList("alice", "bob"), run(users, false).stream().map(u -> u.getUsername()).collect(Collectors.toList()));

        // store here only connects and creates no metadata tables. Show on this database yields an
        // empty list rather than an error.
        String emptyDatabase = newDatabase();
        store(emptyDatabase, s -> null);
        Show empty = op(Show.class);
        empty.setSource(emptyDatabase);
        assertTrue(Operations.getDefault().run(empty, new Report(), false).get().isEmpty());
    }

    @Test
    void showFailsWithoutDriverOrDatabaseAndTellsTheObserver() throws Exception {
        Show show = op(Show.class);
        // One source names an unknown JDBC driver and the other a missing on-disk Derby database.
        // Each must fail the future and log exactly one line. The check after the loop shows the
        // missing database was not created.
        for (String source : new String[]{"jdbc:nosuchdriver:db", "jdbc:derby:" + dir.resolve("nosuch/db")}) {
            show.setSource(source);
            Report r = new Report();
            Future<List<? extends IjsItem>> result = Operations.getDefault().run(show, r, false);
            assertThrows(ExecutionException.class, result::get);
            assertEquals(1, r.lines.size());
        }
        assertFalse(Files.exists(dir.resolve("nosuch")));
    }

    @Test
    void testRunsReportAndWriteNothing() throws Exception {
        // Report-mode runs of every writing operation must leave the dump unchanged while still
        // logging what they would do.
        String before = dump();
        Clone clone = op(Clone.class);
        clone.setSchemaId(CHEM);
        clone.setNewSchemaName("copy");
        Rename rename = op(Rename.class);
        rename.setSchemaId(CHEM);
        rename.setNewName("renamed");
        Delete delete = op(Delete.class);
        delete.setSchemaIds(new String[]{CHEM, BIO});
        Unlock unlock = op(Unlock.class);
        unlock.setSchemaIds(new String[]{CHEM});
        Security security = op(Security.class);
        security.setSchemaIds(new String[]{BIO});
        security.setSecurityConfig(VALID_XML);
        ChangeOwner changeOwner = op(ChangeOwner.class);
        changeOwner.setSchemaId(CHEM);
        changeOwner.setItemIds(new String[]{"V1"});
        changeOwner.setNewOwner("bob");
        for (StorageOperation<?> op : Arrays.asList(clone, rename, delete, unlock, security, changeOwner)) {
            run(op, false);
        }
        assertEquals(before, dump());
        // The counts come from the setup: chem has four items and bio has one. Both deleted
        // schemas are reported in the order they were given.
        assertEquals(Arrays.asList("Cloning schema chem as copy", "4 items copied into schema copy",
                "Renaming schema chem to renamed", "Deleting schema chem with 4 items", "Deleting schema bio with 1 items",
                "Removing the lock on Compounds held by bob since " + MessageFormat.format("{0}", new Timestamp(0)),
                "Setting the security configuration of schema bio", "Changing the owner of Compound view from alice to bob"),
                report);
    }

    @Test
    void cloneCopiesTheSchemaWithNewIdsAndReferencesToThem() throws Exception {
        // The schema's own item makes five items in chem, so the copy's count of five includes it.
        addSchemaItem();
        Clone clone = op(Clone.class);
        clone.setSchemaId(CHEM);
        clone.setNewSchemaName("copy");
        run(clone, true);
        SchemaRow copy = store(url, s -> s.listSchemas().stream().filter(r -> r.name.equals("copy")).findFirst().get());
        List<ItemRow> items = store(url, s -> s.listItems(copy.id));
        assertEquals(5, items.size());
        assertEquals("copy", store(url, s -> s.findItem(copy.id)).name);
        // The copy keeps the source's item order, so the entity and field come first. The field's
        // parent and its content reference are rewritten to the new entity id.
        ItemRow entity = items.get(0);
        ItemRow field = items.get(1);
        assertNotEquals(ENTITY, entity.id);
        assertEquals(copy.id, entity.parentId);
        assertEquals(entity.id, field.parentId);
        assertEquals("<field entity='" + entity.id + "'/>", field.content);
        assertEquals("alice", items.get(2).owner);
        // Extended attributes, users and the security inventory are copied too, and the source
        // still has its five items.
        assertEquals("{color=blue}", store(url, s -> s.getXAttributes(copy.id)).toString());
        assertEquals(Arrays.asList("alice", "bob"), store(url, s -> s.listUsers(copy.id)));
        assertEquals(VALID_XML, store(url, s -> s.findInventory(copy.id, DBSchemaProviderImpl.SECURITY_CONFIGURATION)).content);
        assertEquals(5, store(url, s -> s.listItems(CHEM)).size());
    }

    @Test
    void renameDeleteUnlockAndChangeOwnerWriteWhenApplied() throws Exception {
        Rename rename = op(Rename.class);
        rename.setSchemaId(CHEM);
        rename.setNewName("");
        // An empty name is rejected at apply time, and failure returns the cause's message.
        assertEquals("The new schema name is empty.", failure(rename));
        rename.setNewName("chem2");
        addSchemaItem();
        run(rename, true);
        assertEquals("chem2", store(url, s -> s.findSchema(CHEM)).name);
        // Renaming changes both the schema row and the schema's own item, which is why
        // addSchemaItem runs first.
        assertEquals("chem2", store(url, s -> s.findItem(CHEM)).name);

        Unlock unlock = op(Unlock.class);
        unlock.setSchemaIds(new String[]{CHEM});
        run(unlock, true);
        assertTrue(store(url, s -> s.listLocks(CHEM)).isEmpty());

        ChangeOwner changeOwner = op(ChangeOwner.class);
        changeOwner.setSchemaId(CHEM);
        changeOwner.setNewOwner("carol");
        changeOwner.setItemIds(new String[]{"V1", "E2"});
        // An item id from another schema fails the whole operation, and the valid item V1 keeps
        // its owner.
        assertEquals("The schema has no item with id E2.", failure(changeOwner));
        assertEquals("alice", store(url, s -> s.findItem("V1")).owner);
        changeOwner.setItemIds(new String[]{"V1", "Q1"});
        run(changeOwner, true);
        assertEquals(Arrays.asList("carol", "carol"), Arrays.asList(store(url, s -> s.findItem("V1")).owner, store(url, s -> s.findItem("Q1")).owner));

        Delete delete = op(Delete.class);
        delete.setSchemaIds(new String[]{BIO});
        run(delete, true);
        // After bio is deleted, Show lists only the renamed chem.
        assertEquals(Arrays.asList("chem2"), names(run(op(Show.class), false)));
    }

    @Test
    void securityStoresOnlyValidConfigurationsAndInventoryReadsThem() throws Exception {
        Security security = op(Security.class);
        security.setSchemaIds(new String[]{BIO});
        security.setSecurityConfig("<securityConfiguration><user name='admin'/></securityConfiguration>");
        // The XML is validated before it is stored. A user without a password is rejected and no
        // inventory row is written.
        assertTrue(failure(security).contains("Attribute 'password' must appear"));
        assertNull(store(url, s -> s.findInventory(BIO, DBSchemaProviderImpl.SECURITY_CONFIGURATION)));

        File file = dir.resolve("security.xml").toFile();
        Files.writeString(file.toPath(), VALID_XML.replace("'x'", "'y'"), StandardCharsets.UTF_8);
        // After resetSettings the configuration comes from the file URL, and the inventory's
        // description records that URL.
        security.resetSettings();
        security.setSecurityConfigUrl(file.toURI().toURL());
        run(security, true);
        Inventory inventory = op(Inventory.class);
        inventory.setSchemaId(BIO);
        inventory.setContentType(DBSchemaProviderImpl.SECURITY_CONFIGURATION);
        assertTrue(run(inventory, false).get(0).getContent().contains("password='y'"));
        assertEquals(file.toURI().toURL().toString(), run(inventory, false).get(0).getDescription());

        security.resetSettings();
        // Remove mode deletes the stored configuration, which leaves Inventory's result empty.
        security.setRemove(true);
        run(security, true);
        assertTrue(run(inventory, false).isEmpty());
    }

    @Test
    void migrateBringsTheSharedAndTheChosenUsersItemsIntoAnotherDatabase() throws Exception {
        // An on-disk Derby target; migrate(target, true) forbids adds, updates and deletes, and
        // false allows all three.
        String target = "jdbc:derby:" + dir.resolve("target") + "#APP";
        Migrate shared = migrate(target, false);
        run(shared, false);
        // Report mode must not create the target database, and its last line says the target has
        // no metadata tables.
        assertFalse(Files.exists(dir.resolve("target")));
        assertTrue(report.get(report.size() - 1).startsWith("The target database has no metadata tables"), report.toString());
        // Applying creates the target. With no users chosen, only the ownerless entity and field
        // move, together with the extended attributes.
        run(shared, true);
        assertEquals("chem", store(target, s -> s.findSchema(CHEM)).name);
        assertEquals(Arrays.asList(ENTITY, "F1"), ids(store(target, s -> s.listItems(CHEM))));
        assertEquals("{color=blue}", store(target, s -> s.getXAttributes(CHEM)).toString());

        Migrate ofAlice = migrate(target, false);
        // Choosing a user adds that user's view and registers the user in the target schema, while
        // the other user's query stays behind.
        ofAlice.setUsers(Arrays.asList("alice"));
        run(ofAlice, true);
        assertEquals(Arrays.asList(ENTITY, "F1", "V1"), ids(store(target, s -> s.listItems(CHEM))));
        assertEquals(Arrays.asList("alice"), store(target, s -> s.listUsers(CHEM)));

        // The source now changes: V1 loses its owner and F1 is deleted.
        store(url, s -> {
            s.setItemOwner("V1", null);
            s.deleteItem("F1");
            return null;
        });
        // With adds, updates and deletes all switched off, the target stays as it was.
        run(migrate(target, true), true);
        assertEquals(Arrays.asList(ENTITY, "F1", "V1"), ids(store(target, s -> s.listItems(CHEM))));
        assertEquals("alice", store(target, s -> s.findItem("V1")).owner);
        // With them on, the deleted field is removed from the target and V1's owner is cleared, so
        // the target follows the source.
        run(migrate(target, false), true);
        assertEquals(Arrays.asList(ENTITY, "V1"), ids(store(target, s -> s.listItems(CHEM))));
        assertNull(store(target, s -> s.findItem("V1")).owner);

        store(url, s -> {
            s.deleteItem("V1");
            // V1 is recreated under the entity instead of the schema, and migrating moves its
            // parent in the target.
            s.insertItem(new ItemRow("V1", CHEM, ENTITY, "View", "Compound view", null, null, 2, null, null));
            return null;
        });
        run(migrate(target, false), true);
        assertEquals(ENTITY, store(target, s -> s.findItem("V1")).parentId);
    }

    @Test
    void createFilesWritesConnectionAndWebStartFilesWhenApplied() throws Exception {
        CreateIjsFiles ijs = op(CreateIjsFiles.class);
        ijs.setSchemaIds(new String[]{CHEM, BIO});
        ijs.setOutputDirectory(dir.toFile());
        ijs.setSourceUsr("dbuser");
        ijs.setSourcePwd("dbpass");
        ijs.setIjcUsername("admin");
        ijs.setIjcPassword("secret");
        run(ijs, false);
        // Report mode must not write any file into the output directory.
        assertEquals(0, dir.toFile().list().length);
        run(ijs, true);
        // One file per schema, named after it, holding the source URL and credentials, the schema
        // id and name, and the login that was set.
        IjsFile chem = IjsFile.read(dir.resolve("chem.ijs").toFile());
        assertEquals(Arrays.asList(url, "dbuser", "dbpass", CHEM, "chem", "admin", "secret"), Arrays.asList(chem.getUrl(),
                chem.getDbUsername(), chem.getDbPassword(), chem.getSchemaId(), chem.getSchemaName(), chem.getUsername(), chem.getPassword()));
        assertEquals(BIO, IjsFile.read(dir.resolve("bio.ijs").toFile()).getSchemaId());

        Path jws = Files.createDirectory(dir.resolve("jws"));
        CreateJWSFiles jnlp = op(CreateJWSFiles.class);
        jnlp.setSchemaIds(new String[]{BIO});
        jnlp.setOutputDirectory(jws.toFile());
        run(jnlp, true);
        String text = Files.readString(jws.resolve("bio.jnlp"));
        // The jnlp names the client's main class and passes the absolute path of an ijs file
        // written beside it. That ijs file has no login, because none was set.
        assertTrue(text.contains("main-class=\"com.im.ijc.core.Main\""), text);
        assertTrue(text.contains("<argument>" + jws.resolve("bio.ijs").toFile().getAbsolutePath() + "</argument>"), text);
        assertNull(IjsFile.read(jws.resolve("bio.ijs").toFile()).getUsername());
    }

    /** The schema's own item, as the program makes it when it opens the schema, placed last. */
    private void addSchemaItem() throws SQLException {
        store(url, s -> {
            // The item id is the schema id itself and the item has no parent.
            s.insertItem(new ItemRow(CHEM, CHEM, null, "DBSchema", "chem", null, null, 9, null, null));
            return null;
        });
    }

    /**
     * One flag sets all three restrictions together.
     */
    private Migrate migrate(String target, boolean off) {
        Migrate migrate = op(Migrate.class);
        migrate.setSchemaId(CHEM);
        migrate.setTarget(target);
        migrate.setNoAdds(off);
        migrate.setNoUpdates(off);
        migrate.setNoDeletes(off);
        return migrate;
    }

    private static <T extends StorageOperation<?>> T op(Class<T> type) {
        return Operations.getDefault().findOperation(type);
    }

    private <R> R run(StorageOperation<R> op, boolean apply) throws Exception {
        op.setSource(url);
        op.setApply(apply);
        // get waits for the operation and rethrows any failure as an ExecutionException. Every
        // logged line goes to the shared report list.
        return Operations.getDefault().run(op, new Report(report), false).get();
    }

    /** Runs the operation in apply mode; it must fail, and its message is returned. */
    private String failure(StorageOperation<?> op) {
        op.setSource(url);
        op.setApply(true);
        // The message comes from the ExecutionException's cause, so it is the operation's own
        // exception message.
        return assertThrows(ExecutionException.class, () -> Operations.getDefault().run(op, new Report(), false).get())
                .getCause().getMessage();
    }

    private static String newDatabase() {
        // The random UUID keeps each in-memory database apart within the JVM.
        return "jdbc:derby:memory:" + UUID.randomUUID() + "#APP";
    }

    private static <T> T store(String url, Query<T> query) throws SQLException {
        // One connection per query, closed by try-with-resources even when the query throws.
        try (MetadataStore s = MetadataStore.connect(url, null, null, true)) {
            return query.on(s);
        }
    }

    private String dump() throws SQLException {
        return store(url, s -> {
            StringBuilder sb = new StringBuilder();
            for (SchemaRow r : s.listSchemas()) {
                // For each schema, in listSchemas order: name, attributes, users, lock count,
                // inventory count and item ids, then each item's owner. The writes these
                // operations make change this string.
                sb.append(r.name).append(s.getXAttributes(r.id)).append(s.listUsers(r.id)).append(s.listLocks(r.id).size())
                        .append(s.listInventory(r.id).size()).append(ids(s.listItems(r.id)));
                for (ItemRow i : s.listItems(r.id)) {
                    sb.append(i.owner);
                }
            }
            return sb.toString();
        });
    }

    private static List<String> ids(List<ItemRow> items) {
        return items.stream().map(i -> i.id).collect(Collectors.toList());
    }

    private static List<String> names(List<? extends IjsItem> items) {
        return items.stream().map(IjsItem::getName).collect(Collectors.toList());
    }

    /** Collects the report lines. */
    private static final class Report implements Observer {

        /**
         * Either a private list or the test's shared report list, so lines gather across run
         * calls.
         */
        private final List<String> lines;

        Report() {
            this(new ArrayList<>());
        }

        Report(List<String> lines) {
            this.lines = lines;
        }

        @Override
        public void log(String message) {
            lines.add(message);
        }

        @Override
        public void progress(String message, int units, int totalUnits) {
        }

        @Override
        public void progress(String message) {
        }
    }
}
