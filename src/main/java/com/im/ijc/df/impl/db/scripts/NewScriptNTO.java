/*
 * Holds the options for making one new script item. The item's name is kept by the superclass, and
 * a ScriptXml holds the script's MIME type and text; create() turns the two into a DFScript of the
 * given container. Each setScriptXml call fires a change carrying the old and the new value.
 */
package com.im.ijc.df.impl.db.scripts;

import com.beldetia.dif.db.api.item.newtype.SingleDFItemNTO;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.item.DBScriptImpl;
import com.im.ijcs.api.ddl.dto.ScriptXml;

import org.openide.util.NbBundle;

/**
 * The options of a new Groovy script of a schema or a data tree. Changes fire "newDFItemName" and
 * "scriptXml".
 */
public class NewScriptNTO extends SingleDFItemNTO implements DFNewTypeWellKnownOptions.NewScript {

    public static final String PROP_SCRIPT_XML = "scriptXml";

    /**
     * Starts as Groovy with empty text, so calling create() before any setScriptXml makes an empty
     * Groovy script.
     */
    private ScriptXml scriptXml = new ScriptXml(ScriptXml.MIME_GROOVY, "");

    public NewScriptNTO(DBItemsImpl<DFScript> container) {
        super(container, DBScriptImpl.TYPE, NbBundle.getMessage(NewScriptNTO.class, "NAME_NewScript"));
    }

    @Override
    public ScriptXml getScriptXml() {
        return scriptXml;
    }

    @Override
    public void setScriptXml(ScriptXml scriptXml) {
        ScriptXml old = this.scriptXml;
        this.scriptXml = scriptXml;
        firePropertyChange(PROP_SCRIPT_XML, old, scriptXml);
    }

    public DFScript create() {
        // Reads both the MIME type and the text from the current scriptXml, so after
        // setScriptXml(null) this throws NullPointerException.
        return create(DFScript.class, scriptXml.getMimeType(), scriptXml.getContent());
    }
}
