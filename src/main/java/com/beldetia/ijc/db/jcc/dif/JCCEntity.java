/*
 * Entity kind for tables whose structure column the JChem cartridge keeps, with a static check
 * used by the options classes to learn which molecule types a chosen column allows.
 */
package com.beldetia.ijc.db.jcc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.tsi.JCCTableSetInfo;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.impl.db.MetadataStore;

import java.util.Collections;
import java.util.List;

/**
 * An entity over a table whose structure column the JChem cartridge keeps.
 */
public class JCCEntity extends SGCAbstractEntity {

    /**
     * Key under which the new-type classes register this kind of entity.
     */
    public static final String TYPE = "jcc_entity_type";

    public JCCEntity(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /**
     * The molecule types an entity over the column can have: every type for a column that can
     * hold structures, none for another column or a column the table does not have.
     */
    public static List<String> getMoleculeTypes(DBTableInfo table, String structColName) {
        // Column names are matched ignoring case; a null table has no structure columns and a null
        // name matches none, so both give the empty list.
        for (DBColInfo c : new JCCTableSetInfo(table).getStructureColumns()) {
            if (c.getColumnName().equalsIgnoreCase(structColName)) {
                return MOLECULE_TYPES;
            }
        }
        return Collections.<String>emptyList();
    }
}
