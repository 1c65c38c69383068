/*
 * Describes a connection to one schema. Its state tells whether it is connected and which schema
 * is open, and listeners learn of state changes through PROP_STATE events.
 */
package com.im.df.api;

import com.im.df.api.ddl.DFSchema;

import java.beans.PropertyChangeListener;

/**
 * Opens one schema of a database and keeps it open: it connects, runs the steps the state needs
 * (login, upgrades, edit mode) and disconnects.
 */
public interface DFSchemaProvider {

    /** Fired when the state changes. */
    String PROP_STATE = "state";

    /**
     * The current state; read isConnected before relying on its schema.
     */
    State getState();

    SchemaType getSchemaType();

    /** The JDBC URL of the database, with the database schema after a '#' when one is set. */
    String getDbUrl();

    String getDbUsername();

    /**
     * Together with getDbUrl and getDbUsername, these are the credentials used to connect.
     */
    String getDbPassword();

    /** Closes the schema: ends the session and releases its locks. */
    void disconnect();

    /**
     * Receives PROP_STATE events.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Where the provider is: connected with an open schema, or not.
     */
    interface State {

        /** The open schema, or null when not connected. */
        DFSchema getSchema();

        boolean isConnected();
    }
}
