/*
 * Describes one database column as an immutable value: its name, its native type with JDBC code,
 * length and scale, how the column is made, and whether it may be null. Both toString methods
 * return only a name.
 */
package com.im.commons.db.ddl;

/**
 * A column of a table as the database describes it.
 */
public class DBColInfo {

    /** How the column is made. */
    public enum ImplementationType {
        /** A plain column. */
        STANDARD_COLUMN,
        /** A column the database fills itself (generated, identity). */
        AUTO_COLUMN,
        /** Not a real column, such as the rows' own ids of some databases. */
        PSEUDO_COLUMN
    }

    /** The database's own type of a column. */
    public static final class NativeType {

        private final String nativeType;
        private final int jdbcType;
        /**
         * Length and scale are kept as given with no range check, so what they mean for a given
         * type is left to the caller.
         */
        private final int length;
        private final int scale;

        public NativeType(String nativeType, int jdbcType, int length, int scale) {
            this.nativeType = nativeType;
            this.jdbcType = jdbcType;
            this.length = length;
            this.scale = scale;
        }

        /** The type name, e.g. "VARCHAR". */
        public String getNativeType() {
            return nativeType;
        }

        /** The {@link java.sql.Types} code. */
        public int getJdbcType() {
            return jdbcType;
        }

        public int getLength() {
            return length;
        }

        public int getScale() {
            return scale;
        }

        @Override
        public String toString() {
            return nativeType;
        }
    }

    private final String columnName;
    private final NativeType nativeType;
    private final ImplementationType implementationType;
    private final boolean nullable;

    /**
     * No argument is checked, so a null name or type is stored as it is.
     */
    public DBColInfo(String columnName, NativeType nativeType, ImplementationType implementationType, boolean nullable) {
        this.columnName = columnName;
        this.nativeType = nativeType;
        this.implementationType = implementationType;
        this.nullable = nullable;
    }

    public String getColumnName() {
        return columnName;
    }

    public NativeType getNativeType() {
        return nativeType;
    }

    public ImplementationType getImplementationType() {
        return implementationType;
    }

    public boolean isNullable() {
        return nullable;
    }

    /**
     * Only the name shows, so two columns with the same name look alike in messages even if their
     * types differ.
     */
    @Override
    public String toString() {
        return columnName;
    }
}
