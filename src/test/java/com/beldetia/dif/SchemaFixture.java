package com.beldetia.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.EnvUtils;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.support.DFNewType;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.UpgradeIJCSchemaOpts;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A new local schema with standard entities made as the program makes them, and Swing lookups. */
public final class SchemaFixture {

    public final DBSchemaImpl schema;
    public final DFEnvironmentRW env;

    public SchemaFixture(Path dir) {
        DBSchemaProviderImpl p = new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, MetadataStore.newId(), "Test");
        p.connect(o -> {
            if (o instanceof UpgradeIJCSchemaOpts) {
                ((UpgradeIJCSchemaOpts) o).setUpgradeConfirmed(true);
            }
            return true;
        });
        schema = (DBSchemaImpl) p.getState().getSchema();
        env = EnvUtils.createDefaultEnvironmentRW(schema.getLockable().obtainLock("test"), "test", false);
    }

    public static <T extends DFItem> DFNewType<T> newType(DFItems<T> container, String type) {
        return container.getNewTypes().stream().filter(t -> t.getType().equals(type)).findFirst().get();
    }

    /** A standard entity over the table of its name, with fields of the given names, types and SQL types. */
    public DFEntity entity(String name, Object... fields) throws Exception {
        DBNewEntityStandardNTO nto = (DBNewEntityStandardNTO) newType(schema.getEntities(), "IJC_Default_Implementation_v1_DBEntityStandard").getOptions();
        nto.setNewDFItemName(name);
        nto.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), name.toUpperCase()));
        DFEntity entity = nto.create();
        for (int i = 0; i < fields.length; i += 3) {
            String column = ((String) fields[i]).toUpperCase();
            schema.execute("ALTER TABLE " + name.toUpperCase() + " ADD COLUMN " + column + " " + fields[i + 2]);
            Properties fc = new Properties();
            fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, ((DBDataType) fields[i + 1]).name());
            fc.setProperty(DBFieldStandard.CONFIG_COLUMNS, column);
            schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(),
                    DBFieldStandard.TYPE_PREFIX + ((DBDataType) fields[i + 1]).getImplName(), (String) fields[i], fc), DFField.class);
        }
        return entity;
    }

    public static DFField field(DFEntity entity, String name) {
        return entity.getFields().getItems().stream().filter(f -> f.getName().equals(name)).findFirst().get();
    }

    /** The components of the class in the container, in depth-first order. */
    public static <T extends Component> List<T> find(Container container, Class<T> clazz) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (clazz.isInstance(c)) {
                found.add(clazz.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, clazz));
            }
        }
        return found;
    }
}
