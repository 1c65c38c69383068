/*
 * Swing panel that edits similarity-search options: a similarity threshold, a metric picked from a
 * combo box, that metric's parameter text and the relevance order of results. The constructor
 * builds the components and then fills the metric tables and the combo, and the combo's action
 * listener reads those tables to refresh the parameter field and its help text. initOptions copies
 * an options object into the controls and defineOptions writes them back. Both convert between the
 * similarity the user sees and the stored dissimilarity (0.8 shown is 0.2 stored), and between the
 * locale's decimal separator and '.'.
 */
package com.beldetia.ijc.db.jcc.query.ui;

import beldetia.sss.search.JChemSearchOptions;

import com.beldetia.dif.jchem.query.api.StructureSearchOptions;
import com.beldetia.dif.query.ui.spi.QueryStructureOptionsPanel;
import com.beldetia.ijc.db.sgc.query.ui.SimilarityPanelUtils;

import java.text.DecimalFormatSymbols;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

import org.openide.util.NbBundle;

/**
 * Panel for advanced similarity search options in JChem Cartridge for IJC.
 *
 */
public final class JCCSimilarityQueryStructurePanel extends QueryStructureOptionsPanel {

    /**
     * Logs at INFO when stored options name a metric that is not in the combo, and at FINE on each
     * change of the combo selection.
     */
    private static final Logger LOG = Logger.getLogger(JCCSimilarityQueryStructurePanel.class.getName());
    // fields for holding screening options
    private float[] thresholds;
    /**
     * names, defaultParams, paramHelps, numParams and thresholds are parallel arrays indexed by
     * combo position, so they must keep equal length and order; thresholds holds default
     * similarities, not dissimilarities.
     */
    private String[] names;
    private String[] defaultParams;
    private String[] paramHelps;
    private int[] numParams;
    /**
     * Array position used at startup, by reset, and when stored options name an unknown metric.
     */
    private int defaultIndex;
    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea optsDescTA;
    private javax.swing.JPanel orderPanel;
    private javax.swing.JRadioButton relevanceAscendingRadio;
    private javax.swing.ButtonGroup relevanceButtonGroup;
    private javax.swing.JRadioButton relevanceDescendingRadio;
    private javax.swing.JLabel relevanceLBL;
    private javax.swing.JRadioButton relevanceNoneRadio;
    private javax.swing.JComboBox screeningConfigCombo;
    private javax.swing.JLabel screeningConfigL;
    private javax.swing.JLabel screeningOptionsL;
    private javax.swing.JTextField screeningOptionsTF;
    private javax.swing.JLabel simTypeLBL;
    private javax.swing.JTextField simTypeTF;
    private javax.swing.JPanel similarityPanel;
    private javax.swing.JLabel similarityThresholdLBL;
    private javax.swing.JTextField similarityThresholdTF;

    // End of variables declaration

    /**
     * Creates new form for JCCSimilarityQueryStructurePanel
     */
    public JCCSimilarityQueryStructurePanel() {
        // initComponents must run first because initMetrics sets the model and the text on
        // components it creates.
        initComponents();
        initMetrics();
    }

    /**
     * Once the panel is in a displayable hierarchy, focusing the threshold field and selecting its
     * text lets the user overwrite the value by typing straight away.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        similarityThresholdTF.requestFocusInWindow();
        similarityThresholdTF.selectAll();
    }

    // Populate screening options
    private void initMetrics() {
        // with predefined content
        names = new String[]{"TANIMOTO"};
        defaultIndex = 0;
        thresholds = new float[]{0.5f};
        defaultParams = new String[]{""};
        paramHelps = new String[]{"Classic Tanimoto metric, ranges 0..1"};
        // Only one metric is offered, and its parameter count of zero makes the combo listener
        // disable the parameter field.
        numParams = new int[]{0};

        simTypeTF.setText("Chemical Hashed Fingerprint");
        // The arrays are filled before the model is set because setting the model and selecting an
        // item fire the combo's action listener, which indexes into them.
        DefaultComboBoxModel model = new DefaultComboBoxModel(names);
        screeningConfigCombo.setModel(model);
        // Only the defaultIndex entry is selected, and its default similarity is written into the
        // threshold field; for the single metric that value is 0.5.
        for (int i = 0; i < names.length; i++) {
            if (i == defaultIndex) {
                screeningConfigCombo.setSelectedItem(names[i]);
                SimilarityPanelUtils.updateSimilarityThreshold(similarityThresholdTF, thresholds[i]);
            }
        }
    }

    /**
     * The similarity part works on any JChemSearchOptions, but relevance needs the
     * StructureSearchOptions cast, so other option types fail with ClassCastException.
     */
    @Override
    public void defineOptions(JChemSearchOptions options) {
        defineSimilarityOptions(options);
        StructureSearchOptions sso = (StructureSearchOptions) options;

        defineRelevanceOptions(sso);
    }

    private void defineSimilarityOptions(JChemSearchOptions options) {
        // The user edits similarity but the options hold dissimilarity, so a typed 0.8 becomes
        // 0.2. A value outside 0..1 leaves the options' existing threshold unchanged.
        float thresh = SimilarityPanelUtils.getSimilarityThreshold(similarityThresholdTF);
        if (thresh >= 0.0f && thresh <= 1.0f) {
            options.setDissimilarityThreshold(1 - thresh);
        }

        // The combo holds the names themselves, so the selected item is the metric name. With no
        // selection it is null, and null is passed on.
        String config = (String) screeningConfigCombo.getSelectedItem();
        options.setDissimilarityMetric(config);

        // The field shows the locale's decimal separator; the search expects '.'.
        String screeningOpts = screeningOptionsTF.getText().replace(new DecimalFormatSymbols().getDecimalSeparator(), '.');
        // With a comma separator, "0,3" is sent as "0.3". Where the separator is already '.', the
        // text passes unchanged.
        options.setDissimilarityMetricParameters(screeningOpts);
    }

    private void defineRelevanceOptions(StructureSearchOptions sso) {
        // The button group keeps at most one radio selected, and None is selected at startup. If
        // none were selected, the options' relevance would be left as it was.
        if (relevanceNoneRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.NONE);
        } else if (relevanceAscendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.ASC);
        } else if (relevanceDescendingRadio.isSelected()) {
            sso.setRelevance(StructureSearchOptions.RelevanceOrder.DESC);
        }
    }

    /**
     * Mirrors defineOptions: the similarity fields come first, then relevance through the same
     * StructureSearchOptions cast.
     */
    @Override
    public void initOptions(JChemSearchOptions options) {
        initSimilarityOptions(options);
        StructureSearchOptions sso = (StructureSearchOptions) options;

        initRelevanceOptions(sso);
    }

    private void initSimilarityOptions(JChemSearchOptions options) {

        String config = options.getDissimilarityMetric();
        float threshold = 0.0f;
        String screeningOpts;

        // Clearing first makes the index below -1 when config is not one of the names. A
        // non-editable JComboBox ignores unknown items, so without this the previous selection
        // would remain.
        screeningConfigCombo.setSelectedIndex(-1);
        // Selecting fires the combo listener, which resets the parameter field and help text to
        // the metric's defaults; stored parameters are written after this so they take precedence.
        screeningConfigCombo.setSelectedItem(config);

        int index = screeningConfigCombo.getSelectedIndex();
        // For an unknown metric the stored threshold and parameters are not loaded; the field gets
        // 1 minus the default entry, which is 0.5 for the 0.5 default.
        if (index < 0) {
            LOG.log(Level.INFO, "Metric {0} not found", config);

            index = defaultIndex;
            threshold = 1 - thresholds[index];

        } else {
            // A stored dissimilarity of 0.2 is shown as similarity 0.8. A value outside 0..1 uses
            // 1 minus the metric's default entry instead.
            float f = options.getDissimilarityThreshold();
            if (f >= 0.0f && f <= 1.0f) {
                threshold = 1 - f;
            } else {
                threshold = 1 - thresholds[index];
            }

            screeningOpts = options.getDissimilarityMetricParameters();
            // Null or empty stored parameters keep the defaults the combo listener just filled in.
            // Otherwise '.' becomes the locale separator, for example "0.3" becomes "0,3".
            if (screeningOpts != null && screeningOpts.length() > 0) {
                screeningOptionsTF.setText(screeningOpts.replace('.', new DecimalFormatSymbols().getDecimalSeparator()));
            }
        }

        // Runs on both the found and the unknown-metric paths, so the threshold field is always
        // refreshed.
        similarityThresholdTF.setText(SimilarityPanelUtils.getLocalizedFloat(threshold));
    }

    private void initRelevanceOptions(StructureSearchOptions sso) {
        StructureSearchOptions.RelevanceOrder rel = sso.getRelevance();
        // A null relevance makes the switch throw NullPointerException, and any enum constant
        // other than these three reaches the AssertionError.
        switch (rel) {
            case NONE:
                relevanceNoneRadio.setSelected(true);
                break;
            case ASC:
                relevanceAscendingRadio.setSelected(true);
                break;
            case DESC:
                relevanceDescendingRadio.setSelected(true);
                break;
            default:
                throw new AssertionError("Relevance " + rel + " not supported!");
        }
    }

    /**
     * Restores only the default threshold and metric, and the combo listener then restores the
     * default parameter text. The relevance radios keep their current choice.
     */
    @Override
    public void reset() {
        SimilarityPanelUtils.updateSimilarityThreshold(similarityThresholdTF, thresholds[defaultIndex]);
        screeningConfigCombo.setSelectedIndex(defaultIndex);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        relevanceButtonGroup = new javax.swing.ButtonGroup();
        similarityPanel = new javax.swing.JPanel();
        simTypeLBL = new javax.swing.JLabel();
        simTypeTF = new javax.swing.JTextField();
        similarityThresholdLBL = new javax.swing.JLabel();
        similarityThresholdTF = new javax.swing.JTextField();
        screeningConfigL = new javax.swing.JLabel();
        screeningConfigCombo = new javax.swing.JComboBox();
        screeningOptionsL = new javax.swing.JLabel();
        screeningOptionsTF = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        optsDescTA = new javax.swing.JTextArea();
        orderPanel = new javax.swing.JPanel();
        relevanceLBL = new javax.swing.JLabel();
        relevanceNoneRadio = new javax.swing.JRadioButton();
        relevanceAscendingRadio = new javax.swing.JRadioButton();
        relevanceDescendingRadio = new javax.swing.JRadioButton();

        similarityPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "TITLE_similarityOptions"))); // NOI18N

        simTypeLBL.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "LBL_similarityType")); // NOI18N

        // Display only: initMetrics sets its text and nothing reads it back.
        simTypeTF.setEditable(false);

        similarityThresholdLBL.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "LBL_similarityThreshold")); // NOI18N
        similarityThresholdLBL.setToolTipText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "DESC_similarityThreshold")); // NOI18N

        similarityThresholdTF.setColumns(5);
        // Every edit of the threshold text is reported to SimilarityPanelUtils.FloatVerifier,
        // while defineOptions parses the text only when options are defined.
        similarityThresholdTF.getDocument().addDocumentListener(new SimilarityPanelUtils.FloatVerifier(similarityThresholdTF));
        similarityThresholdTF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                similarityThresholdTFActionPerformed(evt);
            }
        });

        screeningConfigL.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "LBL_screeningConfig")); // NOI18N

        // This listener keeps the parameter field and the help text in step with the chosen
        // metric, including selections made by code in initMetrics, initSimilarityOptions and
        // reset.
        screeningConfigCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                screeningConfigComboActionPerformed(evt);
            }
        });

        screeningOptionsL.setText(org.openide.util.NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "JCCSimilarityQueryStructurePanel.screeningOptionsL.text")); // NOI18N

        screeningOptionsTF.setText(org.openide.util.NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "JCCSimilarityQueryStructurePanel.screeningOptionsTF.text")); // NOI18N

        // Read-only, transparent area where the combo listener shows the selected metric's
        // parameter help.
        optsDescTA.setEditable(false);
        optsDescTA.setColumns(20);
        optsDescTA.setLineWrap(true);
        optsDescTA.setRows(5);
        optsDescTA.setWrapStyleWord(true);
        optsDescTA.setOpaque(false);
        jScrollPane1.setViewportView(optsDescTA);

        javax.swing.GroupLayout similarityPanelLayout = new javax.swing.GroupLayout(similarityPanel);
        similarityPanel.setLayout(similarityPanelLayout);
        similarityPanelLayout.setHorizontalGroup(
            similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(similarityPanelLayout.createSequentialGroup()
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(screeningConfigL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(simTypeLBL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(similarityThresholdLBL))
                    .addComponent(screeningOptionsL))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(screeningConfigCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(similarityThresholdTF)
                    .addComponent(simTypeTF)
                    .addComponent(screeningOptionsTF)))
        );
        similarityPanelLayout.setVerticalGroup(
            similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(similarityPanelLayout.createSequentialGroup()
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(simTypeLBL)
                    .addComponent(simTypeTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(similarityThresholdTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(similarityThresholdLBL))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(screeningConfigCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(screeningConfigL))
                .addGap(7, 7, 7)
                .addGroup(similarityPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(screeningOptionsTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(screeningOptionsL))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        orderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "TITLE_order"))); // NOI18N

        relevanceLBL.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "LBL_relevance")); // NOI18N

        // The group makes the three relevance radios mutually exclusive, which
        // defineRelevanceOptions and initRelevanceOptions rely on.
        relevanceButtonGroup.add(relevanceNoneRadio);
        relevanceNoneRadio.setFont(new java.awt.Font("Dialog", 0, 10));
        // None starts selected so the relevance group has a choice before initOptions runs.
        relevanceNoneRadio.setSelected(true);
        relevanceNoneRadio.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "Value_None")); // NOI18N
        relevanceNoneRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceAscendingRadio);
        relevanceAscendingRadio.setFont(new java.awt.Font("Dialog", 0, 10));
        relevanceAscendingRadio.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "Value_Asc")); // NOI18N
        relevanceAscendingRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        relevanceButtonGroup.add(relevanceDescendingRadio);
        relevanceDescendingRadio.setFont(new java.awt.Font("Dialog", 0, 10));
        relevanceDescendingRadio.setText(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "Value_Desc")); // NOI18N
        relevanceDescendingRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        javax.swing.GroupLayout orderPanelLayout = new javax.swing.GroupLayout(orderPanel);
        orderPanel.setLayout(orderPanelLayout);
        orderPanelLayout.setHorizontalGroup(
            orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceNoneRadio)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceAscendingRadio)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(relevanceDescendingRadio)
                        .addGap(0, 144, Short.MAX_VALUE))
                    .addGroup(orderPanelLayout.createSequentialGroup()
                        .addComponent(relevanceLBL)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))) 
        );
        orderPanelLayout.setVerticalGroup(
            orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(orderPanelLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(relevanceLBL)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(orderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(relevanceNoneRadio) 
                    .addComponent(relevanceAscendingRadio)
                    .addComponent(relevanceDescendingRadio))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(orderPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(similarityPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(similarityPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(orderPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        orderPanel.getAccessibleContext().setAccessibleName(NbBundle.getMessage(JCCSimilarityQueryStructurePanel.class, "TITLE_order")); // NOI18N
    }// </editor-fold>                        

    private void similarityThresholdTFActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void screeningConfigComboActionPerformed(java.awt.event.ActionEvent evt) {
        // Index -1 means nothing is selected, as after initSimilarityOptions clears the combo. In
        // that case the parameter text and help become empty and the field is disabled.
        int index = screeningConfigCombo.getSelectedIndex();

        String metricName, defaultOpts = "", desc = "";
        int paramNum = 0;
        if (index >= 0) {
            metricName = names[index];
            defaultOpts = defaultParams[index];
            desc = paramHelps[index];
            paramNum = numParams[index];

            LOG.log(Level.FINE, "Screening config changed to {0}\n{1}\n{2}\n",
                    new Object[]{metricName, defaultOpts, desc});
        }

        // Each selection replaces whatever the user typed in the parameter field with the metric's
        // default, converted by alterScreeningOptionsToLocale.
        screeningOptionsTF.setText(SimilarityPanelUtils.alterScreeningOptionsToLocale(defaultOpts));
        optsDescTA.setText(desc);

        // A metric with zero parameters, such as TANIMOTO, gets a disabled, transparent field, so
        // defineSimilarityOptions sends its default text.
        if (paramNum == 0) {
            screeningOptionsTF.setEnabled(false);
            screeningOptionsTF.setOpaque(false);
        } else {
            screeningOptionsTF.setEnabled(true);
            screeningOptionsTF.setOpaque(true);
        }
    }
}
