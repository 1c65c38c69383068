/*
 * Opens a Derby database in the given folder through the schema provider and confirms every
 * upgrade step offered while it connects. Tests use the resulting schema and a write environment
 * that holds the schema's lock. Because of that lock, they call provider.disconnect before another
 * fixture opens the same folder. Helpers pick new types by type or display name, create standard
 * entities over their own tables with extra columns added by SQL, and search Swing component
 * trees.
 */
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
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;
import com.im.df.impl.db.sprovider.DBSchemaProviderImpl;
import com.im.df.impl.db.sprovider.UpgradeStepOpts;
import com.im.ijc.df.impl.db.entity.DBNewEntityStandardNTO;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The local schema of a folder, made when new and opened again when the provider was disconnected,
 * each upgrade step confirmed; standard entities made as the program makes them, and Swing lookups.
 */
public final class SchemaFixture {

    /**
     * Every object the provider passes to the connect callback, in the order received.
     */
    public final List<Object> steps = new ArrayList<>();
    public final DBSchemaProviderImpl provider;
    public final DBSchemaImpl schema;
    /** Holds the schema's lock until the provider is disconnected. */
    public final DFEnvironmentRW env;

    public SchemaFixture(Path dir) {
        provider = new DBSchemaProviderImpl("jdbc:derby:" + dir.resolve("db"), null, null, "S1", "Test");
        // The callback answers true to every request and marks each upgrade step confirmed, and a
        // failed connect fails the test here.
        assertTrue(provider.connect(o -> {
            steps.add(o);
            if (o instanceof UpgradeStepOpts) {
                ((UpgradeStepOpts) o).setUpgradeConfirmed(true);
            }
            return true;
        }));
        schema = (DBSchemaImpl) provider.getState().getSchema();
        env = EnvUtils.createDefaultEnvironmentRW(schema.getLockable().obtainLock("test"), "test", false);
    }

    /** The container's new type of the type or of the name shown, e.g. "Text Field". */
    public static <T extends DFItem> DFNewType<T> newType(DFItems<T> container, String type) {
        // The first new type whose type or name matches is returned, and get throws when none
        // does.
        return container.getNewTypes().stream().filter(t -> t.getType().equals(type) || t.getName().equals(type)).findFirst().get();
    }

    /** Creates an item of the container's new type as OK of "New ..." does. */
    public <T extends DFItem> T create(DFItems<T> container, String type) {
        // Creates the item with the fixture's environment and returns the first one created.
        return newType(container, type).create(env).get(0);
    }

    /** A standard entity over the table of its name, with fields of the given names, types and SQL types. */
    public DFEntity entity(String name, Object... fields) throws Exception {
        // The entity's table takes the upper-cased entity name within the schema's default
        // database schema.
        DBNewEntityStandardNTO nto = (DBNewEntityStandardNTO) newType(schema.getEntities(), "IJC_Default_Implementation_v1_DBEntityStandard").getOptions();
        nto.setNewDFItemName(name);
        nto.setTableName(new SchemaQualifiedName(schema.getDefaultDBSchemaName(), name.toUpperCase()));
        DFEntity entity = nto.create();
        // Fields come in triples of name, DBDataType and SQL type, for example CUSTOMER_ID,
        // INTEGER and INTEGER, which adds the column CUSTOMER_ID INTEGER.
        for (int i = 0; i < fields.length; i += 3) {
            String column = ((String) fields[i]).toUpperCase();
            schema.execute("ALTER TABLE " + name.toUpperCase() + " ADD COLUMN " + column + " " + fields[i + 2]);
            Properties fc = new Properties();
            fc.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, ((DBDataType) fields[i + 1]).name());
            fc.setProperty(DBFieldStandard.CONFIG_COLUMNS, column);
            // The field row is written directly into the schema. Its type joins the standard
            // prefix with the data type's implementation name, and the field keeps the given name
            // while its column is upper-cased.
            schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(),
                    DBFieldStandard.TYPE_PREFIX + ((DBDataType) fields[i + 1]).getImplName(), (String) fields[i], fc), DFField.class);
        }
        return entity;
    }

    public static DFField field(DFEntity entity, String name) {
        // The name match is exact, and get throws when the entity has no such field.
        return entity.getFields().getItems().stream().filter(f -> f.getName().equals(name)).findFirst().get();
    }

    /** The components of the class in the container, in depth-first order. */
    public static <T extends Component> List<T> find(Container container, Class<T> clazz) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            // A matching container is listed before anything found inside it.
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
