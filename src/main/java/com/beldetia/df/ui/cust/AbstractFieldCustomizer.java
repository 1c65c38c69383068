/*
 * A Swing panel base for field customizers, built as one vertical stack: a field-name row, an
 * expressions area, a south area with existing-field, default value, pick list, MIME type, format
 * pattern and database column rows, and an empty padding panel. The constructor builds every
 * component, then the Mode passed in hides the groups that mode does not use. Every visibility
 * setter except setPickListVisible ends in checkPanelsVisibility, which hides container panels
 * whose direct children are all hidden. Subclasses report validity and error text through
 * setDataValid and setErrorMessage, which copy the value into the published state and fire
 * property changes through UIUtilities.invokeInAwtOrLater. Pick-list editing reuses a lazily built
 * FieldPickListPanel in a modal dialog, and the expression pane can be swapped once for a chemical
 * terms pane.
 */
package com.beldetia.df.ui.cust;

import com.beldetia.df.ui.impl.DBNewCTFieldNTOCustomizer;
import com.beldetia.df.ui.impl.FieldPickListPanel;
import com.beldetia.df.ui.util.ChemicalTermsExpressionUIUtils;
import com.google.common.base.Preconditions;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldMimeTypeCapability;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.CalcTemplate;
import com.im.df.api.support.Calculable;
import com.im.df.api.support.WellKnownMimeTypeXAttributes;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.ChemicalTermsExpressionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Abstract base class for customizers that maintain or create info about
 * {@link com.im.df.api.ddl.DFField}s.
 *
 */
public abstract class AbstractFieldCustomizer extends JPanelDFCustomizer {

    /**
     * Published validity, returned by isDataValid and reported in "dataValid" events. Starts true,
     * so a customizer counts as valid until a subclass says otherwise.
     */
    private boolean wholeValid = true;
    /**
     * Validity last set by the subclass through setDataValid. updateValid copies it into
     * wholeValid, so after any call the two hold the same value.
     */
    private boolean childValid = true;
    /**
     * Published error message, returned by getErrorMessage. It is never null, because
     * setErrorMessage turns null into an empty string before it gets here.
     */
    private String wholeErrMsg = "";
    /**
     * Error message last set by the subclass. updateErrorMessage copies it into wholeErrMsg and
     * fires the change.
     */
    private String childErrMsg = "";

    /**
     * Set by the first initExpresionTA call. Later calls return at once, so the chemical terms
     * pane is built only once, for the first field passed.
     */
    private boolean initializedExpresionTA = false;
    /**
     * Cached pick-list editor. It is null until openPickListEditor builds it, and it goes back to
     * null when that dialog is cancelled or when updatePickListUIForField runs, so the next open
     * rebuilds it from a field.
     */
    private FieldPickListPanel pickListPanel;

    /**
     * Available modes for concrete subclasses that determine the general
     * layout of the customizer.
     */
    protected static enum Mode {
        /**
         * Field-name oriented settings.
         */
        FIELD_NAME,
        /**
         * Existing field settings.
         */
        EXISTING_FIELD,
        /**
         * Settings for chemical terms.
         */
        CHEMICAL_TERMS,
        /**
         * Settings for calculated fields.
         */
        CALCULATED
    }

    /**
     * initComponents must run first, because setMode and the visibility setters it calls
     * dereference the components it creates. The panel itself and its container panels are then
     * passed to MacUtil.setTransparent; the padding panel is not in that list.
     */
    public AbstractFieldCustomizer(Mode mode) {
        initComponents();
        setMode(mode);
        MacUtil.setTransparent(new JComponent[]{
                this, northPanel, expressionPanel, calculatedExpressionPanel,
                expressionsPanel, centerPanel, existingFieldPanel,
                columnsCustomizerPanel, southPanel
        });
    }

    /**
     * Hides the groups the given mode does not use. Nothing is ever made visible here, so a second
     * call with another mode cannot bring back what an earlier call hid. FIELD_NAME keeps the name
     * row and the south rows. EXISTING_FIELD keeps the existing-field combo instead of the name
     * row. CHEMICAL_TERMS and CALCULATED both keep the name row. CHEMICAL_TERMS hides default
     * value, required and the calculated/update panes, while CALCULATED hides the expression
     * group, default value and required.
     */
    protected final void setMode(Mode mode) {
        switch (mode) {
            // The expression and calculated-expression groups are both hidden here. Their panels
            // therefore empty out, and checkPanelsVisibility collapses the whole centre area and
            // shows the padding panel.
            case EXISTING_FIELD:
                setFieldNameSettingsVisible(false);
                setExpressionVisible(false);
                setCalculatedExpressionVisible(false);
                break;
            case FIELD_NAME:
                setExistingFieldSettingsVisible(false);
                setExpressionVisible(false);
                setCalculatedExpressionVisible(false);
                break;
            // setNonCTVisible(false) hides only the calculated-expression and update-statement
            // components. The chemical-terms expression group stays visible, so in this mode the
            // centre shows just the expression editor.
            case CHEMICAL_TERMS:
                setExistingFieldSettingsVisible(false);
                setNonCTVisible(false);
                break;
            // setNonCEVisible(false) hides the expression group, so in this mode the centre shows
            // only the calculated expression and the batch update statement.
            case CALCULATED:
                setExistingFieldSettingsVisible(false);
                setNonCEVisible(false);
                break;
            default: //nothing
        }
        // Child visibility changed after the panel was laid out. revalidate recomputes the
        // BoxLayout and GroupLayout sizes, and repaint clears areas that hidden rows left behind.
        revalidate();
        repaint();
    }

    /**
     * A null capability hides the MIME type row. A non-null one fills the combo with a one-entry
     * model holding the display name of its MIME type, selects that entry and keeps the combo
     * disabled, so the value is shown but cannot be changed.
     */
    protected void setMimeTypeVisible(DFFieldMimeTypeCapability mimeCapability) {
        final boolean visible = mimeCapability != null;
        mimeTypeLBL.setVisible(visible);
        mimeTypeCB.setVisible(visible);
        if (visible) {
            String cap = WellKnownMimeTypeXAttributes.getDisplayName(mimeCapability.getMimeType());
            mimeTypeCB.setModel(new DefaultComboBoxModel(new String[]{cap}));
            mimeTypeCB.setSelectedIndex(0);
            mimeTypeCB.setEnabled(false);
        }
        checkPanelsVisibility();
    }

    /**
     * The default value row shares its horizontal group with the pick-list controls, so hiding it
     * leaves those controls in place on the same line.
     */
    protected void setDefaultValueVisible(boolean visible) {
        defaultValueLBL.setVisible(visible);
        defaultValueTF.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Each of the three pick-list controls is shown only when a capability is given. No text is
     * set here; updatePickListUIForField and openPickListEditor fill pickListInfo.
     */
    protected void setPickListVisible(DFFieldPickListCapability pickList) {
        pickListLabel.setVisible(pickList != null);
        pickListInfo.setVisible(pickList != null);
        pickListEditButton.setVisible(pickList != null);
    }

    /**
     * A null capability only hides the format pattern row and leaves the other rows as they are. A
     * non-null capability shows that row and hides required, the pick-list edit button and default
     * value. Only a Calculable that is a CalcTemplate supplies a format pattern.
     */
    protected void setCalcCapabilityInfoVisible(DFFieldCalcCapability calcCapability) {
        final Calculable calculable = calcCapability != null ? calcCapability.getCalcTemplate() : null;
        CalcTemplate calcTemplate = null;
        if (calculable instanceof CalcTemplate) {
            calcTemplate = (CalcTemplate) calculable;
        }

        // Visibility depends on the capability alone, so a capability whose template is not a
        // CalcTemplate still shows the row, but it holds the invalid-pattern message.
        final boolean visible = calcCapability != null;

        formatPatternLBL.setVisible(visible);
        formatPatternTF.setVisible(visible);
        if (visible) {
            requiredLBL.setVisible(false);
            requiredCB.setVisible(false);
            pickListEditButton.setVisible(false);
            setDefaultValueVisible(false);

            String patt = calcTemplate != null ? calcTemplate.getFormatPattern() : null;
            // The parameters come from the capability's template again rather than from
            // calcTemplate, so they are read even when that template is not a CalcTemplate.
            DFField[] dFFields = calcCapability.getCalcTemplate().getParams();
            // Without parameters or a CalcTemplate the pattern cannot be filled, so a localized
            // message is shown in its place.
            if (dFFields != null && calcTemplate != null) {
                // Each parameter name is wrapped in braces and used as the MessageFormat argument
                // for its index. For example, the pattern "{0} / {1}" with parameters named MW and
                // LogP becomes "{MW} / {LogP}", so the field shows the formula in terms of field
                // names.
                String[] fieldNames = new String[dFFields.length];
                for (int i = 0; i < fieldNames.length; i++) {
                    fieldNames[i] = "{" + dFFields[i].getName() + "}";
                }
                // MessageFormat parses the pattern here. Argument strings are inserted as they
                // are, so the braces added around each name survive into the output.
                MessageFormat msgFmt = new MessageFormat(patt);
                formatPatternTF.setText(msgFmt.format(fieldNames));
            } else {
                formatPatternTF.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "MSG_invalidFormatPattern"));
            }
        }
        checkPanelsVisibility();
    }

    /**
     * Toggles the only two children of northPanel, so hiding them hides the whole north panel
     * through checkPanelsVisibility.
     */
    protected void setFieldNameSettingsVisible(boolean visible) {
        fieldNameLBL.setVisible(visible);
        fieldNameTF.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Hides only the existing-field combo and its label. The other rows of existingFieldPanel keep
     * that panel visible while any of them is shown.
     */
    protected void setExistingFieldSettingsVisible(boolean visible) {
        existingFieldLBL.setVisible(visible);
        existingFieldCB.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Covers every child of expressionPanel, so passing false empties that panel and lets
     * checkPanelsVisibility hide it.
     */
    protected void setExpressionVisible(boolean visible) {
        expressionL.setVisible(visible);
        expressionSP.setVisible(visible);
        favouritesCombo.setVisible(visible);
        functionsHelpButton.setVisible(visible);
        addToFavouritesButton.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Covers all four children of calculatedExpressionPanel, so passing false empties that panel.
     */
    protected void setCalculatedExpressionVisible(boolean visible) {
        calculatedExpressionSP.setVisible(visible);
        calculatedExpressionL.setVisible(visible);
        updateStatementL.setVisible(visible);
        updateStatementSP.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Hides default value, required and the calculated-expression and update-statement components.
     * It sets those four components directly rather than through setCalculatedExpressionVisible,
     * and it leaves the expression group alone, which is the part chemical terms mode keeps.
     */
    protected void setNonCTVisible(boolean visible) {
        setDefaultValueVisible(visible);
        requiredLBL.setVisible(visible);
        requiredCB.setVisible(visible);
        calculatedExpressionL.setVisible(visible);
        calculatedExpressionSP.setVisible(visible);
        updateStatementL.setVisible(visible);
        updateStatementSP.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * The counterpart for calculated mode: it hides the expression group plus default value and
     * required, and leaves the calculated-expression components alone.
     */
    protected void setNonCEVisible(boolean visible) {
        setExpressionVisible(visible);
        setDefaultValueVisible(visible);
        requiredLBL.setVisible(visible);
        requiredCB.setVisible(visible);
        checkPanelsVisibility();
    }

    /**
     * Returns at once when the value matches the last one the subclass reported, so repeated calls
     * with the same state fire nothing.
     */
    protected void setDataValid(boolean valid) {
        if (valid != childValid) {
            childValid = valid;
            updateValid();
        }
    }

    /** Registers the child valid state as current and fires an event if it changed. */
    private void updateValid() {
        // A change of the boolean always flips it, so the event's old value is simply !valid. The
        // value goes into a final local because the runnable may run after this method returns,
        // and by then wholeValid could hold a newer value.
        if (wholeValid != childValid) {
            wholeValid = childValid;
            final boolean valid = wholeValid;
            UIUtilities.invokeInAwtOrLater(new Runnable() {
                @Override
                public void run() {
                    firePropertyChange("dataValid", Boolean.valueOf(!valid), Boolean.valueOf(valid));
                }
            });
        }
    }

    /**
     * Subclasses could set the simple message describing the problems.
     *
     * @param message the error message, null is treated as empty
     */
    protected void setErrorMessage(String message) {

        String nMessage = message == null ? "" : message; // null is changed to "" so it is compared as an empty message
        // Only a message that differs from the last child message reaches updateErrorMessage. For
        // example, null followed by "" counts as no change.
        if ( ! nMessage.equals(childErrMsg)) {
            childErrMsg = nMessage;
            updateErrorMessage();
        }
    }

    /** Registers the child error message as current and fires an event if it changed. */
    private void updateErrorMessage() {

        // This guard skips the event when the published message already equals the child one.
        if (childErrMsg.equals(wholeErrMsg)) {
            return;
        }
        // The old value is captured before wholeErrMsg is overwritten. The new value in the event
        // is read from childErrMsg when the runnable runs, not captured here.
        final String oldMsg = wholeErrMsg;

        wholeErrMsg = childErrMsg;
        UIUtilities.invokeInAwtOrLater(new Runnable() {
            @Override
            public void run() {
                firePropertyChange("errorMessage", oldMsg, childErrMsg);
            }
        });
    }

    /** This default implementation does nothing.
     *  @return not modified ever */
    @Override
    public boolean isModified() {
        // Always false here. Subclasses that track edits must override it, because nothing in this
        // class records modification.
        return false;
    }

    /** @return "dataValid" property value */
    @Override
    public boolean isDataValid() {
        // Returns the published flag. It changes synchronously inside setDataValid, even when the
        // matching event is delivered later.
        return wholeValid;
    }

    /** @return "errorMessage" property value */
    @Override
    public String getErrorMessage() {
        // Never null, and empty when no problem has been reported.
        return wholeErrMsg;
    }

    /**
     * No-op. This base class holds no pending edits to roll back.
     */
    @Override
    public void cancelChanges() {
        //nothing
    }

    /**
     * Returns without doing anything when the field is null or has no pick-list capability. The
     * panel is built and bound to the field only when none is cached, so a cached panel is reused
     * as it is and is not rebound to a different field argument. The dialog is modal, so notify
     * returns only after the user closes it. On OK the read-only info text shows the chosen type,
     * and dfcSupport is marked modified only if the panel reports a change; it is never reset to
     * unmodified here. On any other result the panel is dropped, so its unconfirmed edits are
     * discarded and the next open starts from the field again.
     */
    protected void openPickListEditor(DFField field, DFCustomizerSupport dfcSupport) {
        if (field == null) {
            return; // ignore (there is no edit button in this case)
        }
        final DFFieldPickListCapability pickListCap
            = (DFFieldPickListCapability) DIFUtilities.findCapability(field, DFFieldPickListCapability.class);
        if (pickListCap == null) {
            return; // ignore (there is no edit button in this case)
        }
        if (pickListPanel == null) {
            pickListPanel = new FieldPickListPanel();
            pickListPanel.setField(field);
        }
        final String title = NbBundle.getMessage(AbstractFieldCustomizer.class, "TITLE_EditPickList"); // NOI18N
        DialogDescriptor dd = new DialogDescriptor(pickListPanel, title, true,
            DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, DialogDescriptor.DEFAULT_ALIGN, new HelpCtx("picklist"), null); // NOI18N
        Object ret = DialogDisplayer.getDefault().notify(dd);
        if (ret == DialogDescriptor.OK_OPTION) {
            pickListInfo.setText(pickListPanel.getSelectedType().getDisplayName());
            if (pickListPanel.isModified()) {
                dfcSupport.setModified(true);
            }
        } else {
            pickListPanel = null;
        }
    }

    /**
     * Returns null unless the editor was opened and confirmed with OK since the last
     * updatePickListUIForField call, so callers must handle null.
     */
    protected FieldPickListPanel getPickListPanel() {
        return pickListPanel;
    }

    /**
     * Shows or hides the pick-list row for the field's capability and, when there is one, shows
     * the display name of its current type. The cached panel is then dropped so the next
     * openPickListEditor builds a panel for this field.
     */
    protected void updatePickListUIForField(DFField field) {
        final DFFieldPickListCapability pickList
            = (DFFieldPickListCapability) DIFUtilities.findCapability(field, DFFieldPickListCapability.class);
        setPickListVisible(pickList);
        if (null != pickList) {
            pickListInfo.setText(pickList.getSelectedType().getDisplayName());
        }
        pickListPanel = null; // re-init when customizer gets displayed, 
        // so to have the choosen picklist and its descr
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        //Panels

        northPanel = new JPanel();
        // All components are created before any layout code runs, because the GroupLayout
        // definitions below refer to components that belong to several panels.
        centerPanel = new JPanel();
        expressionsPanel = new JPanel();
        expressionPanel = new JPanel();
        calculatedExpressionPanel = new JPanel();
        southPanel = new JPanel();
        existingFieldPanel = new JPanel();
        columnsCustomizerPanel = new JPanel();
        paddingPannel = new JPanel();

        //Buttons

        functionsHelpButton = new JButton();
        addToFavouritesButton = new JButton();
        pickListEditButton = new JButton();

        //Labels

        fieldNameLBL = new JLabel();
        expressionL = new JLabel();
        calculatedExpressionL = new JLabel();
        updateStatementL = new JLabel();
        existingFieldLBL = new JLabel();
        defaultValueLBL = new JLabel();
        requiredLBL = new JLabel();
        pickListLabel = new JLabel();
        mimeTypeLBL = new JLabel();
        formatPatternLBL = new JLabel();
        dbColumnNameLBL = new JLabel();
        columnDefinitionLBL = new JLabel();
        lengthLBL = new JLabel();
        scaleLBL = new JLabel();

        //Text fields

        fieldNameTF = new JTextField();
        pickListInfo = new JTextField();
        defaultValueTF = new JTextField();
        formatPatternTF = new JTextField();
        dbColumnNameTF = new JTextField();
        columnDefinitionTF = new JTextField();
        lengthTF = new JTextField();
        scaleTF = new JTextField();

        //Combo boxes

        favouritesCombo = new JComboBox();
        existingFieldCB = new JComboBox();
        requiredCB = new JComboBox();
        mimeTypeCB = new JComboBox();

        // Text panes
        expressionTA = new JTextPane();
        calculatedExpressionTA = new JTextPane();
        updateStatementTA = new JTextPane();

        // ScrollPanes
        expressionSP = new JScrollPane();
        calculatedExpressionSP = new JScrollPane();
        updateStatementSP = new JScrollPane();


        // The root BoxLayout stacks northPanel, centerPanel, southPanel and paddingPannel from top
        // to bottom, in the order they are added below. checkPanelsVisibility relies on this
        // nesting of panels.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setMinimumSize(new java.awt.Dimension(200, 150));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // North
        {
            // Labels in this class share a fixed 111 by 14 size, so the label columns of the
            // separate panels line up one below another.
            fieldNameLBL.setHorizontalAlignment(SwingConstants.LEFT);
            fieldNameLBL.setLabelFor(fieldNameTF);
            fieldNameLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_fieldName")); // NOI18N
            fieldNameLBL.setMaximumSize(new java.awt.Dimension(111, 14));
            fieldNameLBL.setMinimumSize(new java.awt.Dimension(111, 14));
            fieldNameLBL.setPreferredSize(new java.awt.Dimension(111, 14));

            fieldNameTF.setMargin(new Insets(1, 5, 1, 5));
            fieldNameTF.setPreferredSize(new java.awt.Dimension(220, 18));

            // The label keeps its preferred width, and the text field takes the rest of the row,
            // growing without limit as the panel widens.
            GroupLayout northPanelLayout = new GroupLayout(northPanel);
            northPanel.setLayout(northPanelLayout);
            northPanelLayout.setHorizontalGroup(
                    northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(northPanelLayout.createSequentialGroup()
                    .addComponent(fieldNameLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(fieldNameTF, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE))
            );
            northPanelLayout.setVerticalGroup(
                    northPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(northPanelLayout.createSequentialGroup()
                    .addGroup(northPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldNameLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fieldNameTF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );

            add(northPanel);
        }


        //Center
        {
            centerPanel.setLayout(new BorderLayout());


            expressionsPanel.setLayout(new BoxLayout(expressionsPanel, BoxLayout.Y_AXIS));

            // Expression
            {

                // This plain pane is a placeholder. initExpresionTA may later replace both this
                // reference and the scroll pane's view with a chemical terms pane.
                expressionTA.setEditable(false);
                expressionTA.setMargin(new Insets(3, 3, 3, 5));
                expressionTA.setMinimumSize(new java.awt.Dimension(100, 200));
                expressionSP.setViewportView(expressionTA);


                // Text colour and margin are set by hand. The button opens the functions help
                // through functionsHelpButtonActionPerformed.
                functionsHelpButton.setForeground(new Color(0, 0, 238));
                functionsHelpButton.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_FuncionHelp")); // NOI18N
                functionsHelpButton.setMargin(new Insets(2, 14, 2, 5));
                functionsHelpButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        functionsHelpButtonActionPerformed(evt);
                    }
                });

                // The icon is loaded from the classpath. The painted border is turned off, so only
                // the icon shows.
                addToFavouritesButton.setIcon(new ImageIcon(getClass().getResource("/com/im/df/resources/icons/add-to-favorites.png"))); // NOI18N
                addToFavouritesButton.setBorderPainted(false);
                addToFavouritesButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        addToFavouritesButtonActionPerformed(evt);
                    }
                });

                expressionL.setHorizontalAlignment(SwingConstants.LEFT);
                // expressionL is set as the label for favouritesCombo, not for the text pane, so
                // its mnemonic focuses the favourites list.
                expressionL.setLabelFor(favouritesCombo);
                expressionL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_ChemicalTerms")); // NOI18N
                expressionL.setMaximumSize(new java.awt.Dimension(111, 14));
                expressionL.setMinimumSize(new java.awt.Dimension(111, 14));
                expressionL.setPreferredSize(new java.awt.Dimension(111, 14));

                GroupLayout expressionPanelLayout = new GroupLayout(expressionPanel);
                expressionPanel.setLayout(expressionPanelLayout);

                // Top row: label, favourites combo (the part that stretches), the add button fixed
                // at 27 wide, then the help button. The expression scroll pane runs the full width
                // below and takes the extra height.
                expressionPanelLayout.setHorizontalGroup(
                        expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, expressionPanelLayout.createSequentialGroup()
                        .addComponent(expressionL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(favouritesCombo, 0, 420, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addToFavouritesButton, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(functionsHelpButton))
                        .addComponent(expressionSP, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                );
                expressionPanelLayout.setVerticalGroup(
                        expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(expressionPanelLayout.createSequentialGroup()
                        .addGroup(expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(expressionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(expressionL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(favouritesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        )
                        .addComponent(functionsHelpButton)
                        .addComponent(addToFavouritesButton)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(expressionSP, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                        .addContainerGap())
                );

                expressionsPanel.add(expressionPanel);
            }

            // Calculated Expression
            {
                calculatedExpressionL.setHorizontalAlignment(SwingConstants.LEFT);
                // This label uses the same "LBL_ChemicalTerms" bundle key as expressionL.
                calculatedExpressionL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_ChemicalTerms")); // NOI18N

                // The calculated-expression and update-statement panes are both disabled and not
                // editable, so they only display text that a subclass sets.
                calculatedExpressionSP.setEnabled(false);

                calculatedExpressionTA.setEditable(false);
                calculatedExpressionTA.setEnabled(false);
                calculatedExpressionTA.setMargin(new Insets(3, 3, 3, 5));
                calculatedExpressionTA.setMinimumSize(new java.awt.Dimension(100, 200));
                calculatedExpressionSP.setViewportView(calculatedExpressionTA);

                updateStatementL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_BatchUpdateStatement")); // NOI18N

                updateStatementSP.setEnabled(false);

                updateStatementTA.setEditable(false);
                updateStatementTA.setEnabled(false);
                updateStatementTA.setMargin(new Insets(3, 3, 3, 5));
                updateStatementTA.setMinimumSize(new java.awt.Dimension(100, 200));
                updateStatementSP.setViewportView(updateStatementTA);

                GroupLayout calculatedExpressionPanelLayout = new GroupLayout(calculatedExpressionPanel);
                calculatedExpressionPanel.setLayout(calculatedExpressionPanelLayout);
                // The two labels sit in one left-aligned column. Each scroll pane spans the full
                // width below its label, and both panes stretch vertically.
                calculatedExpressionPanelLayout.setHorizontalGroup(
                        calculatedExpressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calculatedExpressionPanelLayout.createSequentialGroup()
                        .addGroup(calculatedExpressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(calculatedExpressionL, GroupLayout.PREFERRED_SIZE, 206, GroupLayout.PREFERRED_SIZE)
                        .addComponent(updateStatementL, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
                        .addComponent(calculatedExpressionSP, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                        .addComponent(updateStatementSP, GroupLayout.DEFAULT_SIZE, 631, Short.MAX_VALUE)
                );
                calculatedExpressionPanelLayout.setVerticalGroup(
                        calculatedExpressionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(calculatedExpressionPanelLayout.createSequentialGroup()
                        .addComponent(calculatedExpressionL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(calculatedExpressionSP, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(updateStatementL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(updateStatementSP, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                        .addContainerGap())
                );

                expressionsPanel.add(calculatedExpressionPanel);
            }

            centerPanel.add(expressionsPanel, BorderLayout.CENTER);

            add(centerPanel);
        }

        // South
        {
            southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));

            // Existing field
            {
                // The existing-field panel lays out several rows of labels and controls: existing
                // field, default value with the pick-list controls, required, MIME type and format
                // pattern.
                existingFieldLBL.setHorizontalAlignment(SwingConstants.LEFT);
                existingFieldLBL.setLabelFor(existingFieldCB);
                existingFieldLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_existingField")); // NOI18N
                existingFieldLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                existingFieldLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                existingFieldLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                defaultValueLBL.setHorizontalAlignment(SwingConstants.LEFT);
                defaultValueLBL.setLabelFor(defaultValueTF);
                defaultValueLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_defValue")); // NOI18N
                defaultValueLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                defaultValueLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                defaultValueLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                requiredLBL.setHorizontalAlignment(SwingConstants.LEFT);
                requiredLBL.setLabelFor(requiredCB);
                requiredLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_required")); // NOI18N
                requiredLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                requiredLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                requiredLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                // The pick-list label, info field and edit button share the default value row, so
                // they stay visible even after setDefaultValueVisible(false).
                pickListLabel.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_PickList")); // NOI18N

                // pickListInfo is read-only. Its text is set only from the capability or from the
                // pick-list editor's selection.
                pickListInfo.setEditable(false);

                pickListEditButton.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_Dictionary")); // NOI18N
                pickListEditButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        pickListEditButtonActionPerformed(evt);
                    }
                });

                mimeTypeLBL.setHorizontalAlignment(SwingConstants.LEFT);
                mimeTypeLBL.setLabelFor(mimeTypeCB);
                mimeTypeLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_mimeType")); // NOI18N
                mimeTypeLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                mimeTypeLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                mimeTypeLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                // Disabled from the start. setMimeTypeVisible fills the combo but keeps it
                // disabled, so the MIME type is shown and never chosen here.
                mimeTypeCB.setEnabled(false);

                formatPatternLBL.setHorizontalAlignment(SwingConstants.LEFT);
                formatPatternLBL.setLabelFor(formatPatternTF);
                formatPatternLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_formatPattern")); // NOI18N
                // The format pattern label is disabled, and the text field below is not editable.
                // The field holds the pattern that setCalcCapabilityInfoVisible builds.
                formatPatternLBL.setEnabled(false);
                formatPatternLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                formatPatternLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                formatPatternLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                formatPatternTF.setEditable(false);

                GroupLayout existingFieldPanelLayout = new GroupLayout(existingFieldPanel);
                existingFieldPanel.setLayout(existingFieldPanelLayout);

                // A label column, a related gap, then a control column. requiredCB is held at 89
                // wide with a stretchable gap after it, while the other combos and text fields
                // fill the column. The default value field shares its row with the pick-list
                // label, info and button.
                existingFieldPanelLayout.setHorizontalGroup(
                        existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(existingFieldPanelLayout.createSequentialGroup()
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(existingFieldLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(defaultValueLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(requiredLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mimeTypeLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(formatPatternLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(existingFieldPanelLayout.createSequentialGroup()
                        .addComponent(requiredCB, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                        .addComponent(existingFieldCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(mimeTypeCB, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(formatPatternTF)
                        .addGroup(existingFieldPanelLayout.createSequentialGroup()
                        .addComponent(defaultValueTF, GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(pickListLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pickListInfo, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pickListEditButton)))
                        )
                );

                // Gives all five labels in the column one shared width, so their controls start at
                // the same x even if a label's preferred size changes.
                existingFieldPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{defaultValueLBL, existingFieldLBL, formatPatternLBL, mimeTypeLBL, requiredLBL});

                // The rows go from top to bottom in this order: existing field, default value with
                // pick list, required, MIME type, format pattern. A container gap at the end takes
                // any extra height.
                existingFieldPanelLayout.setVerticalGroup(
                        existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(existingFieldPanelLayout.createSequentialGroup()
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(existingFieldLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(existingFieldCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(defaultValueTF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(defaultValueLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(pickListLabel)
                        .addComponent(pickListInfo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(pickListEditButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(requiredCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(requiredLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(mimeTypeCB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(mimeTypeLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(existingFieldPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(formatPatternTF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(formatPatternLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

                southPanel.add(existingFieldPanel);
            }

            // Columns Customizer
            {
                // Only the database column name field is left enabled. The column definition,
                // length and scale rows are created disabled, so they only display values.
                dbColumnNameLBL.setHorizontalAlignment(SwingConstants.LEFT);
                dbColumnNameLBL.setLabelFor(dbColumnNameTF);
                dbColumnNameLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_dbColName")); // NOI18N
                dbColumnNameLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                dbColumnNameLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                dbColumnNameLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                dbColumnNameTF.setMargin(new Insets(0, 5, 2, 0));
                dbColumnNameTF.setPreferredSize(new java.awt.Dimension(300, 18));

                columnDefinitionLBL.setHorizontalAlignment(SwingConstants.LEFT);
                columnDefinitionLBL.setLabelFor(columnDefinitionTF);
                columnDefinitionLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_colDef")); // NOI18N
                columnDefinitionLBL.setEnabled(false);
                columnDefinitionLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                columnDefinitionLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                columnDefinitionLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                columnDefinitionTF.setEnabled(false);
                columnDefinitionTF.setMargin(new Insets(1, 5, 2, 0));
                columnDefinitionTF.setPreferredSize(new java.awt.Dimension(300, 19));

                lengthLBL.setHorizontalAlignment(SwingConstants.LEFT);
                lengthLBL.setLabelFor(lengthTF);
                lengthLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_length")); // NOI18N
                lengthLBL.setEnabled(false);
                lengthLBL.setMaximumSize(new java.awt.Dimension(111, 14));
                lengthLBL.setMinimumSize(new java.awt.Dimension(111, 14));
                lengthLBL.setPreferredSize(new java.awt.Dimension(111, 14));

                lengthTF.setEnabled(false);

                scaleLBL.setLabelFor(scaleTF);
                scaleLBL.setText(NbBundle.getMessage(AbstractFieldCustomizer.class, "LBL_scale")); // NOI18N
                scaleLBL.setEnabled(false);

                scaleTF.setEnabled(false);
                scaleTF.setMargin(new Insets(1, 5, 2, 0));

                GroupLayout columnsCustomizerPanelLayout = new GroupLayout(columnsCustomizerPanel);
                columnsCustomizerPanel.setLayout(columnsCustomizerPanelLayout);
                // The label column is followed by the control column. Length and scale share one
                // row, with length stretching and the scale label and field at fixed widths of 47
                // and 61.
                columnsCustomizerPanelLayout.setHorizontalGroup(
                        columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, columnsCustomizerPanelLayout.createSequentialGroup()
                        .addGroup(columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(dbColumnNameLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(columnDefinitionLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lengthLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(columnsCustomizerPanelLayout.createSequentialGroup()
                        .addComponent(lengthTF, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(scaleLBL, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scaleTF, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
                        .addComponent(columnDefinitionTF, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
                        .addComponent(dbColumnNameTF, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE))));
                columnsCustomizerPanelLayout.setVerticalGroup(
                        columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(columnsCustomizerPanelLayout.createSequentialGroup()
                        .addGroup(columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dbColumnNameLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(dbColumnNameTF, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(columnDefinitionLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(columnDefinitionTF, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(columnsCustomizerPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lengthTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(scaleLBL)
                        .addComponent(lengthLBL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(scaleTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

                southPanel.add(columnsCustomizerPanel);
            }

            add(southPanel);
        }

        // Stays empty. BorderLayout reports an unbounded maximum size, so in the vertical
        // BoxLayout this panel can take the leftover height. checkPanelsVisibility shows it only
        // while centerPanel is hidden.
        paddingPannel.setLayout(new BorderLayout());
        add(paddingPannel);

    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty hook that the add-to-favourites button calls. A subclass overrides it to give the
     * button an effect.
     */
    protected void addToFavourites() {
    }

    /**
     * Replaces the expression text pane with a chemical terms pane for the given field.
     * Only the first call has an effect.
     *
     * @param field the field whose table type is used for the chemical terms pane
     */
    protected void initExpresionTA(DFField field) {
        // Only the first call counts. Later calls, even with a different field, keep the pane
        // built for the first field.
        if (initializedExpresionTA) {
            return;
        }
        initializedExpresionTA = true;
        // The pane type comes from the field's table type, as resolved by
        // ChemicalTermsExpressionUtils. The new pane gets the same read-only setting and margin as
        // the placeholder, but a minimum height of 100 instead of 200. It is installed as the
        // scroll pane's view so it replaces the placeholder on screen.
        expressionTA = ChemicalTermsExpressionUIUtils.createCTTextPane(ChemicalTermsExpressionUtils.getJchemTableTypeForCT(field));
        expressionTA.setEditable(false);
        expressionTA.setMargin(new Insets(3, 3, 3, 5));
        expressionTA.setMinimumSize(new Dimension(100, 100));
        expressionSP.setViewportView(expressionTA);
    }

    /**
     * Before initExpresionTA runs, this returns the placeholder pane made in initComponents. The
     * precondition throws only if the field was set to null, and then it carries the given
     * message.
     */
    protected JTextPane getExpressionTA() {
        return Preconditions.checkNotNull(expressionTA,
                "The expression TextArea must be initialized by a call to #initExpressionTa");
    }

    /**
     * Sends the button click to the overridable addToFavourites hook.
     */
    private void addToFavouritesButtonActionPerformed(ActionEvent evt) {
        addToFavourites();
    }

    /**
     * The help comes from a static method on DBNewCTFieldNTOCustomizer, so it does not depend on
     * this customizer's state.
     */
    private void functionsHelpButtonActionPerformed(ActionEvent evt) {
        DBNewCTFieldNTOCustomizer.showFunctionsHelp();
    }

    /**
     * Sends the click to the subclass through editPickListButtonPressed. openPickListEditor is the
     * helper subclasses can call with their own field and support object.
     */
    private void pickListEditButtonActionPerformed(ActionEvent evt) {
        editPickListButtonPressed();
    }

    /**
     * Each subclass decides which field and DFCustomizerSupport the pick-list edit applies to.
     */
    protected abstract void editPickListButtonPressed();

    // Variables declaration - do not modify//GEN-BEGIN:variables
    // Panels

    protected JPanel centerPanel;
    /**
     * Container panels are protected so subclasses can add content, but their visibility is reset
     * on every checkPanelsVisibility call.
     */
    protected JPanel existingFieldPanel;
    protected JPanel expressionsPanel;
    protected JPanel expressionPanel;
    protected JPanel columnsCustomizerPanel;
    protected JPanel paddingPannel;
    protected JPanel southPanel;
    protected JPanel northPanel;
    protected JPanel calculatedExpressionPanel;

    //Buttons

    protected JButton functionsHelpButton;
    protected JButton addToFavouritesButton;
    protected JButton pickListEditButton;

    //Labels

    protected JLabel fieldNameLBL;
    protected JLabel expressionL;
    protected JLabel updateStatementL;
    protected JLabel calculatedExpressionL;
    protected JLabel existingFieldLBL;
    protected JLabel defaultValueLBL;
    protected JLabel requiredLBL;
    protected JLabel pickListLabel;
    protected JLabel mimeTypeLBL;
    protected JLabel formatPatternLBL;
    protected JLabel dbColumnNameLBL;
    protected JLabel columnDefinitionLBL;
    protected JLabel lengthLBL;
    protected JLabel scaleLBL;

    //Text fields

    protected JTextField fieldNameTF;
    protected JTextField defaultValueTF;
    protected JTextField formatPatternTF;
    protected JTextField dbColumnNameTF;
    protected JTextField columnDefinitionTF;
    protected JTextField lengthTF;
    protected JTextField scaleTF;
    /**
     * Read-only display of the current pick-list type, written by updatePickListUIForField and by
     * openPickListEditor on OK.
     */
    protected JTextField pickListInfo;

    //Combo boxes

    protected JComboBox favouritesCombo;
    protected JComboBox existingFieldCB;
    protected JComboBox requiredCB;
    protected JComboBox mimeTypeCB;

    // Scroll panes
    protected JScrollPane expressionSP;
    protected JScrollPane calculatedExpressionSP;
    protected JScrollPane updateStatementSP;

    // Text panes
    protected JTextPane expressionTA;
    /**
     * Unlike expressionTA, these two panes are never replaced after initComponents.
     */
    protected JTextPane calculatedExpressionTA;
    protected JTextPane updateStatementTA;
    // End of variables declaration//GEN-END:variables
    /**
     * Hides panels without visible children. Inner panels are checked before
     * the panels containing them, so emptied containers get hidden too.
     */
    private void checkPanelsVisibility() {
        // The order matters: a panel must come after the inner panels it contains. For example, in
        // FIELD_NAME mode expressionPanel and calculatedExpressionPanel have no visible children,
        // so both are hidden; expressionsPanel then has no visible child, then centerPanel has
        // none, and the padding panel is shown. A panel is made visible again as soon as one of
        // its children is shown.
        JPanel[] panels = new JPanel[]{
                northPanel,
                calculatedExpressionPanel, expressionPanel, expressionsPanel, centerPanel,
                columnsCustomizerPanel,
                existingFieldPanel, southPanel};

        for (JPanel p : panels) {
            p.setVisible(!allHidden(p));
        }
        // Padding stands in for the centre area only while that area is collapsed. Otherwise the
        // centre takes the extra height itself.
        paddingPannel.setVisible(!centerPanel.isVisible());
    }

    /**
     * Iterate over childs to find if could be set visible (without checking
     * their childs). Used to check if container should be visible.
     *
     * @param p component whose visibility is checked.
     * @return true if none of the direct children is visible
     */
    private boolean allHidden(JPanel p) {
        // Checks direct children only, and a panel with no children counts as all hidden. Nested
        // panels are handled by the calling order in checkPanelsVisibility, not by recursion here.
        for (Component c : p.getComponents()) {
            if (c.isVisible()) {
                return false;
            }
        }
        return true;
    }

} // end class
