/*
 * A Swing panel for editing the settings of a similarity search. The user sees a similarity value,
 * which is converted to and from the search's dissimilarity (similarity = 1 - dissimilarity). The
 * constructor builds the widgets, then loads parallel per-metric arrays from the entity
 * capability; the combo's selected index indexes all of those arrays. initOptions fills the panel
 * from a JChemSearchOptions and defineOptions writes it back, swapping the locale decimal
 * separator for '.' on the metric parameters. Choosing a metric loads its default parameters and
 * help text. The threshold field turns red while its text is not a number in (0, 1].
 */
package com.beldetia.df.ui.query.structure;

import beldetia.jchem.db.JChemSearch;
import beldetia.sss.search.JChemSearchOptions;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.im.df.api.capabilities.JChemEntityCapability;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

public final class SimilaritySearchParamsPanel extends JChemSearchParametersPanel {

	private static final Logger LOG = Logger.getLogger(SimilaritySearchParamsPanel.class.getName());
	
	private static final String DECIMAL_PATTERN = "0.###";

	/**
	 * Parallel arrays set once by initMetrics and indexed by the combo's selected index;
	 * thresholds holds default dissimilarities, not similarities.
	 */
	private float[] thresholds;
	private String[] names;
	private String[] defaultParams;
	private String[] paramHelps;
	private int[] numParams;
	/**
	 * Index of the metric that initMetrics and reset select by default.
	 */
	private int defaultIndex;
	private JScrollPane jScrollPane1;
	private JTextArea optsDescTA;
	private JComboBox screeningConfigCombo;
	private JLabel screeningConfigL;
	private JLabel screeningOptionsL;
	private JTextField screeningOptionsTF;
	private JLabel simTypeLBL;
	private JTextField simTypeTF;
	private JLabel similarityThresholdLBL;
	private JTextField similarityThresholdTF;

	/**
	 * Creates new form SimilaritySearchParamsPanel
	 */
	public SimilaritySearchParamsPanel(JChemEntityCapability jchemEntityCapability) {
		// initComponents must run before initMetrics, because initMetrics writes into the combo
		// and text fields that it creates.
		super(jchemEntityCapability);
		initComponents();
		initMetrics();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Focusing and selecting the threshold when the panel is shown lets the user overwrite it
		// by typing.
		similarityThresholdTF.requestFocusInWindow();
		similarityThresholdTF.selectAll();
	}

	private void initMetrics() {
		JChemSearch.DissimilarityMetrics metrics = jchemEntityCapability.getDissimilarityMetrics();
		// The arrays are assigned before the combo model is set, because selecting an item runs
		// the combo listener, which reads names, defaultParams, paramHelps and numParams.
		names = metrics.metricNames;
		defaultIndex = metrics.defaultMetricIndex;
		thresholds = metrics.defaultDissimilarityMetricThresholds;
		defaultParams = metrics.paramDefault;
		paramHelps = metrics.paramHelp;
		numParams = metrics.numOfParam;
		simTypeTF.setText(metrics.name);
		DefaultComboBoxModel model = new DefaultComboBoxModel(names);
		screeningConfigCombo.setModel(model);
		// Only the entry at defaultIndex is acted on; if defaultIndex is out of range, nothing is
		// selected and the threshold field keeps its text.
		for (int i = 0; i < names.length; i++) {
			if (i == defaultIndex) {
				screeningConfigCombo.setSelectedItem(names[i]);
				// A default dissimilarity of 0.2 is shown as similarity 0.8.
				updateSimilarityThreshold(thresholds[i]);
			}
		}
	}

	private void updateSimilarityThreshold(float dissimilarity) {
		// The value is rounded to three decimals by the pattern, so a float result such as
		// 0.8000001 is shown as "0.8" (or "0,8" in a comma locale).
		similarityThresholdTF.setText(getLocalizedFloat(1 - dissimilarity));
	}

	/**
	 * Returns -1 as a sentinel when the text cannot be parsed. DecimalFormat parses the leading
	 * number only, so "0.5x" yields 0.5.
	 */
	public float getSimilarityThreshold() {
		try {
			return getFloatFromLocalizedString(similarityThresholdTF.getText());
		} catch (ParseException pe) {
			return -1f;
		}
	}

	/**
	 * Takes a similarity, not a dissimilarity, and writes it without conversion.
	 */
	public void setSimilarityThreshold(float similarityThreshold) {
		similarityThresholdTF.setText(getLocalizedFloat(similarityThreshold));
	}

	@Override
	public void defineOptions(JChemSearchOptions opts) {
		// A value outside [0, 1], including the -1 parse sentinel, leaves the threshold already in
		// opts unchanged; 0.75 is stored as dissimilarity 0.25.
		float thresh = getSimilarityThreshold();
		if (thresh >= 0f && thresh <= 1f) {
			opts.setDissimilarityThreshold(1 - thresh);
		}
		String config = (String) screeningConfigCombo.getSelectedItem();
		opts.setDissimilarityMetric(config);
		// The field shows the locale's decimal separator; the search expects '.'.
		String screeningOpts = screeningOptionsTF.getText().replace(new DecimalFormatSymbols().getDecimalSeparator(), '.');
		// An empty parameter field is sent as null rather than as an empty string.
		String params = Strings.isNullOrEmpty(screeningOpts) ? null : screeningOpts;
		opts.setDissimilarityMetricParameters(params);
	}

	@Override
	public void initOptions(JChemSearchOptions opts) {
		String config = opts.getDissimilarityMetric();
		// Clearing the selection first matters because setSelectedItem on a non-editable combo
		// does not change the selection for a name absent from the model. Without it, an unknown
		// metric would leave the previous index in place instead of -1. Both calls run the combo
		// listener, which loads the chosen metric's default parameters and help.
		screeningConfigCombo.setSelectedIndex(-1);
		screeningConfigCombo.setSelectedItem(config);
		int index = screeningConfigCombo.getSelectedIndex();
		float threshold;
		// Unknown metric: the threshold falls back to the default metric's default, and no stored
		// parameters are restored.
		if (index < 0) {
			LOG.log(Level.INFO, "Metric {0} not found", config);
			index = defaultIndex;
			threshold = 1 - thresholds[index];
		} else {
			float f = opts.getDissimilarityThreshold();
			// A stored dissimilarity outside [0, 1] is replaced by this metric's default
			// threshold.
			if (f >= 0f && f <= 1f) {
				threshold = 1 - f;
			} else {
				threshold = 1 - thresholds[index];
			}
			String screeningOpts = opts.getDissimilarityMetricParameters();
			// Stored parameters have '.' as separator and are shown with the locale separator, the
			// reverse of defineOptions. When none are stored, the defaults loaded by the combo
			// listener stay in the field.
			if (screeningOpts != null && screeningOpts.length() > 0) {
				screeningOptionsTF.setText(screeningOpts.replace('.', new DecimalFormatSymbols().getDecimalSeparator()));
			}
		}
		similarityThresholdTF.setText(getLocalizedFloat(threshold));
	}

	public void reset() {
		// The threshold is set first, then the selection change runs the combo listener, which
		// restores the default parameters and help text.
		updateSimilarityThreshold(thresholds[defaultIndex]);
		screeningConfigCombo.setSelectedIndex(defaultIndex);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
  // Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		simTypeLBL = new JLabel();
		simTypeTF = new JTextField();
		similarityThresholdLBL = new JLabel();
		similarityThresholdTF = new JTextField();
		screeningConfigL = new JLabel();
		screeningConfigCombo = new JComboBox<String>();
		screeningOptionsL = new JLabel();
		screeningOptionsTF = new JTextField();
		jScrollPane1 = new JScrollPane();
		optsDescTA = new JTextArea();

		setBorder(BorderFactory
				.createTitledBorder(
						NbBundle.getMessage(
								SimilaritySearchParamsPanel.class,
								"TITLE_similarityOptions")));

		simTypeLBL.setText(NbBundle.getMessage(SimilaritySearchParamsPanel.class,
				"LBL_similarityType")); // NOI18N

		// Read-only; initMetrics fills it with the metric set's name.
		simTypeTF.setEditable(false);

		similarityThresholdLBL.setText(NbBundle.getMessage(
				SimilaritySearchParamsPanel.class, "LBL_similarityThreshold")); // NOI18N
		similarityThresholdLBL.setToolTipText(NbBundle.getMessage(
				SimilaritySearchParamsPanel.class, "DESC_similarityThreshold")); // NOI18N

		similarityThresholdTF.setColumns(5);
		// Re-validates and recolours the field on every insert, remove or attribute change.
		similarityThresholdTF.getDocument().addDocumentListener(new FloatVerifier());
		similarityThresholdTF.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				SimilaritySearchParamsPanel.this
						.similarityThresholdTFActionPerformed(evt);
			}
		});

		screeningConfigL.setText(NbBundle.getMessage(
				SimilaritySearchParamsPanel.class, "LBL_screeningConfig")); // NOI18N

		screeningConfigCombo
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent evt) {
						SimilaritySearchParamsPanel.this
								.screeningConfigComboActionPerformed(evt);
					}
				});

		screeningOptionsL.setText(NbBundle
				.getMessage(SimilaritySearchParamsPanel.class,
						"SimilaritySearchParamsPanel.screeningOptionsL.text")); // NOI18N

		// Placeholder text from the bundle; the combo listener replaces it whenever a metric is
		// selected.
		screeningOptionsTF
				.setText(NbBundle
						.getMessage(SimilaritySearchParamsPanel.class,
								"SimilaritySearchParamsPanel.screeningOptionsTF.text")); // NOI18N

		optsDescTA.setColumns(20);
		optsDescTA.setEditable(false);
		optsDescTA.setLineWrap(true);
		optsDescTA.setRows(5);
		optsDescTA.setWrapStyleWord(true);
		optsDescTA.setOpaque(false);
		jScrollPane1.setViewportView(optsDescTA);

		// Horizontally, labels form a left column and the fields a right column, with the help
		// text area spanning the full width.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										GroupLayout.Alignment.LEADING)
										.addComponent(
												jScrollPane1,
												GroupLayout.Alignment.TRAILING,
												GroupLayout.DEFAULT_SIZE, 330,
												Short.MAX_VALUE)
										.addGroup(
												layout.createSequentialGroup()
														.addGroup(
																layout.createParallelGroup(
																		GroupLayout.Alignment.LEADING)
																		.addGroup(
																				layout.createParallelGroup(
																						GroupLayout.Alignment.LEADING,
																						false)
																						.addComponent(
																								screeningConfigL,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								simTypeLBL,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								similarityThresholdLBL,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addComponent(
																				screeningOptionsL))
														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																layout.createParallelGroup(
																		GroupLayout.Alignment.TRAILING)
																		.addComponent(
																				screeningConfigCombo,
																				0,
																				232,
																				Short.MAX_VALUE)
																		.addComponent(
																				similarityThresholdTF,
																				GroupLayout.DEFAULT_SIZE,
																				232,
																				Short.MAX_VALUE)
																		.addComponent(
																				simTypeTF,
																				GroupLayout.DEFAULT_SIZE,
																				232,
																				Short.MAX_VALUE)
																		.addComponent(
																				screeningOptionsTF,
																				GroupLayout.DEFAULT_SIZE,
																				232,
																				Short.MAX_VALUE)))).addContainerGap()));
		// Vertically, the rows run type, threshold, metric, parameters, then the help area, with
		// free space pushed to the bottom.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(simTypeLBL)
												.addComponent(simTypeTF,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														similarityThresholdTF,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														similarityThresholdLBL))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														screeningConfigCombo,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(screeningConfigL))
								.addGap(7, 7, 7)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														screeningOptionsTF,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(screeningOptionsL))
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane1,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
	}// </editor-fold>//GEN-END:initComponents

	private void similarityThresholdTFActionPerformed(ActionEvent evt) {// GEN-FIRST:event_similarityThresholdTFActionPerformed
	}// GEN-LAST:event_similarityThresholdTFActionPerformed

	private void screeningConfigComboActionPerformed(ActionEvent evt) {// GEN-FIRST:event_screeningConfigComboActionPerformed
		// The index is -1 when the selection has been cleared, as in initOptions. The empty
		// defaults then blank the parameters and help and disable the field.
		int index = screeningConfigCombo.getSelectedIndex();
		String defaultOpts = "";
		String desc = "";
		int paramNum = 0;
		if (index >= 0) {
			String metricName = names[index];
			defaultOpts = defaultParams[index];
			desc = paramHelps[index];
			paramNum = numParams[index];
			LOG.log(Level.FINE, "Screening config changed to {0}\n{1}\n{2}\n", new Object[]{metricName, defaultOpts, desc});
		}
		screeningOptionsTF.setText(alterScreeningOptionsToLocale(defaultOpts));
		optsDescTA.setText(desc);
		// Metrics that take no parameters get a disabled, non-opaque field so it looks inert; any
		// other count enables it.
		if (paramNum == 0) {
			screeningOptionsTF.setEnabled(false);
			screeningOptionsTF.setOpaque(false);
		} else {
			screeningOptionsTF.setEnabled(true);
			screeningOptionsTF.setOpaque(true);
		}
	}// GEN-LAST:event_screeningConfigComboActionPerformed

	@VisibleForTesting
	static String alterScreeningOptionsToLocale(String screeningOpts) {
		try {
			String[] split = screeningOpts.split(";");
			if (split.length != 2) {
				return screeningOpts;
			}
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			// The symbols come from the default locale with only the separator forced to '.', so
			// stored text parses the same in every locale.
			symbols.setDecimalSeparator('.');
			DecimalFormat format = new DecimalFormat(DECIMAL_PATTERN);
			format.setDecimalFormatSymbols(symbols);
			float f0 = format.parse(split[0]).floatValue();
			float f1 = format.parse(split[1]).floatValue();
			return String.format("%s;%s", getLocalizedFloat(f0), getLocalizedFloat(f1));
		} catch (ParseException ex) {
			return screeningOpts;
		}
	}

	@VisibleForTesting
	static String getLocalizedFloat(float f) {
		// Uses the default locale's separator. The pattern has no grouping and keeps at most three
		// decimals, rounding half-even, so 1234.5 gives "1234.5".
		DecimalFormat localizedFormat = new DecimalFormat(DECIMAL_PATTERN);
		return localizedFormat.format(f);
	}

	@VisibleForTesting
	static float getFloatFromLocalizedString(String s) throws ParseException {
		// Parses with the default locale's separator and throws ParseException when the text does
		// not begin with a number, for example when it is empty.
		DecimalFormat format = new DecimalFormat(DECIMAL_PATTERN);
		return format.parse(s).floatValue();
	}

	private class FloatVerifier implements DocumentListener {

		private final Color validCol;

		public FloatVerifier() {
			// The look-and-feel foreground is captured once so that valid text can be returned to
			// it after having been red.
			validCol = UIManager.getColor("TextField.foreground");
		}

		public boolean validate() {
			boolean valid = false;
			try {
				String value = similarityThresholdTF.getText();
				float f = getFloatFromLocalizedString(value);
				// Accepts values in (0, 1]; 0 is shown red here, although defineOptions passes 0
				// on as dissimilarity 1.
				if (f > 0 && f <= 1) {
					valid = true;
				}
			} catch (ParseException e) {
				valid = false;
			}
			if (valid) {
				similarityThresholdTF.setForeground(validCol);
			} else {
				similarityThresholdTF.setForeground(Color.RED);
			}
			return valid;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			validate();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			validate();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			validate();
		}
	}
}
