/*
 * Narrows the JChem cartridge options for an entity over an existing table to tables that have a
 * database-filled column, and to database-filled id columns, and reports the PostgreSQL cartridge
 * entity type. The structure column type is the inherited molecule type under another name. The
 * table set info is built from whichever table is chosen at the time it is asked for.
 */
package com.beldetia.ijc.db.jpc.dif;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.jcc.dif.JCCExistingEntityNTO;
import com.beldetia.ijc.db.jpc.tsi.JPCTableSetInfo;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The options of a new PostgreSQL cartridge entity over a table of the database. The database
 * fills the ids of such tables, so only an id column it fills can be chosen; the molecule type is
 * that of the structure column.
 */
public class JPCExistingEntityNTO extends JCCExistingEntityNTO {

    public JPCExistingEntityNTO(DBSchemaImpl schema) {
        super(schema);
    }

    /**
     * Builds a new info on each call from the current table, so it follows later changes of the
     * chosen table.
     */
    public JPCTableSetInfo getJPCTableSetInfo() {
        return new JPCTableSetInfo(getTableInfo());
    }

    @Override
    public boolean acceptsTable(DBTableInfo table) {
        // A table with no AUTO_COLUMN column, including a table with no columns, is refused even
        // when the parent accepts it.
        return super.acceptsTable(table) && table.getColumns().stream()
                .anyMatch(c -> c.getImplementationType() == DBColInfo.ImplementationType.AUTO_COLUMN);
    }

    /** The integer columns the database fills. */
    @Override
    public List<DBColInfo> getAvailableIdColumns() {
        return super.getAvailableIdColumns().stream()
                .filter(c -> c.getImplementationType() == DBColInfo.ImplementationType.AUTO_COLUMN).collect(Collectors.toList());
    }

    public String getStructureColumnType() {
        return getMoleculeType();
    }

    /**
     * Writes straight through to the molecule type, so this getter and getMoleculeType always
     * agree.
     */
    public void setStructureColumnType(String type) {
        setMoleculeType(type);
    }

    @Override
    protected String getEntityType() {
        return JPCEntity.TYPE;
    }
}
