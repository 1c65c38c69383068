/*
 * Hands out fresh operation instances by reflection and runs them synchronously, turning the
 * result or the exception into an already completed future. One shared instance serves all
 * callers.
 */
package com.beldetia.ijc.admintool.api;

import com.beldetia.ijc.admintool.spi.StorageOperation;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates and runs the storage operations of the Admin Tool.
 */
public final class Operations {

    private static final Logger LOG = Logger.getLogger(Operations.class.getName());
    private static final Operations DEFAULT = new Operations();

    private Operations() {
    }

    public static Operations getDefault() {
        return DEFAULT;
    }

    /** A new, unconfigured operation of the type. */
    public <T extends StorageOperation<?>> T findOperation(Class<T> type) {
        try {
            // Needs an accessible no-argument constructor; any reflective failure becomes an
            // IllegalArgumentException naming the type.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(type.getName(), ex);
        }
    }

    /**
     * Runs the operation in the calling thread. A failure is reported to the observer and comes out
     * of the returned future.
     * @param inBackground not used: the operation always runs in the calling thread
     */
    public <R> Future<R> run(StorageOperation<R> operation, Observer observer, boolean inBackground) {
        try {
            // The operation finishes before the future is built, so get() on it never blocks.
            return Futures.immediateFuture(operation.execute(observer));
        } catch (Exception ex) {
            LOG.log(Level.FINE, null, ex);
            // String.valueOf keeps a null message from failing; such a message is reported as
            // "null".
            observer.log(String.valueOf(ex.getLocalizedMessage()));
            return Futures.immediateFailedFuture(ex);
        }
    }
}
