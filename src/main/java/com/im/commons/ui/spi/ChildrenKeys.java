/*
 * Lets node children have their keys replaced from any thread, while the replacement itself always
 * runs on the AWT event thread. A caller off that thread blocks until setKeys has run there.
 */
package com.im.commons.ui.spi;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.nodes.Children;

/**
 * Children whose keys are always set in the AWT thread; callers from other threads wait until the
 * keys are applied.
 */
public abstract class ChildrenKeys<T> extends Children.Keys<T> {

    private static final Logger LOG = Logger.getLogger(ChildrenKeys.class.getName());

    @SuppressWarnings("unchecked")
    public void setKeysInEDT(Object[] keys) {
        // Wraps the array as a list and takes the same path as the collection form.
        setKeysInEDT((Collection<? extends T>) Arrays.asList(keys));
    }

    public void setKeysInEDT(final Collection<? extends T> keys) {
        // On the event thread setKeys runs at once, because invokeAndWait throws an Error when
        // called from that thread.
        if (EventQueue.isDispatchThread()) {
            setKeys(keys);
            return;
        }
        try {
            EventQueue.invokeAndWait(() -> setKeys(keys));
        } catch (InterruptedException ex) {
            // The keys may then be left unset; the interrupt flag is restored so the caller can
            // still see it.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException ex) {
            // A failure inside setKeys is only logged, so the caller is not told of it.
            LOG.log(Level.WARNING, null, ex.getCause());
        }
    }
}
