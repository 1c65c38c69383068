/*
 * Tests a pivot entity built from a small Sales table, first through the customizer that the
 * new-item job shows and then through its properties customizer. The helper sales() supplies the
 * source rows, while click() and table() find Swing components by their text and drive them
 * directly. The first test checks that one value field is made for each distinct column value, and
 * that a rename and a change of aggregation are applied. It also checks that a query criterion on
 * the pivot carries a licence tooltip. The second test follows the error messages of the options
 * object until the definition becomes valid.
 */
package com.beldetia.dif.pivot;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.pivot.api.dto.PivotFieldDefinition;
import com.beldetia.dif.pivot.api.dto.PivotFieldType;
import com.beldetia.dif.pivot.impl.entity.DBEntityPivotImpl;
import com.beldetia.dif.pivot.impl.entity.DBNewEntityPivotNTO;
import com.beldetia.dif.query.ui.api.QueryDialog;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.item.DBDataTreeImpl;
import com.im.ijc.widgets.common.TooltipMessageProvider;

import java.awt.EventQueue;
import java.beans.Customizer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.Lookup;

import static org.junit.jupiter.api.Assertions.*;

class PivotEntityJobTest {

    @TempDir
    Path dir;

    /**
     * Makes the source entity and four rows. Period takes two distinct values, 2023 and 2024, and
     * those become the pivot's columns. The north region has two rows for 2023 (10.0 and 5.5),
     * which the aggregation must combine.
     */
    private DFEntity sales(SchemaFixture f) throws Exception {
        DFEntity sales = f.entity("Sales", "Region", DBDataType.TEXT, "VARCHAR(20)", "Period", DBDataType.INTEGER, "INTEGER",
                "Amount", DBDataType.FLOAT, "DOUBLE");
        for (Object[] r : new Object[][]{{"north", 2023, 10.0}, {"north", 2023, 5.5}, {"north", 2024, 7.0}, {"south", 2023, 3.0}}) {
            // The three array elements bind in order to the three placeholders.
            f.schema.execute("INSERT INTO SALES (REGION, PERIOD, AMOUNT) VALUES (?, ?, ?)", r);
        }
        return sales;
    }

    private static void click(JComponent c, String button) {
        // Takes the first button whose text equals the label. If no button matches, get() throws
        // and the test fails.
        SchemaFixture.find(c, AbstractButton.class).stream().filter(b -> b.getText().equals(button)).findFirst().get().doClick();
    }

    private static JTable table(JComponent c, String firstColumn) {
        // The customizer holds several tables, so each one is told apart by the header of its
        // first column.
        return SchemaFixture.find(c, JTable.class).stream().filter(t -> t.getColumnName(0).equals(firstColumn)).findFirst().get();
    }

    @Test
    void newPivotHasAFieldPerColumnValueAndPropertiesRenameItAndChangeItsAggregation() throws Exception {
        SchemaFixture f = new SchemaFixture(dir);
        DFEntity sales = sales(f);
        DFNewType<DFEntity> nt = SchemaFixture.newType(f.schema.getEntities(), DBEntityPivotImpl.TYPE);
        JComponent c = BeanUtils.findUICustomizer(nt.getOptions(), true);
        SchemaFixture.find(c, JTextField.class).get(0).setText("Sales pivot");
        SchemaFixture.find(c, JComboBox.class).get(0).setSelectedItem(sales.getId());
        JTable fields = table(c, "Field");    // Amount, ID, Period, Region
        // With the field list in the order noted above, row 3 is Region (made a row field), row 2
        // is Period (a column field) and row 0 is Amount (a value field).
        fields.setRowSelectionInterval(3, 3);
        click(c, "As row");
        // One row field is already enough for the definition to be valid.
        assertTrue(((DFCustomizer) c).isDataValid());
        fields.setRowSelectionInterval(2, 2);
        click(c, "As column");
        fields.setRowSelectionInterval(0, 0);
        click(c, "As value");
        JTable values = table(c, "Value field");
        // Column 3 of the value table is the aggregation cell, and its editor is a combo box.
        values.editCellAt(0, 3);
        ((JComboBox<?>) values.getEditorComponent()).setSelectedItem(PivotFieldDefinition.Aggregation.SUM);
        assertTrue(((DFCustomizer) c).isModified());
        ((DFCustomizer) c).applyChanges(f.env);
        // create() returns a list, and the new pivot is its first element.
        DFEntity pivot = nt.create(f.env).get(0);

        // Period gives rise to no field of its own. Instead, Amount is split into one field per
        // period, named "Amount (2023)" and "Amount (2024)", beside Region and the pivot's own id
        // field. Sorting the names alphabetically makes the comparison independent of field order.
        assertEquals(Arrays.asList("Amount (2023)", "Amount (2024)", "Pivot ID", "Region"),
                DFItems.alphabeticallySortedCopy(pivot.getFields().getItems()).stream().map(DFField::getName).collect(Collectors.toList()));

        JComponent props = BeanUtils.findUICustomizer(pivot, false);
        ((Customizer) props).setObject(pivot);
        SchemaFixture.find(props, JTextField.class).get(0).setText("Sales by year");
        // Here the cell value is set straight through the table model instead of through the
        // editor, and the customizer still counts it as a change.
        table(props, "Value field").setValueAt(PivotFieldDefinition.Aggregation.MAX, 0, 3);
        assertTrue(((DFCustomizer) props).isModified());
        ((DFCustomizer) props).applyChanges();
        assertEquals("Sales by year", pivot.getName());
        assertTrue(pivot.isValid());
        assertEquals(PivotFieldDefinition.Aggregation.MAX, ((DBEntityPivotImpl) pivot).getEntityDefinition()
                .getFieldDefinitions(PivotFieldType.VALUE).get(0).getAggregation());

        // Builds a data tree whose root is the pivot, so that the query dialog can offer the
        // pivot's fields.
        Properties tc = new Properties();
        tc.setProperty(DBDataTreeImpl.CONFIG_ROOT_ENTITY, pivot.getId());
        DFDataTree tree = f.schema.inTransaction(() -> f.schema.createItem(
                DBItemImpl.newRow(f.schema.getId(), f.schema.getId(), DBDataTreeImpl.TYPE, "Sales by year", tc), DFDataTree.class));
        // The dialog and its widgets are built on the event thread.
        EventQueue.invokeAndWait(() -> assertEquals("A pivoting licence is needed to show the values of pivot fields.",
                new QueryDialog(tree).addCriterion(SchemaFixture.field(pivot, "Region")).getToolTipText()));
        TooltipMessageProvider licence = Lookup.getDefault().lookup(TooltipMessageProvider.class);
        // The same provider returns null for a field of the ordinary source entity, so the licence
        // message is given only for pivot fields.
        assertNull(licence.getTooltipMessage(Collections.singletonList(SchemaFixture.field(sales, "Region"))));
    }

    @Test
    void optionsTellWhatTheDefinitionLacks() throws Exception {
        SchemaFixture f = new SchemaFixture(dir);
        DFEntity sales = sales(f);
        DBNewEntityPivotNTO nto = (DBNewEntityPivotNTO) SchemaFixture.newType(f.schema.getEntities(), DBEntityPivotImpl.TYPE).getOptions();
        // The checks run in a fixed order: name, source entity, any placed field, then a row
        // field. Each setter clears only the first of these problems.
        assertTrue(nto.getErrorMessage().contains("name"));
        nto.setNewDFItemName("Sales");
        // The source entity's own name is refused, and the message names it. The single-letter
        // name in the next step passes.
        assertTrue(nto.getErrorMessage().contains("Sales"));
        nto.setNewDFItemName("P");
        assertEquals("Choose the source entity.", nto.getErrorMessage());
        nto.setOriginalEntityId(sales.getId());
        assertEquals("Put fields of the source entity as rows, columns, values or extra values.", nto.getErrorMessage());
        nto.setFields(PivotFieldType.VALUE, Collections.singletonList(new PivotFieldDefinition(
                SchemaFixture.field(sales, "Amount").getId(), PivotFieldDefinition.Order.ASC, PivotFieldDefinition.Aggregation.COUNT)));
        // Value fields alone do not make the definition valid.
        assertEquals("Put at least one field as row.", nto.getErrorMessage());
        nto.setFields(PivotFieldType.ROW, Collections.singletonList(new PivotFieldDefinition(
                SchemaFixture.field(sales, "Region").getId(), PivotFieldDefinition.Order.DESC, null)));
        assertTrue(nto.isValid());
        DFEntity pivot = nto.create();
        // A COUNT aggregation gives an INTEGER field even though the source column is DOUBLE. With
        // no column fields there is no per-value split, so the field keeps the plain name Amount.
        assertEquals(DBDataType.INTEGER, ((com.beldetia.dif.pivot.impl.field.PivotField) SchemaFixture.field(pivot, "Amount")).getDataType());
    }
}
