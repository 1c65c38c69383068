/*
 * Renders rows of the schema list. A schema item becomes an optional selection checkbox, a schema
 * icon and the schema name, while a String value becomes an information row. One renderer
 * component is reused for every row, so each call first empties all panels and rebuilds the row
 * from scratch. The schema whose id was given to setSrcSchemaId is drawn in bold black. Names are
 * grayed out when the renderer is not selectable or the list is disabled.
 */
package com.beldetia.ijc.admintool.gui;

import com.beldetia.ijc.commons.schemamodel.api.IjsItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class SchemaCellRenderer extends AListCellRendererWIthProgressBar {
   
    //<editor-fold defaultstate="collapsed" desc="Swing components used in AdminTool List">
    private static final int TEXT_PANEL_WIDTH = 130;
    private static final int TEXT_PANEL_HEIGHT = 30;
    /**
     * Static, so all renderer instances share one label; Swing's add moves it into whichever panel
     * is rendering at the time.
     */
    private static final JLabel SCHEMA_IMAGE = new JLabel(ImageUtilities.loadImageIcon("com/beldetia/ijc/admintool/gui/images/schema24.png", true));
    
    private final boolean selectable;
    private final JPanel rightPanel;
    private final JPanel leftPanel;
    private final JLabel textLabel;
    private final JCheckBox selectedCheckBox;
    
    private IjsItem schema;    
    /**
     * Null means no schema is highlighted.
     */
    private String schemaToColorId = null;
    private final ResourceBundle bundle = NbBundle.getBundle(SchemaCellRenderer.class);

    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="C'tor">
    public SchemaCellRenderer(boolean selectable, JScrollPane sc) {
        super(sc);
        this.selectable = selectable;
        leftPanel = new JPanel(new BorderLayout());
        rightPanel = new JPanel(new BorderLayout());
        selectedCheckBox = new JCheckBox();
        this.textLabel = new JLabel();
        schemaToColorId = null;

        this.textLabel.setPreferredSize(new Dimension(TEXT_PANEL_WIDTH, TEXT_PANEL_HEIGHT));
        this.leftPanel.setBackground(Color.WHITE);
        setBackground(Color.white);

    }
    //</editor-fold>

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // Every panel is cleared first because the same component is returned for each row;
        // without this, content from the previous row would remain.
        removeAll();
        rightPanel.removeAll();
        leftPanel.removeAll();
        textPanel.removeAll();
        progressBarPanel.removeAll();
        this.setBorder(null);
        // Border and size are reset on every call, so a row of any type starts at 80 by 30 pixels.
        this.setPreferredSize(new Dimension(80, TEXT_PANEL_HEIGHT));
        if(value != null && value instanceof IjsItem){
            this.setLayout(new BorderLayout());

            schema = (IjsItem) value;
            
            if (selectable) {
                // The checkbox mirrors the list's selection state rather than holding its own.
                selectedCheckBox.setSelected(isSelected);
                leftPanel.add(selectedCheckBox, BorderLayout.WEST);
            }

            textLabel.setFont(UIManager.getFont("Label.font"));
            textLabel.setForeground(UIManager.getColor("Label.foreground"));
            // Gray overrides the look-and-feel color just set, for non-selectable renderers and
            // disabled lists alike.
            if (!selectable || !list.isEnabled()) {
                textLabel.setForeground(Color.gray);
            }

            leftPanel.add(SCHEMA_IMAGE, BorderLayout.EAST);
            textLabel.setText(schema.getName());

            if(schemaToColorId != null) {
                // Matched by schema id, not name. The bold font and black color override both the
                // default font and the gray set above.
                if(schema.getSchemaId().equals(schemaToColorId)) {
                    Font font = new Font("Lucida Grande", Font.BOLD, 13);
                    textLabel.setFont(font);
                    textLabel.setForeground(Color.BLACK);
                }
            } 
            
            this.add(leftPanel, BorderLayout.WEST);
            this.add(textLabel, BorderLayout.CENTER);
            this.add(rightPanel, BorderLayout.EAST);
            
        } else if (value != null && value instanceof String) {
            // The info row gets true only when the string equals the bundle's
            // connecting-to-database message.
            if(bundle.getString("AdminToolTopComponent.connectingDb").equals((String) value)){
                getInfoRow((String) value, true);
            } else {
                getInfoRow((String) value, false);
            }
        }
        
        // Applied to every row, including a null or unknown value that leaves the component empty.
        getOddEvenColor(this, index);
        return this;
    }

    public void setSrcSchemaId(final String srcSchemaId){
        this.schemaToColorId = srcSchemaId;
    }
    
}
