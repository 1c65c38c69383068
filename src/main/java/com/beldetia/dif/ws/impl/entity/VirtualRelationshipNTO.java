/*
 * Collects the name, type, source field and destination field of a new virtual relationship. Each
 * setter fires a property change. validate checks the name, then the source, then the destination,
 * and reports only the first problem. create stores the relationship as one metadata row whose
 * configuration holds both field ids and the type name.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.relationship.DBRelationship;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.ws.api.entity.WSEntity;
import com.im.df.api.capabilities.VirtualEntityCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new virtual relationship: its name, its type, a field of an entity kept in a
 * table and the id field of a web-service entity.
 */
public class VirtualRelationshipNTO extends AbstractNTO {

    private final DBSchemaImpl schema;
    /**
     * Defaults to one-to-one until setRelType changes it.
     */
    private DFRelationship.Type relType = DFRelationship.Type.ONE_TO_ONE;
    private DFField srcField;
    private DFField dstField;

    public VirtualRelationshipNTO(DBSchemaImpl schema) {
        this.schema = schema;
        // Both fields start null, so the initial state is the no-source-field message once the
        // name passes.
        updateValid();
    }

    public DBSchemaImpl getSchema() {
        return schema;
    }

    public void setRelType(DFRelationship.Type relType) {
        DFRelationship.Type old = this.relType;
        this.relType = relType;
        firePropertyChange("relType", old, relType);
    }

    public DFField getSrcField() {
        return srcField;
    }

    public void setSrcField(DFField srcField) {
        DFField old = this.srcField;
        this.srcField = srcField;
        firePropertyChange("srcField", old, srcField);
    }

    public void setDstField(DFField dstField) {
        DFField old = this.dstField;
        this.dstField = dstField;
        firePropertyChange("dstField", old, dstField);
    }

    @Override
    protected String validate() {
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.RELATIONSHIP, schema.getRelationships(), null)
                .validate(getNewDFItemName());
        // The source field must exist and must not belong to an entity with
        // VirtualEntityCapability.
        if (msg == null && (srcField == null || srcField.getEntity() instanceof VirtualEntityCapability)) {
            msg = NbBundle.getMessage(VirtualRelationshipNTO.class, "MSG_NoSrcField");
        } else if (msg == null && !(DFFields.isID(dstField) && dstField.getEntity() instanceof WSEntity)) {
            msg = NbBundle.getMessage(VirtualRelationshipNTO.class, "MSG_NoDstField");
        }
        return msg;
    }

    /** Stores the relationship. */
    public DFRelationship create() {
        checkValid();
        Properties c = new Properties();
        // The configuration keeps field ids, not field objects.
        c.setProperty(DBRelationship.CONFIG_SRC_FIELD, srcField.getId());
        c.setProperty(DBRelationship.CONFIG_DST_FIELD, dstField.getId());
        // The type is stored by its enum name.
        c.setProperty(DBRelationship.CONFIG_TYPE, relType.name());
        // A single row created directly, with no transaction of its own.
        return schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), VirtualRelationship.TYPE,
                getNewDFItemName().trim(), c), DFRelationship.class);
    }
}
