/*
 * A script item whose content holds the script text, always presented as Groovy. Its parent is the
 * data tree its parent id names, or else the schema. setScriptXml checks the environment, stores
 * the new content, saves and fires the change.
 */
package com.im.df.impl.db.item;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFScriptsOwner;
import com.im.df.impl.db.MetadataStore;
import com.im.ijcs.api.ddl.dto.ScriptXml;

/**
 * A script of a schema or of a data tree; its content is the script text.
 */
public class DBScriptImpl extends DBUserItemImpl implements DFScript {

    public static final String TYPE = "IJC_Default_Implementation_v1_Script";
    public static final String PROP_SCRIPT_XML = "scriptXml";

    public DBScriptImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public ScriptXml getScriptXml() {
        // The MIME type reported is always Groovy, whatever was stored; null content reads as
        // empty text.
        return new ScriptXml(ScriptXml.MIME_GROOVY, getContent() == null ? "" : getContent());
    }

    @Override
    public void setScriptXml(ScriptXml scriptXml, DFEnvironmentRW env) {
        checkEnv(env);
        // The old value is read before the change, so listeners get what was there before.
        ScriptXml old = getScriptXml();
        setContent(scriptXml.getMimeType(), scriptXml.getContent());
        save();
        firePropertyChange(PROP_SCRIPT_XML, old, scriptXml);
    }

    @Override
    public DFScriptsOwner getParent() {
        DFScriptsOwner tree = getDataTree();
        return tree != null ? tree : getSchemaImpl();
    }
}
