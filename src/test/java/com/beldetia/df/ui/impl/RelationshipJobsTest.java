package com.beldetia.df.ui.impl;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.support.SQLFilterProperty;
import com.im.commons.db.ddl.DBForeignKeyInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.DFNewType;
import com.im.df.api.util.ExtraDFItemProperty;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.item.DBViewImpl;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.UpgradeStepOpts;
import com.im.ijc.df.impl.db.ClonedItemNTO;
import com.im.ijc.df.impl.db.DBRelationshipMtoNNTO;
import com.im.ijc.df.impl.db.DBRelationshipSimpleNTO;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;

import static com.beldetia.dif.SchemaFixture.find;
import static org.junit.jupiter.api.Assertions.*;

/** Relationships, data trees and their items made and edited through their customizers. */
class RelationshipJobsTest {

    @TempDir
    Path dir;
    private DBSchemaProviderImpl provider;
    private DBSchemaImpl schema;

    @BeforeEach
    void open() {
        provider = new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, "S1", "Rels");
        assertTrue(provider.connect(o -> {
            if (o instanceof UpgradeStepOpts) {
                ((UpgradeStepOpts) o).setUpgradeConfirmed(true);
            }
            return true;
        }));
        schema = (DBSchemaImpl) provider.getState().getSchema();
    }

    @AfterEach
    void close() {
        provider.disconnect();
    }

    private void reopen() {
        close();
        open();
    }

    private static void onEdt(Executable body) throws Exception {
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.execute();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    private <T> T locked(Function<DFEnvironmentRW, T> work) {
        DFLock lock = schema.getLockable().obtainLock("test");
        try {
            return work.apply(EnvUtils.createDefaultEnvironmentRW(lock, "test", false));
        } finally {
            lock.release();
        }
    }

    /** A standard entity with integer fields on the columns. */
    private DFEntity entity(String name, String... columns) {
        return locked(env -> {
            DFNewType<DFEntity> nt = schema.getEntities().getNewTypes().get(0);
            DBNewEntityStandardNTO o = (DBNewEntityStandardNTO) nt.getOptions();
            o.setNewDFItemName(name);
            o.setTableName(new SchemaQualifiedName(null, name.toUpperCase()));
            DFEntity e = nt.create(env).get(0);
            for (String c : columns) {
                try {
                    schema.execute("ALTER TABLE " + name + " ADD COLUMN " + c + " INTEGER");
                } catch (java.sql.SQLException ex) {
                    throw new IllegalStateException(ex);
                }
                Properties p = new Properties();
                p.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, DBDataType.INTEGER.name());
                p.setProperty(DBFieldStandard.CONFIG_COLUMNS, c);
                schema.createItem(DBItemImpl.newRow(schema.getId(), e.getId(), DBFieldStandard.TYPE_PREFIX
                        + DBDataType.INTEGER.getImplName(), c, p), DFField.class);
            }
            return e;
        });
    }

    /** The customizer of the new type's options, as "New ..." shows it. */
    private static JComponent customizer(DFNewType<?> nt) {
        return BeanUtils.findUICustomizer(nt.getOptions(), true);
    }

    /** Creates the item as OK of "New ..." does. */
    private <T> T ok(DFNewType<T> nt, JComponent customizer) {
        return locked(env -> {
            if (customizer instanceof DFCustomizer) {
                ((DFCustomizer) customizer).applyChanges(env);
            }
            return nt.create(env).get(0);
        });
    }

    private static List<String> texts(Container c) {
        List<String> texts = new ArrayList<>();
        find(c, JTextField.class).forEach(t -> texts.add(t.getText()));
        return texts;
    }

    /** The one editable text field of a relationship's customizer. */
    private static JTextField nameField(Object customizer) {
        return find((Container) customizer, JTextField.class).stream().filter(JTextField::isEditable).findFirst().orElseThrow();
    }

    private static <T extends DFItem> T named(DFItems<T> items, String name) {
        return items.getItems().stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
    }

    /** A relationship of the fields made without the dialog. */
    private DBRelationship relationship(String name, DFField src, DFField dst) {
        DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(0);
        DBRelationshipSimpleNTO o = (DBRelationshipSimpleNTO) nt.getOptions();
        o.setSrcField(src);
        o.setDstField(dst);
        o.setNewDFItemName(name);
        return (DBRelationship) locked(env -> nt.create(env).get(0));
    }

    @Test
    void oneToManyWithConstraintIsMadeRenamedAndFiltered() throws Exception {
        DFEntity customers = entity("Customers");
        DFEntity orders = entity("Orders", "CUSTOMER_ID");
        onEdt(() -> {
            DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(0);
            DBRelationshipSimpleNTO o = (DBRelationshipSimpleNTO) nt.getOptions();
            JComponent c = customizer(nt);
            o.setSrcField(named(orders.getFields(), "CUSTOMER_ID"));
            o.setDstField(customers.getIdField());
            o.setNewDFItemName("Customer orders");
            assertTrue(o.isCreateConstraints());
            assertTrue(((DFCustomizer) c).isDataValid());
            ok(nt, c);
        });
        DBForeignKeyInfo fk = schema.getTableInfo(SchemaQualifiedName.valueOf("ORDERS")).getImportedFKInfo().get(0);
        assertEquals("FK_CUSTOMER_ORDERS", fk.getFkName());
        reopen();
        DBRelationship r = (DBRelationship) named(schema.getRelationships(), "Customer orders");
        assertEquals(DFRelationship.Type.MANY_TO_ONE, r.getRelationshipType());
        onEdt(() -> {
            DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(r, false);
            c.setObject(r);
            assertTrue(texts((Container) c).containsAll(Arrays.asList("FK_CUSTOMER_ORDERS", "NO ACTION")));
            nameField(c).setText("Orders of a customer");
            assertTrue(c.isModified());
            c.applyChanges();
        });
        ExtraDFItemProperty<DFItem, String> filter = Lookup.getDefault().lookupAll(ExtraDFItemProperty.class).stream()
                .filter(p -> p.isCompatible(r)).findFirst().orElseThrow();
        assertEquals(SQLFilterProperty.PROPERTY_NAME, filter.getPropertyName());
        assertFalse(filter.isCompatible(customers));
        ExtraDFItemProperty.Customizer<String> editor = filter.createCustomizer(r, null);
        find((Container) editor.getComponent(), JTextArea.class).get(0).setText("ID > 100");
        locked(env -> {
            r.putXAttribute(filter.getPropertyName(), filter.serialize(editor.getValue()), env);
            return null;
        });
        reopen();
        DFRelationship renamed = named(schema.getRelationships(), "Orders of a customer");
        assertEquals("ID > 100", filter.parse(renamed, ((DBRelationship) renamed).getXAttribute(SQLFilterProperty.PROPERTY_NAME)));
    }

    @Test
    void manyToManyMakesTheJoinTableWithItsConstraints() throws Exception {
        DFEntity compounds = entity("Compounds");
        DFEntity projects = entity("Projects");
        onEdt(() -> {
            DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(1);
            DBRelationshipMtoNNTO o = (DBRelationshipMtoNNTO) nt.getOptions();
            JComponent c = customizer(nt);
            o.setSrcField(compounds.getIdField());
            o.setDstField(projects.getIdField());
            o.getSourceFK().setOnDeleteAction("CASCADE");
            assertEquals("Compounds_Projects", o.getNewDFItemName());
            ok(nt, c);
        });
        reopen();
        DBRelationship r = (DBRelationship) named(schema.getRelationships(), "Compounds_Projects");
        assertEquals(DFRelationship.Type.MANY_TO_MANY, r.getRelationshipType());
        assertEquals(Arrays.asList("COMPOUNDS_ID", "PROJECTS_ID"), schema.getTableInfo(r.getJoinTable()).getPrimaryKeyColumns());
        List<String> fks = new ArrayList<>();
        for (DBForeignKeyInfo fk : schema.getTableInfo(r.getJoinTable()).getImportedFKInfo()) {
            fks.add(fk.getPkTableName() + " " + fk.getDeleteAction());
        }
        fks.sort(null);
        assertEquals(Arrays.asList("COMPOUNDS CASCADE", "PROJECTS NO ACTION"), fks);
    }

    @Test
    void dataTreeGetsItsItemsAndACopyOfAnotherUsersView() throws Exception {
        DFEntity compounds = entity("Compounds");
        onEdt(() -> {
            DFNewType<DFDataTree> nt = schema.getDataTrees().getNewTypes().get(0);
            DFDataTree tree = ok(nt, customizer(nt));
            assertSame(compounds, tree.getRootVertex().getEntity());
            for (DFItems<?> items : Arrays.asList(tree.getViews(), tree.getLists(), tree.getQueries(), tree.getScripts())) {
                DFNewType<?> own = items.getNewTypes().get(0);
                ok(own, customizer(own));
            }
            schema.createItem(DBItemImpl.newRow(schema.getId(), tree.getId(), DBViewImpl.GRID_VIEW, "Bob's view", "bob",
                    DBViewImpl.CONTENT_TYPE, "<form/>"), DFItem.class);
            DFNewType<?> copy = tree.getViews().getNewTypes().get(2);
            assertEquals(Arrays.asList("bob"), ((ClonedItemNTO<?, ?>) copy.getOptions()).getAllUsers());
            ok(copy, customizer(copy));
        });
        reopen();
        DFDataTree tree = schema.getDataTrees().getItems().get(0);
        assertEquals("Compounds", tree.getName());
        assertEquals(1, tree.getLists().getItems().size());
        assertEquals(1, tree.getQueries().getItems().size());
        assertEquals(1, tree.getScripts().getItems().size());
        DBViewImpl copied = (DBViewImpl) named(tree.getViews(), "Bob's view 2");
        assertEquals(schema.getUsername(), copied.getOwner());
        assertEquals("<form/>", copied.getItemContent().getConfiguration());
        assertEquals(3, tree.getViews().getItems().size());
    }

    @Test
    void foreignKeyActionsAreTheDatabases() throws Exception {
        onEdt(() -> {
            DBNewRelationshipFKsTab tab = new DBNewRelationshipFKsTab();
            tab.setObject(new DBRelationshipMtoNNTO(schema));
            List<JComboBox> combos = find(tab, JComboBox.class);
            List<Object> onUpdate = new ArrayList<>();
            for (int i = 1; i < combos.get(1).getItemCount(); i++) {
                onUpdate.add(combos.get(1).getItemAt(i));
            }
            assertEquals(Arrays.asList(schema.getDBInfo().supportedForeignKeyOnUpdateValues()), onUpdate);
            assertEquals(Arrays.asList("NO ACTION", "RESTRICT"), onUpdate);
            assertEquals(5, combos.get(0).getItemCount());
        });
    }

    @Test
    void namesAreCheckedBeforeAnythingIsMade() throws Exception {
        DFEntity customers = entity("Customers");
        DFEntity orders = entity("Orders", "CUSTOMER_ID");
        relationship("Customer orders", named(orders.getFields(), "CUSTOMER_ID"), customers.getIdField());
        DBRelationship other = relationship("Other", named(orders.getFields(), "CUSTOMER_ID"), customers.getIdField());

        DBRelationshipSimpleNTO o = new DBRelationshipSimpleNTO(schema);
        o.setSrcField(orders.getIdField());
        o.setDstField(customers.getIdField());
        assertFalse(o.isValid());
        o.setNewDFItemName("customer ORDERS");
        assertFalse(o.isValid());
        o.setNewDFItemName("Ids");
        assertTrue(o.isValid());
        o.setRelType(DFRelationship.Type.MANY_TO_MANY);
        o.setCreateConstraints(true);
        assertFalse(o.isValid());
        assertThrows(IllegalStateException.class, o::create);

        onEdt(() -> {
            DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(other, false);
            c.setObject(other);
            nameField(c).setText("Customer orders");
            assertFalse(c.isDataValid());
            c.applyChanges();
        });
        assertEquals("Other", other.getName());

        DFDataTree tree = locked(env -> {
            DFNewType<DFDataTree> nt = schema.getDataTrees().getNewTypes().get(0);
            ((com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO) nt.getOptions()).setRootEntity(customers);
            ((AbstractNTO) nt.getOptions()).setNewDFItemName("Customers");
            return nt.create(env).get(0);
        });
        onEdt(() -> {
            DFNewType<?> nt = tree.getViews().getNewTypes().get(0);
            JComponent c = customizer(nt);
            find(c, JTextField.class).get(0).setText(" ");
            assertFalse(((AbstractNTO) nt.getOptions()).isValid());
            assertThrows(IllegalStateException.class, () -> ok(nt, c));
        });
        assertTrue(tree.getViews().getItems().isEmpty());
    }
}
