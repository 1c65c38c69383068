/*
 * Creates text, integer, date, URL and binary fields on one entity. It then checks the table's
 * columns, a default filled into an existing row, the URL field's mime type, a refused duplicate
 * name, and the adoption of a column added through plain SQL. The order matters: a row is inserted
 * after NOTES exists and before the integer field with default 5 is added, so the closing SELECT
 * finds that row holding 5.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBExistingFieldNTO;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.ddl.DFEntity;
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
        SchemaFixture s = new SchemaFixture(dir);
        DFEntity compounds = s.entity("Compounds");
        DFNewType<DFField> text = SchemaFixture.newType(compounds.getFields(), "Text Field");
        // Typing the field name in the customizer on the event thread also names the column, which
        // the next line checks.
        SwingUtilities.invokeAndWait(() -> ((URLFieldNTOCustomizer) BeanUtils.findUICustomizer(text.getOptions(), true)).fieldNameTF.setText("Notes"));
        assertEquals("Notes", ((DBNewFieldMimeTypeNTO) text.getOptions()).getColumns()[0].getColumnName());
        text.create(s.env);
        // This row exists before INTEGER_FIELD is added, so the default of 5 has to reach it for
        // the query at the end to pass.
        s.schema.execute("INSERT INTO COMPOUNDS (NOTES) VALUES ('x')");
        DFNewType<DFField> integer = SchemaFixture.newType(compounds.getFields(), "Integer Field");
        ((DBNewFieldMimeTypeNTO) integer.getOptions()).setDefaultValue(DefaultValue.createForString("5"));
        integer.create(s.env);
        s.create(compounds.getFields(), "Date Field");
        DFNewType<DFField> url = SchemaFixture.newType(compounds.getFields(), "URL Field");
        ((DBNewFieldMimeTypeNTO) url.getOptions()).setMimeType("text/html");
        url.create(s.env);
        s.create(compounds.getFields(), "Binary Field");

        DBNewFieldMimeTypeNTO taken = (DBNewFieldMimeTypeNTO) SchemaFixture.newType(compounds.getFields(), "Text Field").getOptions();
        // The name differs only in case from the existing Notes field, and the options refuse it.
        taken.setNewDFItemName("notes");
        assertFalse(taken.isValid());

        // A column added by SQL has no field yet, and the existing-column new type offers exactly
        // that unused column.
        s.schema.execute("ALTER TABLE COMPOUNDS ADD COLUMN CAS VARCHAR(20)");
        DFNewType<DFField> existing = SchemaFixture.newType(compounds.getFields(), "Field from Existing Column");
        assertArrayEquals(new String[]{"CAS"}, ((DBExistingFieldNTO) existing.getOptions()).getColumnNames());
        existing.create(s.env);

        List<String> columns = new ArrayList<>();
        for (DBColInfo c : ((DBEntityAbstractImpl) compounds).getTableInfos()[0].getColumns()) {
            columns.add(c.getColumnName());
        }
        // Columns follow creation order after ID, upper-cased, with the spaces of the type names
        // turned into underscores.
        assertEquals(Arrays.asList("ID", "NOTES", "INTEGER_FIELD", "DATE_FIELD", "URL_FIELD", "BINARY_FIELD", "CAS"), columns);
        // The adopted VARCHAR column becomes a String field named after the column.
        assertEquals(String.class, SchemaFixture.field(compounds, "CAS").getFieldClass());
        assertEquals("text/html", DIFUtilities.findCapability(SchemaFixture.field(compounds, "URL Field"), DFFieldMimeTypeCapability.class).getMimeType());
        try (ResultSet rs = s.schema.getConnection().createStatement().executeQuery("SELECT INTEGER_FIELD FROM COMPOUNDS")) {
            assertTrue(rs.next());
            assertEquals(5, rs.getInt(1));
        }
        s.provider.disconnect();
    }
}
