/*
 * Swing customizer for defining a new chemical-terms computed field: a formula editor, a
 * favourites combo, name and type inputs, and a column info panel. setObject must run first,
 * because it creates every widget and binds them two-way to the SGCNewCTFieldNTO bean through a
 * DFCustomizerSupport. That support copies widget edits into the bean and copies bean property
 * changes back into the widgets, and the bean reaches it only through a weak listener. Picking a
 * favourite inserts its expression into the formula and may set the name and type. The
 * add-to-favourites button stores the bean's current formula.
 */
package com.beldetia.ijc.db.sgc.ui;

import beldetia.marvin.util.codeassist.CodeAssistDataProvider;
import beldetia.marvin.util.codeassist.CodeAssistFactory;

import com.beldetia.df.ui.cust.NTOColumnInfoPanel;
import com.beldetia.ijc.db.sgc.dif.SGCNewCTFieldNTO;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.util.CTFavourite;
import com.im.df.util.CTFieldType;
import com.im.df.util.ui.CTFieldUIUtils;
import com.im.ijc.df.util.CTFavouritesUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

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
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.HtmlBrowser;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public class SGCNewCTFieldNTOCustomizer extends javax.swing.JPanel implements Customizer {

	/**
	 * Returns a chemical-terms code-assist pane with a preferred size of 320 by 240. It is static
	 * so other panels can build the same editor.
	 */
	public static JTextPane createCTTextPane() {
		CodeAssistFactory.CodeAssistConfiguration config = new CodeAssistFactory.CodeAssistConfiguration();
		config.setContext(CodeAssistDataProvider.Context.MOLECULE);
		JTextPane textPane = CodeAssistFactory.createChemicalTermsTextPane(true);
		textPane.setPreferredSize(new java.awt.Dimension(320, 240));
		return textPane;
	}

	public static void showFunctionsHelp() {
		// The help address comes from the resource bundle. Any failure, such as a malformed URL or
		// a failed display, is swallowed, so the button then does nothing.
		String href = NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "URL_CT_Functions");
		try {
			HtmlBrowser.URLDisplayer displayer = HtmlBrowser.URLDisplayer.getDefault();
			if (displayer != null) {
				displayer.showURL(new URL(href));
			}
		} catch (Exception ex) {
		}
	}

	private NTOColumnInfoPanel columnInfoPanel;
	private SGCNewCTFieldNTO options;
	private DFCustomizerSupport dfcSupport;
	/**
	 * The weak wrapper is kept so that exactly this instance can be removed from the bean before
	 * another bean is set.
	 */
	private PropertyChangeListener weakDfcSupport;
    private javax.swing.JButton addToFavouritesButton;
    private javax.swing.JPanel columnsCustomizerPanel;
    private javax.swing.JComboBox favouritesCombo;
    private javax.swing.JLabel formulaL;
    private javax.swing.JTextPane formulaTP;
    private javax.swing.JButton functionsHelpButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel nameL;
    private javax.swing.JTextField nameTF;
    private javax.swing.JComboBox typeCombo;
    private javax.swing.JLabel typeL;
    
    /**
     * Builds nothing: all widgets are created in setObject, so the panel stays empty until a bean
     * is set.
     */
    public SGCNewCTFieldNTOCustomizer() {
    }
    
	private void initComponents() {

        formulaL = new javax.swing.JLabel();
        // The entries are all favourites grouped by type. The item handler below treats each entry
        // either as a CTFavourite or as a CTFieldType heading.
        favouritesCombo = new javax.swing.JComboBox(com.im.ijc.df.util.CTFavouritesUtils.getAllFavouritesGroupedByType().toArray());
        jScrollPane1 = new javax.swing.JScrollPane();
        formulaTP = createCTTextPane();
        nameL = new javax.swing.JLabel();
        nameTF = new javax.swing.JTextField();
        typeL = new javax.swing.JLabel();
        typeCombo = new javax.swing.JComboBox(CTFieldType.values());
        columnsCustomizerPanel = new javax.swing.JPanel();
        functionsHelpButton = new javax.swing.JButton();
        addToFavouritesButton = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(350, 220));
        setPreferredSize(new java.awt.Dimension(320, 250));

        formulaL.setText(org.openide.util.NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "LBL_Formula")); // NOI18N

        favouritesCombo.setRenderer(new CTFieldUIUtils.FavouritesCellRenderer());
        favouritesCombo.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                favouritesComboItemStateChanged(evt);
            }
        });

        jScrollPane1.setViewportView(formulaTP);

        nameL.setText(org.openide.util.NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "LBL_CTFieldName")); // NOI18N

        typeL.setText(org.openide.util.NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "LBL_FieldType")); // NOI18N

        typeCombo.setRenderer(new CTFieldUIUtils.TypesCellRenderer());

        columnsCustomizerPanel.setLayout(new java.awt.BorderLayout());

        // The blue text makes the help button look like a link.
        functionsHelpButton.setForeground(new java.awt.Color(0, 0, 238));
        functionsHelpButton.setText(org.openide.util.NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "LBL_FuncionHelp2")); // NOI18N
        functionsHelpButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                functionsHelpButtonActionPerformed(evt);
            }
        });

        addToFavouritesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beldetia/ijc/db/sgc/ui/resources/icons/add-to-favorites.png"))); // NOI18N
        addToFavouritesButton.setToolTipText(org.openide.util.NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "HINT_SaveToFavourites")); // NOI18N
        addToFavouritesButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addToFavouritesButtonActionPerformed(evt);
            }
        });

        // Horizontally, the name/type row, the formula scroll pane and the formula/favourites row
        // share one column, and the column panel spans the full width. Vertically, the favourites
        // row comes first, then the formula, the name/type row, and the column panel at 72 pixels.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nameL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameTF)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(typeL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(typeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(formulaL)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(favouritesCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addToFavouritesButton, javax.swing.GroupLayout.PREFERRED_SIZE, 31, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(functionsHelpButton)))
                .addContainerGap())
            .addComponent(columnsCustomizerPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(formulaL)
                    .addComponent(functionsHelpButton)
                    .addComponent(addToFavouritesButton)
                    .addComponent(favouritesCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 115, Short.MAX_VALUE)
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(nameL)
                    .addComponent(typeL)
                    .addComponent(nameTF, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(typeCombo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnsCustomizerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }

	private void addToFavouritesButtonActionPerformed(java.awt.event.ActionEvent evt) {

		//read a display name
		org.openide.NotifyDescriptor.InputLine nd = new org.openide.NotifyDescriptor.InputLine(
				NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "LBL_CTFavouriteName"),
				NbBundle.getMessage(SGCNewCTFieldNTOCustomizer.class, "TITLE_CTAddToFavourites"));
		// The input dialog blocks until it is closed, and only OK adds a favourite.
		Object ret = org.openide.DialogDisplayer.getDefault().notify(nd);
		if (ret == org.openide.DialogDescriptor.OK_OPTION) {
			//add the expression as a favourite
			final com.im.df.util.CTFavourite favourite = new com.im.df.util.CTFavourite(
					options.getType().getCapabilityClassForType(), nd.getInputText(), options.getFormula(), 3);
			// The favourite uses the bean's formula and the capability class of the bean's type,
			// not the text pane directly; widget edits reach the bean through dfcSupport.
			com.im.ijc.df.util.CTFavouritesUtils.getFavouritesProvider().addFavourite(favourite);
			//refresh the list of favourites
			favouritesCombo.setModel(new javax.swing.DefaultComboBoxModel(com.im.ijc.df.util.CTFavouritesUtils.getAllFavouritesGroupedByType().toArray()));
		}
	}

	private void functionsHelpButtonActionPerformed(java.awt.event.ActionEvent evt) {
		showFunctionsHelp();
	}

	private void favouritesComboItemStateChanged(java.awt.event.ItemEvent evt) {
		//ignore deselection events
		if (evt.getStateChange() != java.awt.event.ItemEvent.SELECTED) {
			return;
		}

		//if a favourite is selected then insert its expression into the formula,
		//otherwise a type category has been selected
		Object selectedItem = favouritesCombo.getSelectedItem();
		if (selectedItem instanceof com.im.df.util.CTFavourite) {
			//copy favourite to TextPane
			com.im.df.util.CTFavourite favourite = (com.im.df.util.CTFavourite) selectedItem;
			String name = favourite.getDisplayName();
			String formulaTemplate = favourite.getExpression();

			String currentFormula = formulaTP.getText();
			// True when the formula is empty or fully selected, meaning the favourite replaces the
			// whole formula. With "a+b" fully selected it is true; with only "b" selected it is
			// false.
			boolean setNameAndType = currentFormula.length() == 0 || currentFormula.equals(formulaTP.getSelectedText());
			// The start is read before the replacement so the inserted template can be reselected:
			// start 4 with a 10-character template selects 4 to 14.
			int caretPosition = formulaTP.getSelectionStart();
			formulaTP.replaceSelection(formulaTemplate);
			formulaTP.select(caretPosition, caretPosition + formulaTemplate.length());

			// The name is overwritten only if it is empty or the whole formula was replaced, and
			// it is normalized first. The bean's change event then updates nameTF.
			if (nameTF.getText().length() == 0 || setNameAndType) {
				options.setNewDFItemName(options.normalizeDFItemName(name));
			}

			if (setNameAndType) {
				// Each type whose capability class matches the favourite's type sets the generic
				// type, so when several match the last one wins.
				for (CTFieldType t : CTFieldType.values()) {
					if (t.getCapabilityClassForType().equals(favourite.getType())) {
						options.setGenericType(t.getGenericType());
					}
				}
			}
		} else if (selectedItem instanceof CTFieldType) {
			//a type category was selected: use its type
			options.setGenericType(((CTFieldType) selectedItem).getGenericType());
		}
		/* reset the combo box selection later on the event thread */
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				favouritesCombo.setSelectedIndex(0);

				//move cursor to CTField TextPane
				formulaTP.requestFocus();

			}
		});
	}

	@Override
    public void setObject(Object bean) {
		// Any bean that is not an SGCNewCTFieldNTO is rejected before any state changes.
		if (!(bean instanceof SGCNewCTFieldNTO)) {
			throw new IllegalArgumentException("Wrong bean");
		}
		// Detaching from the previous bean first stops it from driving the new widgets.
		if (options != null) {
			options.removePropertyChangeListener(weakDfcSupport);
		}
		if (options == bean) {
			Logger.getLogger(getClass().getName()).info("The same bean instance registered two times.");
		}
		
		options = (SGCNewCTFieldNTO)bean;
		
		// Every widget is rebuilt for each bean, so the previous widgets and their listeners are
		// discarded with them.
		removeAll();
		initComponents();

		columnInfoPanel = new NTOColumnInfoPanel();
		columnsCustomizerPanel.add(columnInfoPanel, BorderLayout.CENTER);
		
		// Setup dfcSupport
		Map<String, JComponent> map = new HashMap<>();
		// These keys are the bean property names that propertyChange and widgetValueChanged below
		// dispatch on.
		map.put("newDFItemName", nameTF);
		map.put("formula", formulaTP);
		map.put("genericType", typeCombo);

		dfcSupport = new DFCustomizerSupport(this, map) {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String propName = evt.getPropertyName();
				// Each branch compares before setting so a widget is not rewritten with the value
				// it already shows. A rewrite would fire widget events back into the bean and move
				// the caret.
				if (propName.equals("genericType")) {
					CTFieldType tNew = options.getType();
					CTFieldType tCurrent = (CTFieldType)typeCombo.getSelectedItem();
					if (!tCurrent.equals(tNew)) {
						typeCombo.setSelectedItem(tNew);
					}
				} else if (propName.equals("newDFItemName")) {
					String nNew = options.getNewDFItemName();
					if(!nNew.equals(nameTF.getText())) {
						nameTF.setText(nNew);
					}
				} else if (propName.equals("formula")) {
					String nFormula = options.getFormula();
					if(!nFormula.equals(formulaTP.getText())) {
						formulaTP.setText(nFormula);
					}
				}
			}

			@Override
			protected void widgetValueChanged(String propName, JComponent comp) {
				// Widget edits flow into the bean, and the bean's change event then returns to
				// propertyChange, where the equality checks stop the loop.
				if (propName.equals("newDFItemName")) {
					options.setNewDFItemName(nameTF.getText());
				} else if (propName.equals("genericType")) {
					options.setGenericType(((CTFieldType)typeCombo.getSelectedItem()).getGenericType());
				} else if (propName.equals("formula")) {
					options.setFormula(formulaTP.getText());
				}
			}
		};
		// The bean holds dfcSupport only weakly, and the field keeps the wrapper reachable.
		// Passing options as the source lets the wrapper detach from it once dfcSupport is
		// collected.
		weakDfcSupport = WeakListeners.propertyChange(dfcSupport, options);
		
		// Register weak listener
		options.addPropertyChangeListener(weakDfcSupport);

		// The initial name and type are copied from the bean into the widgets.
		nameTF.setText(options.getNewDFItemName());
		typeCombo.setSelectedItem(options.getType());

		DFNewTypeWellKnownOptions.DBColumnInfo[] cols = options.getColumns();

		// Only the first column is shown; when assertions are enabled, anything but exactly one
		// column fails here.
		assert cols.length == 1 : "Only single columns are currently supported";

		DFNewTypeWellKnownOptions.DBColumnInfo columnInfo = cols[0];
		columnInfoPanel.setObject(columnInfo);

    }
    
    @Override
    public void requestFocus() {
    	super.requestFocus();
    	formulaTP.requestFocus();
    }
}
