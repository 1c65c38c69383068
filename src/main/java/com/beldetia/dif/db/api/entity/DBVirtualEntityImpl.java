/*
 * Base for entities that have no table of their own. It adds itself to the capability list
 * inherited from DBEntityItemImpl, so a lookup for VirtualEntityCapability returns the entity
 * itself.
 */
package com.beldetia.dif.db.api.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.capabilities.VirtualEntityCapability;
import com.im.df.api.ddl.DFCapability;
import com.im.df.impl.db.DBEntityItemImpl;
import com.im.df.impl.db.MetadataStore;

import java.util.List;

/**
 * An entity whose rows are not kept in a table of its own.
 */
public abstract class DBVirtualEntityImpl extends DBEntityItemImpl implements VirtualEntityCapability {

    protected DBVirtualEntityImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public List<DFCapability> getCapabilities() {
        List<DFCapability> caps = super.getCapabilities();
        caps.add(this);
        return caps;
    }
}
