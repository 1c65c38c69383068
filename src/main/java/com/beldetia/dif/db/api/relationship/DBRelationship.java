/*
 * Reads a relationship from its stored configuration: the field ids, the type name, the constraint
 * and join-table names, and comma lists of columns. Nothing is cached here; each getter asks
 * getConfig again. The two Direction objects are views over that same configuration. The reverse
 * view swaps the source and destination fields and reverses the type.
 */
package com.beldetia.dif.db.api.relationship;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.google.common.base.Splitter;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A relationship of two fields, with the foreign keys and the join table that the database keeps
 * for it. The configuration keeps the field ids, the type, the constraint names and the join
 * table with its columns.
 */
public class DBRelationship extends DBItemImpl implements DFRelationship {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBRelationship";
    public static final String CONFIG_SRC_FIELD = "srcField";
    public static final String CONFIG_DST_FIELD = "dstField";
    public static final String CONFIG_TYPE = "type";
    public static final String CONFIG_FK_NAME = "fkName";
    public static final String CONFIG_FK_NAME_REVERSE = "fkNameReverse";
    public static final String CONFIG_JOIN_TABLE = "joinTable";
    public static final String CONFIG_SRC_COLUMNS = "srcColumns";
    public static final String CONFIG_DST_COLUMNS = "dstColumns";

    /**
     * Created once per relationship; both views read the enclosing item's configuration.
     */
    private final DirectionImpl forward = new DirectionImpl(true);
    private final DirectionImpl reverse = new DirectionImpl(false);

    public DBRelationship(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public Direction getForward() {
        return forward;
    }

    @Override
    public Direction getReverse() {
        return reverse;
    }

    public Type getRelationshipType() {
        // Enum valueOf throws when the stored type is missing or is not the name of a constant.
        return Type.valueOf(getConfig(CONFIG_TYPE));
    }

    /** The other relationships' names are taken. */
    public DBNameUtils.Validator getNameValidator() {
        // Passing its own name lets the relationship keep that name while other relationships'
        // names stay taken.
        return new DBNameUtils.DefaultValidator(DBNameUtils.VType.RELATIONSHIP, getSchema().getRelationships(), getName());
    }

    /** The foreign key constraint (of the join table's first column for many-to-many), or null. */
    public SchemaQualifiedName getFkName() {
        return sqn(CONFIG_FK_NAME);
    }

    /** The foreign key constraint of the join table's second column, or null. */
    public SchemaQualifiedName getFKNameReverse() {
        return sqn(CONFIG_FK_NAME_REVERSE);
    }

    /** The join table of a many-to-many relationship, or null. */
    public SchemaQualifiedName getJoinTable() {
        return sqn(CONFIG_JOIN_TABLE);
    }

    /** The join table's columns referring to the source. */
    public List<String> getSrcColumnNames() {
        return list(CONFIG_SRC_COLUMNS);
    }

    /** The join table's columns referring to the destination. */
    public List<String> getDestColumnNames() {
        return list(CONFIG_DST_COLUMNS);
    }

    private SchemaQualifiedName sqn(String key) {
        String v = getConfig(key);
        // Null when the key is not set.
        return v == null ? null : SchemaQualifiedName.valueOf(v);
    }

    private List<String> list(String key) {
        String v = getConfig(key);
        // Splits on commas, trims the parts and drops empty ones, so "A, B,,C" gives [A, B, C]; a
        // missing key gives an empty list, and either result is a new list the caller may change.
        return v == null ? new ArrayList<>() : new ArrayList<>(Splitter.on(',').trimResults().omitEmptyStrings().splitToList(v));
    }

    /** One direction of the relationship. */
    private final class DirectionImpl implements Direction {

        private final boolean isForward;

        DirectionImpl(boolean isForward) {
            this.isForward = isForward;
        }

        private DFField field(String key) {
            // Null when the id names no field of the schema; checkReferences relies on this to
            // find broken relationships.
            return getSchemaImpl().findItemById(getConfig(key), DFField.class);
        }

        @Override
        public DFField getSrcField() {
            // The forward view's source is the srcField entry; the reverse view's source is the
            // dstField entry.
            return field(isForward ? CONFIG_SRC_FIELD : CONFIG_DST_FIELD);
        }

        @Override
        public DFField getDestField() {
            return field(isForward ? CONFIG_DST_FIELD : CONFIG_SRC_FIELD);
        }

        @Override
        public Type getType() {
            // The reverse view reports the reverse of the stored type, so each side sees the
            // relationship from its own end.
            return isForward ? getRelationshipType() : getRelationshipType().getReverse();
        }

        @Override
        public String toString() {
            // Both views show the relationship's name.
            return getName();
        }
    }
}
