/*
 * Drives the schema editor's dialogs without showing them, in three stages: it creates a
 * web-service entity from a field configuration, relates a standard entity's field to that
 * entity's id field through a virtual relationship, then renames both and rewrites the
 * configuration. Each step finds text fields and combo boxes inside a customizer by type and
 * position, sets them, and then checks the error message or applies the changes. The
 * relationship's first customizer is made before the entity exists and only reports the missing
 * destination field. A fresh customizer for the same options completes the relationship
 * afterwards.
 */
package com.beldetia.dif.ws;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.ws.impl.entity.NewWSEntityNTO;
import com.beldetia.dif.ws.impl.entity.VirtualRelationship;
import com.beldetia.dif.ws.impl.entity.VirtualRelationshipNTO;
import com.beldetia.dif.ws.impl.entity.WSEntityImpl;
import com.beldetia.dif.ws.impl.entity.WSField;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.field.DBDataType;

import java.beans.Customizer;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;

import static org.junit.jupiter.api.Assertions.*;

class WebServiceEntityJobTest {

    /**
     * JUnit supplies a new temporary directory for each test, and the fixture is built on it.
     */
    @TempDir
    Path dir;

    /** The customizer of the new type's options, as "New ..." shows it; OK applies it when modified and creates. */
    private static <T extends DFItem> T create(SchemaFixture f, DFNewType<T> nt, JComponent c) {
        // Changes are applied only when the customizer reports a modification. The first created
        // item is returned, so get(0) throws if creation yields nothing.
        if (((DFCustomizer) c).isModified()) {
            ((DFCustomizer) c).applyChanges(f.env);
        }
        return nt.create(f.env).get(0);
    }

    private static JComboBox<?> combo(JComponent c, Object item) {
        // Takes the first combo box whose model contains the item. get throws when no combo
        // contains it.
        return SchemaFixture.find(c, JComboBox.class).stream().filter(x -> ((DefaultComboBoxModel<?>) x.getModel()).getIndexOf(item) >= 0)
                .findFirst().get();
    }

    /** "Properties..." renaming the item; its customizer is made on the event thread. */
    private static void rename(DFItem item, String name) {
        JComponent c = BeanUtils.findUICustomizer(item, false);
        ((Customizer) c).setObject(item);
        // The first text field of the properties customizer is taken as the name. Checking
        // isModified first shows the edit was registered before it is applied.
        SchemaFixture.find(c, JTextField.class).get(0).setText(name);
        assertTrue(((DFCustomizer) c).isModified());
        ((DFCustomizer) c).applyChanges();
        assertEquals(name, item.getName());
    }

    @Test
    void webServiceEntityFromAConfigIsRelatedToAStandardEntityAndBothAreRenamed() throws Exception {
        SchemaFixture f = new SchemaFixture(dir);
        DFEntity compounds = f.entity("Compounds", "CAS", DBDataType.TEXT, "VARCHAR(20)");
        DFNewType<DFRelationship> rt = SchemaFixture.newType(f.schema.getRelationships(), VirtualRelationship.TYPE);
        JComponent rc = BeanUtils.findUICustomizer(rt.getOptions(), true);
        SchemaFixture.find(rc, JTextField.class).get(0).setText("Compound registry");
        // Only a name is entered and no web-service entity exists yet, so the relationship options
        // report that the destination field is missing.
        assertEquals(NbBundle.getMessage(VirtualRelationshipNTO.class, "MSG_NoDstField"), ((DFCustomizer) rc).getErrorMessage());
        DFNewType<DFEntity> nt = SchemaFixture.newType(f.schema.getEntities(), WSEntityImpl.TYPE);
        JComponent c = BeanUtils.findUICustomizer(nt.getOptions(), true);
        // The third text component holds the configuration, one "name: type" per line. The blank
        // line yields no field, as the three-type check below shows.
        SchemaFixture.find(c, JTextComponent.class).get(2).setText("CAS: TEXT\nWeight: float\n\nApproved: BOOLEAN\n");
        // No entity name has been entered yet, so the options' error message mentions the name.
        assertTrue(((NewWSEntityNTO) nt.getOptions()).getErrorMessage().contains("name"));
        SchemaFixture.find(c, JTextField.class).get(0).setText("Registry");
        WSEntityImpl registry = (WSEntityImpl) create(f, nt, c);
        // The first configured field becomes the id field, and types are stored upper-cased, so
        // "float" becomes FLOAT.
        assertEquals("CAS", registry.getIdField().getName());
        assertEquals(Arrays.asList("TEXT", "FLOAT", "BOOLEAN"), registry.getFields().getItems().stream()
                .map(x -> ((WSField) x).getFieldDefinition().getType()).collect(Collectors.toList()));

        // A new customizer for the same options; the registry's id field now exists to serve as
        // the destination.
        rc = BeanUtils.findUICustomizer(rt.getOptions(), true);
        DFField cas = SchemaFixture.field(compounds, "CAS");
        combo(rc, cas).setSelectedItem(cas);
        // The combo holding the relationship types is found by its ONE_TO_ONE entry and switched
        // to MANY_TO_ONE.
        combo(rc, DFRelationship.Type.ONE_TO_ONE).setSelectedItem(DFRelationship.Type.MANY_TO_ONE);
        DFRelationship rel = create(f, rt, rc);
        assertEquals(DFRelationship.Type.MANY_TO_ONE, rel.getForward().getType());
        assertSame(cas, rel.getForward().getSrcField());
        // Both ends are checked by identity: the source is the chosen Compounds field and the
        // destination is the registry's id field.
        assertSame(registry.getIdField(), rel.getForward().getDestField());

        // The property customizers are made and applied on the event thread. invokeAndWait
        // rethrows a failed assertion wrapped in an exception, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            rename(registry, "CAS registry");
            JComponent pc = BeanUtils.findUICustomizer(registry, false);
            ((Customizer) pc).setObject(registry);
            // The new configuration drops the Approved field, and getConfig returns the text
            // exactly as it was entered.
            SchemaFixture.find(pc, JTextComponent.class).get(2).setText("CAS: TEXT\nWeight: FLOAT\n");
            ((DFCustomizer) pc).applyChanges();
            assertEquals("CAS: TEXT\nWeight: FLOAT\n", registry.getConfig());
            rename(rel, "Compound in registry");
        });
    }
}
