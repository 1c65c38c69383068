/*
 * Checks names and makes free ones. A Validator returns a message for a rejected name, or null
 * when the name is accepted. DefaultValidator tests, in this order, that the name is not empty,
 * that it is within the length limit, that it is an SQL identifier when its VType is a database
 * type, and that it is unique ignoring case. Uniqueness is checked against names upper-cased once
 * at construction. freeName probes a validator with numbered suffixes until one passes.
 * getColumnNamesFor lists a table's columns minus excluded names, compared ignoring case.
 */
package com.beldetia.dif.db.util;

import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.db.ddl.DBTableInfo;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.openide.util.NbBundle;

/**
 * Rules for the names of items and of database objects.
 */
public final class DBNameUtils {

    /** Accepts every name. */
    public static final Validator VALIDATOR_ACCEPTING_ALL = name -> null;

    /**
     * A letter, then letters, digits or underscores: "ORDER_2" matches, while "2ND" and "A-B" do
     * not.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    private DBNameUtils() {
    }

    /** The column names of the table, without the excluded ones (ignoring case). */
    public static String[] getColumnNamesFor(DBTableInfo table, String[] exclude) {
        // Upper-casing with the English locale keeps the comparison independent of the default
        // locale, whose case rules can differ, such as the Turkish dotted i.
        List<String> ex = new ArrayList<>();
        for (String e : exclude) {
            ex.add(e.toUpperCase(Locale.ENGLISH));
        }
        List<String> names = new ArrayList<>();
        // A null table gives an empty array.
        if (table != null) {
            for (DBColInfo c : table.getColumns()) {
                if (!ex.contains(c.getColumnName().toUpperCase(Locale.ENGLISH))) {
                    // Names keep their original case in the result; only the comparison ignores
                    // case.
                    names.add(c.getColumnName());
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /** The name, or the name followed by the first number from 2 that the validator accepts. */
    public static String freeName(String name, Validator validator) {
        String free = name;
        // Only a DefaultValidator tells its type, so any other validator gets a space. Example:
        // for a table, freeName("ORDERS", v) tries ORDERS, ORDERS_2, ORDERS_3 and so on, which
        // stay identifiers; for an entity "Orders" it tries "Orders 2".
        String sep = validator instanceof DefaultValidator v && v.type.isDatabaseName() ? "_" : " ";
        // The first candidate is the name itself, so VALIDATOR_ACCEPTING_ALL returns the name
        // unchanged.
        for (int i = 2; validator.validate(free) != null; i++) {
            free = name + sep + i;
        }
        return free;
    }

    /** Checks a name. */
    public interface Validator {

        /**
         * @return why the name is not accepted, or null when it is
         */
        String validate(String name);
    }

    /** What is named. */
    public enum VType {
        ENTITY(false),
        FIELD(false),
        RELATIONSHIP(false),
        DATA_TREE(false),
        TABLE(true),
        COLUMN(true),
        SEQUENCE(true);

        private final boolean database;

        VType(boolean database) {
            this.database = database;
        }

        /** Whether it is a database object, whose name must be an SQL identifier. */
        public boolean isDatabaseName() {
            return database;
        }

        public String getDisplayName() {
            return NbBundle.getMessage(DBNameUtils.class, "VType." + name());
        }
    }

    /**
     * Rejects empty names, names longer than the limit, names already used (ignoring case) and,
     * for database objects, names that are not SQL identifiers.
     */
    public static final class DefaultValidator implements Validator {

        private final VType type;
        private final List<String> taken = new ArrayList<>();
        private final int maxLength;

        public DefaultValidator(VType type) {
            this(type, new String[0], Integer.MAX_VALUE);
        }

        /**
         * @param existing the names taken
         * @param maxLength the longest name accepted
         */
        public DefaultValidator(VType type, String[] existing, int maxLength) {
            this.type = type;
            for (String e : existing) {
                taken.add(e.toUpperCase(Locale.ENGLISH));
            }
            // A zero or negative limit means no limit.
            this.maxLength = maxLength > 0 ? maxLength : Integer.MAX_VALUE;
        }

        /**
         * @param items the items whose names are taken
         * @param currentName the name of the item being renamed, which stays allowed, or null
         */
        public DefaultValidator(VType type, DFItems<? extends DFItem> items, String currentName) {
            // The item's own current name is left out of the taken names, so renaming it to the
            // same name in any case is not reported as taken.
            this(type, namesOf(items, currentName), Integer.MAX_VALUE);
        }

        private static String[] namesOf(DFItems<? extends DFItem> items, String currentName) {
            List<String> names = new ArrayList<>();
            for (DFItem i : items.getItems()) {
                if (currentName == null || !i.getName().equalsIgnoreCase(currentName)) {
                    names.add(i.getName());
                }
            }
            return names.toArray(new String[0]);
        }

        @Override
        public String validate(String name) {
            // Leading and trailing spaces are ignored in every check, so " A " is judged as "A",
            // and null counts as empty.
            String n = name == null ? "" : name.trim();
            if (n.isEmpty()) {
                return NbBundle.getMessage(DBNameUtils.class, "MSG_NameEmpty", type.getDisplayName());
            }
            // Example: with maxLength 30, a 31-character name gets MSG_NameTooLong before its form
            // or uniqueness is looked at.
            if (n.length() > maxLength) {
                return NbBundle.getMessage(DBNameUtils.class, "MSG_NameTooLong", type.getDisplayName(), maxLength);
            }
            if (type.isDatabaseName() && !IDENTIFIER.matcher(n).matches()) {
                return NbBundle.getMessage(DBNameUtils.class, "MSG_NameIllegal", type.getDisplayName(), n);
            }
            // Uniqueness comes last, so a name that is both illegal and taken reports only the
            // illegal form.
            if (taken.contains(n.toUpperCase(Locale.ENGLISH))) {
                return NbBundle.getMessage(DBNameUtils.class, "MSG_NameTaken", type.getDisplayName(), n);
            }
            return null;
        }
    }
}
