/*
 * A single shared instance reads the SketchFactory services from the default Lookup and treats the
 * first in Lookup order as the default. A LookupListener turns registration changes into a
 * "defaultFactory" property change for the registered listeners.
 */
package com.im.ijc.sketchreg;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * The sketchers registered in the default Lookup; the first one is the default. Fires
 * "defaultFactory" when the registered sketchers change.
 */
public final class SketchRegistry {

    private static final SketchRegistry DEFAULT = new SketchRegistry();

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final Lookup.Result<SketchFactory> factories = Lookup.getDefault().lookupResult(SketchFactory.class);

    private SketchRegistry() {
        // The old value is null, so PropertyChangeSupport fires even when the default factory has
        // not changed.
        factories.addLookupListener(ev -> pcs.firePropertyChange("defaultFactory", null, getDefaultFactory()));
    }

    public static SketchRegistry getDefault() {
        return DEFAULT;
    }

    public SketchFactory getDefaultFactory() {
        // Throws NoSuchElementException when no factory is registered.
        return factories.allInstances().iterator().next();
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    /** Makes sketchers. */
    public interface SketchFactory {

        Sketch createSketcher();
    }

    /** The program's sketcher: the structure editor in a dialog. */
    @ServiceProvider(service = SketchFactory.class, position = 1000)
    public static final class DialogSketchFactory implements SketchFactory {

        @Override
        public Sketch createSketcher() {
            return new Sketch();
        }
    }
}
