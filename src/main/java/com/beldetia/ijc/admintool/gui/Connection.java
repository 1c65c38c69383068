/*
 * Holds one database connection's login details, display label, loaded schemas and UI state flags,
 * all of which can be changed through setters. Equality and hash codes use only the URL, user
 * name, password and display label, so status, flags and schemas do not affect them. Sorting is by
 * the label shown to the user, which falls back to the URL when no label is set. The nested enum
 * lists the states a connection can be in.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

final class Connection implements Comparable<Connection> {

    private List<? extends IjsItem> schemas;
    private boolean connected;
    private String dbUserName;
    private String dbUserPass;
    private String dbUrl;
    private String displayLabel;
    private boolean adminTool;
    private boolean adminToolAdvanced;
    private boolean isEdited;
    private boolean autoLoaded;
    
    private ConnectionStatus connectionStatus;
    
    /**
     * The edited flag always starts false and the status always starts as NOT_CONNECTED.
     */
    public Connection(String dbUrl, String dbUserName, String dbUserPass, boolean connected, List<IjsItem> schemaList, String displayLabel, boolean adminTool, boolean adminToolAdvanced, ConnectionStatus connStatus, boolean autoLoaded) {
        this.dbUrl = dbUrl;
        this.dbUserName = dbUserName;
        this.dbUserPass = dbUserPass;
        this.connected = connected;
        // A null schema list is replaced by an empty list, so a new connection can be iterated for
        // schemas without a null check; setSchemas does not apply this replacement.
        this.schemas = (schemaList == null) ? Collections.<IjsItem>emptyList() : schemaList;
        this.isEdited = false;
        this.connectionStatus = ConnectionStatus.NOT_CONNECTED;
        this.autoLoaded = autoLoaded;
        this.displayLabel = displayLabel;
        this.adminTool = adminTool;
        this.adminToolAdvanced = adminToolAdvanced;
    }

    /**
     * Shorthand for a new, unconnected entry with no schemas, both admin tool flags set to true
     * and autoLoaded false.
     */
    Connection(String dbURL, String dbUserName, String dbUserPass, String displayName) {
        this(dbURL, dbUserName, dbUserPass, false, null, displayName, true, true, ConnectionStatus.NOT_CONNECTED, false);
    }

    /**
     * An empty or null label falls back to the URL, so a connection with label "" and URL "jdbc:x"
     * is shown and sorted as "jdbc:x".
     */
    public String getDisplayLabel() {
        if (this.displayLabel == null || "".equals(this.displayLabel)) {
            return this.dbUrl;
        } else {
            return this.displayLabel;
        }
    }

    public boolean isAdminTool() {
        return adminTool;
    }

    public void setAdminTool(boolean adminTool) {
        this.adminTool = adminTool;
    }
    
    public boolean isAdminToolAdvanced() {
        return adminToolAdvanced;
    }
    
    public void setAdminToolAdvanced(boolean adminToolAdvanced) {
        this.adminToolAdvanced = adminToolAdvanced;
    }
    
    public void setDisplayLabel(String label) {
        this.displayLabel = label;
    }

    /**
     * return true if it was connected
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public List<? extends IjsItem> getSchemas() {
        return schemas;
    }

    public void setSchemas(List<? extends IjsItem> schemas) {
        this.schemas = schemas;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbUserPass() {
        return dbUserPass;
    }

    public void setDbUserPass(String dbUserPass) {
        this.dbUserPass = dbUserPass;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public boolean isIsEdited() {
        return isEdited;
    }

    public void setIsEdited(boolean isEdited) {
        this.isEdited = isEdited;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public boolean isAutoLoaded() {
        return autoLoaded;
    }

    public void setAutoLoaded(boolean autoLoaded) {
        this.autoLoaded = autoLoaded;
    }

    /**
     * All four fields in the hash can be changed through setters, so changing one after the object
     * is put into a hash-based collection changes its hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.dbUrl, this.dbUserName, this.dbUserPass, this.displayLabel);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Connection other = (Connection) obj;
        return Objects.equal(this.dbUrl, other.dbUrl) && Objects.equal(this.dbUserName, other.dbUserName) && Objects.equal(this.dbUserPass, other.dbUserPass) && Objects.equal(this.displayLabel, other.displayLabel);
    }

    @Override
    public String toString() {
        // The password is shown as "***" when it is set and as null otherwise, so the actual value
        // never appears in the string.
        return MoreObjects.toStringHelper(this)
                .add("dbUrl", dbUrl)
                .add("dbUserName", dbUserName)
                .add("dbUserPass", dbUserPass == null ? null : "***")
                .add("displayLabel", displayLabel)
                .toString();
    }

    /**
     * Ordering is case-sensitive String order on the shown label, so "Zeta" sorts before "alpha".
     * Two connections with the same label compare as 0 even when their URLs differ and equals
     * returns false.
     */
    @Override
    public int compareTo(Connection o) {
        return getDisplayLabel().compareTo(o.getDisplayLabel());
    }

    /**
     * Values a connection's status can take; the constructor always starts with NOT_CONNECTED.
     */
    enum ConnectionStatus {

        NOT_CONNECTED, CONNECTED, BAD_CREDENTIALS, CONNECTING
    }
}
