/*
 * Describes one broken reference found in a schema and carries the action that repairs it. The
 * constructor takes the repair as a Runnable. fix() runs it at most once under the object's lock
 * and then marks the info fixed. toString builds the localized message from the type, name and id,
 * using the delete or update wording according to the delete flag.
 */
package com.im.df.impl.db;

import com.im.df.api.ddl.DFSchema;

import org.openide.util.NbBundle;

/**
 * An item of a schema that refers to an item that does not exist any more, and how to fix it: by
 * deleting the item or by dropping the reference.
 */
public final class SchemaErrorInfo {

    private final DFSchema schema;
    private final String type;
    private final String itemName;
    private final String itemId;
    private final boolean delete;
    private final Runnable fix;
    /**
     * Volatile so that isFixed, which takes no lock, sees the flag set inside the synchronized
     * fix.
     */
    private volatile boolean fixed;

    /**
     * @param delete whether the fix deletes the item (else it updates it)
     * @param fix what fixes it
     */
    public SchemaErrorInfo(DFSchema schema, String type, String itemName, String itemId, boolean delete, Runnable fix) {
        this.schema = schema;
        this.type = type;
        this.itemName = itemName;
        this.itemId = itemId;
        this.delete = delete;
        this.fix = fix;
    }

    public DFSchema getSchema() {
        return schema;
    }

    /** The kind of the item. */
    public String getType() {
        return type;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isDelete() {
        return delete;
    }

    public boolean isFixed() {
        return fixed;
    }

    public synchronized void fix() {
        // Once the fix has run, later calls do nothing. If the Runnable throws, fixed stays false
        // and a later call runs it again.
        if (!fixed) {
            fix.run();
            fixed = true;
        }
    }

    @Override
    public String toString() {
        return NbBundle.getMessage(SchemaErrorInfo.class, delete ? "MSG_BrokenItemDelete" : "MSG_BrokenItemUpdate", type, itemName, itemId);
    }
}
