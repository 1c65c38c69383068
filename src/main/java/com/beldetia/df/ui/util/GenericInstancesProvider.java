package com.beldetia.df.ui.util;

import com.im.commons.ui.UIUtilities;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.openide.util.RequestProcessor;

/**
 * Utility class to keep instances (for reuse e.g. in TopComponents).
 * 
 * Instances are kept in a pool (queue), new instances are created in another
 * thread and added to the pool; the caller can access one instance at a time,
 * which is removed from the pool (queue).
 * 
 */
public abstract class GenericInstancesProvider<T> {

    private static final Logger LOG = Logger.getLogger(GenericInstancesProvider.class.getName());
    private static final RequestProcessor RP = new RequestProcessor(GenericInstancesProvider.class);
    
    private final int poolCapacity;
    private final List<T> pool;
    private final boolean createInEdt;
    private volatile boolean initialWarmupDone = false;
    protected final String name;

    /**
     * initInstancesCount is also the pool capacity. Zero disables pooling, so every getNew creates
     * directly.
     */
    protected GenericInstancesProvider(String name, int initInstancesCount, int initCreateDelayInSec, boolean createInEdt) {
        LOG.log(Level.INFO, "{0} instance pool (Create in EDT: {1}, Initial instance count: {2}, Initial delay: {3}sec)",
                new Object[]{name, createInEdt, initInstancesCount, initCreateDelayInSec});
        this.name = name;
        this.poolCapacity = initInstancesCount;
        this.pool = new LinkedList<T>();
        this.createInEdt = createInEdt;
        // The first fill waits the delay given in seconds, e.g. 5 becomes 5000 ms.
        postCreateNew(initCreateDelayInSec * 1000);
    }

    /**
     * Method which is called by the client. Returns an instance from the pool, not null.
     * Pool should make sure if there are instances in cache when this method is called.
     */
    public T getNew() {
        T instance;
        if (poolCapacity > 0) {
            // The refill task holds this lock only while checking the size and adding an instance,
            // never while creating one.
            synchronized (pool) {
                if (pool.isEmpty()) {
                    LOG.log(Level.WARNING, "{0} pool empty. Creating a new instance synchronously.", name);
                    instance = createNewInstanceInternal();
                } else {
                    instance = pool.remove(0);
                    final int size = pool.size();
                    LOG.log(Level.FINE, "{0} pool: new instance removed {1} -> {2}",
                            new Object[]{name, size + 1, size});
                }
            }
            // Tops the pool back up in the background after every take.
            postCreateNew(0);
        } else {
            // no pooling required
            instance = createNewInstanceInternal();
        }
        return instance;
    }

    private T createNewInstanceInternal() {
        // An array so the lambda can record which thread created the instance, for the log.
        final String[] threadName = new String[1];
        T instance;
        final long t = System.currentTimeMillis();
        // Off the EDT this blocks until the EDT has built the instance. Any failure or interrupt
        // becomes a RuntimeException.
        if (createInEdt && !SwingUtilities.isEventDispatchThread()) {
            try {
                instance = UIUtilities.invokeAndWait(() -> {
                    threadName[0] = Thread.currentThread().getName();
                    return createNewInstance();
                });
            } catch (InterruptedException | InvocationTargetException | ExecutionException ex) {
                throw new RuntimeException("Cannot create instance of " + name, ex);
            }
        } else {
            threadName[0] = Thread.currentThread().getName();
            instance = createNewInstance();
        }
        LOG.log(Level.FINE, "{0} pool: instance created in {1}ms on thread {2}.", 
                new Object[]{name, (System.currentTimeMillis() - t), threadName[0]});
        return instance;
    }

    protected void initialWarmup() {
        //do nothing
    }

    /**
     * Implement here an operation creating a new instance of T.
     * Care should be taken that heavy operations on this method
     * are performed only on a background RP
     */
    protected abstract T createNewInstance();

    private void postCreateNew(int delay) {
        // In headless mode EDT-created pools are never filled, so getNew always creates
        // synchronously and logs a warning.
        if (createInEdt && GraphicsEnvironment.isHeadless()) {
            return;
        }
        RP.post(new MyRunnable(), delay);
    }

    private final class MyRunnable implements Runnable {

        @Override
        public void run() {
            // The warmup hook runs once, on the first task, before the first fill.
            if (!initialWarmupDone) {
                initialWarmupDone = true;
                initialWarmup();
            }
            while (true) {
                synchronized (pool) {
                    if (pool.size() >= poolCapacity) {
                        return;
                    }
                }
                // Created outside the lock, since creation may wait for the event thread.
                final T instance = createNewInstanceInternal();
                synchronized (pool) {
                    // The size is rechecked under the lock, so several queued tasks never fill past
                    // capacity.
                    if (pool.size() >= poolCapacity) {
                        return;
                    }
                    pool.add(instance);
                    final int size = pool.size();
                    LOG.log(Level.FINE, "{0} pool: new instance added {1} -> {2}",
                            new Object[]{name, size - 1, size});
                }
            }
        }
    };
}
