package com.beldetia.ijc.scriptsynchronizer.ui;

import com.beldetia.ijc.scriptsynchronizer.DFSchemaDO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.openide.util.ImageUtilities;

/** 
 * ComboBoxEditor for Schema ComboBox
 *
 */
public class SchemaComboBoxEditor implements ComboBoxEditor {
    /** The icon shown next to the schema name */
    private static ImageIcon schemaImg;
    /**
     * These fields are static, so each new editor replaces the field and label that every instance
     * returns and updates.
     */
    private static JTextField textField;
    private static JLabel textLabel;
    /** The actual item stored in the schema combo box */
    private DFSchemaDO selectedValue;
    
    /** A JComboBox editor that shows a label, with an icon next to it, in the editor,
     * and keeps the selected value as a DFSchemaDO object, rather than a String. 
     */
    public SchemaComboBoxEditor() {
        textField = new JTextField();
        // BorderLayout lets the label sit on the west side inside the read-only field.
        textField.setLayout(new BorderLayout());
        textField.setEditable(false);
        textField.setCaretColor(Color.WHITE);
        textField.setCaretPosition(0);
        getClass().getClassLoader();
        schemaImg = ImageUtilities.loadImageIcon("com/im/df/resources/dfitems/list.png", true); 
        textLabel = new JLabel();
        textField.add(textLabel, BorderLayout.WEST);
        
    }

    @Override
    public Component getEditorComponent() {
        return textField;
    }

    @Override
    public void setItem(Object item) {
        // Only a DFSchemaDO changes what getItem returns. A String changes just the label text,
        // and null or any other type leaves everything as it was.
        if(item instanceof DFSchemaDO){
            DFSchemaDO schemDO = (DFSchemaDO)item;
            this.selectedValue = schemDO;
            textLabel.setIcon(schemaImg);
            textLabel.setText(schemDO.getSchema().getName() + " (" + schemDO.getProjectName() + ")");
        }
        else if(item instanceof String){
            textLabel.setIcon(null);
            textLabel.setText((String)item);
        }
    }

    @Override
    public Object getItem() {
        return selectedValue;
    }

    @Override
    public void selectAll() {
        
    }

    /**
     * The field is not editable, so no editor action events are passed to the combo box.
     */
    @Override
    public void addActionListener(ActionListener l) {
        //no-op
    }

    @Override
    public void removeActionListener(ActionListener l) {
        //no-op
    }
}
