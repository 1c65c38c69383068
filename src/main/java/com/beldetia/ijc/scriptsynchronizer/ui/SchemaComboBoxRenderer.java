package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFSchemaDO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import org.openide.util.ImageUtilities;

/** A simple ListCellRenderer that displays a DFSchemaDO as an icon followed by the
 * schema name and the project name, or a plain String without an icon.
 */
public class SchemaComboBoxRenderer extends JPanel implements ListCellRenderer {
    
    /** A reusable label for displaying the items */
    private final JLabel labelItem = new JLabel();
    
    /** The image to be used for the schema */
    private static ImageIcon schemaImg;
    
    /** Creates a new instance of a SchemaComboBoxRenderer. */
    public SchemaComboBoxRenderer() {
        getClass().getClassLoader();
        schemaImg = ImageUtilities.loadImageIcon("com/im/df/resources/dfitems/list.png", true); 
        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0d;
        constraints.insets = new Insets(2,2,2,2);
        // Left justify the labels, for alignment;
        labelItem.setHorizontalAlignment(JLabel.LEFT);
        labelItem.setMaximumSize(new Dimension(80, 25));
        labelItem.setSize(80, 25);
        // GridBagLayout starts from this 80x25 preferred size, and the HORIZONTAL fill with
        // weightx 1.0 widens the label to the cell width.
        labelItem.setPreferredSize(new Dimension(80, 25));
        add(labelItem, constraints);
    }

    @Override
    public Component getListCellRendererComponent(JList jlist, Object element,
            int index, boolean isSelected, boolean cellHasFocus) {
        
        // The same panel and label draw every cell, so each branch sets both icon and text. An
        // element of any other type keeps the text and icon of the previous cell.
        if(element instanceof DFSchemaDO){
            DFSchemaDO schemaDO = (DFSchemaDO)element;
            labelItem.setIcon(schemaImg);
            labelItem.setText(schemaDO.getSchema().getName() + " (" + schemaDO.getProjectName() + ")");
        }
        else if(element instanceof String){
            labelItem.setIcon(null);
            labelItem.setText((String)element);
        }
        // Only the panel background follows selection; the label's foreground never changes.
        if (isSelected) {
            setBackground(UIManager.getColor("ComboBox.selectionBackground"));
        } else {
            setBackground(Color.WHITE);
        }
        return this;
    }

}
