/*
 * Edits the options of a new URL field or attribute (name, required state, default value, MIME
 * type) held in a DBNewFieldMimeTypeNTO, plus its single database column through an embedded
 * NTOColumnInfoPanel. setObject must run before any widget edit, because the DFCustomizerSupport
 * callback writes each widget straight into that options object. Every widget change copies all
 * four values at once and publishes the chosen MIME key as a client property for the container.
 * When a hosting panel has stored itself under a client property, static and dynamic radio buttons
 * appear, and selecting the dynamic one asks that host, through reflection, to swap in another
 * customizer.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.NTOColumnInfoPanel;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DFFieldURLCapability;
import com.im.df.api.ddl.DFField;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.support.DefaultValue;
import com.im.df.api.support.WellKnownMimeTypeXAttributes;
import com.im.ijc.df.impl.db.field.DBNewFieldMimeTypeNTO;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;

import org.openide.util.Utilities;

/**
 * Common part of customizer of URL NT Options - used for new columns and new attributes
 */
public class URLFieldNTOCustomizer extends javax.swing.JPanel implements Customizer {
    
    
    /**
     * Client property key under which a hosting panel stores itself; its presence makes setObject
     * show the static/dynamic radio buttons, and its value is the object switchCustomizer calls.
     */
    private static final String SWITCH_CUSTOMIZER = "switchCustomizer"; //NOI18N

    /**
     * Client property key whose value is passed unchanged as the single argument of the host's
     * switchCustomizer(Object) method.
     */
    private static final String SWITCH_CUSTOMIZER_DYNAMIC = "switchCustomizerDBNewFieldURLDynamicNT"; //NOI18N
    
    /**
     * Binds the four property names to their widgets and routes widget edits to
     * widgetValueChanged.
     */
    private final DFCustomizerSupport dfSupport;
    private final NTOColumnInfoPanel columnInfoPanel;
    /**
     * Null until setObject runs; widgetValueChanged and setAllowedMimeTypes dereference it, so
     * neither may run earlier.
     */
    private DBNewFieldMimeTypeNTO options;
    
    private static final Logger LOG = Logger.getLogger(URLFieldNTOCustomizer.class.getName());
    
    /** Creates new form URLFieldNTOCustomizer */
    public URLFieldNTOCustomizer() {
        initComponents();
        columnInfoPanel = new NTOColumnInfoPanel();
        // On macOS the column panel fills the centre of its BorderLayout; elsewhere it keeps its
        // preferred height at the top.
        columnsCustomizerPanel.add(columnInfoPanel, Utilities.isMac() ? BorderLayout.CENTER : BorderLayout.NORTH);
        // Keys are the property names under which DFCustomizerSupport tracks each widget.
        Map<String,JComponent> map = new HashMap<>();
        map.put("newDFItemName",fieldNameTF); //NOI18N
        map.put("required", requiredCB); //NOI18N
        map.put("defaultValue", defaultValueTF); //NOI18N
        map.put("mimeType", mimeTypeCB); //NOI18N
        dfSupport = new DFCustomizerSupport(this, map) {
            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // The property name and component are not consulted: any single change rewrites
                // name, default value, required state and MIME type from the current widgets, so
                // after each edit the options mirror the whole form.
                options.setNewDFItemName(fieldNameTF.getText());
                options.setDefaultValue(DefaultValue.createForString(defaultValueTF.getText()));
                options.setRequired((DFField.Required) requiredCB.getSelectedItem());
                // The combo holds display names, so the selected text is mapped back to its key
                // before it is stored and published.
                String mType=(String) WellKnownMimeTypeXAttributes.findKeyByDisplayName((String)mimeTypeCB.getSelectedItem());
                options.setMimeType(mType);
                // Publishes the key under the DFFieldURLCapability class name, so a container
                // holding this panel can read the current MIME type with getClientProperty.
                putClientProperty(DFFieldURLCapability.class.getName(), mType);
            }

            // Property changes reported to the support object are dropped; the widgets change only
            // through setObject or the user.
            public @Override
            void propertyChange(PropertyChangeEvent evt) {
                //ignore
            }
        };
        // The radio row stays hidden until setObject finds a host stored under SWITCH_CUSTOMIZER.
        setFieldTypeVisibility(false);
        MacUtil.setTransparent(this,columnsCustomizerPanel);
    }

    @Override
    public void requestFocus() {
        // Focus is forwarded to the name field so that typing starts there.
        super.requestFocus();
        fieldNameTF.requestFocus();
    }

    public @Override
    void setObject(Object bean) {
        // Any other bean, including null, fails with IllegalArgumentException before any state
        // changes.
        if (!(bean instanceof DBNewFieldMimeTypeNTO)) {
            throw new IllegalArgumentException("Wrong bean"); //NOI18N
        }
        this.options =(DBNewFieldMimeTypeNTO)bean;
        // While widget changes are ignored, filling the name field and replacing the required
        // model do not reach widgetValueChanged, which would otherwise copy the still unfilled
        // default value and MIME widgets into the new options.
        dfSupport.setIgnoreWidgetChanges(true);
        fieldNameTF.setText(options.getNewDFItemName());
        // Selecting the whole name lets the user replace it by typing.
        fieldNameTF.selectAll();
        // The required choices come from the options, and the combo then selects the options'
        // current value.
        this.requiredCB.setModel(new DefaultComboBoxModel(options.getDefaultAvailableRequired()));
        this.requiredCB.setSelectedItem(options.getRequired());
        dfSupport.setIgnoreWidgetChanges(false);
        // Runs after ignoring ends and needs options already set, since it writes the MIME type
        // chosen by the fresh combo model into them.
        this.setAllowedMimeTypes(WellKnownMimeTypeXAttributes.getDisplayNames());
        
        // The static/dynamic choice is offered only when a host panel has registered itself, and
        // showing it resets the selection to static.
        setFieldTypeVisibility(getClientProperty(SWITCH_CUSTOMIZER)!=null);
        
        // Only the first column is edited; with assertions disabled an empty array fails at
        // cols[0] with ArrayIndexOutOfBoundsException, and any further columns are ignored.
        DFNewTypeWellKnownOptions.DBColumnInfo[] cols = options.getColumns();
        assert cols.length==1 : "Only single columns are currently supported";
        DFNewTypeWellKnownOptions.DBColumnInfo columnInfo = cols[0];
        columnInfoPanel.setObject(columnInfo);
    }
    
    /**
     * Replaces the MIME combo choices; a DefaultComboBoxModel built from a non-empty array selects
     * its first element, and that element's key becomes the options' MIME type. options must
     * already be set, so call this only after setObject has stored a bean.
     */
    protected void setAllowedMimeTypes(String[] types) {
        mimeTypeCB.setModel(new DefaultComboBoxModel(types));
        options.setMimeType((String)WellKnownMimeTypeXAttributes.findKeyByDisplayName((String)mimeTypeCB.getSelectedItem()));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        dynamicOrStaticButtonGroup = new javax.swing.ButtonGroup();
        requiredLBL = new javax.swing.JLabel();
        mimeTypeLBL1 = new javax.swing.JLabel();
        columnsCustomizerPanel = new javax.swing.JPanel();
        fieldTypeLabel = new javax.swing.JLabel();
        displayNameLbl = new javax.swing.JLabel();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton1 = new javax.swing.JRadioButton();
        fieldNameTF = new javax.swing.JTextField();
        requiredCB = new javax.swing.JComboBox<>();
        mimeTypeCB = new javax.swing.JComboBox<>();
        defaultValueLBL = new javax.swing.JLabel();
        defaultValueTF = new javax.swing.JTextField();

        setMinimumSize(new java.awt.Dimension(300, 200));

        requiredLBL.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(requiredLBL, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_required")); // NOI18N
        requiredLBL.setMaximumSize(new java.awt.Dimension(77, 14));
        requiredLBL.setMinimumSize(new java.awt.Dimension(77, 14));
        requiredLBL.setPreferredSize(new java.awt.Dimension(77, 14));

        mimeTypeLBL1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        org.openide.awt.Mnemonics.setLocalizedText(mimeTypeLBL1, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_mimeType")); // NOI18N
        mimeTypeLBL1.setMaximumSize(new java.awt.Dimension(77, 14));
        mimeTypeLBL1.setMinimumSize(new java.awt.Dimension(77, 14));
        mimeTypeLBL1.setPreferredSize(new java.awt.Dimension(77, 14));

        columnsCustomizerPanel.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(fieldTypeLabel, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_URLFieldType")); // NOI18N
        fieldTypeLabel.setFocusable(false);

        org.openide.awt.Mnemonics.setLocalizedText(displayNameLbl, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_fieldName")); // NOI18N

        // Grouping makes the two radio buttons exclusive, so selecting one deselects the other.
        dynamicOrStaticButtonGroup.add(jRadioButton2);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton2, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_Dynamic")); // NOI18N
        jRadioButton2.setToolTipText(org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "TOOLTIP_DynamicURL")); // NOI18N
        jRadioButton2.setFocusPainted(false);
        jRadioButton2.setFocusable(false);
        // Only the dynamic button has a listener; selecting the static button triggers nothing by
        // itself.
        jRadioButton2.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                switchCustomizer(evt);
            }
        });

        dynamicOrStaticButtonGroup.add(jRadioButton1);
        // Static is the initial choice.
        jRadioButton1.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(jRadioButton1, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_Static")); // NOI18N
        jRadioButton1.setToolTipText(org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "TOOLTIP_StaticURL")); // NOI18N
        jRadioButton1.setFocusPainted(false);
        jRadioButton1.setFocusable(false);

        defaultValueLBL.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        defaultValueLBL.setLabelFor(defaultValueTF);
        org.openide.awt.Mnemonics.setLocalizedText(defaultValueLBL, org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "LBL_defValue")); // NOI18N

        defaultValueTF.setToolTipText(org.openide.util.NbBundle.getMessage(URLFieldNTOCustomizer.class, "MSG_defValue_tooltip")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(columnsCustomizerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(defaultValueLBL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mimeTypeLBL1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(requiredLBL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(fieldTypeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(displayNameLbl, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(mimeTypeCB, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jRadioButton1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jRadioButton2)
                        .addGap(0, 240, Short.MAX_VALUE))
                    .addComponent(fieldNameTF)
                    .addComponent(requiredCB, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(defaultValueTF))
                .addContainerGap())
        );
        // These four labels share one width so their fields line up.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {displayNameLbl, fieldTypeLabel, mimeTypeLBL1, requiredLBL});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldTypeLabel)
                    .addComponent(jRadioButton1)
                    .addComponent(jRadioButton2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(displayNameLbl)
                    .addComponent(fieldNameTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(requiredLBL, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(requiredCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(defaultValueLBL)
                    .addComponent(defaultValueTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mimeTypeLBL1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mimeTypeCB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(columnsCustomizerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    
/**
 * Called on each item state change of the dynamic button; deselection is ignored, so the host is
 * asked to switch only when the dynamic button becomes selected.
 */
private void switchCustomizer(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_switchCustomizer
    if (evt.getStateChange() == ItemEvent.DESELECTED) {
        return;
    }
    // Asks the hosting panel (by reflection) to switch to the dynamic URL customizer
    Object panel = getClientProperty(SWITCH_CUSTOMIZER);
    Object param = getClientProperty(SWITCH_CUSTOMIZER_DYNAMIC);
    // Nothing happens unless both client properties are present.
    if (panel != null && param != null) {
        Class panelClass = panel.getClass();
        Class[] paramTypes = new Class[]{
            Object.class
        };
        Method switchMethod = null;
        try {
            // getMethod finds only a public switchCustomizer(Object), declared or inherited; if
            // none exists the error is logged and the invocation below is skipped.
            switchMethod = panelClass.getMethod("switchCustomizer", paramTypes);
        } catch (NoSuchMethodException nsme) {
            LOG.log(Level.SEVERE, nsme.getMessage(), nsme); //NOI18N
        }
        Object[] params = new Object[]{
            param
        };
        try {
            if (switchMethod != null) {
                // An exception thrown inside the host's method arrives wrapped in
                // InvocationTargetException and is only logged, so the dynamic button stays
                // selected whether or not the switch succeeded.
                switchMethod.invoke(panel, params);
            }
        } catch (IllegalAccessException iae) {
            LOG.log(Level.SEVERE, iae.getMessage(), iae); //NOI18N
        } catch (InvocationTargetException iae) {
            LOG.log(Level.SEVERE, iae.getMessage(), iae); //NOI18N
        }        
    }
}//GEN-LAST:event_switchCustomizer
    
    /**
     * Shows or hides the static/dynamic row; showing it also reselects static, which fires a
     * DESELECTED event on the dynamic button that switchCustomizer ignores, while hiding keeps the
     * current selection.
     */
    private void setFieldTypeVisibility(boolean b) {
        jRadioButton1.setVisible(b);
        jRadioButton2.setVisible(b);
        fieldTypeLabel.setVisible(b);
        if (b) {
            jRadioButton1.setSelected(true);
            jRadioButton2.setSelected(false);
        }        
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JPanel columnsCustomizerPanel;
    protected javax.swing.JLabel defaultValueLBL;
    protected javax.swing.JTextField defaultValueTF;
    protected javax.swing.JLabel displayNameLbl;
    protected javax.swing.ButtonGroup dynamicOrStaticButtonGroup;
    protected javax.swing.JTextField fieldNameTF;
    protected javax.swing.JLabel fieldTypeLabel;
    /**
     * jRadioButton1 is the static choice and jRadioButton2 the dynamic one.
     */
    protected javax.swing.JRadioButton jRadioButton1;
    protected javax.swing.JRadioButton jRadioButton2;
    protected javax.swing.JComboBox mimeTypeCB;
    protected javax.swing.JLabel mimeTypeLBL1;
    protected javax.swing.JComboBox requiredCB;
    protected javax.swing.JLabel requiredLBL;
    // End of variables declaration//GEN-END:variables

}
