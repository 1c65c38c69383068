/*
 * A field without a column, whose value class comes from a handler made by reflection from the
 * class name in its configuration. getHandler makes the handler on first use under the field's
 * lock and keeps it, and getFieldClass goes through it. newHandler is shared with
 * ExtensionFieldNTO, which uses it to check a class name before the field is created. The field is
 * never sortable.
 */
package com.im.df.impl.db.field.extension;

import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.impl.db.MetadataStore;

/**
 * A field without a column whose value class and icon a handler gives; the configuration keeps the
 * handler's class name and the configuration text given to it.
 */
public class ExtensionField extends DBFieldAbstractImpl {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBExtensionField";
    public static final String CONFIG_HANDLER = "handler";
    public static final String CONFIG_HANDLER_CONFIG = "handlerConfig";

    private ExtensionFieldHandler handler;

    public ExtensionField(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    /**
     * Makes a handler of the class.
     * @throws ReflectiveOperationException when there is no such class, or it can't be made
     * @throws ClassCastException when the class is not a handler
     */
    static ExtensionFieldHandler newHandler(String className) throws ReflectiveOperationException {
        // The class is loaded and initialized with this class's loader. asSubclass throws
        // ClassCastException for a class that is not a handler, and then the no-argument
        // constructor makes the instance.
        return Class.forName(className, true, ExtensionField.class.getClassLoader()).asSubclass(ExtensionFieldHandler.class)
                .getDeclaredConstructor().newInstance();
    }

    public synchronized ExtensionFieldHandler getHandler() {
        if (handler == null) {
            try {
                // Reflection failures become IllegalStateException; a failed attempt leaves
                // handler null, so the next call tries again.
                handler = newHandler(getConfig(CONFIG_HANDLER));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex.getMessage(), ex);
            }
        }
        return handler;
    }

    /** The configuration text given to the handler, or null. */
    public String getConfig() {
        return getConfig(CONFIG_HANDLER_CONFIG);
    }

    @Override
    public Class<?> getFieldClass() {
        return getHandler().getValueClass();
    }

    @Override
    public boolean isSortable() {
        return false;
    }
}
