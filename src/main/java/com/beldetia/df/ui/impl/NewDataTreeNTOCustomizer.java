/*
 * Swing customizer panel that edits a NewDataTreeNTO through three widgets: a name field, a
 * single-selection list of the entities the options offer, and a description area. setObject must
 * run before any widget event, because both update directions dereference options. Changes on the
 * bean side reach the panel through the support's propertyValueChanged, which reruns updateWidgets
 * to copy values into the widgets and rebuild the entity list. Edits in a widget come back through
 * widgetValueChanged, which writes the matching option. Picking an entity also rewrites the name
 * from that entity, then echoes the new name into the name field on a later event turn.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.ddl.DFEntity;
import com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO;

import java.awt.Dimension;
import java.beans.Customizer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

public class NewDataTreeNTOCustomizer extends JPanel implements Customizer {

    /**
     * Bridge between options and widgets, built from the property-name-to-widget map in the
     * constructor. The same instance is what setObject unregisters from the previous bean.
     */
    private final DFCustomizerSupport dfcSupport;
    /**
     * Bean being edited. It is null until setObject, so updateWidgets and the widget handlers must
     * not run before then.
     */
    private NewDataTreeNTO options;

    /**
     * Creates new form NewDataTreeNTOCustomizer
     */
    public NewDataTreeNTOCustomizer() {
        initComponents();
        // The renderer can only be set after initComponents has created the list.
        entitiesList.setCellRenderer(new DFObjectListCellRenderer());

        // Keys are the option property names. widgetValueChanged tells the widgets apart by
        // comparing the component itself, not the key.
        Map<String, JComponent> map = new HashMap<>();
        map.put("newDFItemName", nameTF);
        map.put("rootEntity", entitiesList);
        map.put("description", description);
        dfcSupport = new DFCustomizerSupport(this, map) {
            @Override
            protected void propertyValueChanged(String propName, JComponent comp) {
                updateWidgets();
            }

            @Override
            protected void widgetValueChanged(String propName, JComponent comp) {
                // Identity checks on comp choose which single option to write.
                if (comp == nameTF) {
                    options.setNewDFItemName(nameTF.getText());
                } else if (comp == entitiesList) {
                    // Selecting an entity drives two options. The name is replaced by the entity's
                    // name passed through normalizeDFItemName, so picking an entity overwrites
                    // whatever was typed. The root entity is then set to that same entity object.
                    DFEntity entity = (DFEntity) entitiesList.getSelectedValue();
                    options.setNewDFItemName(options.normalizeDFItemName(entity.getName()));
                    options.setRootEntity(entity);
                    // The name field is not the source of this event, so the new name has to be
                    // pushed into it separately.
                    updateIgnoredNameChange();
                } else if (comp == description) {
                    options.setDescription(description.getText());
                }
            }
        };
    }

    private void updateIgnoredNameChange() {
        // invokeLater defers the text update until the current list-selection event has been
        // handled.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The ignore flag is raised only around setText, so writing the option's own name
                // into the field is not handled as an edit that calls setNewDFItemName again. It
                // is lowered right after, so later typing is seen.
                dfcSupport.setIgnoreWidgetChanges(true);
                nameTF.setText(options.getNewDFItemName());
                dfcSupport.setIgnoreWidgetChanges(false);
            }
        });
    }

    @Override
    public void setObject(Object bean) {
        // A null bean also fails this instanceof test and is rejected.
        if (!(bean instanceof NewDataTreeNTO)) {
            throw new IllegalArgumentException();
        }

        // On the first call there is no previous bean to detach from.
        if (options != null) {
            options.removePropertyChangeListener(dfcSupport);
        }

        this.options = (NewDataTreeNTO) bean;
        updateWidgets();
    }

    private void updateWidgets() {
        // The text is rewritten only when it differs, so a refresh that arrives while the user
        // types leaves the caret alone. When the text is rewritten, selectAll makes the next
        // keystroke replace the whole name.
        if (!nameTF.getText().equals(options.getNewDFItemName())) {
            nameTF.setText(options.getNewDFItemName());
            nameTF.selectAll();
        }

        if (!description.getText().equals(options.getDescription())) {
            description.setText(options.getDescription());
        }

        // The list model is rebuilt on every refresh and reads this returned list directly, so its
        // rows follow that list.
        final List<DFEntity> entities = options.getAllEntities();

        entitiesList.setModel(new AbstractListModel() {
            @Override
            public int getSize() {
                return entities.size();
            }

            @Override
            public Object getElementAt(int index) {
                return entities.get(index);
            }
        });

        // An existing root entity is selected and scrolled into view; otherwise the first row is
        // selected. With no entities, nothing is selected. Example: entities A and B with no root
        // entity selects A.
        if (!entities.isEmpty()) {
            if (options.getRootEntity() != null) {
                entitiesList.setSelectedValue(options.getRootEntity(), true);
            } else {
                entitiesList.setSelectedIndex(0);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        nameL = new JLabel();
        nameTF = new JTextField();
        entitiesL = new JLabel();
        jScrollPane1 = new JScrollPane();
        entitiesList = new JList<DFEntity>();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        description = new JTextArea();

        setMinimumSize(new Dimension(305, 155));
        setPreferredSize(new Dimension(400, 200));

        nameL.setHorizontalAlignment(SwingConstants.LEFT);
        nameL.setText(NbBundle.getMessage(NewDataTreeNTOCustomizer.class, "LBL_NewDataTreeName")); // NOI18N

        entitiesL.setHorizontalAlignment(SwingConstants.LEFT);
        entitiesL.setText(NbBundle.getMessage(NewDataTreeNTOCustomizer.class, "LBL_EntitiesList")); // NOI18N

        // Single selection matches widgetValueChanged, which reads only getSelectedValue.
        entitiesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entitiesList.setVisibleRowCount(4);
        jScrollPane1.setViewportView(entitiesList);

        jLabel1.setText(NbBundle.getMessage(NewDataTreeNTOCustomizer.class, "LBL_DataTreeDescription")); // NOI18N

        description.setColumns(20);
        description.setRows(4);
        jScrollPane2.setViewportView(description);

        // Labels sit in a left column, and the name field, entity list and description area
        // stretch to fill the remaining width. The list and the description area also take any
        // extra height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(nameL)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nameTF, GroupLayout.DEFAULT_SIZE, 229, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(entitiesL)
                            .addComponent(jLabel1))
                        .addGap(12, 12, 12)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameL)
                    .addComponent(nameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(entitiesL)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
                .addContainerGap())
        );
    }


    // Variables declaration
    private JTextArea description;
    private JLabel entitiesL;
    private JList<DFEntity> entitiesList;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel nameL;
    private JTextField nameTF;
    // End of variables declaration
}
