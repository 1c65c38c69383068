package com.beldetia.dif.query.ui.api;

import beldetia.sss.search.JChemSearchOptions;
import beldetia.struc.Molecule;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermValue;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TestTree;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.item.DBDataTreeImpl;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.UpgradeIJCSchemaOpts;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The query jobs through the dialog, the registered providers and their widgets.
 */
class QueryDialogTest {

    private final TestTree t = new TestTree();

    @TempDir
    Path dir;

    /** A local schema as the program makes it: Compounds (Name, Mass, Created, Structure) with related Batches. */
    private DFDataTree localTree() {
        DBSchemaProviderImpl p = new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, "QUERY", "Query");
        assertTrue(p.connect(o -> {
            if (o instanceof UpgradeIJCSchemaOpts) {
                ((UpgradeIJCSchemaOpts) o).setUpgradeConfirmed(true);
            }
            return true;
        }));
        DBSchemaImpl s = (DBSchemaImpl) p.getState().getSchema();
        DFEntity compounds = entity(s, "Compounds");
        DFEntity batches = entity(s, "Batches");
        field(s, compounds, "Name", DBDataType.TEXT, "VARCHAR(200)");
        field(s, compounds, "Mass", DBDataType.FLOAT, "DOUBLE");
        field(s, compounds, "Created", DBDataType.DATE, "DATE");
        field(s, compounds, "Structure", DBDataType.STRUCTURE, "CLOB");
        DFField compound = field(s, batches, "Compound", DBDataType.INTEGER, "INTEGER");
        Properties rc = new Properties();
        rc.setProperty(DBRelationship.CONFIG_SRC_FIELD, compounds.getIdField().getId());
        rc.setProperty(DBRelationship.CONFIG_DST_FIELD, compound.getId());
        rc.setProperty(DBRelationship.CONFIG_TYPE, DFRelationship.Type.ONE_TO_MANY.name());
        DFRelationship rel = s.inTransaction(() -> s.createItem(DBItemImpl.newRow(s.getId(), s.getId(), DBRelationship.TYPE, "Batches", rc), DFRelationship.class));
        Properties tc = new Properties();
        tc.setProperty(DBDataTreeImpl.CONFIG_ROOT_ENTITY, compounds.getId());
        tc.setProperty(DBDataTreeImpl.CONFIG_EDGES, "0," + rel.getId() + ",F");
        return s.inTransaction(() -> s.createItem(DBItemImpl.newRow(s.getId(), s.getId(), DBDataTreeImpl.TYPE, "Compounds", tc), DFDataTree.class));
    }

    private static DFEntity entity(DBSchemaImpl s, String name) {
        DBNewEntityStandardNTO nto = new DBNewEntityStandardNTO(s);
        nto.setNewDFItemName(name);
        nto.setTableName(SchemaQualifiedName.valueOf(name.toUpperCase()));
        return nto.create();
    }

    /** A field over a new column, as the field customizers make one. */
    private static DFField field(DBSchemaImpl s, DFEntity e, String name, DBDataType type, String sql) {
        return s.inTransaction(() -> {
            s.execute("ALTER TABLE " + ((DBEntityAbstractImpl) e).getTableName() + " ADD COLUMN " + name + " " + sql);
            Properties fc = new Properties();
            fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, type.name());
            fc.setProperty(DBFieldAbstractImpl.CONFIG_COLUMNS, name.toUpperCase());
            return s.createItem(DBItemImpl.newRow(s.getId(), e.getId(), DBFieldStandard.TYPE_PREFIX + type.getImplName(), name, fc), DFField.class);
        });
    }

    @Test
    void criteriaOnEachKindOfFieldAreJoinedWithAnd() throws Exception {
        DFDataTree tree = localTree();
        EventQueue.invokeAndWait(() -> {
            QueryDialog dialog = new QueryDialog(tree);
            JComboBox<?> choices = all(dialog, JComboBox.class).get(0);
            Map<String, Object> fields = new HashMap<>();
            for (int i = 0; i < choices.getItemCount(); i++) {
                Object c = choices.getItemAt(i);
                fields.put(c instanceof DFField ? ((DFField) c).getName() : c.toString(), c);
            }

            AbstractQueryWidget name = dialog.addCriterion(fields.get("Name"));
            all(name, JTextComponent.class).get(0).setText("aspirin");
            all(name, JCheckBox.class).get(0).doClick();
            assertTerm(name, Operators.CONTAINS, "aspirin");
            assertTrue(Operators.isCaseInsensitive(name.getQueryTerm().getOptions()));

            AbstractQueryWidget mass = dialog.addCriterion(fields.get("Mass"));
            all(mass, JComboBox.class).get(0).setSelectedItem(Operators.BETWEEN);
            all(mass, JTextComponent.class).get(0).setText("100");
            all(mass, JTextComponent.class).get(1).setText("250.5");
            assertTerm(mass, Operators.BETWEEN, "100", "250.5");

            AbstractQueryWidget date = dialog.addCriterion(fields.get("Created"));
            all(date, JTextComponent.class).get(0).setText("2024-03-01");
            assertTerm(date, Operators.EQUALS, "2024-03-01");

            AbstractQueryWidget last = dialog.addCriterion(fields.get("Created"));
            JComboBox<?> lastOps = all(last, JComboBox.class).get(0);
            lastOps.setSelectedItem(Operators.LAST);
            ((JSpinner.DefaultEditor) all(last, JSpinner.class).get(0).getEditor()).getTextField().setText("3 days");
            assertTerm(last, Operators.LAST, "3", "days");
            lastOps.setSelectedItem(Operators.LAST_WEEK);
            assertTerm(last, Operators.LAST, "1", "weeks");

            AbstractQueryWidget batches = dialog.addCriterion(fields.get("Count of Batches"));
            all(batches, JComboBox.class).get(0).setSelectedItem(Operators.GREATER_THAN);
            all(batches, JTextComponent.class).get(0).setText("2");
            assertTerm(batches, Operators.GREATER_THAN, "2");

            AbstractQueryWidget structure = dialog.addCriterion(fields.get("Structure"));
            structure.setQueryTerm(DFTermsFactory.createFieldOperatorValueExpr(Operators.STRUCTURE_SUBSTRUCTURE, (DFField) fields.get("Structure"),
                    null, new MarvinStructure(new Molecule("c1ccccc1")), ""));
            all(structure, JTextComponent.class).get(1).setText("mass() < 300");
            List<DFTerm> sub = structure.getQueryTerm().getOperands();
            assertEquals("c1ccccc1", ((MarvinStructure) ((DFTermValue) sub.get(1)).getValue()).getText());
            assertEquals("mass() < 300", ((DFTermValue) sub.get(2)).getValue());

            DFTermExpression term = dialog.getQueryTerm();
            assertSame(Operators.AND, term.getOperator());
            assertEquals(6, term.getOperands().size());
            assertEquals(Arrays.asList(), dialog.getErrors());
            assertTrue(term.toString().startsWith("(Compounds.Name contains aspirin [query.option.caseInsensitiveSearch=true] AND "), term.toString());

            all(mass, JTextComponent.class).get(1).setText("");
            assertEquals(AbstractQueryWidget.COLOR_ERROR, all(mass, JTextComponent.class).get(1).getForeground());
            assertEquals(Arrays.asList("Mass: A value is required"), dialog.getErrors());
        });
    }

    @Test
    void inListTakesTheTickedPickListValues() throws Exception {
        AbstractQueryWidget[] widget = new AbstractQueryWidget[1];
        EventQueue.invokeAndWait(() -> {
            widget[0] = new QueryDialog(t.tree).addCriterion(t.category);
            all(widget[0], JComboBox.class).get(0).setSelectedItem(Operators.IN_LIST);
        });
        JList<?> list = all(widget[0], JList.class).get(0);
        for (int i = 0; i < 100 && list.getModel().getSize() < 3; i++) {
            Thread.sleep(50);
        }
        EventQueue.invokeAndWait(() -> {
            list.setSelectionInterval(0, 0);
            list.setSelectionInterval(2, 2);
            List<DFTerm> ops = widget[0].getQueryTerm().getOperands();
            assertSame(Operators.IN_LIST, widget[0].getQueryTerm().getOperator());
            assertEquals(new HashSet<>(Arrays.asList("acid", "salt")), new HashSet<>(values(ops)));
        });
    }

    @Test
    void structureSearchTakesTheStructureAndTheSimilarityOptions() throws Exception {
        EventQueue.invokeAndWait(() -> {
            AbstractQueryWidget w = new QueryDialog(t.tree).addCriterion(t.structure);
            assertSame(Operators.STRUCTURE_SUBSTRUCTURE, w.getQueryTerm().getOperator());
            assertEquals(Arrays.asList("Draw a structure or give a Chemical Terms filter"), w.getErrors().getMessages());

            w.setQueryTerm(DFTermsFactory.createFieldOperatorValueExpr(Operators.STRUCTURE_SIMILARITY, t.structure, null,
                    new MarvinStructure(new Molecule("c1ccccc1O")), ""));
            all(w, JCheckBox.class).get(0).doClick();
            DFTermExpression term = w.getQueryTerm();
            assertSame(Operators.STRUCTURE_SIMILARITY, term.getOperator());
            assertEquals("c1ccccc1O", ((MarvinStructure) ((DFTermValue) term.getOperands().get(1)).getValue()).getText());
            assertTrue(((JChemSearchOptions) term.getOptions().get("jchemSearchOptions")).isReturnsNonHits());
            assertFalse(w.getErrors().hasErrors());

            QueryStructureOptionsPanel options = QueryFactories.createStructureQueryOptionsPanel(t.compounds, Operators.STRUCTURE_SIMILARITY);
            all(options, JTextComponent.class).stream().filter(c -> "0.8".equals(c.getText())).findFirst().get().setText("0.7");
            JChemSearchOptions opts = new JChemSearchOptions(0);
            options.defineOptions(opts);
            assertEquals(0.3f, opts.getDissimilarityThreshold(), 1e-6);
            assertEquals("Tanimoto", opts.getDissimilarityMetric());
            assertNotNull(QueryFactories.createStructureQueryOptionsPanel(t.compounds, Operators.STRUCTURE_SUBSTRUCTURE));
        });
    }

    private static void assertTerm(AbstractQueryWidget w, Object op, Object... values) {
        assertSame(op, w.getQueryTerm().getOperator());
        assertEquals(Arrays.asList(values), values(w.getQueryTerm().getOperands()));
    }

    private static List<Object> values(List<DFTerm> operands) {
        List<Object> values = new ArrayList<>();
        operands.subList(1, operands.size()).forEach(o -> values.add(((DFTermValue) o).getValue()));
        return values;
    }

    /** The components of the class inside the container, in tree order. */
    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }
}
