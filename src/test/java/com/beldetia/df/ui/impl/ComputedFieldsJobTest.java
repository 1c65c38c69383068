/*
 * Checks, against a Derby schema in a temporary folder, that a calculated field built from two
 * number fields and an expression survives a reconnect and computes its value, and that an
 * extension field accepts only a handler class that passes validation. Fields are created through
 * their new types' options, and the calculated field's customizer is queried on the Swing event
 * thread. The provider is then disconnected and a second fixture reopens the same folder, so every
 * later assertion reads what was stored.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.dif.SchemaFixture;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.CalculableGroovyTemplate;
import com.im.df.api.support.DFNewType;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldCalculated;
import com.im.df.impl.db.field.extension.ExtensionFieldNTO;
import com.im.ijc.df.impl.db.field.DBNewCalculatedFieldNTO;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ComputedFieldsJobTest {

    @TempDir
    Path dir;

    @Test
    void calculatedFieldComputesFromTwoNumberFieldsAndExtensionFieldNamesItsHandler() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        DFEntity compounds = s.entity("Compounds");
        DFField mass = s.create(compounds.getFields(), "Integer Field");
        DFField logP = s.create(compounds.getFields(), "Decimal number Field");
        DFNewType<DFField> calculated = SchemaFixture.newType(compounds.getFields(), "Calculated Field");
        DBNewCalculatedFieldNTO options = (DBNewCalculatedFieldNTO) calculated.getOptions();
        // The first variable name comes from DBFieldCalculated.variableFor on the current field
        // list, and the expression set later refers to it as integer_field; the second name is
        // fixed as logp.
        options.setFields(Arrays.asList(
                new CalculableGroovyTemplate.FieldDetails(mass, DBFieldCalculated.variableFor(mass, options.getFields()), null),
                new CalculableGroovyTemplate.FieldDetails(logP, "logp", null)));
        // No expression is set yet, so the customizer must report its data as invalid; Swing
        // components are only touched on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            CalculatedFieldCustomizerPanel panel = (CalculatedFieldCustomizerPanel) BeanUtils.findUICustomizer(options, true);
            assertFalse(panel.isDataValid());
        });
        options.setExpression("integer_field / logp");
        calculated.create(s.env);

        DFNewType<DFField> extension = SchemaFixture.newType(compounds.getFields(), "Extension Field");
        ExtensionFieldNTO handler = (ExtensionFieldNTO) extension.getOptions();
        handler.setHandlerClass("java.lang.String");
        // A class that is not a handler is refused before the real handler class is set.
        assertFalse(handler.isValid());
        handler.setHandlerClass("com.im.df.impl.db.field.extension.ConstantValueHandler");
        handler.setConfig("in-house");
        extension.create(s.env);
        s.provider.disconnect();

        // A fresh fixture on the same folder reopens the stored schema, where Compounds is the
        // only entity and so sits at index 0.
        DFEntity again = new SchemaFixture(dir).schema.getEntities().getItems().get(0);
        DFField ratio = SchemaFixture.field(again, "Calculated Field");
        assertEquals(DBDataType.FLOAT.getValueClass(), ratio.getFieldClass());
        // The arguments follow the order given to setFields: 300 for the integer field and 2.0 for
        // logp, so 300 / 2.0 gives 150.0.
        assertEquals(150.0, ((Number) DIFUtilities.findCapability(ratio, DFFieldCalcCapability.class).getCalcTemplate()
                .calculate(new Object[]{300, 2.0})).doubleValue(), 1e-9);
        assertEquals(String.class, SchemaFixture.field(again, "Extension Field").getFieldClass());
    }
}
