/*
 * Edits a chemical-terms field in a Swing panel, covering its name, required flag, default value,
 * formula and one sub-customizer per database column. setObject binds a field, rebuilds the column
 * customizers and listeners, and then validates. Widget edits, bean property changes and
 * column-customizer events all lead to updateDataValid. That method checks the name, column
 * validity and default value, then either reports a duplicate formula or hands the formula to an
 * asynchronous validator whose setResult sets the final state. applyChanges writes the values back
 * under a lock and clears the modified flag.
 */
package com.beldetia.df.ui.cust;

import com.beldetia.df.ui.impl.FieldPickListPanel;
import com.beldetia.dif.db.api.field.DBFieldAbstractImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.commons.db.ddl.tablesets.AbstractJChemTableSetInfo;
import com.im.commons.db.ddl.tablesets.TableSetInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLock;
import com.im.commons.progress.DFLockable;
import com.im.commons.progress.EnvUtils;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldChemicalTermsCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.util.DIFUtilities;
import com.im.df.impl.db.field.DBFieldChemicalTerms;
import com.im.df.util.CTFavourite;
import com.im.df.util.CTFieldType;
import com.im.df.util.CTValidatorRunner;
import com.im.df.util.ChemicalTermsExpressionUtils;
import com.im.df.util.ui.CTFieldUIUtils;
import com.im.ijc.df.util.CTFavouritesUtils;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public final class CTFieldCustomizerPanel extends AbstractFieldCustomizer {
    private static final Logger LOG = Logger.getLogger(CTFieldCustomizerPanel.class.getName());

    private DFField field;
    private DFCustomizerSupport dfcSupport;
    private PropertyChangeListener columnCustomizersListener;
    private List<DFCustomizer> columnCustomizers;
    private DBNameUtils.Validator nameValidator;
    private CustomizerValidator validator;
    private PropertyChangeListener weakDfcSupport;
    private Map<String, String> existingTerms;
    private DFFieldChemicalTermsCapability ctCap;
    /**
     * When true, a changed formula whose value already appears among the table set's
     * chemical-terms definitions is rejected.
     */
    private boolean checkDuplicateFormulas;

    public CTFieldCustomizerPanel(boolean checkDuplicateFormulas) {
        super(Mode.CHEMICAL_TERMS);
        this.checkDuplicateFormulas = checkDuplicateFormulas;
    }

    /**
     * Must run on the EDT. It creates a new dfcSupport and a new, empty columnCustomizers list, so
     * setObject calls it before reading either one.
     */
    private void initCustomizer(DFField bean) {
        UIUtilities.checkEDT();
        nameValidator = DBNameUtils.VALIDATOR_ACCEPTING_ALL;
        columnsCustomizerPanel.removeAll();
        getExpressionTA().setEditable(true);
        columnCustomizers = new ArrayList<DFCustomizer>();
        Map<String, JComponent> propMap = getPropertiesMap();

        favouritesCombo.setModel(new DefaultComboBoxModel(CTFavouritesUtils.getAllFavouritesGroupedByType().toArray()));
        favouritesCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                favouritesChanged(e);
            }
        });
        favouritesCombo.setRenderer(new CTFieldUIUtils.FavouritesCellRenderer());

        dfcSupport = new DFCustomizerSupport(this, propMap) {
            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                // The text field is rewritten only when it differs from the bean's name, which
                // avoids resetting text that already matches.
                if (propName.equals("name")) {
                    String valueFromBean = field.getName();
                    if (!fieldNameTF.getText().equals(valueFromBean)) {
                        fieldNameTF.setText(valueFromBean);
                    }
                }
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                updateDataValid();
            }
        };
        // Only a change to modified=true is passed on, so a column reporting false cannot clear
        // the panel's modified flag. Validity and error-message changes trigger revalidation.
        columnCustomizersListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals("modified")) {
                    if ((Boolean) evt.getNewValue()) {
                        dfcSupport.setModified(true);
                    }
                } else if (evt.getPropertyName().equals("dataValid") || evt.getPropertyName().equals("errorMessage")) {
                    updateDataValid();
                }
            }
        };
    }

    /**
     * The keys are bean property names. They drive DFCustomizerSupport binding and the
     * per-property enable state in updateComponentsEnableStatus.
     */
    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> propMap = new HashMap<String, JComponent>();
        propMap.put("name", fieldNameTF);
        propMap.put("required", requiredCB);
        propMap.put("defaultValue", defaultValueTF);
        propMap.put("formula", getExpressionTA());
        return propMap;
    }

    /**
     * Definitions are read once per bound field and cached. setObject and applyChanges reset the
     * cache. With no field, an empty map is returned. The casts assume a DBFieldAbstractImpl
     * backed by a JChem table set.
     */
    private Map<String, String> getExistingTerms() {
        if (field != null && existingTerms == null) {
            TableSetInfo desc = ((DBFieldAbstractImpl) field).getEntityImpl().getTableSetInfo();
            AbstractJChemTableSetInfo jdesc = (AbstractJChemTableSetInfo) (Object) desc;
            existingTerms = jdesc.getChemicalTermsDefinitions();
        }
        return existingTerms != null ? existingTerms : Collections.<String, String>emptyMap();
    }

    /**
     * The favourite's type is the first CTFieldType whose capability the field has; if it has
     * none, nothing is shown or saved.
     */
    @Override
    protected void addToFavourites() {
        Class<? extends DFFieldDataTypeCapability> type = null;
        for (CTFieldType t : CTFieldType.values()) {
            if (DIFUtilities.findCapability(field, t.getCapabilityClassForType()) != null) {
                type = t.getCapabilityClassForType();
                break;
            }
        }
        if (type == null) {
            return;
        }
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(getMessage("LBL_CTFavouriteName"), getMessage("TITLE_CTAddToFavourites"));
        Object ret = DialogDisplayer.getDefault().notify(nd);
        // Any answer other than OK, such as cancel or closing the dialog, saves nothing.
        if (ret == DialogDescriptor.OK_OPTION) {
            CTFavourite favourite = new CTFavourite((Class) type, nd.getInputText(), getExpressionTA().getText(), 3);
            CTFavouritesUtils.getFavouritesProvider().addFavourite(favourite);
            //reset the favourites combo box model.
            favouritesCombo.setModel(new DefaultComboBoxModel(CTFavouritesUtils.getAllFavouritesGroupedByType().toArray()));
        }
    }

    /**
     * A null error message from the validator means valid, so setResult derives both the message
     * and the valid flag from one value.
     */
    private final class CustomizerValidator extends CTValidatorRunner {
        private CustomizerValidator(int jchemTableType, StructureEntityCapability entity) {
            super(jchemTableType, entity);
        }

        protected void setResult(String errorMessage) {
            CTFieldCustomizerPanel.this.setErrorMessage(errorMessage);
            CTFieldCustomizerPanel.this.setDataValid(errorMessage == null);
        }
    }

    /**
     * Deselection events are ignored. The template replaces the current selection, or is inserted
     * at the caret when nothing is selected.
     */
    private void favouritesChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object selectedItem = favouritesCombo.getSelectedItem();
        if (selectedItem instanceof CTFavourite) {
            CTFavourite favourite = (CTFavourite) selectedItem;
            String name = favourite.getDisplayName();
            String formulaTemplate = favourite.getExpression();
            String currentFormula = getExpressionTA().getText();
            // Example: the formula "logp()" fully selected, or an empty formula, counts as
            // starting a new field, so the favourite's name also replaces the field name.
            boolean setNameAndType = ((currentFormula.length() == 0 || currentFormula.equals(getExpressionTA().getSelectedText())));
            int caretPosition = getExpressionTA().getSelectionStart();
            getExpressionTA().replaceSelection(formulaTemplate);
            // Selects the inserted template so that a following pick replaces it.
            getExpressionTA().select(caretPosition, caretPosition + formulaTemplate.length());
            if (fieldNameTF.getText().length() == 0 || setNameAndType) {
                fieldNameTF.setText(name);
            }
            // Resetting to index 0 is deferred until this item event has finished. Going back to
            // the first entry means that picking the same favourite again fires a new SELECTED
            // event.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    favouritesCombo.setSelectedIndex(0);
                    getExpressionTA().requestFocus();
                }
            });
        }
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        getExpressionTA().requestFocus();
    }

    /**
     * The name is checked first; an invalid name is reported without further checks. With a field
     * and otherwise valid data, the final state comes from the duplicate check or, asynchronously,
     * from the validator's setResult.
     */
    private void updateDataValid() {
        String msg = nameValidator.validate(fieldNameTF.getText());
        boolean valid = (msg == null);
        if (valid) {
            // valid stays true only if every column customizer is valid; msg ends up holding the
            // last customizer's message.
            for (DFCustomizer c : columnCustomizers) {
                valid = valid && c.isDataValid();
                msg = c.getErrorMessage();
            }
            boolean defaultValueValid = isDefaultValueValid();
            if (!defaultValueValid) {
                valid = false;
                msg = getMessage("MSG_invalidDefaultValue");
            }

            if (valid && field != null) {
                String text = getExpressionTA().getText();
                // A formula equal to the stored one, ignoring case, is never flagged, so reopening
                // an unchanged field does not report its own definition as a duplicate.
                if (checkDuplicateFormulas && !text.equalsIgnoreCase(((DBFieldChemicalTerms) field).getFormula())
                        && ChemicalTermsExpressionUtils.containsExpressionValue(text, getExistingTerms())) {
                    setDataValid(false);
                    setErrorMessage(getMessage("MSG_CTField_duplicateFormula2"));
                    return;
                }
                // The valid flag and message are left as they are here;
                // CustomizerValidator.setResult sets them when the check finishes.
                validator.restartWithNewPrarams(text, field.getFieldClass());
                return;
            }
        }
        setDataValid(valid);
        setErrorMessage(msg);
    }

    /**
     * An absent widget counts as invalid and an empty text as valid. Any other text must pass the
     * field's convertor, where an IllegalArgumentException marks it invalid.
     */
    private boolean isDefaultValueValid() {
        if (defaultValueTF == null) {
            return false;
        }
        String value = defaultValueTF.getText();
        if (value.length() == 0) {
            return true;
        }
        try {
            field.getConvertor().convert(value, null);
            return true;
        } catch (IllegalArgumentException exc) {
            return false;
        }
    }

    @Override
    public boolean isModified() {
        return dfcSupport.isModified();
    }

    /**
     * The field's lock is held for the whole update. The finally block finishes the feedback and
     * releases the lock even when applying throws.
     */
    @Override
    public void applyChanges() {
        DFLock lock = DIFUtilities.getLockable(field).obtainLock(getMessage("LOCK_FieldChange"));
        DFEnvironmentRW env = EnvUtils.createDefaultEnvironmentRW(lock, getMessage("LBL_changingField"), false);
        try {
            applyChanges(env);
        } finally {
            env.getFeedback().finish();
            lock.release();
        }
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
        // One invalid column customizer aborts the apply before anything is written. Otherwise the
        // name, pick list, formula and then each column are written in that order through the same
        // environment.
        if (dfcSupport.checkApplyCall() && field != null) {
            for (DFCustomizer c : columnCustomizers) {
                if (!c.isDataValid()) {
                    return;
                }
            }
            field.setName(fieldNameTF.getText(), env);
            FieldPickListPanel pickListPanel = getPickListPanel();
            if (pickListPanel != null && pickListPanel.isModified()) {
                pickListPanel.storeToField(env);
            }
            DFFieldChemicalTermsCapability cap = (DFFieldChemicalTermsCapability) DIFUtilities.findCapability(field, DFFieldChemicalTermsCapability.class);
            if (cap != null) {
                cap.setFormula(getExpressionTA().getText(), env);
            }
            for (DFCustomizer c : columnCustomizers) {
                c.applyChanges(env);
            }
            // Clears the cache so the next duplicate check reads the definitions again, including
            // the formula just saved.
            existingTerms = null;
            dfcSupport.setModified(false);
        }
    }

    /**
     * Casts the bean to DFField. The weak listener on the previous field is removed first so it
     * stops feeding the panel. Widget-change events are ignored while the widgets are filled from
     * the field.
     */
    @Override
    public void setObject(Object bean) {
        if (field != null) {
            field.removePropertyChangeListener(weakDfcSupport);
        }
        if (field == bean) {
            LOG.log(Level.INFO, "The same bean instance registered two times.");
        }
        field = (DFField) bean;
        initCustomizer(field);
        dfcSupport.setIgnoreWidgetChanges(true);

        // The validator is rebuilt for each bound field, using that field's JChem table type and
        // entity capability.
        StructureEntityCapability cap = (StructureEntityCapability) DIFUtilities.findCapability(field.getEntity(), StructureEntityCapability.class);
        validator = new CustomizerValidator(ChemicalTermsExpressionUtils.getJchemTableTypeForCT(field), cap);
        existingTerms = null;
        nameValidator = DBNameUtils.VALIDATOR_ACCEPTING_ALL;
        // Only DBFieldAbstractImpl fields supply a real name validator; other fields accept any
        // name.
        if (field != null && field instanceof DBFieldAbstractImpl) {
            nameValidator = ((DBFieldAbstractImpl) field).getNameValidator();
        }
        fieldNameTF.setText(field.getName());
        updatePickListUIForField(field);

        for (DFCustomizer c : columnCustomizers) {
            c.removePropertyChangeListener(columnCustomizersListener);
            c.setObject(null);
        }
        columnsCustomizerPanel.removeAll();
        columnCustomizers.clear();
        ctCap = (DFFieldChemicalTermsCapability) DIFUtilities.findCapability(field, DFFieldChemicalTermsCapability.class);
        if (ctCap != null) {
            getExpressionTA().setText(ctCap.getFormula());
        }

        DBFieldCapability dbField = (DBFieldCapability) DIFUtilities.findCapability(field, DBFieldCapability.class);
        // A missing capability or a null column list gives no column customizers.
        List<DBFieldCapability.DBColumn> cols = (dbField != null && dbField.getColumns() != null) ? dbField.getColumns() : Collections.<DBFieldCapability.DBColumn>emptyList();
        for (DBFieldCapability.DBColumn col : cols) {
            JComponent customizer = BeanUtils.findUICustomizer(col, false);
            // Columns without a DFCustomizer UI are skipped. Each match gets its own panel with a
            // separator above it, stacked vertically.
            if (customizer != null && customizer instanceof DFCustomizer) {
                DFCustomizer c = (DFCustomizer) customizer;
                columnCustomizers.add(c);
                c.setObject(col);
                c.addPropertyChangeListener(columnCustomizersListener);
                JPanel p = new JPanel();
                MacUtil.setTransparent(p);
                p.setLayout(new BorderLayout());
                p.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
                p.add(customizer, BorderLayout.CENTER);
                columnsCustomizerPanel.add(p);
            }
        }
        columnsCustomizerPanel.setLayout(new BoxLayout(columnsCustomizerPanel, BoxLayout.Y_AXIS));
        // Uses a weak listener so the field does not keep this panel and its support object
        // reachable.
        weakDfcSupport = WeakListeners.propertyChange(dfcSupport, field);
        field.addPropertyChangeListener(weakDfcSupport);
        // A field that is locked forever is shown read-only, with the favourites combo disabled as
        // well.
        boolean readOnly = DIFUtilities.getLockable(field).isLockedForever();
        updateComponentsEnableStatus(readOnly, field);
        favouritesCombo.setEnabled(!readOnly);
        // Resetting modified before widget events are re-enabled keeps the loading itself from
        // counting as an edit.
        dfcSupport.setModified(false);

        dfcSupport.setIgnoreWidgetChanges(false);
        setMimeTypeVisible((DFFieldMimeTypeCapability) DIFUtilities.findCapability(field, DFFieldMimeTypeCapability.class));
        setCalcCapabilityInfoVisible((DFFieldCalcCapability) DIFUtilities.findCapability(field, DFFieldCalcCapability.class));
        updateDataValid();
    }

    /**
     * Rebinds the same field, which reloads every widget from the bean and drops unapplied edits.
     */
    @Override
    public void cancelChanges() {
        UIUtilities.checkEDT();
        setObject(field);
    }

    @Override
    public DFLockable getLockable() {
        return DIFUtilities.getLockable(field);
    }

    private static String getMessage(String key, Object... params) {
        return NbBundle.getMessage(CTFieldCustomizerPanel.class, key, params);
    }

    @Override
    protected void editPickListButtonPressed() {
        openPickListEditor(field, dfcSupport);
    }
}
