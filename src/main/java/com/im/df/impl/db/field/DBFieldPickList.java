/*
 * Keeps a field's pick list settings in the field's configuration and produces the values of the
 * pick list. Every setter goes through store, which writes the configuration through the field and
 * drops the cached values. getAll posts load to a background request processor and returns its
 * future. load chooses by the selected type: no values, the constant list parsed from the stored
 * text, or loaded values (distinct column values or a Groovy script's result). Loaded values are
 * cached with their load time in two short synchronized blocks, so the slow query or script runs
 * without holding the lock.
 */
package com.im.df.impl.db.field;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFField;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * The pick list of a field, kept in the field's configuration. Loaded values (of the column or of
 * the loader script) are kept for the cache timeout; a timeout of 0 keeps them until the pick
 * list changes.
 */
final class DBFieldPickList implements DFFieldPickListCapability {

    /**
     * One processor is shared by all pick lists, so loads run off the thread that calls getAll.
     */
    private static final RequestProcessor RP = new RequestProcessor(DBFieldPickList.class);

    /**
     * These are keys of the field configuration. A missing key means the getter's default:
     * NOT_USED, no values, an empty script, false or 0 seconds.
     */
    static final String CONFIG_TYPE = "pickList";
    static final String CONFIG_VALUES = "pickListValues";
    static final String CONFIG_SCRIPT = "pickListScript";
    static final String CONFIG_ADD_NEW = "pickListAddNew";
    static final String CONFIG_TIMEOUT = "pickListTimeout";

    private final DBFieldStandard field;
    /**
     * Holds the last column or script values, or null when nothing is loaded or a setting changed
     * since; it is guarded by this object's lock together with cachedAt.
     */
    private ImmutableList<Item> cached;
    /**
     * Holds the System.currentTimeMillis time at which cached was set; load compares it with the
     * timeout.
     */
    private long cachedAt;

    DBFieldPickList(DBFieldStandard field) {
        this.field = field;
    }

    @Override
    public DFField getField() {
        return field;
    }

    /**
     * Every setter comes here, so a change of type, values, script, adding or timeout drops the
     * cached values, and the next load reads them again.
     */
    private void store(String key, String value, DFEnvironmentRW env) {
        field.storeConfig(key, value, env);
        synchronized (this) {
            cached = null;
        }
    }

    @Override
    public PickListType getSelectedType() {
        String type = field.configValue(CONFIG_TYPE);
        // A missing value means NOT_USED; a stored value must be the name of a PickListType
        // constant for valueOf.
        return type == null ? PickListType.NOT_USED : PickListType.valueOf(type);
    }

    @Override
    public void setSelectedType(PickListType type, DFEnvironmentRW env) {
        store(CONFIG_TYPE, type.name(), env);
    }

    @Override
    public ImmutableList<Item> getConstantList() {
        // The list is parsed again from the stored text on every call, so it always follows the
        // configuration and never uses the cache.
        return ImmutableList.copyOf(parseValuesFromText(field.configValue(CONFIG_VALUES)));
    }

    @Override
    public void setConstantList(List<Item> items, DFEnvironmentRW env) {
        // Stored in the text format of getListAsText, which parseValuesFromText reads back.
        store(CONFIG_VALUES, getListAsText(items), env);
    }

    /** One line a value; "value=label" when the label differs from the value. */
    @Override
    public String getListAsText(List<Item> items) {
        StringBuilder sb = new StringBuilder();
        for (Item i : items) {
            // For example, value 5 with label "five" gives the line "5=five", and value 5 with
            // label "5" gives just "5".
            String value = String.valueOf(i.getValue());
            sb.append(value);
            if (!i.getLabel().equals(value)) {
                sb.append('=').append(i.getLabel());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Reads one value a line, "value" or "value=label"; the value is converted to the field's
     * class. Blank lines and values that do not convert are left out.
     */
    @Override
    public List<Item> parseValuesFromText(String text) {
        List<Item> items = new ArrayList<>();
        // Null text gives no items; split drops trailing empty strings.
        for (String line : text == null ? new String[0] : text.split("\n")) {
            int eq = line.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives value "a" and label "b=c"; both parts
            // are trimmed.
            String value = (eq < 0 ? line : line.substring(0, eq)).trim();
            String label = eq < 0 ? null : line.substring(eq + 1).trim();
            try {
                // The field's convertor turns the text into the field's value class; a null result
                // or an IllegalArgumentException leaves the line out.
                Object v = field.getConvertor().convert(value, null);
                if (v != null) {
                    // An empty label after '=' is kept as null, the same as no label.
                    items.add(new Item(v, label == null || label.isEmpty() ? null : label));
                }
            } catch (IllegalArgumentException ex) {
                // not a value of the field
            }
        }
        return items;
    }

    @Override
    public String getLoaderScript() {
        String script = field.configValue(CONFIG_SCRIPT);
        // Never returns null, so executeScript always gets text.
        return script == null ? "" : script;
    }

    @Override
    public void setLoaderScript(String script, DFEnvironmentRW env) {
        store(CONFIG_SCRIPT, script, env);
    }

    @Override
    public boolean isAddingNewValuesAllowed() {
        // parseBoolean gives false for a missing key and for any text other than "true" in any
        // case.
        return Boolean.parseBoolean(field.configValue(CONFIG_ADD_NEW));
    }

    @Override
    public void setAddingNewValuesAllowed(boolean allowed, DFEnvironmentRW env) {
        store(CONFIG_ADD_NEW, Boolean.toString(allowed), env);
    }

    @Override
    public int getCacheTimeoutInSec() {
        String timeout = field.configValue(CONFIG_TIMEOUT);
        // A missing timeout is 0, which load treats as no expiry.
        return timeout == null ? 0 : Integer.parseInt(timeout);
    }

    @Override
    public void setCacheTimeoutInSec(int seconds, DFEnvironmentRW env) {
        store(CONFIG_TIMEOUT, Integer.toString(seconds), env);
    }

    @Override
    public ImmutableList<Item> loadExistingValuesForField() {
        // Only the first column of the field is read; DBFieldStandard offers a pick list only for
        // fields that have columns.
        String column = field.getColumns().get(0).getColumnName();
        // For column NAME of table T this reads SELECT DISTINCT NAME FROM T WHERE NAME IS NOT NULL
        // ORDER BY NAME: unique non-null values in sorted order.
        String sql = "SELECT DISTINCT " + column + " FROM " + field.getTable() + " WHERE " + column + " IS NOT NULL ORDER BY " + column;
        ImmutableList.Builder<Item> items = ImmutableList.builder();
        try (PreparedStatement ps = field.getSchemaImpl().getConnection().prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // Each value goes through the field's convertor and gets no label.
                items.add(new Item(field.getConvertor().convert(rs.getObject(1), null), null));
            }
        } catch (SQLException ex) {
            // SQL failures become unchecked, so the future of getAll completes with them as its
            // failure.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        return items.build();
    }

    /**
     * Runs the script with the variables {@code field} and {@code schema}; it returns the values,
     * or a map of the values to their labels.
     */
    @Override
    public ImmutableList<Item> executeScript(String script) throws Exception {
        Binding binding = new Binding();
        binding.setVariable("field", field);
        binding.setVariable("schema", field.getSchema());
        Object result = new GroovyShell(binding).evaluate(script);
        ImmutableList.Builder<Item> items = ImmutableList.builder();
        // A map gives value and label pairs in the map's iteration order, and a null map value
        // stays a null label. Any other iterable gives values without labels. Anything else, null
        // included, throws.
        if (result instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) result).entrySet()) {
                items.add(new Item(e.getKey(), e.getValue() == null ? null : e.getValue().toString()));
            }
        } else if (result instanceof Iterable) {
            for (Object v : (Iterable<?>) result) {
                items.add(new Item(v, null));
            }
        } else {
            throw new IllegalArgumentException(NbBundle.getMessage(DBFieldPickList.class, "MSG_ScriptResult", String.valueOf(result)));
        }
        return items.build();
    }

    @Override
    public ListenableFuture<ImmutableList<Item>> getAll() {
        // load runs on RP; an exception it throws becomes the failure of the returned future.
        ListenableFutureTask<ImmutableList<Item>> task = ListenableFutureTask.create(this::load);
        RP.post(task);
        return task;
    }

    private ImmutableList<Item> load() throws Exception {
        // Unused and constant lists are never cached: they come from the configuration every time.
        PickListType type = getSelectedType();
        if (type == PickListType.NOT_USED) {
            return ImmutableList.of();
        } else if (type == PickListType.CONSTANT_LIST) {
            return getConstantList();
        }
        synchronized (this) {
            // Seconds become milliseconds in long arithmetic. For example, 30 s gives 30000 ms:
            // values 20000 ms old are returned, and values 31000 ms old are loaded again.
            long timeout = getCacheTimeoutInSec() * 1000L;
            if (cached != null && (timeout == 0 || System.currentTimeMillis() - cachedAt < timeout)) {
                return cached;
            }
        }
        // Runs outside the lock, so two concurrent loads may both query, and the values of the one
        // that finishes later stay cached.
        ImmutableList<Item> values = type == PickListType.FIELD_VALUES ? loadExistingValuesForField() : executeScript(getLoaderScript());
        synchronized (this) {
            // The time is taken after the load finishes, so the timeout counts from when the
            // values were ready.
            cached = values;
            cachedAt = System.currentTimeMillis();
        }
        return values;
    }
}
