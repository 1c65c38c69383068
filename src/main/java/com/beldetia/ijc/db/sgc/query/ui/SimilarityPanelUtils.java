/*
 * Converts similarity thresholds and "a;b" screening option pairs between dot-decimal text and the
 * default locale's one-fraction-digit format, and checks a threshold text field as the user types.
 * getLocalizedFloat and getFloatFromLocalizedString both build a default-locale DecimalFormat
 * "0.#", so text written by updateSimilarityThreshold reads back through getSimilarityThreshold
 * and FloatVerifier. FloatVerifier turns the field red whenever its text stops being a number in
 * (0, 1].
 */
package com.beldetia.ijc.db.sgc.query.ui;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class SimilarityPanelUtils {

	private SimilarityPanelUtils() {
	}

	/**
	 * Converts screening options of the form "a;b", written with '.' as decimal separator,
	 * to the locale's number format with one fraction digit. Any other input is returned unchanged.
	 */
	public static String alterScreeningOptionsToLocale(final String screeningOpts) {
		try {
			// Only an input with exactly two parts is converted: "0.7;0.9" is, while "0.7" or
			// "0.1;0.2;0.3" comes back unchanged.
			final String[] split = screeningOpts.split(";");
			if (split.length != 2) {
				return screeningOpts;
			}
			final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			// Fixing '.' as the separator lets the input parse the same way in every locale. The
			// output is then rounded to one fraction digit, so "0.75;0.9" becomes "0.8;0.9", or
			// "0,8;0,9" where the locale uses a comma.
			symbols.setDecimalSeparator('.');
			final DecimalFormat format = new DecimalFormat("0.#");
			format.setDecimalFormatSymbols(symbols);
			final float f0 = format.parse(split[0]).floatValue();
			final float f1 = format.parse(split[1]).floatValue();
			return String.format("%s;%s", getLocalizedFloat(f0), getLocalizedFloat(f1));
		} catch (final ParseException ex) {
			return screeningOpts;
		}
	}
	
	public static String getLocalizedFloat(final float value) {
		final DecimalFormat localizedFormat = new DecimalFormat("0.#");
		return localizedFormat.format(value);
	}
	
	public static float getFloatFromLocalizedString(final String localizedFloat) throws ParseException {
		final DecimalFormat format = new DecimalFormat("0.#");
		return format.parse(localizedFloat).floatValue();
	}
	
	public static float getSimilarityThreshold(final JTextField similarityThresholdTF) {
		try {
			return getFloatFromLocalizedString(similarityThresholdTF.getText());
		} catch (final ParseException pe) {
			// -1 lies outside the accepted range (0, 1], so an unparsable field reads as an
			// invalid threshold.
			return -1.0f;
		}
	}

	public static void updateSimilarityThreshold(final JTextField similarityThresholdTF, final float dissimilarity) {
		// The field shows similarity as 1 minus the dissimilarity: a dissimilarity of 0.3 is shown
		// as "0.7".
		similarityThresholdTF.setText(getLocalizedFloat(1.0f - dissimilarity));
	}
	
	public static class FloatVerifier implements DocumentListener {

		private final JTextField similarityThresholdTF;
		/**
		 * The look-and-feel foreground is captured once, at construction, and restored whenever
		 * the text becomes valid again.
		 */
		private final Color validCol = UIManager.getColor("TextField.foreground");

		public FloatVerifier(final JTextField similarityThresholdTF) {
			this.similarityThresholdTF = similarityThresholdTF;
		}

		public boolean validate() {
			boolean valid = false;
			try {
				final String value = similarityThresholdTF.getText();
				final float f = getFloatFromLocalizedString(value);
				// Zero is rejected and 1 is accepted, so "0" and "1.5" turn red while "1" does
				// not. Empty text fails to parse and also turns red.
				if (f > 0 && f <= 1.0) {
					valid = true;
				}
			} catch (ParseException e) {
			}
			if (valid) {
				similarityThresholdTF.setForeground(validCol);
			} else {
				similarityThresholdTF.setForeground(Color.RED);
			}
			return valid;
		}

		@Override
		public void insertUpdate(final DocumentEvent e) {
			// Typing, deleting and attribute changes all revalidate, so the colour follows every
			// edit.
			validate();
		}

		@Override
		public void removeUpdate(final DocumentEvent e) {
			validate();
		}

		@Override
		public void changedUpdate(final DocumentEvent e) {
			validate();
		}
	}
}
