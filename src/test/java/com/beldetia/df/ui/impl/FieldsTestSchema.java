package com.beldetia.df.ui.impl;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.UpgradeIJCSchemaOpts;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.nio.file.Path;

/** A local schema with the entity "Compounds" over the table COMPOUNDS (made when the schema has none), for the field tests. */
public final class FieldsTestSchema {

    public final DBSchemaProviderImpl provider;
    public final DBSchemaImpl schema;
    public final DBEntityAbstractImpl entity;

    public FieldsTestSchema(Path dir) {
        provider = new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, "FIELDS", "Fields");
        provider.connect(o -> {
            if (o instanceof UpgradeIJCSchemaOpts) {
                ((UpgradeIJCSchemaOpts) o).setUpgradeConfirmed(true);
            }
            return true;
        });
        schema = (DBSchemaImpl) provider.getState().getSchema();
        if (schema.getEntities().getItems().isEmpty()) {
            DFNewType<?> type = schema.getEntities().getNewTypes().get(0);
            DBNewEntityStandardNTO nto = (DBNewEntityStandardNTO) type.getOptions();
            nto.setNewDFItemName("Compounds");
            nto.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), "COMPOUNDS"));
            create(type);
        }
        entity = (DBEntityAbstractImpl) schema.getEntities().getItems().get(0);
    }

    /** Creates an item of the new type under the schema's lock. */
    public Object create(DFNewType<?> type) {
        DFLock lock = schema.getLockable().obtainLock("test");
        try {
            return type.create(EnvUtils.createDefaultEnvironmentRW(lock, "test", false)).get(0);
        } finally {
            lock.release();
        }
    }

    /** The entity's new type of the name, e.g. "Text Field". */
    public DFNewType<DFField> newType(String name) {
        for (DFNewType<DFField> t : entity.getFields().getNewTypes()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new AssertionError(name);
    }

    public DFField field(String name) {
        for (DFField f : entity.getFields().getItems()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** An environment holding the schema's lock; release it with {@link DFEnvironmentRW#getLock()}. */
    public DFEnvironmentRW env() {
        return EnvUtils.createDefaultEnvironmentRW(schema.getLockable().obtainLock("test"), "test", false);
    }
}
