/*
 * Builds JCC and JPC cartridge entities and their Chemical Terms fields through the same Swing
 * customizers that the New actions use, then reopens the schema to check what was stored. Before
 * each test, open gives it a fresh SchemaFixture in a temporary directory, and close disconnects
 * it afterwards. reloaded runs close and then open, so later lookups read stored state rather than
 * objects already in memory. Customizer work runs on the event thread through onEdt, and widgets
 * are reached by their visible label text through field.
 */
package com.beldetia.ijc.db.sgc.ui;

import com.beldetia.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCCTField;
import com.beldetia.ijc.db.jcc.dif.JCCEntity;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNT;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNTO;
import com.beldetia.ijc.db.jcc.dif.JCCNewEntityNT;
import com.beldetia.ijc.db.jcc.query.ui.JCCQueryStructurePanelProvider;
import com.beldetia.ijc.db.jcc.ui.JCCCTFieldCustomizer;
import com.beldetia.ijc.db.jcc.ui.JCCExistingEntityCustomizer;
import com.beldetia.ijc.db.jcc.ui.JCCNewEntityCustomizer;
import com.beldetia.ijc.db.jpc.dif.JPCCTField;
import com.beldetia.ijc.db.jpc.dif.JPCEntity;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNT;
import com.beldetia.ijc.db.jpc.dif.JPCExistingEntityNTO;
import com.beldetia.ijc.db.jpc.dif.JPCNewEntityNT;
import com.beldetia.ijc.db.jpc.ui.JPCCTFieldCustomizer;
import com.beldetia.ijc.db.jpc.ui.JPCNewEntityCustomizer;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.beldetia.ijc.db.sgc.dif.SGCNewCTFieldNTO;
import com.im.commons.db.ddl.tablesets.AbstractJChemTableSetInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.dml.Operators;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.field.DBFieldChemicalTerms;
import com.im.df.util.CTFieldType;
import com.im.ijc.df.impl.db.field.DBNewCTFieldNTO;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;

import java.awt.Component;
import java.awt.Container;
import java.beans.BeanInfo;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** Cartridge entities and their Chemical Terms fields made and edited through their customizers. */
class CartridgeJobsTest {

    /**
     * A standardizer configuration with one Neutralize action. newEntity gives it to every new
     * entity. The first test finds the inner element again in the edit customizer's text area, and
     * the whole string again after reloading.
     */
    private static final String STANDARDIZER = "<StandardizerConfiguration><Neutralize ID=\"n\"/></StandardizerConfiguration>";

    @TempDir
    Path dir;
    /**
     * Replaced before each test by open and again by reloaded; schema always belongs to the
     * current fixture.
     */
    private SchemaFixture local;
    private DBSchemaImpl schema;

    @BeforeEach
    void open() {
        local = new SchemaFixture(dir);
        schema = local.schema;
    }

    @AfterEach
    void close() {
        local.provider.disconnect();
    }

    /**
     * Runs the body on the event thread and waits for it. An Error is rethrown as it is and any
     * other failure as its Exception, so an assertion that fails inside the body fails the test
     * with its own message.
     */
    private static void onEdt(Callable<?> body) throws Exception {
        FutureTask<?> task = new FutureTask<>(body);
        SwingUtilities.invokeAndWait(task);
        try {
            task.get();
        } catch (ExecutionException ex) {
            if (ex.getCause() instanceof Error) {
                throw (Error) ex.getCause();
            }
            throw (Exception) ex.getCause();
        }
    }

    /** The new type of the class, or whose options are of the class, among the container's. */
    private static <T> DFNewType<T> type(List<DFNewType<T>> types, Class<?> clazz) {
        // Matches first on the new type's own class and then on the class of its options. The
        // entity types are found the first way, and the Chemical Terms field type by its
        // SGCNewCTFieldNTO options. Throws NoSuchElementException when neither matches.
        return types.stream().filter(clazz::isInstance).findFirst()
                .orElseGet(() -> types.stream().filter(t -> t.getOptions().getClass() == clazz).findFirst().orElseThrow());
    }

    /** Creates the item as OK of "New ..." does. */
    private <T> T ok(DFNewType<T> nt, JComponent customizer) {
        // A DFCustomizer first writes its edits into the options. The type then creates the items,
        // and only the first is returned.
        if (customizer instanceof DFCustomizer) {
            ((DFCustomizer) customizer).applyChanges(local.env);
        }
        return nt.create(local.env).get(0);
    }

    /** The component and the components inside it of the class, in tree order. */
    private static <T> Stream<T> find(Component c, Class<T> type) {
        // Pre-order: the component itself, if it is of the type, comes before anything in its
        // children, and each child is searched in full before the next.
        Stream<Component> children = c instanceof Container ? Arrays.stream(((Container) c).getComponents()) : Stream.empty();
        return Stream.concat(Stream.of(c).filter(type::isInstance).map(type::cast), children.flatMap(child -> find(child, type)));
    }

    /** The widget of the label. */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T field(Container c, String label) {
        // Takes the first JLabel whose text equals the label exactly, colon included, and returns
        // its labelFor component. The cast to T is unchecked, so a wrong expected type fails only
        // where the result is used.
        return (T) find(c, JLabel.class).filter(l -> label.equals(l.getText())).findFirst().orElseThrow().getLabelFor();
    }

    private void sql(String... statements) throws Exception {
        for (String s : statements) {
            // Each string runs as one statement on the schema, in the given order.
            schema.execute(s);
        }
    }

    /** A new cartridge entity of the type, with the standardizer configuration. */
    private SGCAbstractEntity newEntity(Class<?> type, String name, String moleculeType) throws Exception {
        DFNewType<DFEntity> nt = type(schema.getEntities().getNewTypes(), type);
        // The name and molecule type go through the customizer's widgets, and the standardizer is
        // set on the options directly. The customizer must report valid data before the entity is
        // created.
        JComponent c = BeanUtils.findUICustomizer(nt.getOptions(), true);
        ((JTextComponent) field(c, "Entity name:")).setText(name);
        ((JComboBox<?>) field(c, "Molecule type:")).setSelectedItem(moleculeType);
        ((DBNewEntityJChemNTO) nt.getOptions()).setStandardizerConfig(STANDARDIZER);
        assertTrue(((DFCustomizer) c).isDataValid());
        return (SGCAbstractEntity) ok(nt, c);
    }

    /** The item of the id after the schema is opened again. */
    private <T> T reloaded(String id, Class<T> clazz) {
        // Opening a new fixture over the same directory makes the lookup read stored state. Items
        // fetched before this belong to the closed schema.
        close();
        open();
        return schema.findItemById(id, clazz);
    }

    @Test
    void newEntitiesKeepTheirTableMoleculeTypeAndStandardizerAndAreRenamedInProperties() throws Exception {
        String[] ids = new String[2];
        onEdt(() -> {
            SGCAbstractEntity jcc = newEntity(JCCNewEntityNT.class, "Cart Compounds", "molecules");
            SGCAbstractEntity jpc = newEntity(JPCNewEntityNT.class, "Pg Reactions", "reactions");
            // The new JCC table has the columns ID and STRUCTURE. The JPC table name is the entity
            // name upper-cased with its space turned into an underscore, so Pg Reactions becomes
            // APP.PG_REACTIONS.
            assertEquals("[ID, STRUCTURE]", jcc.getTableInfos()[0].getColumns().toString());
            assertEquals("APP.PG_REACTIONS", jpc.getTableName());
            // Building the structure-search options panel and defining default substructure
            // options must not throw for a new entity.
            new JCCQueryStructurePanelProvider().getQueryStructureOptionsPanel(jcc, Operators.STRUCTURE_SUBSTRUCTURE)
                    .defineOptions(jcc.defaultJChemSearchOptions(Operators.STRUCTURE_SUBSTRUCTURE));
            assertSame(CommonImageUtilities.getIcon("com/im/df/resources/dfitems/entity-jpc.png"),
                    CommonImageUtilities.findIcon(jpc, BeanInfo.ICON_COLOR_16x16, false));
            ids[0] = jcc.getId();
            ids[1] = jpc.getId();
            return null;
        });
        JCCEntity jcc = reloaded(ids[0], JCCEntity.class);
        JPCEntity jpc = schema.findItemById(ids[1], JPCEntity.class);
        assertEquals("jcc_entity_type", jcc.getType());
        assertEquals("reactions", jpc.getMoleculeType());
        onEdt(() -> {
            for (DFEntity e : Arrays.asList(jcc, jpc)) {
                // Opening an existing entity gives the same customizer class as creating one.
                // setObject loads the entity, which fills the standardizer panel's text area with
                // the inner Neutralize element and makes a rename count as a modification.
                DFCustomizer c = (DFCustomizer) BeanUtils.findUICustomizer(e, false);
                assertEquals(e instanceof JPCEntity ? JPCNewEntityCustomizer.class : JCCNewEntityCustomizer.class, c.getClass());
                c.setObject(e);
                ConfigBuilderPanel standardizer = find((Container) c, ConfigBuilderPanel.class).findFirst().orElseThrow();
                assertEquals("<Neutralize ID=\"n\"/>", find(standardizer, JTextArea.class).findFirst().orElseThrow().getText().trim());
                ((JTextComponent) field((Container) c, "Entity name:")).setText(e.getName() + " renamed");
                assertTrue(c.isModified());
                c.applyChanges();
            }
            return null;
        });
        // After reloading, the JPC rename is stored, and the JCC standardizer configuration has
        // come through the edit whole.
        assertEquals("Pg Reactions renamed", reloaded(ids[1], DFItem.class).getName());
        assertEquals(STANDARDIZER, schema.findItemById(ids[0], JCCEntity.class).getStandardizerConfig());
    }

    @Test
    void entitiesAreMadeOverExistingTablesOfEachKind() throws Exception {
        // PLAIN has no structure column, CART and CART2 have a CLOB column named MOL, and PG has a
        // CLOB column named SMILES. The checks show which tables each existing-entity options
        // object accepts, and that CART's VARCHAR NAME column offers no molecule types.
        sql("CREATE TABLE PLAIN (ID INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, NAME VARCHAR(20))",
                "CREATE TABLE CART (ID INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, NAME VARCHAR(20), MOL CLOB)",
                "CREATE TABLE CART2 (ID INTEGER PRIMARY KEY, MOL CLOB)",
                "CREATE TABLE PG (ID INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, SMILES CLOB)");
        assertFalse(new JCCExistingEntityNTO(schema).acceptsTable(schema.getTableInfo(SchemaQualifiedName.valueOf("PLAIN"))));
        assertTrue(new JCCExistingEntityNTO(schema).acceptsTable(schema.getTableInfo(SchemaQualifiedName.valueOf("CART2"))));
        assertFalse(new JPCExistingEntityNTO(schema).acceptsTable(schema.getTableInfo(SchemaQualifiedName.valueOf("CART2"))));
        assertTrue(JCCEntity.getMoleculeTypes(schema.getTableInfo(SchemaQualifiedName.valueOf("CART")), "NAME").isEmpty());
        onEdt(() -> {
            DFNewType<DFEntity> jccType = type(schema.getEntities().getNewTypes(), JCCExistingEntityNT.class);
            JComponent c = BeanUtils.findUICustomizer(jccType.getOptions(), true);
            assertInstanceOf(JCCExistingEntityCustomizer.class, c);
            // The table combo starts on CART. The JCC entity is made over it with query
            // structures, and MOL becomes its structure field.
            assertEquals("CART", ((JComboBox<?>) field(c, "Table name:")).getSelectedItem().toString());
            ((JComboBox<?>) field(c, "Molecule type:")).setSelectedItem("query structures");
            JCCEntity jcc = (JCCEntity) ok(jccType, c);
            assertEquals("query structures", jcc.getMoleculeType());
            assertEquals("MOL", DFFields.findStructureField(jcc).getName());

            DFNewType<DFEntity> jpcType = type(schema.getEntities().getNewTypes(), JPCExistingEntityNT.class);
            c = BeanUtils.findUICustomizer(jpcType.getOptions(), true);
            // For JPC the combo starts on PG, and the molecule type is shown as the fixed text any
            // structures instead of a choice.
            assertEquals("PG", ((JComboBox<?>) field(c, "Table name:")).getSelectedItem().toString());
            assertEquals("any structures", ((JTextComponent) field(c, "Molecule type:")).getText());
            assertInstanceOf(JPCEntity.class, ok(jpcType, c));

            // No table is left that a PostgreSQL cartridge entity can be made over.
            DFCustomizer none = (DFCustomizer) BeanUtils.findUICustomizer(jpcType.getOptions(), true);
            assertFalse(none.isDataValid());
            return null;
        });
    }

    @Test
    void chemicalTermsFieldsAreAddedToEachCartridgeEntity() throws Exception {
        List<DFField> made = new ArrayList<>();
        onEdt(() -> {
            for (Class<?> type : Arrays.asList(JCCNewEntityNT.class, JPCNewEntityNT.class)) {
                // Each pass makes a new entity named after its type's simple name, then adds a
                // Chemical Terms field through the SGC field type. Exactly one of the offered
                // field types has DBNewCTFieldNTO options.
                SGCAbstractEntity e = newEntity(type, type.getSimpleName(), "molecules");
                DFNewType<DFField> nt = type(e.getFields().getNewTypes(), SGCNewCTFieldNTO.class);
                assertEquals(1, e.getFields().getNewTypes().stream().filter(t -> t.getOptions() instanceof DBNewCTFieldNTO).count());
                SGCNewCTFieldNTO o = (SGCNewCTFieldNTO) nt.getOptions();
                JComponent c = BeanUtils.findUICustomizer(o, true);
                JTextPane formula = find(c, JTextPane.class).findFirst().orElseThrow();
                // The unclosed formula mass( makes the options invalid. The comparison mass() >
                // 100 still carries an error while the field keeps its default type. That lasts
                // until the type combo, found as the one that lists every CTFieldType, is set to
                // BOOLEAN, which makes the column BOOLEAN.
                formula.setText("mass(");
                assertFalse(o.isValid());
                formula.setText("mass() > 100");
                assertNotNull(o.getErrorMessage(), "a Boolean expression in a decimal number field");
                find(c, JComboBox.class).filter(cb -> cb.getItemCount() == CTFieldType.values().length)
                        .findFirst().orElseThrow().setSelectedItem(CTFieldType.BOOLEAN);
                assertEquals("BOOLEAN", o.getColumns()[0].getSqlType());
                // The name is normalized before it is set. If isValid still fails, the assertion
                // shows the options' error message.
                o.setNewDFItemName(o.normalizeDFItemName("Heavy"));
                assertTrue(o.isValid(), o.getErrorMessage());
                made.add(ok(nt, c));
            }
            return null;
        });
        // Reloaded fields come back as their cartridge-specific classes. The JPC field keeps its
        // formula, and the JCC entity's table set lists the formula under the normalized name
        // HEAVY, made from Heavy.
        DFField jcc = reloaded(made.get(0).getId(), DFField.class);
        DFField jpc = schema.findItemById(made.get(1).getId(), DFField.class);
        assertInstanceOf(JCCCTField.class, jcc);
        assertInstanceOf(JPCCTField.class, jpc);
        assertEquals("mass() > 100", ((DBFieldChemicalTerms) jpc).getFormula());
        assertEquals("{HEAVY=mass() > 100}", ((AbstractJChemTableSetInfo) ((SGCAbstractEntity) jcc.getEntity()).getTableSetInfo())
                .getChemicalTermsDefinitions().toString());
        onEdt(() -> {
            // Each existing field gets the customizer of its own cartridge.
            assertInstanceOf(JCCCTFieldCustomizer.class, BeanUtils.findUICustomizer(jcc, false));
            assertInstanceOf(JPCCTFieldCustomizer.class, BeanUtils.findUICustomizer(jpc, false));
            return null;
        });
    }

    @Test
    void newEntityRulesTakenTableSameColumnsAndMoleculeTypes() throws Exception {
        // TAKEN gives the table-name check a clash. Derby stores an unquoted name upper-cased, yet
        // the lower-case taken typed below is still refused.
        sql("CREATE TABLE TAKEN (ID INTEGER)");
        onEdt(() -> {
            DFNewType<DFEntity> nt = type(schema.getEntities().getNewTypes(), JCCNewEntityNT.class);
            JComponent c = BeanUtils.findUICustomizer(nt.getOptions(), true);
            JComboBox<?> types = field(c, "Molecule type:");
            List<Object> offered = new ArrayList<>();
            // The molecule-type combo offers exactly MOLECULE_TYPES, in order, and starts on
            // molecules.
            for (int i = 0; i < types.getItemCount(); i++) {
                offered.add(types.getItemAt(i));
            }
            assertEquals(SGCAbstractEntity.MOLECULE_TYPES, offered);
            assertEquals("molecules", types.getSelectedItem());
            ((JTextComponent) field(c, "Table name:")).setText("taken");
            assertEquals("The table name 'taken' is already used.", ((DFCustomizer) c).getErrorMessage());
            assertFalse(((DFCustomizer) c).isDataValid());
            ((JTextComponent) field(c, "Entity name:")).setText("Fresh");
            assertEquals("FRESH", ((JTextComponent) field(c, "Table name:")).getText());
            ((JTextComponent) field(c, "ID column:")).setText("structure");
            assertEquals("The structure column and the ID column must differ.", ((DFCustomizer) c).getErrorMessage());
            Exception ex = assertThrows(IllegalStateException.class, () -> ok(nt, c));
            assertEquals("The structure column and the ID column must differ.", ex.getMessage());
            return null;
        });
    }
}
