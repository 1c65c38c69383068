/*
 * Tests opening a local Derby schema through DBSchemaProviderImpl, with `Answers` standing in for
 * the user at every step the provider shows. All providers in one test use the same temp-directory
 * URL, so a later provider with the same id reopens what an earlier one stored. The tests pass a
 * name when they expect a new schema and null when they reopen one. They cover creating the schema
 * only after confirmation, keeping entities and data trees across reconnects, reporting an unknown
 * schema id, repeating the login until a stored security configuration accepts a password, and a
 * lock taken by a second session.
 */
package com.im.df.impl.db;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.GenericMessageStateOpts;
import com.im.df.impl.db.sprovider.UpgradeIJCSchemaOpts;
import com.im.df.impl.db.sprovider.UsernamePasswdOpts;
import com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SchemaOpeningTest {

    @TempDir
    Path dir;

    /** Answers the steps: confirms upgrades as told, logs in with the given passwords in turn. */
    static final class Answers implements DBSchemaProviderImpl.StepUI {
        /**
         * Text of every generic message step, in order; the tests count these to see how many
         * notices or errors came up.
         */
        final List<String> messages = new ArrayList<>();
        /**
         * Consumed from the front, one per login prompt.
         */
        final List<String> passwords = new ArrayList<>();
        /**
         * Answer given to every schema-upgrade confirmation; defaults to accepting.
         */
        boolean confirm = true;

        @Override
        public boolean show(Object options) {
            if (options instanceof GenericMessageStateOpts) {
                messages.add(((GenericMessageStateOpts) options).getMessage());
            } else if (options instanceof UpgradeIJCSchemaOpts) {
                ((UpgradeIJCSchemaOpts) options).setUpgradeConfirmed(confirm);
            } else if (options instanceof UsernamePasswdOpts) {
                if (passwords.isEmpty()) {
                    return false;
                }
                ((UsernamePasswdOpts) options).setUsername("alice");
                ((UsernamePasswdOpts) options).setPassword(passwords.remove(0));
                ((UsernamePasswdOpts) options).setRememberPassword(false);
            }
            return true;
        }
    }

    private DBSchemaProviderImpl provider(String id, String name) {
        // The same database URL for every call within a test, under the JUnit temp directory; only
        // the id and name vary.
        return new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, id, name);
    }

    @Test
    void newLocalSchemaIsCreatedOnlyWhenConfirmedAndKeepsItsItems() {
        // First pass: refusing the upgrade confirmation makes `connect` return false, creates no
        // database directory, and shows exactly one message.
        Answers refuse = new Answers();
        refuse.confirm = false;
        assertFalse(provider("S1", "Demo").connect(refuse));
        assertFalse(new File(dir.toFile(), "db").exists());
        assertEquals(1, refuse.messages.size());

        // Same id and name, now confirmed by default, so the schema is created.
        DBSchemaProviderImpl p = provider("S1", "Demo");
        assertTrue(p.connect(new Answers()));
        DBSchemaImpl schema = (DBSchemaImpl) p.getState().getSchema();
        assertEquals("Demo", schema.getName());
        // A lock and a read/write environment are needed to create items; the lock is released
        // before disconnecting.
        DFLock lock = schema.getLockable().obtainLock("test");
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, "test", false);
        // The first entity new type is assumed to have standard-entity options.
        DFNewType<DFEntity> entityType = schema.getEntities().getNewTypes().get(0);
        ((DBNewEntityStandardNTO) entityType.getOptions()).setNewDFItemName("Compounds");
        DFEntity entity = entityType.create(env).get(0);
        DFNewType<DFDataTree> treeType = schema.getDataTrees().getNewTypes().get(0);
        NewDataTreeNTO nto = (NewDataTreeNTO) treeType.getOptions();
        // Data tree options are invalid until they get a root entity.
        assertFalse(nto.isValid());
        nto.setRootEntity(entity);
        nto.setNewDFItemName("Compounds");
        treeType.create(env);
        lock.release();
        p.disconnect();

        // Reopening with a null name loads the stored schema. The entity gained an "ID" id field
        // that it was never given explicitly.
        DBSchemaProviderImpl again = provider("S1", null);
        assertTrue(again.connect(new Answers()));
        DFEntity loaded = again.getState().getSchema().getEntities().getItems().get(0);
        assertEquals("Compounds", loaded.getName());
        assertEquals("ID", loaded.getIdField().getName());
        DFDataTree tree = again.getState().getSchema().getDataTrees().getItems().get(0);
        assertEquals("Compounds", tree.getName());
        // The tree's root vertex holds the very instance listed among the entities, so loading
        // links the tree to the loaded entity.
        assertSame(loaded, tree.getRootVertex().getEntity());
        again.disconnect();

        Answers missing = new Answers();
        // An id not stored in the existing database fails, and the first message names that id.
        assertFalse(provider("S2", null).connect(missing));
        assertTrue(missing.messages.get(0).contains("S2"));
    }

    @Test
    void schemaWithSecurityAsksForLoginUntilThePasswordIsRight() throws Exception {
        DBSchemaProviderImpl p = provider("S1", "Secured");
        // Once the schema is created, a security configuration row for user "alice" is written
        // straight into its metadata store, so the next connect must log in.
        assertTrue(p.connect(new Answers()));
        ((DBSchemaImpl) p.getState().getSchema()).getStore().putInventory(new MetadataStore.InventoryRow("S1",
                DBSchemaProviderImpl.SECURITY_CONFIGURATION, "test",
                "<securityConfiguration><user name=\"alice\" password=\"secret\" roles=\"USER\"/></securityConfiguration>"));
        p.disconnect();

        Answers login = new Answers();
        login.passwords.add("wrong");
        login.passwords.add("secret");
        DBSchemaProviderImpl secured = provider("S1", null);
        // The first password is refused, which gives the one message, and the second is accepted;
        // the schema then reports the user who logged in.
        assertTrue(secured.connect(login));
        assertEquals(1, login.messages.size());
        assertEquals("alice", ((DBSchemaImpl) secured.getState().getSchema()).getUsername());
        secured.disconnect();

        // With no passwords queued, the login prompt answers false and `connect` fails.
        assertFalse(provider("S1", null).connect(new Answers()));
    }

    @Test
    void aLockHeldByAnotherSessionIsRefused() {
        DBSchemaProviderImpl first = provider("S1", "Shared");
        assertTrue(first.connect(new Answers()));
        // The first session holds a lock while a second metadata store on the same database tries
        // to lock the same schema.
        DFLock lock = first.getState().getSchema().getLockable().obtainLock("editing");
        try (MetadataStore other = MetadataStore.connect("jdbc:derby:" + dir.resolve("db"), null, null)) {
            // The test expects a non-null result from `tryLock` while the first session's lock is
            // held; try-with-resources closes the second store, and any exception fails the test.
            assertNotNull(other.tryLock(new MetadataStore.LockRow("S1", "S1", "OTHER", "bob", "x", new java.sql.Timestamp(0))));
        } catch (Exception ex) {
            fail(ex);
        }
        lock.release();
        first.disconnect();
    }
}
