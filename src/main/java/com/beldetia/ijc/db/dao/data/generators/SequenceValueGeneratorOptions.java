/*
 * Editable settings for a sequence generator. The constructor loads the schema's sequences once,
 * preselects the first in existing mode, and validates. The error message is cached, and isValid
 * is derived from it, so every change must pass through setSequenceName, which stores the name,
 * revalidates and notifies listeners through the PropertyChangeSupport.
 */
package com.beldetia.ijc.db.dao.data.generators;

import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.db.DatabasePlatform;
import com.im.commons.db.util.SchemaQualifiedName;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import org.openide.util.NbBundle;

/**
 * The sequence of a new sequence generator: the name of a sequence to make, or one of the
 * database's sequences. Changes fire "sequenceName", then "valid" and "errorMessage".
 */
public final class SequenceValueGeneratorOptions implements DFValueGenerator.Options, DFValueGenerator.Sequence {

    public static final String PROP_SEQUENCE_NAME = "sequenceName";

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private final SequenceValueGenerator.SequenceFactory factory;
    private final String schemaName;
    private final List<SchemaQualifiedName> availableSequences;
    private SchemaQualifiedName sequenceName;
    private String errorMessage;

    /**
     * @param schemaName the database schema of the sequence, or null for the default one
     */
    SequenceValueGeneratorOptions(SequenceValueGenerator.SequenceFactory factory, String schemaName) {
        this.factory = factory;
        this.schemaName = schemaName;
        // Loaded once here, so sequences created later show up only in new options.
        this.availableSequences = factory.getSequences(schemaName);
        // New mode never preselects, and existing mode with no sequences has nothing to pick, so
        // the name stays null in both cases.
        if (!factory.isCreateNew() && !availableSequences.isEmpty()) {
            sequenceName = availableSequences.get(0);
        }
        // Validated here so that isValid and getErrorMessage already hold before the first set.
        errorMessage = validate();
    }

    @Override
    public DFValueGenerator.Factory getFactory() {
        return factory;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public DatabasePlatform getPlatform() {
        return factory.getSchema().getPlatform();
    }

    public boolean isCreateNew() {
        return factory.isCreateNew();
    }

    public List<SchemaQualifiedName> getAvailableSequences() {
        return availableSequences;
    }

    @Override
    public SchemaQualifiedName getSequenceName() {
        return sequenceName;
    }

    public void setSequenceName(SchemaQualifiedName sequenceName) {
        SchemaQualifiedName old = this.sequenceName;
        this.sequenceName = sequenceName;
        pcs.firePropertyChange(PROP_SEQUENCE_NAME, old, sequenceName);
        // Captured before revalidating, because isValid reads the cached message that the next
        // line replaces.
        boolean oldValid = isValid();
        String oldMsg = errorMessage;
        errorMessage = validate();
        pcs.firePropertyChange("valid", oldValid, isValid());
        pcs.firePropertyChange("errorMessage", oldMsg, errorMessage);
    }

    /** A new sequence needs a free legal name; an existing one must be in the database. */
    private String validate() {
        String name = sequenceName == null ? null : sequenceName.getTable();
        // New mode, or no name at all, goes to the name validator; in existing mode it receives an
        // empty taken list, so only the null name is judged.
        if (factory.isCreateNew() || name == null) {
            String[] taken = new String[availableSequences.size()];
            for (int i = 0; i < taken.length; i++) {
                // Clashes are checked on the sequence part alone, which is sound because every
                // listed name shares the one schema that was queried.
                taken[i] = availableSequences.get(i).getTable();
            }
            // The length limit is the schema's maximum table name length.
            return new DBNameUtils.DefaultValidator(DBNameUtils.VType.SEQUENCE, factory.isCreateNew() ? taken : new String[0],
                    factory.getSchema().getMaxTableNameLength()).validate(name);
        }
        // Existing mode requires a listed name, compared with schema and sequence parts together,
        // so the same sequence name under another schema fails.
        return availableSequences.contains(sequenceName) ? null
                : NbBundle.getMessage(SequenceValueGeneratorOptions.class, "MSG_NoSuchSequence", sequenceName);
    }

    @Override
    public boolean isValid() {
        return errorMessage == null;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }
}
