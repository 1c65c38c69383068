/*
 * Handles the "filterDatatree" ('d') command-line option. process treats the first extra argument
 * as a schema id and the rest as data tree ids, registers them with FilterDataTree and stores them
 * in a static per-schema map. getFilter reads that map back, and the map is shared by all
 * instances.
 */
package com.beldetia.df.ui.impl.db;

import com.beldetia.dif.db.api.datatree.FilterDataTree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.netbeans.api.sendopts.CommandException;
import org.netbeans.spi.sendopts.Env;
import org.netbeans.spi.sendopts.Option;
import org.netbeans.spi.sendopts.OptionProcessor;

public class FilterDataTreeProcessor extends OptionProcessor {

    /**
     * Static and shared; setFilter replaces any earlier list stored for the same schema.
     */
    private static final Map<String, List<String>> SCHEMA_ID_TO_DATA_TREES_IDS = new HashMap<>();
    private final Option dataTreeOption = Option.additionalArguments('d', "filterDatatree");

    @Override
    protected Set<Option> getOptions() {
        return Collections.singleton(dataTreeOption);
    }

    public static List<String> getFilter(final String schemaId) {
        final List<String> ids = SCHEMA_ID_TO_DATA_TREES_IDS.get(schemaId);
        // An unknown schema gives an empty list; a known one gives a read-only view.
        return ids == null ? Collections.<String>emptyList() : Collections.unmodifiableList(ids);
    }

    public static void setFilter(final String schemaId, final List<String> dataTreeIds) {
        // Copies the ids, so later changes to the caller's list do not affect the stored filter.
        SCHEMA_ID_TO_DATA_TREES_IDS.put(schemaId, new ArrayList<>(dataTreeIds));
    }

    @Override
    protected void process(Env env, Map<Option, String[]> optionValues) throws CommandException {
        String[] ids = optionValues.get(dataTreeOption);

        // At least a schema id plus one tree id is needed; a lone argument is ignored. For
        // example, "S1 T1 T2" gives schema S1 and trees [T1, T2].
        if (ids != null && ids.length > 1) {
            final String schemaId = ids[0];
            final String[] dataTrees = new String[ids.length - 1];
            System.arraycopy(ids, 1, dataTrees, 0, dataTrees.length);
            // FilterDataTree receives a set without duplicates, while the static map keeps order
            // and duplicates.
            FilterDataTree.getDefault().addFilters(schemaId, new HashSet<>(Arrays.asList(dataTrees)));
            setFilter(schemaId, Arrays.<String>asList(dataTrees));
        }
    }
}
