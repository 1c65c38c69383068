/*
 * Editor panel for a Chemical Terms expression, made of a text pane, a favourites combo that
 * inserts stored expressions at the caret, and an error label. Each document change runs the
 * expression through ChemicalTermsExpressionUtils, shows any message, and fires PROP_CT_EXPR_VALID
 * only when the validity flips. showChemTermsEditorPopup wires that event to the dialog's OK
 * enablement. The constructor must assign the table type and entity before initComponents, because
 * the text pane is created there from the table type.
 */
package com.beldetia.df.ui.util;

import com.beldetia.df.ui.impl.CustomFocusTraversalPolicy;
import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.util.CTFavourite;
import com.im.df.util.ChemicalTermsExpressionUtils;
import com.im.ijc.df.util.CTFavouritesUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class ChemicalTermsFieldPanel extends JPanel {

    private static final Logger LOG = Logger.getLogger(ChemicalTermsFieldPanel.class.getName());
    /**
     * Fired with Boolean old and new values each time the expression switches between valid and
     * invalid.
     */
    public static final String PROP_CT_EXPR_VALID = "ctExpressionValidity"; //NOI18N
    /**
     * Kept in the same order as the combo items after the header item, so combo index i maps to
     * element i - 1.
     */
    private List<CTFavourite> ctFavourites;
    private final Icon errorIcon;
    /**
     * Null until the first validation, so the first result is always fired; after that it holds
     * the last fired validity.
     */
    private Boolean expressionValid;

    private final int jchemTableType;
    private final StructureEntityCapability entity;
    private final ChemicalTermsExpressionUtils ctUtils;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel errorL;
    private JComboBox favouritesCombo;
    private JLabel formulaL;
    private JTextPane formulaTP;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
    //for dialog display
    public static String showChemTermsEditorPopup(String origExpression, int jchemTableType, StructureEntityCapability entity){
        final ChemicalTermsFieldPanel ctEditorPanel = new ChemicalTermsFieldPanel(jchemTableType, entity);
        DialogDescriptor dd = new DialogDescriptor(ctEditorPanel, NbBundle.getMessage(ChemicalTermsFieldPanel.class, "TITLE_CT_Filter"));
        ctEditorPanel.setExpression(origExpression);
        // Validity changes from later edits enable or disable the dialog's OK option.
        ctEditorPanel.addPropertyChangeListener(PROP_CT_EXPR_VALID, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                dd.setValid((Boolean) pce.getNewValue());
            }
        });
        // notify blocks until the dialog closes; any result other than OK, including closing the
        // window, returns null.
        Object value = DialogDisplayer.getDefault().notify(dd);
        if(value == DialogDescriptor.OK_OPTION) {
            return ctEditorPanel.getExpression();
        }
        return null;
    }
    
    public ChemicalTermsFieldPanel(int jchemTableType, StructureEntityCapability entity) {
        // needed by initComponents() to create the text pane
        this.jchemTableType = jchemTableType;
        this.entity = entity;
        // The validator uses the same table type as the text pane created in initComponents.
        this.ctUtils = new ChemicalTermsExpressionUtils(jchemTableType);
        initComponents();
        Font f = favouritesCombo.getFont();
        // The combo font is two points smaller than the default, for example 12pt becomes 10pt.
        Font f2 = f.deriveFont(f.getSize2D() - 2.0f);
        favouritesCombo.setFont(f2);
        
        favouritesCombo.addItemListener(new FavouritesItemListener());
        errorL.setForeground(Color.RED);
        // Starts blank; the document listener later sets either a single space or an error
        // message.
        errorL.setText("");
        errorIcon = new ImageIcon(ImageUtilities.loadImage("com/im/df/resources/icons/warning.png")); //NOI18N
        // Focus stays inside the panel, and Tab cycles between the text pane and the favourites
        // combo in that order.
        setFocusCycleRoot(true);
        Vector<Component> focusOrder = new Vector<Component>();
        focusOrder.add(formulaTP);
        focusOrder.add(favouritesCombo);
        setFocusTraversalPolicy(new CustomFocusTraversalPolicy(focusOrder));
        // Replaces the generated placeholder model with the favourites stored for boolean fields.
        updateShortCutChemicalTerms(DFFieldBooleanCapability.class);
        // From here on, every document change in the text pane revalidates the expression.
        formulaTP.getDocument().addDocumentListener(new CTDocListener());
    }
    
    @Override
    public boolean requestFocus(boolean temp) {
        return formulaTP.requestFocus(temp);
    }

    @Override
    public void requestFocus() {
        formulaTP.requestFocus();
    }

    @Override
    public boolean requestFocusInWindow() {
        return formulaTP.requestFocusInWindow();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Once the panel becomes displayable, for example when it is placed in a dialog, focus
        // moves to the text pane.
        formulaTP.requestFocusInWindow();
    }
    
    public void setErrorMessage(String err) {
        // Null and empty both clear the error; a single space instead of empty text keeps the
        // label's height, so its layout row does not collapse.
        if (err == null || err.length() == 0) {
            errorL.setText(" "); //NOI18N
            errorL.setIcon(null);
        }
        else {
            errorL.setText(err);
            errorL.setIcon(errorIcon);
        }
    }

    public void setExpression(String ctExpr) {
        formulaTP.setText(ctExpr);
    }

    public String getExpression() {
        return formulaTP.getText();
    }
    
    private void updateShortCutChemicalTerms(Class<? extends DFFieldDataTypeCapability> cls) {
        // Copied into a new list so that indexes stay aligned with the combo model built below.
        ctFavourites = new ArrayList<CTFavourite>(CTFavouritesUtils.getFavouritesForType(cls));
        Vector<String> items = new Vector<String>();
        // Header item at index 0; the favourites' display names follow it.
        items.add(NbBundle.getMessage(ChemicalTermsFieldPanel.class, "LBL_favourites")); //NOI18N
        for(CTFavourite f : ctFavourites){
            items.add(f.getDisplayName());
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(items);
        favouritesCombo.setModel(model);
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        formulaL = new JLabel();
        favouritesCombo = new JComboBox();
        jScrollPane1 = new JScrollPane();
        // Created through the factory so that reaction tables get the reaction-specific pane.
        formulaTP = ChemicalTermsExpressionUIUtils.createCTTextPane(jchemTableType);
        errorL = new JLabel();

        formulaL.setText(NbBundle.getMessage(ChemicalTermsFieldPanel.class, "ChemicalTermsFieldPanel.LBL_formula")); // NOI18N

        favouritesCombo.setModel(new DefaultComboBoxModel(new String[] { NbBundle.getMessage(ChemicalTermsFieldPanel.class, "ITEM_no_favorites") })); // NOI18N

        jScrollPane1.setViewportView(formulaTP);

        errorL.setText(NbBundle.getMessage(ChemicalTermsFieldPanel.class, "LBL_errorL")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(formulaL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(favouritesCombo, 0, 466, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(17, 17, 17)
                        .addComponent(errorL, GroupLayout.DEFAULT_SIZE, 590, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(formulaL)
                    .addComponent(favouritesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(errorL))
        );
    }// </editor-fold>//GEN-END:initComponents

    class FavouritesItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A selection change fires both DESELECTED and SELECTED; only the latter is handled.
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            int index = favouritesCombo.getSelectedIndex();
            // Index 0 is the header item. The reset below also selects it and fires a SELECTED
            // event, which must end here.
            if (index <= 0) {
                return;
            }
            // Example: choosing combo index 3 inserts ctFavourites.get(2).
            CTFavourite favourite = ctFavourites.get(index - 1);
            String term = favourite.getExpression();
            // The start is captured before replacing, because replaceSelection moves the caret to
            // the end of the inserted text.
            int caretPosition = formulaTP.getSelectionStart();
            formulaTP.replaceSelection(term);
            // Selects the inserted text. For example, with a start of 5 and a 9-character term,
            // positions 5 to 14 are selected so the user can see or overtype it.
            formulaTP.select(caretPosition, caretPosition+term.length());
            // Resets to the header so the same favourite can be picked again; re-selecting the
            // already selected item would fire no item event.
            favouritesCombo.setSelectedIndex(0);
            formulaTP.requestFocusInWindow();
        }
    }
    
    private class CTDocListener extends DocumentAdapter {
        @Override
        public void change(DocumentEvent e) {
            // check expression
            String s = getExpression();
            String err = null;
            // An empty expression counts as valid with no message, and the validator is not
            // called.
            if (s != null && s.length() > 0) {
                // The validator returns a message for an invalid expression; null or empty means
                // valid.
                err = ctUtils.validateExpression(s, Boolean.class, true, entity); //TODO - what Class should be here ..?
                setErrorMessage(err);
            }
            else {
                setErrorMessage(null);
            }
            // update expression validity
            if (err == null || err.length() == 0) {
                updateExpressionValid(true);
            }
            else {
                updateExpressionValid(false);
            }
        }
    }
    
    private void updateExpressionValid(boolean valid) {
        // Nothing is fired when validity is unchanged, except on the first call while
        // expressionValid is still null.
        if (expressionValid != null && valid == expressionValid) {
            return;
        }
        expressionValid = valid;
        // The old value is passed as the opposite of the new one, so firePropertyChange never
        // drops the event as unchanged.
        firePropertyChange(PROP_CT_EXPR_VALID, !valid, valid);
    }
}
