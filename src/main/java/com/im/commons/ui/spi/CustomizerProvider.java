package com.im.commons.ui.spi;

import com.im.commons.ui.beans.DFCustomizer;

/**
 * Names the customizer class of bean classes. Registered in the default Lookup; the first non-null
 * answer wins.
 */
public interface CustomizerProvider {

    /**
     * @return the customizer class of beans of the class, or null when this provider has none
     */
    Class<? extends DFCustomizer> findCustomizer(Class beanClass);
}
