/*
 * Tests the query dialog: the criterion widget added for each kind of field, the term that each
 * widget builds, and the dialog's AND of all widget terms. localTree() builds a real local schema
 * through the fixture, while the other tests use the ready-made TestTree. Every Swing step runs
 * inside EventQueue.invokeAndWait, and widget components are reached by type and index.
 * assertTerm() and values() check a term's operator and the value operands that follow its field
 * operand.
 */
package com.beldetia.dif.query.ui.api;

import beldetia.sss.search.JChemSearchOptions;
import beldetia.struc.Molecule;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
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
import com.im.df.impl.db.item.DBDataTreeImpl;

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

import static com.beldetia.dif.SchemaFixture.find;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The query jobs through the dialog, the registered providers and their widgets.
 */
class QueryDialogTest {

    /**
     * JUnit makes a fresh test instance for each method, so every test gets its own TestTree.
     */
    private final TestTree t = new TestTree();

    @TempDir
    Path dir;

    /** A local schema as the program makes it: Compounds (Name, Mass, Created, Structure) with related Batches. */
    private DFDataTree localTree() throws Exception {
        SchemaFixture f = new SchemaFixture(dir);
        DBSchemaImpl s = f.schema;
        DFEntity compounds = f.entity("Compounds", "Name", DBDataType.TEXT, "VARCHAR(200)", "Mass", DBDataType.FLOAT, "DOUBLE",
                "Created", DBDataType.DATE, "DATE", "Structure", DBDataType.STRUCTURE, "CLOB");
        // Batches.Compound is the integer column that the one-to-many relationship points at from
        // the Compounds id field.
        DFEntity batches = f.entity("Batches", "Compound", DBDataType.INTEGER, "INTEGER");
        Properties rc = new Properties();
        rc.setProperty(DBRelationship.CONFIG_SRC_FIELD, compounds.getIdField().getId());
        rc.setProperty(DBRelationship.CONFIG_DST_FIELD, SchemaFixture.field(batches, "Compound").getId());
        rc.setProperty(DBRelationship.CONFIG_TYPE, DFRelationship.Type.ONE_TO_MANY.name());
        DFRelationship rel = s.inTransaction(() -> s.createItem(DBItemImpl.newRow(s.getId(), s.getId(), DBRelationship.TYPE, "Batches", rc), DFRelationship.class));
        Properties tc = new Properties();
        tc.setProperty(DBDataTreeImpl.CONFIG_ROOT_ENTITY, compounds.getId());
        // The relationship is added as an edge of the tree, so the dialog also offers criteria
        // across it.
        tc.setProperty(DBDataTreeImpl.CONFIG_EDGES, "0," + rel.getId() + ",F");
        return s.inTransaction(() -> s.createItem(DBItemImpl.newRow(s.getId(), s.getId(), DBDataTreeImpl.TYPE, "Compounds", tc), DFDataTree.class));
    }

    @Test
    void criteriaOnEachKindOfFieldAreJoinedWithAnd() throws Exception {
        DFDataTree tree = localTree();
        EventQueue.invokeAndWait(() -> {
            QueryDialog dialog = new QueryDialog(tree);
            // The first combo box lists the criterion choices. Fields are keyed by name, and other
            // choices, such as the count across the relationship, are keyed by their text.
            JComboBox<?> choices = find(dialog, JComboBox.class).get(0);
            Map<String, Object> fields = new HashMap<>();
            for (int i = 0; i < choices.getItemCount(); i++) {
                Object c = choices.getItemAt(i);
                fields.put(c instanceof DFField ? ((DFField) c).getName() : c.toString(), c);
            }

            AbstractQueryWidget name = dialog.addCriterion(fields.get("Name"));
            find(name, JTextComponent.class).get(0).setText("aspirin");
            // The check box marks the term case-insensitive, and the result shows up as an option
            // on the term, not as an operand.
            find(name, JCheckBox.class).get(0).doClick();
            assertTerm(name, Operators.CONTAINS, "aspirin");
            assertTrue(Operators.isCaseInsensitive(name.getQueryTerm().getOptions()));

            AbstractQueryWidget mass = dialog.addCriterion(fields.get("Mass"));
            find(mass, JComboBox.class).get(0).setSelectedItem(Operators.BETWEEN);
            find(mass, JTextComponent.class).get(0).setText("100");
            find(mass, JTextComponent.class).get(1).setText("250.5");
            // Both bounds stay strings ("100" and "250.5"), and the between term carries them as
            // two value operands.
            assertTerm(mass, Operators.BETWEEN, "100", "250.5");

            AbstractQueryWidget date = dialog.addCriterion(fields.get("Created"));
            find(date, JTextComponent.class).get(0).setText("2024-03-01");
            // A date criterion starts with the EQUALS operator.
            assertTerm(date, Operators.EQUALS, "2024-03-01");

            AbstractQueryWidget last = dialog.addCriterion(fields.get("Created"));
            JComboBox<?> lastOps = find(last, JComboBox.class).get(0);
            lastOps.setSelectedItem(Operators.LAST);
            ((JSpinner.DefaultEditor) find(last, JSpinner.class).get(0).getEditor()).getTextField().setText("3 days");
            // The spinner text "3 days" is split into a count and a unit, giving the two operands
            // "3" and "days".
            assertTerm(last, Operators.LAST, "3", "days");
            lastOps.setSelectedItem(Operators.LAST_WEEK);
            // LAST_WEEK is not kept as its own operator. It becomes LAST with "1" and "weeks".
            assertTerm(last, Operators.LAST, "1", "weeks");

            AbstractQueryWidget batches = dialog.addCriterion(fields.get("Count of Batches"));
            find(batches, JComboBox.class).get(0).setSelectedItem(Operators.GREATER_THAN);
            find(batches, JTextComponent.class).get(0).setText("2");
            assertTerm(batches, Operators.GREATER_THAN, "2");

            AbstractQueryWidget structure = dialog.addCriterion(fields.get("Structure"));
            structure.setQueryTerm(DFTermsFactory.createFieldOperatorValueExpr(Operators.STRUCTURE_SUBSTRUCTURE, (DFField) fields.get("Structure"),
                    null, new MarvinStructure(new Molecule("c1ccccc1")), ""));
            // The second text component is the filter expression. Its text becomes the third
            // operand, after the field and the structure.
            find(structure, JTextComponent.class).get(1).setText("mass() < 300");
            List<DFTerm> sub = structure.getQueryTerm().getOperands();
            assertEquals("c1ccccc1", ((MarvinStructure) ((DFTermValue) sub.get(1)).getValue()).getText());
            assertEquals("mass() < 300", ((DFTermValue) sub.get(2)).getValue());

            DFTermExpression term = dialog.getQueryTerm();
            assertSame(Operators.AND, term.getOperator());
            // Six criteria were added, so the AND has six operands, one per widget, in the order
            // they were added.
            assertEquals(6, term.getOperands().size());
            assertEquals(Arrays.asList(), dialog.getErrors());
            assertTrue(term.toString().startsWith("(Compounds.Name contains aspirin [query.option.caseInsensitiveSearch=true] AND "), term.toString());

            // Clearing the upper bound makes the widget invalid. The text turns the error colour,
            // and the dialog lists the message prefixed by the field name.
            find(mass, JTextComponent.class).get(1).setText("");
            assertEquals(AbstractQueryWidget.COLOR_ERROR, find(mass, JTextComponent.class).get(1).getForeground());
            assertEquals(Arrays.asList("Mass: A value is required"), dialog.getErrors());
        });
    }

    @Test
    void inListTakesTheTickedPickListValues() throws Exception {
        // A one-element array lets the lambda pass the widget back out, since a captured local
        // variable cannot be assigned.
        AbstractQueryWidget[] widget = new AbstractQueryWidget[1];
        EventQueue.invokeAndWait(() -> {
            widget[0] = new QueryDialog(t.tree).addCriterion(t.category);
            find(widget[0], JComboBox.class).get(0).setSelectedItem(Operators.IN_LIST);
        });
        // the pick list is filled in the background
        for (int i = 0; i < 100 && (find(widget[0], JList.class).isEmpty() || find(widget[0], JList.class).get(0).getModel().getSize() < 3); i++) {
            Thread.sleep(50);
        }
        JList<?> list = find(widget[0], JList.class).get(0);
        EventQueue.invokeAndWait(() -> {
            list.setSelectionInterval(0, 0);
            // Each selection event ticks the chosen entry, so these two calls leave entries 0 and
            // 2 ticked together. They are compared as a set because the order of the values is not
            // fixed.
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
            // The default operator is substructure search, and an empty criterion reports what is
            // missing.
            assertEquals(Arrays.asList("Draw a structure or give a Chemical Terms filter"), w.getErrors().getMessages());

            w.setQueryTerm(DFTermsFactory.createFieldOperatorValueExpr(Operators.STRUCTURE_SIMILARITY, t.structure, null,
                    new MarvinStructure(new Molecule("c1ccccc1O")), ""));
            // This check box makes the search options return non-hits, which the assertion below
            // reads from the term's options.
            find(w, JCheckBox.class).get(0).doClick();
            DFTermExpression term = w.getQueryTerm();
            assertSame(Operators.STRUCTURE_SIMILARITY, term.getOperator());
            assertEquals("c1ccccc1O", ((MarvinStructure) ((DFTermValue) term.getOperands().get(1)).getValue()).getText());
            assertTrue(((JChemSearchOptions) term.getOptions().get("jchemSearchOptions")).isReturnsNonHits());
            assertFalse(w.getErrors().hasErrors());

            QueryStructureOptionsPanel options = QueryFactories.createStructureQueryOptionsPanel(t.compounds, Operators.STRUCTURE_SIMILARITY);
            // The similarity field starts at 0.8. It is found by that text and lowered to 0.7.
            find(options, JTextComponent.class).stream().filter(c -> "0.8".equals(c.getText())).findFirst().get().setText("0.7");
            JChemSearchOptions opts = new JChemSearchOptions(0);
            options.defineOptions(opts);
            // The panel stores a dissimilarity threshold, not a similarity: 1 − 0.7 = 0.3.
            assertEquals(0.3f, opts.getDissimilarityThreshold(), 1e-6);
            assertEquals("Tanimoto", opts.getDissimilarityMetric());
            assertNotNull(QueryFactories.createStructureQueryOptionsPanel(t.compounds, Operators.STRUCTURE_SUBSTRUCTURE));
        });
    }

    private static void assertTerm(AbstractQueryWidget w, Object op, Object... values) {
        // The operator is compared by identity, so the widget must use the shared Operators
        // constant.
        assertSame(op, w.getQueryTerm().getOperator());
        assertEquals(Arrays.asList(values), values(w.getQueryTerm().getOperands()));
    }

    private static List<Object> values(List<DFTerm> operands) {
        List<Object> values = new ArrayList<>();
        // Operand 0 is the field and is skipped. Every later operand is cast to a value term, so
        // any other kind of operand throws ClassCastException.
        operands.subList(1, operands.size()).forEach(o -> values.add(((DFTermValue) o).getValue()));
        return values;
    }
}
