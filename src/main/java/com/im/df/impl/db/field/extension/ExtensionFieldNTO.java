/*
 * Collects the options of a new extension field and creates the field. The constructor proposes a
 * free name, and the setters fire changes with old and new values. validate adds a trial
 * instantiation of the handler class to the base checks. create stores the trimmed class name and
 * the optional configuration text as properties and makes the field inside a schema transaction.
 */
package com.im.df.impl.db.field.extension;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBNewFieldAbstractNTO;
import com.im.df.api.ddl.DFField;

import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new extension field: the class name of its handler and the configuration text
 * given to it. Changes fire "newDFItemName", "handlerClass" and "config".
 */
public class ExtensionFieldNTO extends DBNewFieldAbstractNTO {

    public static final String PROP_HANDLER_CLASS = "handlerClass";
    public static final String PROP_CONFIG = "config";

    /**
     * Starts empty rather than null, so validate and create can trim it.
     */
    private String handlerClass = "";
    private String config;

    public ExtensionFieldNTO(DBEntityAbstractImpl entity) {
        super(entity);
        setNewDFItemName(freeName(NbBundle.getMessage(ExtensionFieldNTO.class, "NAME_NewExtensionField")));
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass) {
        String old = this.handlerClass;
        this.handlerClass = handlerClass;
        firePropertyChange(PROP_HANDLER_CLASS, old, handlerClass);
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        String old = this.config;
        this.config = config;
        firePropertyChange(PROP_CONFIG, old, config);
    }

    /** The handler class must make handlers. */
    @Override
    protected String validate() {
        String msg = super.validate();
        if (msg == null) {
            try {
                // The handler is made only to prove that the trimmed class name works, and is then
                // dropped; create stores the same trimmed name.
                ExtensionField.newHandler(handlerClass.trim());
            } catch (ReflectiveOperationException | ClassCastException | LinkageError ex) {
                msg = NbBundle.getMessage(ExtensionFieldNTO.class, "MSG_HandlerInvalid", handlerClass);
            }
        }
        return msg;
    }

    public DFField create() {
        // The options must be valid before anything is stored.
        checkValid();
        Properties c = new Properties();
        c.setProperty(ExtensionField.CONFIG_HANDLER, handlerClass.trim());
        // Without configuration text the key is left out, so ExtensionField.getConfig gives null.
        if (config != null) {
            c.setProperty(ExtensionField.CONFIG_HANDLER_CONFIG, config);
        }
        return getSchemaImpl().inTransaction(() -> createField(ExtensionField.TYPE, c, DFField.class));
    }
}
