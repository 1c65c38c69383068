/*
 * Reuses AbstractFieldCustomizer in Chemical Terms mode. It hides the pick list, MIME type and
 * capability parts, turns the existing-field row into the result-type chooser, and puts an
 * NTOColumnInfoPanel in the columns area. setObject builds the expression pane and a
 * DFCustomizerSupport that links both ways: widget edits call the options' setters, and the
 * options' property changes redraw the name and type and refresh validity. Both apply methods are
 * empty because the options hold every edit.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.AbstractFieldCustomizer;
import com.beldetia.df.ui.cust.NTOColumnInfoPanel;
import com.beldetia.df.ui.util.ChemicalTermsExpressionUIUtils;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.util.CTFavourite;
import com.im.df.util.CTFieldType;
import com.im.df.util.ChemicalTermsExpressionUtils;
import com.im.df.util.ui.CTFieldUIUtils;
import com.im.ijc.df.impl.db.field.DBNewCTFieldNTO;
import com.im.ijc.df.util.CTFavouritesUtils;

import beldetia.jchem.db.TableType;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Customizer of the options of a new Chemical Terms field: the name, the type of the values (in
 * the row of the existing field), the expression with the favourites and the new column. Every
 * edit is written into the options, whose checks make the customizer valid or not.
 */
public final class DBNewCTFieldNTOCustomizer extends AbstractFieldCustomizer {

    private final NTOColumnInfoPanel columnInfoPanel = new NTOColumnInfoPanel();
    private DFCustomizerSupport dfcSupport;
    private DBNewCTFieldNTO options;

    public DBNewCTFieldNTOCustomizer() {
        super(Mode.CHEMICAL_TERMS);
        setPickListVisible(null);
        setMimeTypeVisible(null);
        setCalcCapabilityInfoVisible(null);
        setExistingFieldSettingsVisible(true);
        Mnemonics.setLocalizedText(existingFieldLBL, NbBundle.getMessage(DBNewCTFieldNTOCustomizer.class, "LBL_ResultType"));
        existingFieldCB.setModel(new DefaultComboBoxModel<>(CTFieldType.values()));
        existingFieldCB.setRenderer(new CTFieldUIUtils.TypesCellRenderer());
        // Only items that are CTFavourite act when chosen; favouriteChosen ignores any other entry
        // in this model.
        favouritesCombo.setModel(new DefaultComboBoxModel<>(CTFavouritesUtils.getAllFavouritesGroupedByType().toArray()));
        favouritesCombo.setRenderer(new CTFieldUIUtils.FavouritesCellRenderer());
        favouritesCombo.addItemListener(this::favouriteChosen);
        // The inherited columns area is cleared and filled only with the column panel.
        columnsCustomizerPanel.removeAll();
        columnsCustomizerPanel.setLayout(new BorderLayout());
        columnsCustomizerPanel.add(columnInfoPanel, BorderLayout.CENTER);
    }

    /** Shows the functions that expressions may call. */
    public static void showFunctionsHelp() {
        StringBuilder sb = new StringBuilder();
        // Each function name is listed on its own line, followed by "()".
        for (String f : new ChemicalTermsExpressionUtils(TableType.ANY_STRUCTURES.getLegacyCode()).getFunctionNames()) {
            sb.append(f).append("()\n");
        }
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(DBNewCTFieldNTOCustomizer.class, "MSG_FunctionsHelp", sb.toString())));
    }

    @Override
    protected Map<String, JComponent> getPropertiesMap() {
        Map<String, JComponent> map = new HashMap<>();
        map.put(DBNewCTFieldNTO.PROP_NEW_DF_ITEM_NAME, fieldNameTF);
        map.put(DBNewCTFieldNTO.PROP_TYPE, existingFieldCB);
        map.put(DBNewCTFieldNTO.PROP_FORMULA, getExpressionTA());
        return map;
    }

    @Override
    public void setObject(Object bean) {
        options = (DBNewCTFieldNTO) bean;
        // A new pane is created on every call, for the options' table type. The support below is
        // built afterwards, so its property map binds this pane.
        expressionTA = ChemicalTermsExpressionUIUtils.createCTTextPane(options.getJchemTableType());
        expressionSP.setViewportView(expressionTA);
        dfcSupport = new DFCustomizerSupport(this, getPropertiesMap()) {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Validity is refreshed after every property change of the options.
                super.propertyChange(evt);
                showValidity();
            }

            @Override
            protected void propertyValueChanged(String propName, JComponent c) {
                showOptions();
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // Each widget is written to its own setter. Any other widget in the map is the
                // expression pane.
                if (comp == fieldNameTF) {
                    options.setNewDFItemName(fieldNameTF.getText());
                } else if (comp == existingFieldCB) {
                    options.setType((CTFieldType) existingFieldCB.getSelectedItem());
                } else {
                    options.setFormula(getExpressionTA().getText());
                }
            }
        };
        // The name and type are shown before the listener is added. Setting the formula text then
        // goes through widgetValueChanged to setFormula with the same text.
        showOptions();
        getExpressionTA().setText(options.getFormula());
        // The WeakListeners wrapper lets the options hold the support without keeping it reachable
        // through them.
        options.addPropertyChangeListener(WeakListeners.propertyChange(dfcSupport, options));
        // Only the first column of the options is shown and edited.
        columnInfoPanel.setObject(options.getColumns()[0]);
        showValidity();
    }

    private void showValidity() {
        setErrorMessage(options.getErrorMessage());
        setDataValid(options.isValid());
    }

    /** Shows the name and type of the options; a widget already showing its value is left alone. */
    private void showOptions() {
        dfcSupport.setIgnoreWidgetChanges(true);
        // Text that already matches is not set again, so typing, which comes back as a property
        // change, does not disturb the field.
        if (!fieldNameTF.getText().equals(options.getNewDFItemName())) {
            fieldNameTF.setText(options.getNewDFItemName());
        }
        // Widget changes are ignored here, so this selection does not call setType again.
        existingFieldCB.setSelectedItem(options.getType());
        dfcSupport.setIgnoreWidgetChanges(false);
    }

    /** A favourite's expression is put in place of the selection; into an empty form also its name and type. */
    private void favouriteChosen(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED || !(evt.getItem() instanceof CTFavourite)) {
            return;
        }
        CTFavourite favourite = (CTFavourite) evt.getItem();
        // True when the expression is empty or all of it is selected. For example, text "a" with
        // "a" selected counts as whole.
        boolean whole = getExpressionTA().getText().isEmpty() || getExpressionTA().getText().equals(getExpressionTA().getSelectedText());
        getExpressionTA().replaceSelection(favourite.getExpression());
        if (whole) {
            options.setNewDFItemName(favourite.getDisplayName());
            // Every type whose capability class matches is set in turn, so the last match wins.
            // When none matches, the type is left unchanged.
            for (CTFieldType t : CTFieldType.values()) {
                if (t.getCapabilityClassForType() == favourite.getType()) {
                    options.setType(t);
                }
            }
        }
        // The combo is reset to its first item after the current event, so the same favourite can
        // be chosen again.
        SwingUtilities.invokeLater(() -> favouritesCombo.setSelectedIndex(0));
    }

    @Override
    protected void addToFavourites() {
        NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_CTFavouriteName"),
                NbBundle.getMessage(AbstractFieldCustomizer.class, "TITLE_CTAddToFavourites"));
        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
            // The favourite takes the capability class of the current type, the name typed in and
            // the current formula. The combo model is then rebuilt so that it shows the new
            // favourite.
            CTFavouritesUtils.getFavouritesProvider().addFavourite(new CTFavourite(options.getType().getCapabilityClassForType(),
                    nd.getInputText(), options.getFormula(), 3));
            favouritesCombo.setModel(new DefaultComboBoxModel<>(CTFavouritesUtils.getAllFavouritesGroupedByType().toArray()));
        }
    }

    /** The options hold the edits already. */
    @Override
    public void applyChanges() {
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
    }

    @Override
    public DFLockable getLockable() {
        // No lockable is returned, because new options are not locked.
        return null;
    }

    /** A new field has no pick list. */
    @Override
    protected void editPickListButtonPressed() {
    }
}
