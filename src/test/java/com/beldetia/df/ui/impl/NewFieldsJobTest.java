package com.beldetia.df.ui.impl;

import com.beldetia.dif.db.api.field.newtype.DBExistingFieldNTO;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DefaultValue;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.field.DBNewFieldMimeTypeNTO;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class NewFieldsJobTest {

    @TempDir
    Path dir;

    @Test
    void newFieldsAddTheirColumnsAndAColumnAddedBySqlGetsAField() throws Exception {
        FieldsTestSchema s = new FieldsTestSchema(dir);
        DFNewType<DFField> text = s.newType("Text Field");
        SwingUtilities.invokeAndWait(() -> ((URLFieldNTOCustomizer) BeanUtils.findUICustomizer(text.getOptions(), true)).fieldNameTF.setText("Notes"));
        assertEquals("Notes", ((DBNewFieldMimeTypeNTO) text.getOptions()).getColumns()[0].getColumnName());
        s.create(text);
        s.schema.execute("INSERT INTO COMPOUNDS (NOTES) VALUES ('x')");
        DFNewType<DFField> integer = s.newType("Integer Field");
        ((DBNewFieldMimeTypeNTO) integer.getOptions()).setDefaultValue(DefaultValue.createForString("5"));
        s.create(integer);
        s.create(s.newType("Date Field"));
        DFNewType<DFField> url = s.newType("URL Field");
        ((DBNewFieldMimeTypeNTO) url.getOptions()).setMimeType("text/html");
        s.create(url);
        s.create(s.newType("Binary Field"));

        DBNewFieldMimeTypeNTO taken = (DBNewFieldMimeTypeNTO) s.newType("Text Field").getOptions();
        taken.setNewDFItemName("notes");
        assertFalse(taken.isValid());

        s.schema.execute("ALTER TABLE COMPOUNDS ADD COLUMN CAS VARCHAR(20)");
        DFNewType<DFField> existing = s.newType("Field from Existing Column");
        assertArrayEquals(new String[]{"CAS"}, ((DBExistingFieldNTO) existing.getOptions()).getColumnNames());
        s.create(existing);

        List<String> columns = new ArrayList<>();
        for (DBColInfo c : s.entity.getTableInfos()[0].getColumns()) {
            columns.add(c.getColumnName());
        }
        assertEquals(Arrays.asList("ID", "NOTES", "INTEGER_FIELD", "DATE_FIELD", "URL_FIELD", "BINARY_FIELD", "CAS"), columns);
        assertEquals(String.class, s.field("CAS").getFieldClass());
        assertEquals("text/html", DIFUtilities.findCapability(s.field("URL Field"), DFFieldMimeTypeCapability.class).getMimeType());
        try (ResultSet rs = s.schema.getConnection().createStatement().executeQuery("SELECT INTEGER_FIELD FROM COMPOUNDS")) {
            assertTrue(rs.next());
            assertEquals(5, rs.getInt(1));
        }
        s.provider.disconnect();
    }
}
