/*
 * Edits an existing field's general settings together with customizers for its underlying columns.
 * setObject detaches from the previous field and its column customizers, loads the name, required
 * mode and pick list, and builds a customizer for each column. It listens to the field weakly
 * through the support object and to each column directly. Validity comes from the name validator
 * first and then the columns. The modified flag lives in the support object, and column edits can
 * also set it. applyChanges writes only what differs from the field and then applies each modified
 * column within one environment; the no-argument form takes the field's lock first.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.AbstractFieldCustomizer;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.dao.DifDaoUtils;
import com.im.df.impl.db.field.DBFieldStandard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JSeparator;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * The general tab of a field: its name, whether a value is required, its pick list, the MIME type
 * of its values and the format of a dynamic URL, with a customizer for each of its columns.
 */
public final class GenericFieldCustomizer extends AbstractFieldCustomizer {

    /**
     * Binds the name text field and the required combo box to the field's properties, and holds
     * the modified and valid flags this class reports.
     */
    private final DFCustomizerSupport dfcSupport;
    private final List<DFCustomizer> columnCustomizers = new ArrayList<>();
    /**
     * Kept as one instance so it can be removed from the old column customizers when another
     * object is set.
     */
    private final PropertyChangeListener columnListener = this::columnChanged;
    private DFField field;
    /**
     * The weak wrapper that is actually registered on the field, kept so it can be removed later.
     * Through it, the field does not keep this customizer alive.
     */
    private PropertyChangeListener weakSupport;
    /**
     * The default accepts every name. It stays in use for fields that are not DBFieldAbstractImpl.
     */
    private DBNameUtils.Validator nameValidator = DBNameUtils.VALIDATOR_ACCEPTING_ALL;

    public GenericFieldCustomizer() {
        super(Mode.FIELD_NAME);
        setDefaultValueVisible(false);
        requiredCB.setModel(new DefaultComboBoxModel<>(DFField.Required.values()));
        columnsCustomizerPanel.removeAll();
        columnsCustomizerPanel.setLayout(new BoxLayout(columnsCustomizerPanel, BoxLayout.Y_AXIS));
        dfcSupport = new DFCustomizerSupport(this, getPropertiesMap()) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                // Pushes only the field's name back into the text field, and only when it differs,
                // so no needless document change occurs.
                if (DFField.PROP_NAME.equals(propName) && !fieldNameTF.getText().equals(field.getName())) {
                    fieldNameTF.setText(field.getName());
                }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // Any widget edit revalidates, because the name text decides the first error
                // message.
                updateDataValid();
            }
        };
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> map = new HashMap<>();
        map.put(DFField.PROP_NAME, fieldNameTF);
        map.put(DBFieldAbstractImpl.CONFIG_REQUIRED, requiredCB);
        return map;
    }

    @Override
    public void setObject(Object bean) {
        // Null only on the first call. Later calls remove the listeners on the old field and
        // columns before the new ones are added.
        if (field != null) {
            field.removePropertyChangeListener(weakSupport);
        }
        for (DFCustomizer c : columnCustomizers) {
            c.removePropertyChangeListener(columnListener);
        }
        columnCustomizers.clear();
        columnsCustomizerPanel.removeAll();
        field = (DFField) bean;
        nameValidator = field instanceof DBFieldAbstractImpl ? ((DBFieldAbstractImpl) field).getNameValidator() : DBNameUtils.VALIDATOR_ACCEPTING_ALL;
        // Widget changes are ignored while loading, so filling the text and combo does not mark
        // this customizer modified. The flag is reset and listening resumes only after everything,
        // columns included, has been loaded.
        dfcSupport.setIgnoreWidgetChanges(true);
        fieldNameTF.setText(field.getName());
        requiredCB.setSelectedItem(field.getRequired());
        updatePickListUIForField(field);
        // Columns whose customizer is not a DFCustomizer get no UI. Each kept customizer receives
        // the read-only flag before its object, a separator above it and the shared column
        // listener.
        for (Object col : DifDaoUtils.columnsForField(field)) {
            JComponent customizer = BeanUtils.findUICustomizer(col, false);
            if (customizer instanceof DFCustomizer) {
                customizer.putClientProperty("forceReadOnly", getClientProperty("forceReadOnly"));
                ((DFCustomizer) customizer).setObject(col);
                customizer.addPropertyChangeListener(columnListener);
                columnCustomizers.add((DFCustomizer) customizer);
                columnsCustomizerPanel.add(new JSeparator());
                columnsCustomizerPanel.add(customizer);
            }
        }
        setMimeTypeVisible(DIFUtilities.findCapability(field, DFFieldMimeTypeCapability.class));
        setCalcCapabilityInfoVisible(DIFUtilities.findCapability(field, DFFieldCalcCapability.class));
        weakSupport = WeakListeners.propertyChange(dfcSupport, field);
        field.addPropertyChangeListener(weakSupport);
        updateComponentsEnableStatus(DIFUtilities.getLockable(field).isLockedForever(), field);
        // Stays enabled only if the lock state left it enabled, the field is a DBFieldStandard
        // (the only kind applyChanges writes required to) and its current mode is not AUTO.
        requiredCB.setEnabled(requiredCB.isEnabled() && field instanceof DBFieldStandard && field.getRequired() != DFField.Required.AUTO);
        dfcSupport.setModified(false);
        dfcSupport.setIgnoreWidgetChanges(false);
        updateDataValid();
    }

    private void columnChanged(PropertyChangeEvent e) {
        // Only a change to true marks this customizer modified. A column going back to unmodified
        // does not clear the flag; only apply or reload resets it.
        if (DFCustomizer.PROP_MODIFIED.equals(e.getPropertyName()) && Boolean.TRUE.equals(e.getNewValue())) {
            dfcSupport.setModified(true);
        } else if (DFCustomizer.PROP_DATA_VALID.equals(e.getPropertyName()) || DFCustomizer.PROP_ERROR_MESSAGE.equals(e.getPropertyName())) {
            updateDataValid();
        }
    }

    /** The name must be valid, then each column. */
    private void updateDataValid() {
        // A null result means the name is acceptable.
        String msg = nameValidator.validate(fieldNameTF.getText());
        for (DFCustomizer c : columnCustomizers) {
            // The first message wins. A name error hides all column errors, and among the columns
            // the first invalid one in order supplies the message. Example: a valid name, column 1
            // valid and columns 2 and 3 invalid gives column 2's message.
            if (msg == null && !c.isDataValid()) {
                msg = c.getErrorMessage();
            }
        }
        // Both the support object and this panel get the same flag, so the support object's own
        // state matches what listeners are told.
        dfcSupport.setDataValid(msg == null);
        setErrorMessage(msg);
        setDataValid(msg == null);
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    @Override
    public void applyChanges() {
        applyChangesLocked(this);
    }

    /** Takes the lock of the field of a customizer and applies its changes under it. */
    static void applyChangesLocked(DFCustomizer customizer) {
        // The lock is obtained before the environment is built and released last. The finally
        // block finishes the feedback and releases the lock even when applying throws.
        DFLock lock = customizer.getLockable().obtainLock(NbBundle.getMessage(GenericFieldCustomizer.class, "LOCK_FieldChange"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, NbBundle.getMessage(GenericFieldCustomizer.class, "LBL_changingField"), false);
        try {
            customizer.applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // If the support object refuses the call, nothing is written and the modified flag stays
        // as it was.
        if (!dfcSupport.checkApplyCall()) {
            return;
        }
        // A name that matches the field's after trimming is treated as unchanged and not written.
        if (!field.getName().equals(fieldNameTF.getText().trim())) {
            field.setName(fieldNameTF.getText(), env);
        }
        // The != test is enough because Required values are enum constants.
        if (field instanceof DBFieldStandard && requiredCB.getSelectedItem() != field.getRequired()) {
            ((DBFieldStandard) field).setRequired((DFField.Required) requiredCB.getSelectedItem(), env);
        }
        FieldPickListPanel pickListPanel = getPickListPanel();
        // The pick list panel can be absent. Its own modified state decides whether it is stored.
        if (pickListPanel != null && pickListPanel.isModified()) {
            pickListPanel.storeToField(env);
        }
        // Columns are applied last, each only if modified, in the same environment and under the
        // same lock.
        for (DFCustomizer c : columnCustomizers) {
            if (c.isModified()) {
                c.applyChanges(env);
            }
        }
        dfcSupport.setModified(false);
    }

    @Override
    public void cancelChanges() {
        // Reloads the current field, which discards widget edits and rebuilds the column
        // customizers.
        setObject(field);
    }

    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(field);
    }

    @Override
    protected void editPickListButtonPressed() {
        openPickListEditor(field, dfcSupport);
    }
}
