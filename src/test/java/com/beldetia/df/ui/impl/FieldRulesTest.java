package com.beldetia.df.ui.impl;

import com.im.commons.db.ddl.DBDatabaseInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFField;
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
    void newFieldsNeedFreeLegalNamesALengthAndADefaultOfTheirType() {
        FieldsTestSchema s = new FieldsTestSchema(dir);
        DBNewFieldMimeTypeNTO nto = (DBNewFieldMimeTypeNTO) s.newType("Integer Field").getOptions();
        assertTrue(nto.isValid());
        nto.setNewDFItemName(" ");
        assertFalse(nto.isValid());
        nto.setNewDFItemName("2nd Mass");
        assertTrue(nto.getErrorMessage().contains("2nd_Mass"));
        nto.getColumns()[0].setColumnName("ID");
        nto.setNewDFItemName("Mass");
        assertTrue(nto.getErrorMessage().contains("ID"));
        nto.getColumns()[0].setColumnName("MASS");
        nto.setDefaultValue(DefaultValue.createForString("heavy"));
        assertFalse(nto.isValid());
        DBNewFieldMimeTypeNTO text = (DBNewFieldMimeTypeNTO) s.newType("Text Field").getOptions();
        text.getColumns()[0].setLength(0);
        assertFalse(text.isValid());
        assertNotNull(DBFieldCalculated.validateExpression("mass /"));
        assertNull(DBFieldCalculated.validateExpression("mass / 2"));
        s.provider.disconnect();
    }

    @Test
    void onlyTextColumnsResizeAndOnlyToALargerSize() {
        FieldsTestSchema s = new FieldsTestSchema(dir);
        DBFieldCapability.DBColumn id = DifDaoUtils.columnsForField(s.entity.getIdField()).get(0);
        assertEquals(DBDatabaseInfo.ResizingSupported.NOT_SUPPORTED, id.getResizingSupported());
        DBFieldCapability.DBColumn text = DifDaoUtils.columnsForField((DFField) s.create(s.newType("Text Field"))).get(0);
        assertEquals(DBDatabaseInfo.ResizingSupported.LENGTH_ONLY, text.getResizingSupported());
        DFEnvironmentRW env = s.env();
        assertThrows(IllegalStateException.class, () -> text.setLength(10, env));
        assertEquals("VARCHAR(200)", text.columnDefinition());
        env.getLock().release();
        s.provider.disconnect();
    }

    @Test
    void pickListTextGivesValuesOfTheFieldWithTheirLabels() {
        FieldsTestSchema s = new FieldsTestSchema(dir);
        DFFieldPickListCapability pickList = DIFUtilities.findCapability(s.create(s.newType("Integer Field")), DFFieldPickListCapability.class);
        List<DFFieldPickListCapability.Item> items = pickList.parseValuesFromText("1\n2 = Two\nmany\n\n 3 ");
        assertEquals("[1, Two, 3]", items.toString());
        assertEquals(2, items.get(1).getValue());
        assertEquals("1\n2=Two\n3\n", pickList.getListAsText(items));
        s.provider.disconnect();
    }
}
