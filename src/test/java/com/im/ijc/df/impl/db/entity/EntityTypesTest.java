/*
 * Tests creating, editing and reopening entity types in a schema that SchemaFixture opens over a
 * temp directory. The types covered are standard tables with identity or sequence IDs, entities
 * over existing tables, SQL-defined entities, JChem structure entities, and sequence generator
 * options. `open` sets the fixture, schema and environment; tests that check persistence call
 * `close` and then `open` in the middle, and the after-each `close` disconnects whichever fixture
 * is open last. `options` finds a new type by its exact options class and asserts which customizer
 * is bound to that class. `field` looks fields up by name, and `sequenceOptions` builds sequence
 * generator options from the schema's generator factories.
 */
package com.im.ijc.df.impl.db.entity;

import com.beldetia.df.ui.impl.DBExistingJChemCartStandardCustomizer;
import com.beldetia.df.ui.impl.DBExistingStandardEntityCustomizer;
import com.beldetia.df.ui.impl.JChemBaseDatabaseEntityCustomizer;
import com.beldetia.df.ui.impl.SqlEntityCustomizer;
import com.beldetia.df.ui.impl.StandardDatabaseEntityCustomizer;
import com.beldetia.df.ui.impl.db.entity.DefaultSortProperty;
import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.IdentityValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.SequenceValueGenerator;
import com.beldetia.ijc.db.dao.data.generators.SequenceValueGeneratorOptions;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.capabilities.DFDataEditCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewType;
import com.im.df.api.util.ExtraDFItemProperty;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.df.impl.db.entity.DBEntitySqlImpl;
import com.im.df.impl.db.entity.DBEntityStandardImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.sprovider.UpgradeJChemTablesStateOpts;

import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;

import static org.junit.jupiter.api.Assertions.*;

class EntityTypesTest {

    @TempDir
    Path dir;

    private SchemaFixture fixture;
    private DBSchemaImpl schema;
    private DFEnvironmentRW env;

    /**
     * Reopens the same temp directory every time, so a second call sees what the first session
     * stored.
     */
    private void open() {
        fixture = new SchemaFixture(dir);
        schema = fixture.schema;
        env = fixture.env;
    }

    @AfterEach
    void close() {
        fixture.provider.disconnect();
    }

    /** The options of the schema's new entity type of the class, with the customizer bound to it. */
    private <O> O options(Class<O> clazz, Class<?> customizer) {
        // Compares classes exactly, so options of a subclass never match.
        for (DFNewType<DFEntity> nt : schema.getEntities().getNewTypes()) {
            if (nt.getOptions().getClass() == clazz) {
                assertEquals(customizer, BeanUtils.findCustomizerClass(clazz));
                return clazz.cast(nt.getOptions());
            }
        }
        throw new AssertionError("No new type " + clazz);
    }

    private static DFField field(DFEntity entity, String name) {
        // Returns null when no field has exactly this name; the tests rely on that to check that a
        // field is gone.
        return entity.getFields().getItems().stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    private DFValueGenerator.Options sequenceOptions(boolean createNew, String name) {
        // `createNew` picks factory 1 and otherwise factory 2, and both are assumed to give
        // SequenceValueGeneratorOptions. The options come from empty properties.
        SequenceValueGeneratorOptions o = (SequenceValueGeneratorOptions) DFValueGenerator.factories(schema)[createNew ? 1 : 2]
                .createOptions(new Properties());
        // A null name leaves the sequence name unset, which the tests use for the missing-name
        // error and for the default choice among existing sequences.
        if (name != null) {
            o.setSequenceName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), name));
        }
        return o;
    }

    @Test
    void standardEntitiesGetTheirTablesWithIdentityOrANewSequence() {
        open();
        DBNewEntityStandardNTO nto = options(DBNewEntityStandardNTO.class, StandardDatabaseEntityCustomizer.class);
        DFCustomizer customizer = (DFCustomizer) BeanUtils.findUICustomizer(nto, true);
        // Fresh standard-entity options are already valid through their customizer.
        assertTrue(customizer.isDataValid());
        // A name of only whitespace counts as empty.
        nto.setNewDFItemName(" ");
        assertEquals("The entity name must not be empty.", nto.getErrorMessage());
        nto.setNewDFItemName("Orders");
        nto.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "ORDERS"));
        DFEntity orders = nto.create();

        // Name checks ignore case, because "orders" clashes with "Orders"; a table name already
        // used by another entity is refused as well.
        DBNewEntityStandardNTO second = new DBNewEntityStandardNTO(schema);
        second.setNewDFItemName("orders");
        assertEquals("The entity name 'orders' is already used.", second.getErrorMessage());
        second.setNewDFItemName("Customers");
        second.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "ORDERS"));
        assertEquals("The table name 'ORDERS' is already used.", second.getErrorMessage());
        second.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "CUSTOMERS"));
        JComponent dialog = BeanUtils.findUICustomizer(second, true);
        // The test relies on the dialog's second combo box choosing the sequence generator at
        // index 1 and on the last text field holding the sequence name. The data stays invalid
        // until that name is set.
        SchemaFixture.find(dialog, JComboBox.class).get(1).setSelectedIndex(1);
        List<JTextField> fields = SchemaFixture.find(dialog, JTextField.class);
        fields.get(0).setText("Customers");
        assertFalse(((DFCustomizer) dialog).isDataValid());
        fields.get(fields.size() - 1).setText("cust_seq");
        assertTrue(((DFCustomizer) dialog).isDataValid());
        DFEntity customers = second.create();

        // Creating the entity also created its table in the database.
        assertNotNull(schema.getTableInfo(SchemaQualifiedName.valueOf("CUSTOMERS")));
        assertEquals("ID", orders.getIdField().getName());
        assertSame(IdentityValueGenerator.INSTANCE, ((DBEntityStandardImpl) orders).getValueGenerator());
        SequenceValueGenerator seq = (SequenceValueGenerator) ((DBEntityStandardImpl) customers).getValueGenerator();
        // The typed name "cust_seq" is stored upper-cased.
        assertEquals("CUST_SEQ", seq.getSequenceName().getTable());
        assertTrue(seq.getAvailableSequences().contains(seq.getSequenceName()));
        // An id filled by a generator is marked as automatically required.
        assertEquals(DFField.Required.AUTO, customers.getIdField().getRequired());
    }

    @Test
    void editedEntityKeepsNameTablePermissionsAndSortAndCountsItsRows() throws Exception {
        open();
        DFEntity e = new DBNewEntityStandardNTO(schema).create();
        DBEntityStandardImpl entity = (DBEntityStandardImpl) e;
        StandardDatabaseEntityCustomizer properties = (StandardDatabaseEntityCustomizer) BeanUtils.findUICustomizer(entity, true);
        SchemaFixture.find(properties, JTextField.class).get(0).setText("Purchases");
        JTextField table = SchemaFixture.find(properties, JTextField.class).get(1);
        // The entity's own table name, kept so that a lower-case copy can be entered below.
        String own = table.getText();
        // Created directly with SQL so the name is taken by a table that no entity uses.
        schema.execute("CREATE TABLE OTHERS (X INT)");
        table.setText("others");
        assertEquals("The table name 'others' is already used.", properties.getErrorMessage());
        // The entity's own table in lower case is accepted, so it does not count as taken by
        // itself.
        table.setText(own.toLowerCase());
        assertNull(properties.getErrorMessage());
        // Clears the "Delete" permission check box, which after reopening shows up as DELETE not
        // being allowed.
        SchemaFixture.find(properties, JCheckBox.class).stream().filter(b -> b.getText().equals("Delete")).findFirst().orElseThrow().setSelected(false);
        properties.applyChanges(env);
        // Renames the table after the dialog's changes are applied; after reopening it reads back
        // schema-qualified as "APP.PURCHASES".
        entity.setTableName("PURCHASES", env);
        // The default-sort property is found among all ExtraDFItemProperty services in the default
        // Lookup.
        ExtraDFItemProperty<DFEntity, ?> sort = Lookup.getDefault().lookupAll(ExtraDFItemProperty.class).stream()
                .filter(p -> p instanceof DefaultSortProperty).findFirst().orElseThrow();
        assertTrue(sort.isCompatible(entity));
        // The sort value is the id field's id followed by " DESC".
        entity.putXAttribute(sort.getPropertyName(), entity.getIdField().getId() + " DESC", env);
        // Three rows inserted with DEFAULT ids let the table generate them; the statistics after
        // reopening must report 3 rows.
        schema.execute("INSERT INTO PURCHASES (ID) VALUES (DEFAULT), (DEFAULT), (DEFAULT)");
        close();

        open();
        DFEntity again = schema.getEntities().getItems().get(0);
        assertEquals("Purchases", again.getName());
        assertEquals("APP.PURCHASES", ((DBEntityStandardImpl) again).getTableName());
        assertFalse(((DBEntityStandardImpl) again).isOperationAllowed(DFDataEditCapability.Type.DELETE));
        assertEquals(again.getIdField().getId() + " DESC", ((DBEntityStandardImpl) again).getXAttribute("defaultSort"));
        assertTrue(schema.getEntityDataProvider(again).generateStatistics().contains("Rows: 3"));
    }

    @Test
    void entityOverAnExistingTableTakesItsColumnsAndNeedsAGeneratorForAPlainId() throws Exception {
        open();
        schema.execute("CREATE TABLE PRODUCTS (PRODUCT_ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(50), PRICE DOUBLE, ADDED DATE)");
        schema.execute("CREATE TABLE NOTES (TEXT VARCHAR(20))");
        DBExistingEntityNTO nto = options(DBExistingEntityNTO.class, DBExistingStandardEntityCustomizer.class);
        // NOTES, which has no primary key, is refused as a base table.
        assertFalse(nto.acceptsTable(schema.getTableInfo(SchemaQualifiedName.valueOf("NOTES"))));
        nto.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "PRODUCTS"));
        // Choosing PRODUCTS proposes the entity name "Products".
        assertEquals("Products", nto.getNewDFItemName());
        assertEquals("Choose how the values of the ID column PRODUCT_ID are made.", nto.getErrorMessage());
        // Identity generation is refused for the plain integer key, while a new sequence is
        // accepted.
        nto.setValueGeneratorOptions(IdentityValueGenerator.INSTANCE);
        assertFalse(nto.isValid());
        nto.setValueGeneratorOptions(sequenceOptions(true, "PROD_SEQ"));
        DFEntity products = nto.create();

        // One field per column of PRODUCTS, with ADDED typed as a date and the nullable NAME not
        // required.
        assertEquals(4, products.getFields().getItems().size());
        assertEquals(DBDataType.DATE, ((DBFieldStandard) field(products, "ADDED")).getDataType());
        assertEquals(DFField.Required.FALSE, field(products, "NAME").getRequired());
        assertSame(field(products, "PRODUCT_ID"), products.getIdField());
        // Once an entity uses it, PRODUCTS is no longer offered to new existing-table entities.
        assertFalse(new DBExistingEntityNTO(schema).getAvailableTables().stream().anyMatch(t -> t.getName().equals("PRODUCTS")));
    }

    @Test
    void sqlEntityFollowsItsSelectAndRefusesABadOne() throws Exception {
        open();
        schema.execute("CREATE TABLE A (ID INTEGER NOT NULL PRIMARY KEY, B_ID INTEGER)");
        schema.execute("CREATE TABLE B (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
        DBNewEntitySqlNTO nto = options(DBNewEntitySqlNTO.class, SqlEntityCustomizer.class);
        nto.setNewDFItemName("A with B");
        // The proposed table name comes from the entity name upper-cased, with spaces turned into
        // underscores.
        assertEquals("A_WITH_B", nto.getTableName().getTable());
        nto.setSql("SELECT a.ID, b.NAME FROM A a JOIN NOSUCH b ON a.B_ID = b.ID");
        // A SELECT the database rejects because of the unknown table gives an error starting with
        // this text.
        assertTrue(nto.getErrorMessage().startsWith("The database does not accept the SELECT"));
        nto.setSql("DELETE FROM A");
        // A statement that is not a SELECT makes the options invalid.
        assertFalse(nto.isValid());
        nto.setSql("SELECT a.ID, b.NAME FROM A a JOIN B b ON a.B_ID = b.ID");
        nto.setIdColumnTypeStr(true);
        // Declaring the ID column as text is refused because ID is an integer column.
        assertEquals("The ID column ID does not hold texts.", nto.getErrorMessage());
        nto.setIdColumnTypeInt(true);
        DBEntitySqlImpl entity = (DBEntitySqlImpl) nto.create();
        assertEquals(2, entity.getFields().getItems().size());
        // The new SQL entity does not allow inserts.
        assertFalse(entity.isOperationAllowed(DFDataEditCapability.Type.INSERT));

        // Changing the SQL redefines the fields: NAME disappears and B_ID appears.
        entity.setSql("SELECT a.ID, a.B_ID FROM A a", env);
        assertNull(field(entity, "NAME"));
        assertNotNull(field(entity, "B_ID"));
        // A SELECT without the ID column or over an unknown table throws IllegalArgumentException
        // and leaves the previous SQL in place.
        assertThrows(IllegalArgumentException.class, () -> entity.setSql("SELECT B_ID FROM A", env));
        assertThrows(IllegalArgumentException.class, () -> entity.setSql("SELECT * FROM NOSUCH", env));
        assertEquals("SELECT a.ID, a.B_ID FROM A a", entity.getSql());
    }

    @Test
    void structureEntitiesKeepTheirSettingsAndOldTablesAreUpgradedWhenOpened() throws Exception {
        open();
        DBNewEntityJChemNTO nto = options(DBNewEntityJChemNTO.class, JChemBaseDatabaseEntityCustomizer.class);
        nto.setNewDFItemName("Compounds");
        // The number of ints and the standardizer config are set before creation, and the new
        // entity starts at version "1".
        nto.setNumberOfInts(32);
        nto.setStandardizerConfig("<StandardizerConfiguration/>");
        DBEntityAbstractJChemImpl compounds = (DBEntityAbstractJChemImpl) nto.create();
        assertEquals(DBDataType.STRUCTURE, ((DBFieldStandard) field(compounds, "STRUCTURE")).getDataType());
        assertEquals(32, compounds.getNumberOfInts());
        assertEquals("1", compounds.getCurrentVersionNumber());

        schema.execute("CREATE TABLE MOLS (MOL_ID INTEGER NOT NULL PRIMARY KEY, SMILES CLOB)");
        DBExistingEntityAbstractJChemNTO.CartStandard cart = options(DBExistingEntityAbstractJChemNTO.CartStandard.class,
                DBExistingJChemCartStandardCustomizer.class);
        // The table already used by Compounds is not offered to a cartridge entity.
        assertFalse(cart.getAvailableTables().stream().anyMatch(t -> t.getName().equals("COMPOUNDS")));
        cart.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "MOLS"));
        // The SMILES column is picked as the structure column of MOLS.
        assertEquals("SMILES", cart.getStructureColumnName());
        cart.setValueGeneratorOptions(sequenceOptions(true, "MOL_SEQ"));
        DFEntity mols = cart.create();
        assertEquals(DBDataType.STRUCTURE, ((DBFieldStandard) field(mols, "SMILES")).getDataType());
        // After use, MOLS is not offered to a new JChemBase entity either.
        assertFalse(new DBExistingEntityAbstractJChemNTO.JChemBase(schema).getAvailableTables().stream()
                .anyMatch(t -> t.getName().equals("MOLS")));
        // Clearing the standardizer config also writes the item content that is read below.
        compounds.setStandardizerConfig(null, env);
        String content = schema.getStore().findItem(compounds.getId()).content;
        // Sets the stored table version back to 0 directly in the item table, so the next open
        // treats the entity's tables as old.
        schema.execute("UPDATE IJC_ITEM SET CONTENT = ? WHERE ITEM_ID = ?",
                content.replace("\"tableVersion\">1<", "\"tableVersion\">0<"), compounds.getId());
        close();

        open();
        // `fixture.steps` records the step options shown while opening; an upgrade step must be
        // among them.
        assertTrue(fixture.steps.stream().anyMatch(s -> s instanceof UpgradeJChemTablesStateOpts));
        DBEntityAbstractJChemImpl again = (DBEntityAbstractJChemImpl) schema.getEntities().getItems().stream()
                .filter(en -> en.getName().equals("Compounds")).findFirst().orElseThrow();
        // After the upgrade, no further upgrade is needed, and the cleared standardizer config and
        // the 32 ints are kept.
        assertFalse(again.isUpgradeNeeded());
        assertNull(again.getStandardizerConfig());
        assertEquals(32, again.getNumberOfInts());
    }

    @Test
    void sequenceOptionsRefuseTakenIllegalAndUnknownNames() {
        open();
        DFValueGenerator.Options created = sequenceOptions(true, "SEQ_A");
        // The sequence is actually created in the database, so it counts as taken from then on.
        created.getFactory().create(created);
        // Sequence names clash regardless of case.
        assertEquals("The sequence name 'seq_a' is already used.", sequenceOptions(true, "seq_a").getErrorMessage());
        // A name starting with a digit is refused, and so is a missing name.
        assertNotNull(sequenceOptions(true, "1SEQ").getErrorMessage());
        assertNotNull(sequenceOptions(true, null).getErrorMessage());
        // Existing-sequence options given no name default to SEQ_A, the sequence created above.
        assertEquals("SEQ_A", ((SequenceValueGeneratorOptions) sequenceOptions(false, null)).getSequenceName().getTable());
        assertEquals("The database has no sequence APP.NOSUCH.", sequenceOptions(false, "NOSUCH").getErrorMessage());
    }
}
