/*
 * Creates a schema in a temporary directory and adds a structure entity "Molecules" through its
 * new-type options. It then adds a Chemical Terms field through the customizer of that field's
 * options. The test checks that an unknown function is rejected with a message naming it, and that
 * the accepted formula is stored on the created field. It also checks that case and result type
 * matter, and that a formula already used by an existing field is rejected, judged by that field's
 * current formula.
 */
package com.beldetia.df.ui.cust;

import com.beldetia.df.ui.impl.DBNewCTFieldNTOCustomizer;
import com.beldetia.dif.SchemaFixture;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldChemicalTermsCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewType;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.CTFieldType;
import com.im.ijc.df.impl.db.entity.DBNewEntityJChemNTO;
import com.im.ijc.df.impl.db.field.DBNewCTFieldNTO;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ChemicalTermsFieldJobTest {

    @TempDir
    Path dir;

    @Test
    void chemicalTermsFieldTakesAnExpressionTheCheckerAcceptsOfItsTypeAndNotTakenByAnotherColumn() throws Exception {
        SchemaFixture s = new SchemaFixture(dir);
        // The loop keeps the last matching new type; if none matches, the getOptions call below
        // throws NullPointerException.
        DFNewType<?> structures = null;
        for (DFNewType<DFEntity> t : s.schema.getEntities().getNewTypes()) {
            if (t.getOptions() instanceof DBNewEntityJChemNTO) {
                structures = t;
            }
        }
        ((DBNewEntityJChemNTO) structures.getOptions()).setNewDFItemName("Molecules");
        // create returns a list whose first element is the new entity.
        DFEntity molecules = (DFEntity) structures.create(s.env).get(0);
        DFNewType<DFField> ct = null;
        for (DFNewType<DFField> t : molecules.getFields().getNewTypes()) {
            if (t.getOptions() instanceof DBNewCTFieldNTO) {
                ct = t;
            }
        }
        DBNewCTFieldNTO options = (DBNewCTFieldNTO) ct.getOptions();
        // The customizer is a Swing component, so it runs on the event thread; an assertion
        // failing there reaches the test as an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            DBNewCTFieldNTOCustomizer c = (DBNewCTFieldNTOCustomizer) BeanUtils.findUICustomizer(options, true);
            // Typing into the text area updates the options' formula at once, as the next
            // assertion checks.
            c.getExpressionTA().setText("weight() / 2");
            assertEquals("weight() / 2", options.getFormula());
            assertFalse(c.isDataValid());
            // The error message names the unknown function.
            assertTrue(c.getErrorMessage().contains("weight"));
            c.getExpressionTA().setText("mass() / 2");
            assertTrue(c.isDataValid(), c.getErrorMessage());
        });
        DFField half = ct.create(s.env).get(0);
        assertEquals("mass() / 2", DIFUtilities.findCapability(half, DFFieldChemicalTermsCapability.class).getFormula());

        DBNewCTFieldNTO next = (DBNewCTFieldNTO) ct.getOptions();
        // The upper-case name is rejected, so function names are case-sensitive here.
        next.setFormula("MASS()/2");
        assertFalse(next.isValid());
        next.setType(CTFieldType.BOOLEAN);
        // Still invalid because the upper-case formula remains; only the next formula fits the
        // BOOLEAN type.
        assertFalse(next.isValid());
        next.setFormula("mass() > 300");
        assertTrue(next.isValid(), next.getErrorMessage());

        // Renames the existing field's column and moves its formula to mass() / 3.
        DIFUtilities.findCapability(half, DBFieldCapability.class).getColumns().get(0).setColumnName("HALF_MASS", s.env);
        DIFUtilities.findCapability(half, DFFieldChemicalTermsCapability.class).setFormula("mass() / 3", s.env);
        next.setType(CTFieldType.FLOAT);
        next.setFormula("mass() / 2");
        // mass() / 2 is accepted again because no field holds it now, while mass() / 3 is rejected
        // below because half holds it.
        assertTrue(next.isValid(), next.getErrorMessage());
        next.setFormula("mass() / 3");
        assertFalse(next.isValid());
        // Closes the connection to the schema in the temporary directory.
        s.provider.disconnect();
    }
}
