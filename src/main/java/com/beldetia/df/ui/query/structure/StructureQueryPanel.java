/*
 * A Swing panel that edits one structure search condition: an operator combo, a view and sketcher
 * for the query molecule, a per-operator options dialog, a non-hits checkbox and a chemical terms
 * filter field. buildQueryTerm turns the current widget state into a field-operator-value
 * expression whose values are the molecule and the filter text, and initQueryTerm loads such an
 * expression back into the widgets. Options accepted in the dialog are kept per operator in
 * searchOptionsMap and merged in when a term is built. User edits reach the host through
 * Callback.queryUpdated, while Callback's updating flag tells the listeners to stay quiet during
 * programmatic loads. setField (or initQueryTerm, which calls it) must run before the options
 * dialog can open.
 */
package com.beldetia.df.ui.query.structure;

import beldetia.marvin.beans.MViewPane;
import beldetia.marvin.common.UserSettings;
import beldetia.sss.search.JChemSearchOptions;
import beldetia.struc.Molecule;

import com.beldetia.df.ui.impl.CustomFocusTraversalPolicy;
import com.beldetia.df.ui.impl.StructureEditorPanel;
import com.beldetia.dif.query.ui.api.QueryFactories;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.dml.DFOperator;
import com.im.df.api.dml.DFTerm;
import com.im.df.api.dml.DFTermExpression;
import com.im.df.api.dml.DFTermExpressions;
import com.im.df.api.dml.DFTermValue;
import com.im.df.api.dml.DFTermsFactory;
import com.im.df.api.dml.Operators;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.ChemicalTermsExpressionUtils;
import com.im.ijc.sketchreg.Sketch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public final class StructureQueryPanel extends JPanel {

    private static final Logger LOGGER = Logger.getLogger(StructureQueryPanel.class.getName());
    private DFField field;
    private final StructureEditorPanel structurePanel;
    /**
     * Per-operator option maps, each holding at most the keys "jchemSearchOptions" and
     * "jchemSearchExtraOptions"; showOptionsPopup adds or replaces one operator's entry,
     * initOptions leaves only the loaded operator's entry, and clearUI empties it.
     */
    private Map<DFOperator, Map<String, Object>> searchOptionsMap;
    private final ChemicalTermsEditor ctEditor;
    /**
     * Supplied by the host and never replaced; its updating flag is the state shared between
     * initQueryTerm and every listener in this class.
     */
    private final Callback callBack;
    private JLabel chemTermsLbl;
    private JPanel mainPanel;
    private JCheckBox nonHitsCB;
    private JButton optionsButton;
    private JLabel optionsLbl;
    private JComboBox searchTypeCombo;

    /**
     * ctEditor must exist before initComponents, which lays out its button and text field, and
     * structurePanel must be created after it, because it goes into mainPanel, which
     * initComponents builds.
     */
    public StructureQueryPanel(Callback callBack) {
        setBackground(Color.WHITE);
        this.searchOptionsMap = new HashMap<DFOperator, Map<String, Object>>();
        this.callBack = callBack;
        ctEditor = new ChemicalTermsEditor();
        initComponents();
        // Turns implicit hydrogens off in both sketcher and viewer and paints the viewer's 2D and
        // 3D backgrounds white to match the panel.
        structurePanel = new StructureEditorPanel(new StructureEditorPanel.Customize() {
            public void sketcherInstanceCreated(Sketch sketcher) {
                sketcher.setImplicitH(Sketch.ImplicitHType.IMPLICITH_OFF_S);
            }

            public void viewerInstanceCreated(MViewPane mvp) {
                mvp.setImplicitH("off");
                UserSettings uset = mvp.getUserSettings();
                mvp.setMolbg(Color.WHITE);
                mvp.setBackground(Color.WHITE);
                uset.setViewMolbg2d(Color.WHITE);
                uset.setViewMolbg3d(Color.WHITE);
            }
        });
        // A zero preferred size keeps the molecule view from growing the panel; its space comes
        // from mainPanel's weight in the grid.
        structurePanel.setPreferredSize(new Dimension(0, 0));
        mainPanel.add(structurePanel, BorderLayout.CENTER);
        // Viewer changes drive query updates, editor opening drives the IGNORE check, and filter
        // edits drive both.
        structurePanel.getMViewPane().addPropertyChangeListener(new MolChangeL());
        structurePanel.addPropertyChangeListener(new MolEditorL());
        ctEditor.addChangeListener(new CTL());

        //focus policy
        setFocusCycleRoot(true);
        // Tab order runs combo, options button, non-hits box, filter button, filter text; the
        // structure view is not in the cycle.
        Vector<Component> focusOrder = new Vector<Component>();
        focusOrder.add(getOperatorsCombo());
        focusOrder.add(optionsButton);
        focusOrder.add(nonHitsCB);
        ctEditor.getButton().setFocusable(true);
        focusOrder.add(ctEditor.getButton());
        focusOrder.add(ctEditor.getTextField());
        setFocusTraversalPolicy(new CustomFocusTraversalPolicy(focusOrder));

    }

    public String getChemicalTermsErrorMessage() {
        return ctEditor.getErrorMessage();
    }

    public String getChemicalTermsExpression() {
        return ctEditor.getExpression();
    }

    /**
     * Only moves the caret to the start of the filter text; the expression itself is left as
     * typed.
     */
    public void stopEditingChemicalTerms() {
        JTextField tf = ctEditor.getTextField();
        tf.getCaret().setDot(0);
    }

    public DFField getField() {
        return field;
    }

    /**
     * value and its entity are dereferenced, so value must not be null. An entity without a
     * StructureEntityCapability gets the non-hits checkbox disabled. The table type is passed to
     * ctEditor before fixChemTerms may clear the text.
     */
    public void setField(DFField value) {
        this.field = value;
        int tableType = ChemicalTermsExpressionUtils.getJchemTableTypeForCT(value);
        ctEditor.setJchemTableType(tableType);
        DFEntity ety = field.getEntity();
        StructureEntityCapability cap = (StructureEntityCapability) DIFUtilities.findCapability(ety, StructureEntityCapability.class);
        ctEditor.setEntity(cap);
        // Done after ctEditor gets the new entity so the button, checkbox and filter field all
        // reflect the new field in one pass.
        fixOptionsButton();
        fixNonHitsCheckBox(cap);
        fixChemTerms(tableType);
        // The sketcher's molecule type follows the same table type used for the chemical terms.
        structurePanel.setMolType(Sketch.MolType.resolveFromTableType(tableType));
    }

    /**
     * Reads the selected operator, takes its saved options or, if none were saved and the operator
     * is structural for structField, the entity's defaults, then wraps molecule and filter as the
     * expression's values. With no saved options and no capability, the options map stays empty.
     */
    public DFTermExpression buildQueryTerm(DFField structField) {
        DFOperator op = (DFOperator) getOperatorsCombo().getSelectedItem();
        Map<String, Object> options = new HashMap<String, Object>();
        Map<String, Object> opts = searchOptionsMap.get(op);
        JChemSearchOptions jchemOpts = (JChemSearchOptions) (opts == null ? null : opts.get("jchemSearchOptions"));
        DFEntity entity = structField.getEntity();
        StructureEntityCapability structCap = (StructureEntityCapability) DIFUtilities.findCapability(entity, StructureEntityCapability.class);
        if (jchemOpts == null && Operators.getAllStructural(structField).contains(op) && structCap != null) {
            jchemOpts = structCap.defaultJChemSearchOptions(op);
        }
        if (jchemOpts != null) {
            options.put("jchemSearchOptions", jchemOpts);
            // The non-hits flag is only written when the checkbox is enabled, so for entities
            // without non-hits support the options keep whatever flag they already carry.
            if (nonHitsCB.isEnabled()) {
                boolean nonHits = nonHitsCB.isSelected();
                jchemOpts.setReturnsNonHits(nonHits);
            }
        }
        Map<String, Object> extraOptions = (Map<String, Object>) (opts == null ? null : opts.get("jchemSearchExtraOptions"));
        if (extraOptions != null) {
            options.put("jchemSearchExtraOptions", extraOptions);
        }
        Molecule mol = getMolecule();
        // An empty Molecule stands in when the viewer has none, so the structure value is never
        // null.
        MarvinStructure structure = new MarvinStructure(mol != null ? mol : new Molecule());
        String chemTermsFilter = getChemTermsFilter();
        if (jchemOpts != null) {
            //Store the chem term filters in the options 
            jchemOpts.setChemTermsFilter(chemTermsFilter.trim().length() > 0 ? chemTermsFilter : null);
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Options: " + jchemOpts);
        }
        // The values become operands 1 and 2 of the expression, which is where initQueryTerm reads
        // them back.
        DFTermExpression term = DFTermsFactory.createFieldOperatorValueExpr(op, structField, options,
                new Object[]{structure, chemTermsFilter});
        return term;
    }

    /**
     * Raises the updating flag so the combo, viewer and filter listeners do not report the
     * programmatic changes; the finally block lowers it even on failure, and updateValid is called
     * only when loading completed without an exception.
     */
    public void initQueryTerm(DFTermExpression qt) {
        callBack.setUpdating(true);
        try {
            List<DFTerm> operands = qt.getOperands();
            DFField fieldFromQuery = DFTermExpressions.getField(qt);
            // Runs first so the checkbox, filter field and sketcher type match the loaded field
            // before values are placed into them.
            setField(fieldFromQuery);
            DFTermValue molTerm = null;
            DFTermValue ctTerm = null;
            // Operands are read by position: index 1 is the molecule and index 2 the filter; a
            // shorter list leaves the view empty and the filter set to "".
            if (operands.size() > 1) {
                molTerm = (DFTermValue) operands.get(1);
                if (operands.size() > 2) {
                    ctTerm = (DFTermValue) operands.get(2);
                }
            }
            Molecule mol = null;
            if (molTerm != null) {
                MarvinStructure ms = (MarvinStructure) molTerm.getValue();
                mol = ms.getNative();
            }
            // A null or empty molecule shows the empty placeholder instead of the viewer.
            if (mol != null && !mol.isEmpty()) {
                structurePanel.getMViewPane().setM(0, new Molecule[]{mol});
                structurePanel.showMVP();
            } else {
                structurePanel.showEmpty();
            }
            if (ctTerm == null) {
                ctEditor.setExpression("");
            } else {
                ctEditor.setExpression((String) ctTerm.getValue());
            }
            DFOperator op = qt.getOperator();
            // The operator is selected before fixOptionsButton so the button state follows the
            // loaded operator.
            updateOperatorUI(op);
            fixOptionsButton();
            Map<String, Object> options = qt.getOptions();
            // Without options the previous searchOptionsMap and checkbox state are kept.
            if (options != null) { //Sanity check
                JChemSearchOptions jchemOpts = (JChemSearchOptions) options.get("jchemSearchOptions");
                Map<String, Object> extraOptions = (Map<String, Object>) options.get("jchemSearchExtraOptions");
                initOptions(op, jchemOpts, extraOptions);
            }
        } finally {
            callBack.setUpdating(false);
        }
        callBack.updateValid();
    }

    /**
     * Selects op in the combo; the cast needs a DefaultComboBoxModel, which JComboBox's
     * no-argument constructor creates. Loading an ERROR term appends ERROR once and selects it;
     * the next non-ERROR load removes it again.
     */
    private void updateOperatorUI(DFOperator op) {
        JComboBox combo = getOperatorsCombo();
        DefaultComboBoxModel model = (DefaultComboBoxModel) combo.getModel();
        if (op == Operators.ERROR) {
            //Temporarily extend model to show the invalid operator as an option
            int index = model.getIndexOf(op);
            if (index == -1) {
                model.addElement(op);
                index = model.getIndexOf(op);
            }
            combo.setSelectedIndex(index);
        } else {
            //Remove temporarily added invalid operator option
            int index = model.getIndexOf(Operators.ERROR);
            if (index != -1) {
                model.removeElementAt(index);
            }
            combo.setSelectedItem(op);
        }

    }

    /**
     * Resets molecule, filter and saved options, but keeps the field, the selected operator and
     * the non-hits checkbox as they are.
     */
    public void clearUI() {
        structurePanel.getMViewPane().setM(0, new Molecule[]{new Molecule()});
        structurePanel.showEmpty();
        ctEditor.setExpression("");
        searchOptionsMap.clear();
    }

    /**
     * Leaves exactly one entry in searchOptionsMap, for op; the checkbox is only set when options
     * are given, and an empty extra-options map is dropped.
     */
    private void initOptions(DFOperator op, JChemSearchOptions jchemOpts, Map<String, Object> extraOptions) {
        Map<String, Object> opts = new HashMap<String, Object>();
        if (jchemOpts != null) {
            opts.put("jchemSearchOptions", jchemOpts);
            boolean returnsNonHits = jchemOpts.isReturnsNonHits();
            nonHitsCB.setSelected(returnsNonHits);
        }
        if (extraOptions != null && !extraOptions.isEmpty()) {
            opts.put("jchemSearchExtraOptions", extraOptions);
        }
        searchOptionsMap.clear();
        searchOptionsMap.put(op, opts);
    }

    public JComboBox getOperatorsCombo() {
        return searchTypeCombo;
    }

    public DFOperator getOperator() {
        return (DFOperator) searchTypeCombo.getSelectedItem();
    }

    /**
     * May return null when the viewer holds no molecule; buildQueryTerm substitutes an empty one.
     */
    public Molecule getMolecule() {
        Molecule mol = structurePanel.getMViewPane().getM(0);
        return mol;
    }

    public String getChemTermsFilter() {
        return ctEditor.getExpression();
    }

    public String getChemTermErrorMessage() {
        return ctEditor.getErrorMessage();
    }

    /**
     * Returns null when no field is set or the factory has no panel for this entity and operator;
     * otherwise the panel is pre-filled with the options saved for op.
     */
    private QueryStructureOptionsPanel buildOptionsPanel(DFOperator op) {
        QueryStructureOptionsPanel optionsPanel = null;
        if (field != null) {
            DFEntity ety = field.getEntity();
            optionsPanel = QueryFactories.createStructureQueryOptionsPanel(ety, op);
            if (optionsPanel != null) {
                Map<String, Object> opts = searchOptionsMap.get(op);
                JChemSearchOptions jchemOpts = (JChemSearchOptions) (opts == null ? null : opts.get("jchemSearchOptions"));
                if (jchemOpts != null) {
                    optionsPanel.initOptions(jchemOpts);
                }
                Map<String, Object> extraOptions = (Map<String, Object>) (opts == null ? null : opts.get("jchemSearchExtraOptions"));
                if (extraOptions != null) {
                    optionsPanel.initExtraOptions(extraOptions);
                }
                fixOptionsButton();
            }
        }
        return optionsPanel;
    }

    private void fixOptionsButton() {
        // IGNORE is the only operator that disables the options button.
        optionsButton.setEnabled(getOperatorsCombo().getSelectedItem() != Operators.IGNORE);
    }

    private void fixNonHitsCheckBox(StructureEntityCapability cap) {
        nonHitsCB.setEnabled(cap != null && cap.supportsNonHits());
    }

    private void fixChemTerms(int tableType) {
        boolean enableCT = true;
        // chemical terms are disabled for table type 3
        if (tableType == 3) {
            enableCT = false;
            (ctEditor.getTextField()).setText("");
        }
        (ctEditor.getButton()).setEnabled(enableCT);
        (ctEditor.getTextField()).setEnabled(enableCT);
    }

    /**
     * Called on user edits; if IGNORE is selected, the first combo entry is selected instead,
     * which fires the combo's action listener and so a query update unless updating is set.
     */
    private void fixIgnoreOperator() {
        if (getOperatorsCombo().getSelectedItem() == Operators.IGNORE) {
            getOperatorsCombo().setSelectedIndex(0);
        }
    }

    /**
     * Grid layout: row 0 holds the combo over columns 0–1, column 2 spans rows 0–2 with mainPanel,
     * row 1 the options label and button, row 2 the non-hits box, row 3 the filter label, button
     * and text field.
     */
    private void initComponents() {
        searchTypeCombo = new JComboBox();
        mainPanel = new JPanel();
        optionsLbl = new JLabel();
        optionsButton = new JButton();
        chemTermsLbl = new JLabel();
        JButton chemTermsButton = ctEditor.getButton();
        chemTermsButton.setIcon(null);
        JTextField chemTermsTF = ctEditor.getTextField();
        nonHitsCB = new JCheckBox();
        GridBagConstraints gridBagConstraints;

        setBackground(new Color(255, 255, 255));
        setFocusCycleRoot(true);
        // Height is capped at 175 while width may stretch.
        setMaximumSize(new Dimension(32767, 175));
        setMinimumSize(new Dimension(175, 125));
        setPreferredSize(new Dimension(200, 125));
        setLayout(new GridBagLayout());

        // Clearing the bold bit and subtracting 2 from the size gives, for a bold 12-point font, a
        // plain 10-point one; the same derivation is used for each labelled widget below.
        searchTypeCombo.setFont(searchTypeCombo.getFont().deriveFont(searchTypeCombo.getFont().getStyle() & ~Font.BOLD, (float) searchTypeCombo.getFont().getSize() - 2));
        searchTypeCombo.setMaximumRowCount(12);
        searchTypeCombo.setMinimumSize(new Dimension(100, 20));
        searchTypeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                searchTypeComboActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 1, 1, 2);
        add(searchTypeCombo, gridBagConstraints);

        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // mainPanel takes all spare width and height, so the molecule view grows with the panel.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        add(mainPanel, gridBagConstraints);

        optionsLbl.setFont(optionsLbl.getFont().deriveFont(optionsLbl.getFont().getStyle() & ~Font.BOLD, (float) optionsLbl.getFont().getSize() - 2));
        optionsLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        optionsLbl.setText(NbBundle.getMessage(StructureQueryPanel.class, "StructureQueryPanel.optionsLbl.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        add(optionsLbl, gridBagConstraints);

        optionsButton.setBackground(Color.white);
        optionsButton.setFont(optionsButton.getFont().deriveFont(optionsButton.getFont().getStyle() & ~Font.BOLD, (float) optionsButton.getFont().getSize() - 2));
        optionsButton.setText(NbBundle.getMessage(StructureQueryPanel.class, "StructureQueryPanel.chemTermsButton.text")); // NOI18N
        optionsButton.setMargin(new Insets(2, 0, 2, 0));
        optionsButton.setMaximumSize(new Dimension(17, 19));
        optionsButton.setMinimumSize(new Dimension(17, 19));
        optionsButton.setPreferredSize(new Dimension(17, 19));
        optionsButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                optionsButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        add(optionsButton, gridBagConstraints);

        chemTermsLbl.setFont(chemTermsLbl.getFont().deriveFont(chemTermsLbl.getFont().getStyle() & ~Font.BOLD, (float) chemTermsLbl.getFont().getSize() - 2));
        chemTermsLbl.setHorizontalAlignment(SwingConstants.RIGHT);
        chemTermsLbl.setText(NbBundle.getMessage(StructureQueryPanel.class, "StructureQueryPanel.chemTermsLbl.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        add(chemTermsLbl, gridBagConstraints);

        chemTermsButton.setBackground(Color.white);
        chemTermsButton.setFont(chemTermsButton.getFont().deriveFont(chemTermsButton.getFont().getStyle() & ~Font.BOLD, (float) chemTermsButton.getFont().getSize() - 2));
        chemTermsButton.setText(NbBundle.getMessage(StructureQueryPanel.class, "StructureQueryPanel.optionsButton.text")); // NOI18N
        chemTermsButton.setMargin(new Insets(2, 0, 2, 0));
        chemTermsButton.setMaximumSize(new Dimension(17, 19));
        chemTermsButton.setMinimumSize(new Dimension(17, 19));
        chemTermsButton.setPreferredSize(new Dimension(17, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        add(chemTermsButton, gridBagConstraints);

        chemTermsTF.setText(NbBundle.getMessage(StructureQueryPanel.class, "StructureQueryPanel.chemTermsTF.text")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The filter field takes spare width but keeps its height.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        add(chemTermsTF, gridBagConstraints);

        nonHitsCB.setBackground(new Color(255, 255, 255));
        nonHitsCB.setFont(nonHitsCB.getFont().deriveFont(nonHitsCB.getFont().getStyle() & ~Font.BOLD, (float) nonHitsCB.getFont().getSize() - 2));
        nonHitsCB.setText(NbBundle.getMessage(StructureQueryPanel.class, "LBL_inverseHits")); // NOI18N
        nonHitsCB.setHorizontalTextPosition(SwingConstants.LEFT);
        nonHitsCB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                nonHitsCBActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(2, 0, 2, 2);
        add(nonHitsCB, gridBagConstraints);

    }

    /**
     * Ticking the box counts as a user edit, so IGNORE is replaced and the host is told.
     */
    private void nonHitsCBActionPerformed(ActionEvent evt) {
        fixIgnoreOperator();
        callBack.queryUpdated();
    }

    /**
     * Selections made during initQueryTerm are ignored here; that method updates the options
     * button itself.
     */
    private void searchTypeComboActionPerformed(ActionEvent evt) {
        if (!callBack.isUpdating()) {
            callBack.queryUpdated();
            fixOptionsButton();
        }
    }

    private void optionsButtonActionPerformed(ActionEvent evt) {
        showOptionsPopup();
    }

    /**
     * Opens a modal dialog for the current operator. On OK, and only if the entity has a structure
     * capability, fresh defaults for that operator are filled by the panel and replace that
     * operator's saved options; Cancel, or no panel, leaves everything unchanged.
     */
    public void showOptionsPopup() {
        DFOperator op = getOperator();
        QueryStructureOptionsPanel optionsPanel = buildOptionsPanel(op);
        if (optionsPanel != null) {
            DialogDescriptor dd = new DialogDescriptor(optionsPanel,
                    NbBundle.getMessage(StructureQueryPanel.class, "TITLE_STRUCTURE_SEARCH_OPTIONS"),
                    true, null);
            Object value = DialogDisplayer.getDefault().notify(dd);
            if (value == DialogDescriptor.OK_OPTION && field != null) {
                DFEntity entity = field.getEntity();
                StructureEntityCapability structCap = (StructureEntityCapability) DIFUtilities.findCapability(entity, StructureEntityCapability.class);
                if (structCap != null) {
                    // Starts from defaults each time, so values the panel's defineOptions does not
                    // set come from the capability, not from earlier saved options.
                    JChemSearchOptions jchemOpts = structCap.defaultJChemSearchOptions(op);
                    if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Options updated: " + jchemOpts);
                    optionsPanel.defineOptions(jchemOpts);
                    Map<String, Object> extraOptions = optionsPanel.getExtraOptions();
                    Map<String, Object> opts = new HashMap<String, Object>();
                    opts.put("jchemSearchOptions", jchemOpts);
                    // Extra options are kept only when non-empty, matching initOptions.
                    if (extraOptions != null && !extraOptions.isEmpty()) {
                        opts.put("jchemSearchExtraOptions", extraOptions);
                    }
                    searchOptionsMap.put(op, opts);
                    callBack.queryUpdated();
                }

            }
        }
    }

    // Toggles whether the option and chemical terms components can take focus
    public void setComponentsFocusable(boolean focusable) {
        optionsButton.setFocusable(focusable);
        nonHitsCB.setFocusable(focusable);
        ctEditor.getButton().setFocusable(focusable);
        ctEditor.getTextField().setFocusable(focusable);
    }

    /**
     * Host hook: queryUpdated reports user edits, updateValid is called after a term is loaded,
     * and updating is true only while initQueryTerm runs.
     */
    public static abstract class Callback {

        private boolean updating;

        public abstract void queryUpdated();

        public abstract void updateValid();

        protected boolean isUpdating() {
            return updating;
        }

        protected void setUpdating(boolean updating) {
            this.updating = updating;
        }
    }

    private class MolChangeL implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // Only the viewer's "doc0" property counts as a molecule change, and it is ignored
            // while loading.
            if (!callBack.isUpdating() && "doc0".equals(e.getPropertyName())) {
                callBack.queryUpdated();
            }
        }
    }

    private class MolEditorL implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // Opening the editor only replaces IGNORE; the host is told of changes later through
            // the viewer listener.
            if ("editorOpen".equals(e.getPropertyName()) && e.getNewValue() == Boolean.TRUE) {
                fixIgnoreOperator();
            }
        }
    }

    private class CTL implements ChangeListener {

        /**
         * Filter edits during loading are skipped; otherwise they replace IGNORE and notify the
         * host.
         */
        public void stateChanged(ChangeEvent e) {
            if (callBack.isUpdating()) {
                return;
            }
            fixIgnoreOperator();
            callBack.queryUpdated();
        }
    }
}
