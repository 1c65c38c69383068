/*
 * Finds a bean's customizer class by trying Lookup-registered CustomizerProviders first, then the
 * customizers.properties table up the superclass chain, then the bean's BeanInfo. It can also
 * instantiate the class through its no-argument constructor. The table is loaded once when the
 * class is initialized.
 */
package com.im.commons.ui.beans;

import com.im.commons.ui.spi.CustomizerProvider;

import java.beans.BeanDescriptor;
import java.beans.Customizer;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.openide.util.Lookup;

/**
 * Finds the customizer of a bean: first through the registered {@link CustomizerProvider}s, then
 * in the program's table of customizers ({@code customizers.properties} beside this class: a bean
 * class name, or a superclass's, to a customizer class name), then through the bean's
 * {@link java.beans.BeanInfo}.
 */
public final class BeanUtils {

    private static final Logger LOG = Logger.getLogger(BeanUtils.class.getName());

    /**
     * Filled once in the static initializer and only read afterwards.
     */
    private static final Properties TABLE = new Properties();

    static {
        try (InputStream in = BeanUtils.class.getResourceAsStream("customizers.properties")) {
            TABLE.load(in);
        } catch (IOException ex) {
            LOG.log(Level.WARNING, "No table of customizers", ex);
        }
    }

    private BeanUtils() {
    }

    /**
     * @param setObject whether the bean is given to the new customizer
     * @return a new customizer component, or null when the bean has none
     */
    public static JComponent findUICustomizer(Object bean, boolean setObject) {
        Class<?> customizerClass = findCustomizerClass(bean.getClass());
        // A customizer class that is not a JComponent is treated as no customizer.
        if (customizerClass == null || !JComponent.class.isAssignableFrom(customizerClass)) {
            return null;
        }
        try {
            JComponent customizer = (JComponent) customizerClass.getDeclaredConstructor().newInstance();
            if (setObject) {
                ((Customizer) customizer).setObject(bean);
            }
            return customizer;
        } catch (ReflectiveOperationException ex) {
            LOG.log(Level.WARNING, "Cannot create customizer " + customizerClass, ex);
            return null;
        }
    }

    public static Class<?> findCustomizerClass(Class<?> beanClass) {
        // The first provider returning non-null wins, so provider order in the Lookup decides
        // among several.
        for (CustomizerProvider p : Lookup.getDefault().lookupAll(CustomizerProvider.class)) {
            Class<?> c = p.findCustomizer(beanClass);
            if (c != null) {
                return c;
            }
        }
        // The bean's own class is tried first, then each superclass. A subclass entry therefore
        // overrides its parent's, and an entry whose class cannot be loaded lets the search go on
        // to the next superclass.
        for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
            String name = TABLE.getProperty(c.getName());
            if (name != null) {
                try {
                    // The bean class's loader is used so that customizers from the bean's module
                    // can be resolved.
                    return Class.forName(name, true, beanClass.getClassLoader());
                } catch (ClassNotFoundException ex) {
                    LOG.log(Level.WARNING, "No customizer " + name, ex);
                }
            }
        }
        try {
            BeanDescriptor d = Introspector.getBeanInfo(beanClass).getBeanDescriptor();
            // A BeanInfo without a customizer yields null here.
            return d == null ? null : d.getCustomizerClass();
        } catch (IntrospectionException ex) {
            // Introspection failure is logged only at FINE and means no customizer.
            LOG.log(Level.FINE, null, ex);
            return null;
        }
    }
}
