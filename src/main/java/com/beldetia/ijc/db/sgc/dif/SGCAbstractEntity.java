package com.beldetia.ijc.db.sgc.dif;

import beldetia.jchem.db.TableType;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An entity over a table whose structure column a database cartridge keeps: the table has an id
 * column and a structure column holding the structures as text. The kind of structures (the
 * molecule type) and the standardizer configuration are kept in the configuration.
 */
public abstract class SGCAbstractEntity extends DBEntityAbstractImpl {

    public static final String CONFIG_MOLECULE_TYPE = "moleculeType";
    public static final String CONFIG_STANDARDIZER = "standardizerConfig";

    /** The kinds of structures a cartridge column can hold. */
    public static final List<String> MOLECULE_TYPES;

    static {
        List<String> types = new ArrayList<>();
        for (TableType t : TableType.values()) {
            types.add(t.name().toLowerCase(Locale.ENGLISH).replace('_', ' '));
        }
        MOLECULE_TYPES = Collections.unmodifiableList(types);
    }

    protected SGCAbstractEntity(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    public String getMoleculeType() {
        return getConfig(CONFIG_MOLECULE_TYPE);
    }

    /** The standardizer configuration (XML), or null. */
    public String getStandardizerConfig() {
        return getConfig(CONFIG_STANDARDIZER);
    }
}
