/*
 * Drives the relationship and data tree new types, and the relationship editors, the way the
 * dialogs do: options are set, the customizer's changes are applied, then the item is created with
 * the fixture's environment. Each test opens a fresh fixture before it runs and disconnects it
 * afterwards. reopen disconnects and connects again on the same folder, so later assertions read
 * what was stored. Customizer work runs through onEdt, which carries a failure from the Swing
 * event thread back to the test thread so that assertions made inside it still fail the test.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.support.SQLFilterProperty;
import com.im.commons.db.ddl.DBForeignKeyInfo;
import com.im.commons.db.util.SchemaQualifiedName;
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
import com.im.df.impl.db.item.DBViewImpl;
import com.im.ijc.df.impl.db.ClonedItemNTO;
import com.im.ijc.df.impl.db.DBRelationshipMtoNNTO;
import com.im.ijc.df.impl.db.DBRelationshipSimpleNTO;

import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
    /**
     * Both the fixture and the schema are replaced on every reopen, so the tests look their items
     * up again afterwards.
     */
    private SchemaFixture f;
    private DBSchemaImpl schema;

    @BeforeEach
    void open() {
        f = new SchemaFixture(dir);
        schema = f.schema;
    }

    @AfterEach
    void close() {
        f.provider.disconnect();
    }

    private void reopen() {
        // Disconnecting first releases the lock held by the environment, so the new fixture can
        // open the same folder.
        close();
        open();
    }

    private static void onEdt(Executable body) throws Exception {
        // A one-element array lets the lambda hand back whatever the body threw, since it cannot
        // assign a local variable.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.execute();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Exceptions are rethrown as they are; any other failure is rethrown as an Error.
        if (failure[0] instanceof Exception) {
            throw (Exception) failure[0];
        } else if (failure[0] != null) {
            throw (Error) failure[0];
        }
    }

    /** The customizer of the new type's options, as "New ..." shows it. */
    private static JComponent customizer(DFNewType<?> nt) {
        return BeanUtils.findUICustomizer(nt.getOptions(), true);
    }

    /** Creates the item as OK of "New ..." does. */
    private <T> T ok(DFNewType<T> nt, JComponent customizer) {
        // A DFCustomizer first pushes its edits into the options, while other components are
        // skipped. create returns a list, and its first element is the new item.
        if (customizer instanceof DFCustomizer) {
            ((DFCustomizer) customizer).applyChanges(f.env);
        }
        return nt.create(f.env).get(0);
    }

    private static List<String> texts(Container c) {
        List<String> texts = new ArrayList<>();
        // Collects every JTextField depth-first, read-only ones included, so that displayed
        // constraint names and actions can be checked.
        find(c, JTextField.class).forEach(t -> texts.add(t.getText()));
        return texts;
    }

    /** The one editable text field of a relationship's customizer. */
    private static JTextField nameField(Object customizer) {
        // orElseThrow fails the test when no field is editable.
        return find((Container) customizer, JTextField.class).stream().filter(JTextField::isEditable).findFirst().orElseThrow();
    }

    private static <T extends DFItem> T named(DFItems<T> items, String name) {
        // The name match is exact and case-sensitive; the result is null when nothing matches.
        return items.getItems().stream().filter(i -> i.getName().equals(name)).findFirst().orElse(null);
    }

    /** A relationship of the fields made without the dialog. */
    private DBRelationship relationship(String name, DFField src, DFField dst) {
        // New type 0 has DBRelationshipSimpleNTO options, while the tests use index 1 for
        // many-to-many.
        DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(0);
        DBRelationshipSimpleNTO o = (DBRelationshipSimpleNTO) nt.getOptions();
        o.setSrcField(src);
        o.setDstField(dst);
        o.setNewDFItemName(name);
        return (DBRelationship) nt.create(f.env).get(0);
    }

    @Test
    void oneToManyWithConstraintIsMadeRenamedAndFiltered() throws Exception {
        DFEntity customers = f.entity("Customers");
        // The fixture's field triple adds an INTEGER column CUSTOMER_ID to ORDERS, together with a
        // field of that name.
        DFEntity orders = f.entity("Orders", "CUSTOMER_ID", DBDataType.INTEGER, "INTEGER");
        onEdt(() -> {
            DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(0);
            DBRelationshipSimpleNTO o = (DBRelationshipSimpleNTO) nt.getOptions();
            JComponent c = customizer(nt);
            o.setSrcField(named(orders.getFields(), "CUSTOMER_ID"));
            o.setDstField(customers.getIdField());
            o.setNewDFItemName("Customer orders");
            // Constraints are on by default, so OK also makes a foreign key on ORDERS named from
            // the relationship name: Customer orders becomes FK_CUSTOMER_ORDERS.
            assertTrue(o.isCreateConstraints());
            assertTrue(((DFCustomizer) c).isDataValid());
            ok(nt, c);
        });
        DBForeignKeyInfo fk = schema.getTableInfo(SchemaQualifiedName.valueOf("ORDERS")).getImportedFKInfo().get(0);
        assertEquals("FK_CUSTOMER_ORDERS", fk.getFkName());
        reopen();
        DBRelationship r = (DBRelationship) named(schema.getRelationships(), "Customer orders");
        // A source on Orders' CUSTOMER_ID and a destination on the Customers id give MANY_TO_ONE.
        assertEquals(DFRelationship.Type.MANY_TO_ONE, r.getRelationshipType());
        onEdt(() -> {
            DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(r, false);
            c.setObject(r);
            // The editor shows the constraint's name and a NO ACTION rule among its text fields.
            assertTrue(texts((Container) c).containsAll(Arrays.asList("FK_CUSTOMER_ORDERS", "NO ACTION")));
            nameField(c).setText("Orders of a customer");
            assertTrue(c.isModified());
            c.applyChanges();
        });
        // The SQL filter property is the first property registered in the global Lookup that
        // accepts this relationship, and it does not accept an entity.
        ExtraDFItemProperty<DFItem, String> filter = Lookup.getDefault().lookupAll(ExtraDFItemProperty.class).stream()
                .filter(p -> p.isCompatible(r)).findFirst().orElseThrow();
        assertEquals(SQLFilterProperty.PROPERTY_NAME, filter.getPropertyName());
        assertFalse(filter.isCompatible(customers));
        ExtraDFItemProperty.Customizer<String> editor = filter.createCustomizer(r, null);
        find((Container) editor.getComponent(), JTextArea.class).get(0).setText("ID > 100");
        // The value typed in the filter editor is stored as an extended attribute through the
        // property's own serialize, and after reopen it is read back with parse.
        r.putXAttribute(filter.getPropertyName(), filter.serialize(editor.getValue()), f.env);
        reopen();
        DFRelationship renamed = named(schema.getRelationships(), "Orders of a customer");
        assertEquals("ID > 100", filter.parse(renamed, ((DBRelationship) renamed).getXAttribute(SQLFilterProperty.PROPERTY_NAME)));
    }

    @Test
    void manyToManyMakesTheJoinTableWithItsConstraints() throws Exception {
        DFEntity compounds = f.entity("Compounds");
        DFEntity projects = f.entity("Projects");
        onEdt(() -> {
            // Index 1 is the many-to-many new type, whose options carry the foreign keys of both
            // sides.
            DFNewType<DFRelationship> nt = schema.getRelationships().getNewTypes().get(1);
            DBRelationshipMtoNNTO o = (DBRelationshipMtoNNTO) nt.getOptions();
            JComponent c = customizer(nt);
            o.setSrcField(compounds.getIdField());
            o.setDstField(projects.getIdField());
            // Only the source side's delete rule is changed, and every other rule keeps its
            // default.
            o.getSourceFK().setOnDeleteAction("CASCADE");
            // With no name set, the name joins the two entity names with an underscore.
            assertEquals("Compounds_Projects", o.getNewDFItemName());
            ok(nt, c);
        });
        reopen();
        DBRelationship r = (DBRelationship) named(schema.getRelationships(), "Compounds_Projects");
        assertEquals(DFRelationship.Type.MANY_TO_MANY, r.getRelationshipType());
        // The join table's primary key is made of one column per side, each named after the table
        // followed by _ID.
        assertEquals(Arrays.asList("COMPOUNDS_ID", "PROJECTS_ID"), schema.getTableInfo(r.getJoinTable()).getPrimaryKeyColumns());
        onEdt(() -> {
            DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(r, false);
            c.setObject(r);
            List<String> texts = texts((Container) c);
            // CASCADE is the first text shown, and NO ACTION appears three times in all.
            assertEquals(Arrays.asList("CASCADE", "NO ACTION", "COMPOUNDS"), texts.subList(0, 3));
            assertEquals(3, Collections.frequency(texts, "NO ACTION"));
        });
    }

    @Test
    void dataTreeGetsItsItemsAndACopyOfAnotherUsersView() throws Exception {
        DFEntity compounds = f.entity("Compounds");
        onEdt(() -> {
            DFNewType<DFDataTree> nt = schema.getDataTrees().getNewTypes().get(0);
            // Default options give a tree rooted on Compounds, the only entity.
            DFDataTree tree = ok(nt, customizer(nt));
            assertSame(compounds, tree.getRootVertex().getEntity());
            // Each child container gets one item of its first new type, so lists, queries and
            // scripts hold one item each after reopen.
            for (DFItems<?> items : Arrays.asList(tree.getViews(), tree.getLists(), tree.getQueries(), tree.getScripts())) {
                DFNewType<?> own = items.getNewTypes().get(0);
                ok(own, customizer(own));
            }
            // A grid view owned by another user is written straight into the schema, so the clone
            // new type, index 2 of the views, can list that user.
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
        // The copy takes the source name with " 2" appended, belongs to the current user and keeps
        // the source's configuration. Three views in total: the created one, the other user's, and
        // the copy.
        DBViewImpl copied = (DBViewImpl) named(tree.getViews(), "Bob's view 2");
        assertEquals(schema.getUsername(), copied.getOwner());
        assertEquals("<form/>", copied.getItemContent().getConfiguration());
        assertEquals(3, tree.getViews().getItems().size());
    }

    @Test
    void foreignKeyActionsAreTheDatabases() throws Exception {
        onEdt(() -> {
            // A bare many-to-many options object is enough to fill the foreign key tab.
            DBNewRelationshipFKsTab tab = new DBNewRelationshipFKsTab();
            tab.setObject(new DBRelationshipMtoNNTO(schema));
            List<JComboBox> combos = find(tab, JComboBox.class);
            List<Object> onUpdate = new ArrayList<>();
            // The loop starts at 1, so the first entry of the second combo is left out of the
            // comparison.
            for (int i = 1; i < combos.get(1).getItemCount(); i++) {
                onUpdate.add(combos.get(1).getItemAt(i));
            }
            assertEquals(Arrays.asList(schema.getDBInfo().supportedForeignKeyOnUpdateValues()), onUpdate);
            // On this database the on-update values the database reports are NO ACTION and
            // RESTRICT.
            assertEquals(Arrays.asList("NO ACTION", "RESTRICT"), onUpdate);
            assertEquals(5, combos.get(0).getItemCount());
        });
    }

    @Test
    void namesAreCheckedBeforeAnythingIsMade() throws Exception {
        DFEntity customers = f.entity("Customers");
        DFEntity orders = f.entity("Orders", "CUSTOMER_ID", DBDataType.INTEGER, "INTEGER");
        // Two relationships over the same fields, so both Customer orders and Other are taken
        // names.
        relationship("Customer orders", named(orders.getFields(), "CUSTOMER_ID"), customers.getIdField());
        DBRelationship other = relationship("Other", named(orders.getFields(), "CUSTOMER_ID"), customers.getIdField());

        DBRelationshipSimpleNTO o = new DBRelationshipSimpleNTO(schema);
        o.setSrcField(orders.getIdField());
        o.setDstField(customers.getIdField());
        // Without a name the options are invalid. A name that differs from a taken one only in
        // case is refused too.
        assertFalse(o.isValid());
        o.setNewDFItemName("customer ORDERS");
        assertFalse(o.isValid());
        o.setNewDFItemName("Ids");
        assertTrue(o.isValid());
        // Switching to many-to-many with constraints makes otherwise valid options invalid, and
        // create throws before anything is made.
        o.setRelType(DFRelationship.Type.MANY_TO_MANY);
        o.setCreateConstraints(true);
        assertFalse(o.isValid());
        assertThrows(IllegalStateException.class, o::create);

        onEdt(() -> {
            DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(other, false);
            c.setObject(other);
            // Renaming to a taken name makes the editor's data invalid, and applying it leaves the
            // stored name as it was.
            nameField(c).setText("Customer orders");
            assertFalse(c.isDataValid());
            c.applyChanges();
        });
        assertEquals("Other", other.getName());

        DFNewType<DFDataTree> treeType = schema.getDataTrees().getNewTypes().get(0);
        ((com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO) treeType.getOptions()).setRootEntity(customers);
        ((AbstractNTO) treeType.getOptions()).setNewDFItemName("Customers");
        DFDataTree tree = treeType.create(f.env).get(0);
        onEdt(() -> {
            DFNewType<?> nt = tree.getViews().getNewTypes().get(0);
            JComponent c = customizer(nt);
            // Blanking the first text field of a new view's customizer makes the options invalid.
            // OK then throws, and the assertion after the block shows no view was made.
            find(c, JTextField.class).get(0).setText(" ");
            assertFalse(((AbstractNTO) nt.getOptions()).isValid());
            assertThrows(IllegalStateException.class, () -> ok(nt, c));
        });
        assertTrue(tree.getViews().getItems().isEmpty());
    }
}
