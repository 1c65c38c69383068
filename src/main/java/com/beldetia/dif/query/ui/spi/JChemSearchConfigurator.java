/*
 * Contract for writing settings into a search options object and reading them back, plus an
 * optional map of extra settings that by default is empty and ignored.
 */
package com.beldetia.dif.query.ui.spi;

import beldetia.sss.search.JChemSearchOptions;

import java.util.Collections;
import java.util.Map;

public interface JChemSearchConfigurator {

    void defineOptions(JChemSearchOptions options);

    default Map<String, Object> getExtraOptions() {
        return Collections.<String, Object>emptyMap();
    }

    void initOptions(JChemSearchOptions options);

    default void initExtraOptions(Map<String, Object>  extraOptions) {}

    void reset();

}
