package com.beldetia.dif.query.ui.api;

import beldetia.sss.search.JChemSearchOptions;
import beldetia.struc.Molecule;

import com.beldetia.dif.query.ui.spi.AbstractQueryWidget;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermValue;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.dml.TestTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The query jobs through the dialog, the registered providers and their widgets.
 */
class QueryDialogTest {

    private final TestTree t = new TestTree();

    @Test
    void criteriaOnEachKindOfFieldAreJoinedWithAnd() throws Exception {
        EventQueue.invokeAndWait(() -> {
            QueryDialog dialog = new QueryDialog(t.tree);

            AbstractQueryWidget name = dialog.addCriterion(t.name);
            all(name, JTextComponent.class).get(0).setText("aspirin");
            all(name, JCheckBox.class).get(0).doClick();
            assertTerm(name, Operators.CONTAINS, "aspirin");
            assertTrue(Operators.isCaseInsensitive(name.getQueryTerm().getOptions()));

            AbstractQueryWidget mass = dialog.addCriterion(t.mass);
            all(mass, JComboBox.class).get(0).setSelectedItem(Operators.BETWEEN);
            all(mass, JTextComponent.class).get(0).setText("100");
            all(mass, JTextComponent.class).get(1).setText("250.5");
            assertTerm(mass, Operators.BETWEEN, "100", "250.5");

            AbstractQueryWidget date = dialog.addCriterion(t.created);
            all(date, JTextComponent.class).get(0).setText("2024-03-01");
            assertTerm(date, Operators.EQUALS, "2024-03-01");

            AbstractQueryWidget last = dialog.addCriterion(t.created);
            JComboBox<?> lastOps = all(last, JComboBox.class).get(0);
            lastOps.setSelectedItem(Operators.LAST);
            all(last, JComboBox.class).get(1).setSelectedItem(Operators.RelativeDateOperator.Period.DAYS);
            ((JSpinner.DefaultEditor) all(last, JSpinner.class).get(0).getEditor()).getTextField().setText("3");
            assertTerm(last, Operators.LAST, "3", "days");
            lastOps.setSelectedItem(Operators.LAST_WEEK);
            assertTerm(last, Operators.LAST, "1", "weeks");

            Object count = all(dialog, JComboBox.class).get(0).getItemAt(5);
            assertEquals("Count of Batches", count.toString());
            AbstractQueryWidget batches = dialog.addCriterion(count);
            all(batches, JComboBox.class).get(0).setSelectedItem(Operators.GREATER_THAN);
            all(batches, JTextComponent.class).get(0).setText("2");
            assertTerm(batches, Operators.GREATER_THAN, "2");

            DFTermExpression term = dialog.getQueryTerm();
            assertSame(Operators.AND, term.getOperator());
            assertEquals(5, term.getOperands().size());
            assertEquals(Arrays.asList(), dialog.getErrors());
            assertTrue(term.toString().startsWith("(Compounds.Name contains aspirin"), term.toString());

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
