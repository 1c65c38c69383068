/*
 * Exercises the validation rules of new-field options, column resizing and pick-list text parsing,
 * each on a fresh Derby schema in a temporary folder that is disconnected at the end. The first
 * test changes one option at a time on the same Integer Field options and reads isValid or
 * getErrorMessage after each change. Each step therefore depends on the state the earlier ones
 * left behind, for example the column name being put back to MASS before the default value is
 * checked.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.SchemaFixture;
import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.support.DefaultValue;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;
import com.im.df.impl.db.field.DBFieldCalculated;
import com.im.ijc.df.impl.db.field.DBNewFieldMimeTypeNTO;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class FieldRulesTest {

    @TempDir
    Path dir;

    @Test
    void newFieldsNeedFreeLegalNamesALengthAndADefaultOfTheirType() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        DFEntity compounds = s.entity("Compounds");
        DBNewFieldMimeTypeNTO nto = (DBNewFieldMimeTypeNTO) SchemaFixture.newType(compounds.getFields(), "Integer Field").getOptions();
        assertTrue(nto.isValid());
        // A name of only a space is refused.
        nto.setNewDFItemName(" ");
        assertFalse(nto.isValid());
        // A name starting with a digit is refused, and the message contains the underscored form
        // 2nd_Mass.
        nto.setNewDFItemName("2nd Mass");
        assertTrue(nto.getErrorMessage().contains("2nd_Mass"));
        // ID is already a column of the table, so with an otherwise fine item name the message
        // names the clashing column.
        nto.getColumns()[0].setColumnName("ID");
        nto.setNewDFItemName("Mass");
        assertTrue(nto.getErrorMessage().contains("ID"));
        nto.getColumns()[0].setColumnName("MASS");
        // A default that is not an integer does not fit an Integer Field.
        nto.setDefaultValue(DefaultValue.createForString("heavy"));
        assertFalse(nto.isValid());
        DBNewFieldMimeTypeNTO text = (DBNewFieldMimeTypeNTO) SchemaFixture.newType(compounds.getFields(), "Text Field").getOptions();
        // A text column of length zero makes the options invalid.
        text.getColumns()[0].setLength(0);
        assertFalse(text.isValid());
        // validateExpression returns a message for a broken expression and null for a valid one.
        assertNotNull(DBFieldCalculated.validateExpression("mass /"));
        assertNull(DBFieldCalculated.validateExpression("mass / 2"));
        s.provider.disconnect();
    }

    @Test
    void onlyTextColumnsResizeAndOnlyToALargerSize() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        DFEntity compounds = s.entity("Compounds");
        DBFieldCapability.DBColumn id = DifDaoUtils.columnsForField(compounds.getIdField()).get(0);
        // The id column cannot be resized at all, while a text column can only change its length.
        assertEquals(DBDatabaseInfo.ResizingSupported.NOT_SUPPORTED, id.getResizingSupported());
        DBFieldCapability.DBColumn text = DifDaoUtils.columnsForField(s.create(compounds.getFields(), "Text Field")).get(0);
        assertEquals(DBDatabaseInfo.ResizingSupported.LENGTH_ONLY, text.getResizingSupported());
        // Shrinking from 200 to 10 throws, and the column definition stays VARCHAR(200).
        assertThrows(IllegalStateException.class, () -> text.setLength(10, s.env));
        assertEquals("VARCHAR(200)", text.columnDefinition());
        s.provider.disconnect();
    }

    @Test
    void pickListTextGivesValuesOfTheFieldWithTheirLabels() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        DFFieldPickListCapability pickList = DIFUtilities.findCapability(s.create(s.entity("Compounds").getFields(), "Integer Field"),
                DFFieldPickListCapability.class);
        // Each line holds a value, optionally followed by = and a label. The non-integer line many
        // and the empty line are dropped, and the spaces around 3 are trimmed. An item prints its
        // label if it has one and its value otherwise, giving [1, Two, 3].
        List<DFFieldPickListCapability.Item> items = pickList.parseValuesFromText("1\n2 = Two\nmany\n\n 3 ");
        assertEquals("[1, Two, 3]", items.toString());
        assertEquals(2, items.get(1).getValue());
        // Written back as one value=label or bare value per line, with no spaces, and each line
        // ends in a newline.
        assertEquals("1\n2=Two\n3\n", pickList.getListAsText(items));
        s.provider.disconnect();
    }
}
