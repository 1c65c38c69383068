/*
 * Keeps the connection details and the apply flag, and runs a subclass's perform inside one
 * transaction. Callers must set at least the source before execute. User and password may stay
 * null and are passed on as they are. The store is opened and closed around each execute call.
 */
package com.beldetia.ijc.admintool.spi;

import com.beldetia.ijc.admintool.api.Observer;
import com.google.common.base.Preconditions;
import com.im.df.impl.db.MetadataStore;

import java.sql.SQLException;

/**
 * An operation on the program's metadata in the database of a connection: its JDBC URL (with the
 * database schema after a '#'), user and password.
 * <p>
 * It runs in one transaction, which is committed only in apply mode. A test run reports what it
 * would do through the observer and writes nothing.
 *
 * @param <R> the result
 */
public abstract class StorageOperation<R> {

    /**
     * All four fields start unset, with source null and apply false, until the setters run.
     */
    private String source;
    private String sourceUsr;
    private String sourcePwd;
    private boolean apply;

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceUsr(String sourceUsr) {
        this.sourceUsr = sourceUsr;
    }

    public void setSourcePwd(String sourcePwd) {
        this.sourcePwd = sourcePwd;
    }

    /** @param apply true writes the changes, false only reports them */
    public void setApply(boolean apply) {
        this.apply = apply;
    }

    protected String getSource() {
        return source;
    }

    protected String getSourceUsr() {
        return sourceUsr;
    }

    protected String getSourcePwd() {
        return sourcePwd;
    }

    /**
     * Subclasses read this to decide whether to write or only to report through the observer.
     */
    protected boolean isApply() {
        return apply;
    }

    public R execute(Observer observer) throws SQLException {
        // Fails fast with IllegalStateException when no source was set, before any connection is
        // tried.
        Preconditions.checkState(source != null, "No source database");
        // Try-with-resources closes the store even when perform or the transaction throws.
        try (MetadataStore store = MetadataStore.connect(source, sourceUsr, sourcePwd)) {
            // The apply flag is handed to the store's transaction together with the work, and
            // perform gets the same store and observer.
            return store.inTransaction(apply, () -> perform(store, observer));
        }
    }

    /** Does the work on the store, inside the transaction. */
    protected abstract R perform(MetadataStore store, Observer observer) throws SQLException;
}
