/*
 * Creates a schema with a text field and an integer field on "Compounds". It renames the text
 * field through its tabbed customizer, renames and widens its column, and gives it a constant pick
 * list. Through FieldPickListPanel it gives the integer field a loader script with the cache
 * timeout cleared. After disconnecting, a new fixture on the same directory must read back the
 * name, both pick lists and the single column.
 */
package com.beldetia.df.ui.cust;

import com.beldetia.df.ui.impl.FieldPickListPanel;
import com.beldetia.df.ui.impl.GenericFieldCustomizer;
import com.beldetia.df.ui.impl.TabbedFieldCustomizer;
import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class EditFieldsJobTest {

    @TempDir
    Path dir;

    @Test
    void fieldAndColumnAreRenamedTheColumnWidenedAndPickListsSet() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        DFEntity compounds = s.entity("Compounds");
        // Fields are made by new-type display name; the integer field keeps the name "Integer
        // Field", which the reopened schema is searched for.
        DFField notes = s.create(compounds.getFields(), "Text Field");
        DFField mass = s.create(compounds.getFields(), "Integer Field");
        SwingUtilities.invokeAndWait(() -> {
            TabbedFieldCustomizer tabs = (TabbedFieldCustomizer) BeanUtils.findUICustomizer(notes, false);
            // Loads the field into the customizer before its tabs are read.
            tabs.setObject(notes);
            // Relies on the general page being the first page of the first component's tabbed
            // pane.
            GenericFieldCustomizer general = (GenericFieldCustomizer) ((JTabbedPane) tabs.getComponent(0)).getComponentAt(0);
            general.fieldNameTF.setText("Remarks");
            assertTrue(tabs.isModified());
            // Stores the new name on the field, which the assertion after invokeAndWait checks.
            tabs.applyChanges();
        });
        assertEquals("Remarks", notes.getName());

        DFEnvironmentRW env = s.env;
        DBFieldCapability.DBColumn column = DifDaoUtils.columnsForField(notes).get(0);
        // The lower-case name is stored upper-case, as the table info below shows "REMARKS".
        column.setColumnName("remarks", env);
        column.setLength(500, env);
        // The column definition follows the new length of 500.
        assertEquals("VARCHAR(500)", column.columnDefinition());
        // Index 1 is this field's column in the entity's first table.
        assertEquals("REMARKS", ((DBEntityAbstractImpl) compounds).getTableInfos()[0].getColumns().get(1).getColumnName());

        DFFieldPickListCapability words = DIFUtilities.findCapability(notes, DFFieldPickListCapability.class);
        words.setSelectedType(DFFieldPickListCapability.PickListType.CONSTANT_LIST, env);
        // One value per line; "bad=Not good" is shown as "Not good", which the check after
        // reopening expects.
        words.setConstantList(words.parseValuesFromText("good\nbad=Not good\nunknown"), env);
        DFFieldPickListCapability numbers = DIFUtilities.findCapability(mass, DFFieldPickListCapability.class);
        SwingUtilities.invokeAndWait(() -> {
            FieldPickListPanel dictionary = new FieldPickListPanel();
            dictionary.setField(mass);
            for (String choice : new String[]{"Loader script", "Expires after"}) {
                // Radio buttons are found by their label, so a changed label makes get() throw
                // NoSuchElementException.
                SchemaFixture.find(dictionary, JRadioButton.class).stream().filter(b -> b.getText().equals(choice)).findFirst().get().doClick();
            }
            // The text field showing 600 is emptied, and the panel stores that as a timeout of 0.
            SchemaFixture.find(dictionary, JTextField.class).stream().filter(t -> t.getText().equals("600")).findFirst().get().setText("");
            dictionary.storeToField(env);
        });
        assertEquals(0, numbers.getCacheTimeoutInSec());
        // The Groovy range 1..3, with each item times 10, gives the [10, 20, 30] checked after
        // reopening.
        numbers.setLoaderScript("(1..3).collect { it * 10 }", env);
        // Closes the connection before a new fixture opens the same directory.
        s.provider.disconnect();

        // Assumes Compounds is the first entity of the reopened schema.
        DFEntity again = new SchemaFixture(dir).schema.getEntities().getItems().get(0);
        DFField remarks = SchemaFixture.field(again, "Remarks");
        assertEquals("[good, Not good, unknown]", DIFUtilities.findCapability(remarks, DFFieldPickListCapability.class).getAll().get().toString());
        assertEquals("[10, 20, 30]", DIFUtilities.findCapability(SchemaFixture.field(again, "Integer Field"), DFFieldPickListCapability.class).getAll().get().toString());
        // The rename left the field with the single column REMARKS.
        assertEquals(Arrays.asList("REMARKS"), Arrays.asList(DifDaoUtils.columnNamesForField(remarks)));
    }
}
