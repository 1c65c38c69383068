/*
 * Applies the generic SQL filter property to relationships by naming DFRelationship as its filter
 * class, and registers it as an ExtraDFItemProperty service.
 */
package com.beldetia.df.ui.impl.db;

import com.beldetia.dif.db.support.SQLFilterProperty;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.util.ExtraDFItemProperty;

import org.openide.util.lookup.ServiceProvider;

/**
 * An {@link SQLFilterProperty} for {@link DFRelationship}s.
 */
@ServiceProvider(service = ExtraDFItemProperty.class)
public final class RelationshipSQLFilterProperty extends SQLFilterProperty<DFRelationship> {
    @Override
    protected Class<DFRelationship> getFilterClass() {
        return DFRelationship.class;
    }
}
