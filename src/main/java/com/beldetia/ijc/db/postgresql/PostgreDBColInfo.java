/*
 * Pairs a column description with the molecule type of its structures.
 */
package com.beldetia.ijc.db.postgresql;

import com.im.commons.db.ddl.DBColInfo;

/**
 * A structure column of a PostgreSQL cartridge table, with the molecule type of its structures.
 */
public class PostgreDBColInfo extends DBColInfo {

    private final String moleculeType;

    public PostgreDBColInfo(DBColInfo column, String moleculeType) {
        // Only the name, native type, implementation type and nullability are copied from the
        // given column; the molecule type is kept as given, even when it is null.
        super(column.getColumnName(), column.getNativeType(), column.getImplementationType(), column.isNullable());
        this.moleculeType = moleculeType;
    }

    public String getMoleculeType() {
        return moleculeType;
    }
}
