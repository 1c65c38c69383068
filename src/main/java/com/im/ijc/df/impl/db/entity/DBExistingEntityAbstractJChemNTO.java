/*
 * Decides which existing tables can back a structure entity and records its structure settings.
 * acceptsTable and getStructureColumnName both scan the table for the structure column, using a
 * test that each subclass supplies. configure then writes the table kind, the table version and
 * the two flags into the entity's configuration. JChemBase also needs a first key column that the
 * database fills, while CartStandard takes the first CLOB column.
 */
package com.im.ijc.df.impl.db.entity;

import beldetia.jchem.db.TableType;

import com.beldetia.dif.db.api.entity.newtype.DBExistingEntityNTO;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.df.impl.db.entity.DBEntityAbstractJChemImpl;
import com.im.ijcs.api.ddl.JChemCols;

import java.sql.Types;
import java.util.Properties;

/**
 * The options of a new structure entity over a table of the database with a structure column. The
 * settings of structure tables are kept in the program's item table.
 */
public abstract class DBExistingEntityAbstractJChemNTO extends DBExistingEntityNTO {

    /**
     * Both flags start false and are written to the configuration under the same names that their
     * change events use.
     */
    private boolean duplicateFiltering;
    private boolean emptyStructuresAllowed;

    protected DBExistingEntityAbstractJChemNTO(DBSchemaImpl schema) {
        super(schema);
    }

    /** Whether the column can hold the structures. */
    protected abstract boolean isStructureColumn(DBColInfo column);

    private DBColInfo structureColumnOf(DBTableInfo table) {
        for (DBColInfo c : table.getColumns()) {
            // Only CLOB columns are considered, and the first one the subclass accepts wins, in
            // the table's column order; a table with none gives null.
            if (c.getNativeType().getJdbcType() == Types.CLOB && isStructureColumn(c)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public boolean acceptsTable(DBTableInfo table) {
        // The inherited test runs first, and the column scan runs only if it passes.
        return super.acceptsTable(table) && structureColumnOf(table) != null;
    }

    @Override
    public String getStructureColumnName() {
        // Null before a table is chosen, or when the chosen table has no structure column.
        DBColInfo c = getTableInfo() == null ? null : structureColumnOf(getTableInfo());
        return c == null ? null : c.getColumnName();
    }

    /** The table keeping the settings of the structure table. */
    public SchemaQualifiedName getJChemPropertyTable() {
        // Null until a table name is set; otherwise always IJC_ITEM in the default database
        // schema, whatever table is chosen.
        return getTableName() == null ? null : new SchemaQualifiedName(getSchemaImpl().getDefaultDBSchemaName(), "IJC_ITEM");
    }

    public int getJChemTableType() {
        // Fixed for existing tables at the legacy code of ANY_STRUCTURES; configure writes this
        // value.
        return TableType.ANY_STRUCTURES.getLegacyCode();
    }

    /**
     * This and isTautomerDuplicateChecking are fixed at false, and configure writes neither of
     * them.
     */
    public boolean isAbsoluteStereo() {
        return false;
    }

    public boolean isTautomerDuplicateChecking() {
        return false;
    }

    public boolean isDuplicateFiltering() {
        return duplicateFiltering;
    }

    public void setDuplicateFiltering(boolean duplicateFiltering) {
        boolean old = this.duplicateFiltering;
        this.duplicateFiltering = duplicateFiltering;
        firePropertyChange("duplicateFiltering", old, duplicateFiltering);
    }

    public boolean isEmptyStructuresAllowed() {
        return emptyStructuresAllowed;
    }

    public void setEmptyStructuresAllowed(boolean emptyStructuresAllowed) {
        boolean old = this.emptyStructuresAllowed;
        this.emptyStructuresAllowed = emptyStructuresAllowed;
        firePropertyChange("emptyStructuresAllowed", old, emptyStructuresAllowed);
    }

    @Override
    protected void configure(Properties config) {
        // Type and version are written as decimal strings. The version is the constant of
        // DBEntityAbstractJChemImpl, not a value read from the table.
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_TABLE_TYPE, String.valueOf(getJChemTableType()));
        config.setProperty(DBEntityAbstractJChemImpl.CONFIG_TABLE_VERSION, String.valueOf(DBEntityAbstractJChemImpl.TABLE_VERSION));
        config.setProperty("duplicateFiltering", String.valueOf(duplicateFiltering));
        config.setProperty("emptyStructuresAllowed", String.valueOf(emptyStructuresAllowed));
    }

    /** A structure table the program made: its structure column, and an id column the database fills. */
    public static final class JChemBase extends DBExistingEntityAbstractJChemNTO {

        public JChemBase(DBSchemaImpl schema) {
            super(schema);
        }

        @Override
        protected boolean isStructureColumn(DBColInfo column) {
            // A column is accepted only if JChemCols recognizes its name.
            return JChemCols.isJChemColumn(column.getColumnName());
        }

        @Override
        public boolean acceptsTable(DBTableInfo table) {
            // Only the first primary key column is checked. A table with no primary key is
            // refused, as is one whose first key column the database does not fill itself.
            DBColInfo pk = table.getPrimaryKeyColumns().isEmpty() ? null : table.getColumn(table.getPrimaryKeyColumns().get(0));
            return super.acceptsTable(table) && pk != null && pk.getImplementationType() == DBColInfo.ImplementationType.AUTO_COLUMN;
        }

        @Override
        protected String getEntityType() {
            return DBEntityAbstractJChemImpl.TYPE_JCHEM_BASE;
        }
    }

    /** A table of the user's: its first text column of large texts holds the structures. */
    public static final class CartStandard extends DBExistingEntityAbstractJChemNTO {

        public CartStandard(DBSchemaImpl schema) {
            super(schema);
        }

        @Override
        protected boolean isStructureColumn(DBColInfo column) {
            // Every column passes, so the structure column is simply the first CLOB column.
            return true;
        }

        @Override
        protected String getEntityType() {
            return DBEntityAbstractJChemImpl.TYPE_JCHEM_CART_STANDARD;
        }
    }
}
