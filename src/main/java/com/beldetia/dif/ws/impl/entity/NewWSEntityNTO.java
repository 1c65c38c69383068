/*
 * Collects the name and config text of a new web-service entity. validate checks the name first
 * and only then parses the config, so one message shows at a time. create checks validity, parses
 * the config again, and stores the entity and one WSField per line in a single transaction. The
 * first field stored becomes the id field.
 */
package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.beldetia.dif.ws.api.dto.WSFieldDefinition;
import com.google.common.base.Enums;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.openide.util.NbBundle;

/**
 * The options of a new web-service entity: its name and its config, which names its fields, one
 * per line as "name: TYPE"; the first is the id field.
 */
public class NewWSEntityNTO extends AbstractNTO {

    public static final String PROP_CONFIG = "config";

    private final DBSchemaImpl schema;
    /**
     * Starts empty, so with a valid name validation still fails with the empty-config message
     * until a config is set.
     */
    private String config = "";

    public NewWSEntityNTO(DBSchemaImpl schema) {
        this.schema = schema;
        // Computes the initial valid state and message.
        updateValid();
    }

    public DBSchemaImpl getSchemaImpl() {
        return schema;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        String old = this.config;
        this.config = config;
        firePropertyChange(PROP_CONFIG, old, config);
    }

    @Override
    protected String validate() {
        // The name is checked against the schema's existing entities.
        String msg = new DBNameUtils.DefaultValidator(DBNameUtils.VType.ENTITY, schema.getEntities(), null).validate(getNewDFItemName());
        if (msg == null) {
            try {
                parseConfig(config);
            } catch (IllegalArgumentException ex) {
                msg = ex.getMessage();
            }
        }
        return msg;
    }

    /**
     * @return the fields the config names
     * @throws IllegalArgumentException with the message telling what is wrong
     */
    static List<WSFieldDefinition> parseConfig(String config) {
        List<WSFieldDefinition> defs = new ArrayList<>();
        Set<String> names = new HashSet<>();
        // Splits on "\n" only; a trailing "\r" from Windows line ends is removed by the trim
        // below.
        String[] lines = config.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            // Text before the first colon is the name; a line without a colon gets an empty name
            // and type and is rejected.
            String name = colon < 0 ? "" : line.substring(0, colon).trim();
            // Upper-cased, so "mw : float" gives name "mw" and type "FLOAT". "a:b:TEXT" gives type
            // "B:TEXT", which is rejected.
            String type = colon < 0 ? "" : line.substring(colon + 1).trim().toUpperCase(Locale.ENGLISH);
            if (name.isEmpty() || !Enums.getIfPresent(WSFieldDefinition.FIELD_TYPE.class, type).isPresent()) {
                // The line number is 1-based and counts blank lines too.
                throw new IllegalArgumentException(NbBundle.getMessage(NewWSEntityNTO.class, "MSG_ConfigLine", i + 1, line));
            }
            // Names clash case-insensitively, so "Id" and "ID" together are rejected.
            if (!names.add(name.toUpperCase(Locale.ENGLISH))) {
                throw new IllegalArgumentException(NbBundle.getMessage(NewWSEntityNTO.class, "MSG_ConfigDuplicate", name));
            }
            defs.add(new WSFieldDefinition(name, type));
        }
        // A config of only blank lines is rejected.
        if (defs.isEmpty()) {
            throw new IllegalArgumentException(NbBundle.getMessage(NewWSEntityNTO.class, "MSG_ConfigEmpty"));
        }
        return defs;
    }

    /** Stores the entity and its fields. */
    public DFEntity create() {
        checkValid();
        // Parsed again so create works from the current config text.
        final List<WSFieldDefinition> defs = parseConfig(config);
        // Entity and fields are stored together in one transaction.
        return schema.inTransaction(() -> {
            Properties ec = new Properties();
            // The raw config text is kept on the entity, where getConfig reads it.
            ec.setProperty(WSEntityImpl.CONFIG_CONFIG, config);
            WSEntityImpl entity = schema.createItem(DBItemImpl.newRow(schema.getId(), schema.getId(), WSEntityImpl.TYPE,
                    getNewDFItemName().trim(), ec), WSEntityImpl.class);
            for (WSFieldDefinition d : defs) {
                Properties fc = new Properties();
                fc.setProperty(WSField.CONFIG_TYPE, d.getType());
                // Each field row gets the new entity's id, in config order.
                DFField field = schema.createItem(DBItemImpl.newRow(schema.getId(), entity.getId(), WSField.TYPE, d.getName(), fc),
                        DFField.class);
                // Only the first field created sets the id field, given the new entity starts
                // without one.
                if (entity.getIdField() == null) {
                    entity.setIdField(field);
                }
            }
            return entity;
        });
    }
}
