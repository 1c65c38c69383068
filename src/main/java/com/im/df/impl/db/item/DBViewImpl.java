/*
 * A view item whose content is XML form definition text. getItemContent gives a snapshot of the
 * content, and setConfiguration stores new text with the XML content type, saves and fires the
 * change.
 */
package com.im.df.impl.db.item;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFView;
import com.im.df.impl.db.MetadataStore;

/**
 * A view of a data tree; its content is the form definition text.
 */
public class DBViewImpl extends DBUserItemImpl implements DFView {

    public static final String GRID_VIEW = "IJC_Default_Implementation_v1_GridView";
    public static final String FORM_VIEW = "IJC_Default_Implementation_v1_FormView";
    public static final String CONTENT_TYPE = "text/xml";
    public static final String PROP_CONFIGURATION = "configuration";

    public DBViewImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public ItemContent getItemContent() {
        final String text = getContent();
        // The text is read once, so the returned content keeps the value of the time of the call;
        // null reads as empty text.
        return () -> text == null ? "" : text;
    }

    /** Stores a new form definition text. */
    public void setConfiguration(String configuration, DFEnvironmentRW env) {
        checkEnv(env);
        // Read before the change, so the event carries the previous text.
        String old = getContent();
        setContent(CONTENT_TYPE, configuration);
        save();
        firePropertyChange(PROP_CONFIGURATION, old, configuration);
    }
}
