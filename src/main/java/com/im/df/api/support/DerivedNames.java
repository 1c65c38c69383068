/*
 * Builds entity names from table names, avoiding the names of entities the schema had when
 * getInstance was called; comparisons ignore case.
 */
package com.im.df.api.support;

import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Names made from database names, unique in a schema.
 */
public final class DerivedNames {

    private final Set<String> entityNames = new HashSet<>();

    private DerivedNames(DFSchema schema) {
        for (DFEntity e : schema.getEntities().getItems()) {
            // Names are lower-cased here and again at lookup, so "My Table" and "MY TABLE" clash.
            entityNames.add(e.getName().toLowerCase(Locale.ENGLISH));
        }
    }

    public static DerivedNames getInstance(DFSchema schema) {
        return new DerivedNames(schema);
    }

    /**
     * An entity name for a table: the table name without its database schema, with words
     * capitalized ("MY_TABLE" gives "My Table"), numbered when the schema has it already.
     */
    public String createEntityName(String table) {
        // Drops everything up to the last dot, so "APP.MY__TABLE" becomes "MY__TABLE", which
        // splits into "MY" and "TABLE" and gives "My Table".
        String t = table.substring(table.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : t.split("_+")) {
            if (!word.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word.substring(0, 1).toUpperCase(Locale.ENGLISH)).append(word.substring(1).toLowerCase(Locale.ENGLISH));
            }
        }
        // A name made only of underscores yields no words, so the bare table name is used.
        String base = sb.length() == 0 ? t : sb.toString();
        String name = base;
        // On a clash the suffix counts up from 2 ("My Table 2", then "My Table 3"). Returned names
        // are not added to the set, so repeated calls can return the same name.
        for (int i = 2; entityNames.contains(name.toLowerCase(Locale.ENGLISH)); i++) {
            name = base + " " + i;
        }
        return name;
    }
}
