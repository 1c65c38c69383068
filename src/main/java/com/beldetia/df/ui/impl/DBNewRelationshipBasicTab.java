/*
 * A Swing tab that edits the basic settings of a new relationship held in a DBRelationshipNTO: its
 * name, type, source and destination fields, whether a foreign key is created, and whether a
 * one-to-one constraint is inverted. setObject binds the options object, fills the widgets while
 * widget events are ignored, and then listens weakly to the options. From then on, the
 * DFCustomizerSupport subclass carries changes both ways, keyed by the names in getPropertiesMap:
 * widget edits are written into opts, and option changes are pushed back into the widgets. Both
 * paths end by recomputing whether the foreign-key checkbox is usable and by publishing the
 * options' validity and error message. Picking an entity reloads the matching field combo and
 * proposes a name built from the two entity names.
 */
package com.beldetia.df.ui.impl;

import com.beldetia.df.ui.cust.JPanelDFCustomizer;
import com.beldetia.df.ui.util.DFObjectListCellRenderer;
import com.google.common.annotations.VisibleForTesting;
import com.im.commons.db.util.SchemaQualifiedName;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.beans.DFCustomizerSupport;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DBFieldCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.ijc.df.impl.db.DBRelationshipNTO;
import com.im.ijc.df.impl.db.DBRelationshipSimpleNTO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

public final class DBNewRelationshipBasicTab extends JPanelDFCustomizer implements ItemListener {
	/**
	 * Client property keys read at the end of setObject; a Boolean.TRUE stored under one of them
	 * before setObject runs disables the matching entity combo once it is filled.
	 */
	public static final String PROP_BLOCK_SOURCE_ENTITY = "blockSourceEntity"; //NOI18N
	public static final String PROP_BLOCK_TARGET_ENTITY = "blockTargetEntity"; //NOI18N

	/**
	 * Key for the invert checkbox, used both as its client-visible property name and as its key in
	 * the map handed to dfcSupport.
	 */
	public static final String PROP_DEST_CONSTRAINT = "destConstraint";		   //NOI18N

	@VisibleForTesting
	static final String RELATIONSHIP_NAME_TF_CODENAME = "relName"; //NOI18N

	/**
	 * The options being edited; null until setObject, and the listener callbacks and update
	 * helpers dereference it without a check.
	 */
	private DBRelationshipNTO opts;
	/**
	 * Taken from opts in setObject; it supplies the entity list, the default schema name for the
	 * foreign key and the lockable.
	 */
	private DFSchema schema;
	private final DFCustomizerSupport dfcSupport;
	/**
	 * The weak wrapper registered on opts, kept so the next setObject can unregister it from the
	 * previous options.
	 */
	private PropertyChangeListener weakDfcSupport;

	public DBNewRelationshipBasicTab() {
		initComponents();

		DFObjectListCellRenderer entityRenderer, fieldRenderer;
		entityRenderer = new DFObjectListCellRenderer(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "TXT_NewRelationship_NoEntitySelected"));
		fieldRenderer = new DFObjectListCellRenderer(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "TXT_NewRelationship_NoFieldSelected"));
		// Whether the invert checkbox shows is decided per options object in setObject.
		destConstraint.setVisible(false); // hidden by default
		// The entity combos share one renderer and the field combos another, each built with its
		// own bundle text.
		srcEntity.setRenderer(entityRenderer);
		srcField.setRenderer(fieldRenderer);
		dstEntity.setRenderer(entityRenderer);
		dstField.setRenderer(fieldRenderer);

		Map<String,JComponent> map = getPropertiesMap();
		// propertyValueChanged handles changes that come from opts, and widgetValueChanged handles
		// edits made in the widgets; propName is always one of the keys from getPropertiesMap.
		dfcSupport = new DFCustomizerSupport(this, map) {
			@Override
			protected void propertyValueChanged(String propName, JComponent c) {
				if ("destField".equals(propName)) {
					// The identity check skips the update when the combo already shows the field,
					// so a change that started in the widget does not reload the lists again.
					if (opts.getDstField() != dstField.getSelectedItem()) {
						updateFieldSelection(false, opts.getDstField(), dstField, dstEntity);
					}
				} else if ("srcField".equals(propName)) {
					if (opts.getSrcField() != srcField.getSelectedItem()) {
						updateFieldSelection(true, opts.getSrcField(), srcField, srcEntity);
					}
				} else if ("relType".equals(propName)) {
					updateTypeSelection();
				} else if ("newDFItemName".equals(propName)) {
					// The trimmed comparison keeps text the user is still typing, such as a
					// trailing space, from being overwritten by the stored trimmed name.
					if (!relName.getText().trim().equals(opts.getNewDFItemName())) {
						relName.setText(opts.getNewDFItemName());
					}
				} else if ("createConstraints".equals(propName)) {
					if (opts.isCreateConstraints() != createFK.isSelected()) {
						createFK.setSelected(opts.isCreateConstraints());
						// A newly enabled constraint needs a generated FK name, and the invert
						// checkbox depends on this flag either way.
						if (opts.isCreateConstraints()) {
							updateConstraintName();
						}
						updateDestConstraint();
					}
				}
				// Any property change can affect both the FK checkbox and validity, so these run
				// after every branch.
				updateCreateFk();
				updateValid();
			}

			@Override
			protected void widgetValueChanged(String propName, JComponent comp) {
				if ("destField".equals(propName)) {
					updateDstField((DFField)dstField.getSelectedItem());
				} else if ("srcField".equals(propName)) {
					updateSrcField((DFField)srcField.getSelectedItem());
				} else if ("relType".equals(propName)) {
					if (opts instanceof DFNewTypeWellKnownOptions.NewRelationshipSimple) {
						// The indices follow the order of the labels loaded from
						// TXT_NewRelationship_TypeValues in setObject; any other index, such as -1
						// for no selection, leaves the type unchanged.
						switch (typeCombo.getSelectedIndex()) {
							case 0:
								updateType(DFRelationship.Type.MANY_TO_ONE);
								break;
							case 1:
								updateType(DFRelationship.Type.ONE_TO_ONE);
								break;
							case 2:
								updateType(DFRelationship.Type.MANY_TO_MANY);
								break;
						}
					}
				} else if ("newDFItemName".equals(propName)) {
					// The name is stored trimmed, and the FK name is derived from it, so the FK
					// name is regenerated as well.
					opts.setNewDFItemName(DBNewRelationshipBasicTab.this.relName.getText().trim());
					updateConstraintName();
				} else if ("createConstraints".equals(propName)) {
					boolean create = createFK.isSelected();
					opts.setCreateConstraints(create);
					if (create) {
						updateConstraintName();
					}
					updateDestConstraint();
				} else if (PROP_DEST_CONSTRAINT.equals(propName)) {
					// Toggling invert stores the two selected fields again, in swapped or normal
					// order.
					switchDirection(shouldReverse());
				}
				updateCreateFk();
				updateValid();
			}
		};
		srcEntity.addItemListener (this);
		dstEntity.addItemListener (this);
	}

	@Override
	protected Map<String,JComponent> getPropertiesMap() {
		// Each key names a property of the options and maps to the widget that shows it.
		Map<String,JComponent> map = new HashMap<String,JComponent>();
		map.put		("newDFItemName", relName);																		// NOI18N
		map.put		("srcField", srcField);																			// NOI18N
		map.put		("destField", dstField);																		// NOI18N
		map.put		("relType", typeCombo);																			// NOI18N
		map.put		("createConstraints", createFK);																// NOI18N
		map.put		(PROP_DEST_CONSTRAINT,destConstraint);															// NOI18N
		return map;
	}

	private boolean shouldReverse() {
		// For example, with source A.ID, destination B.A_ID, type one-to-one and invert ticked,
		// opts ends up with B.A_ID as source and A.ID as destination.
		return opts.getRelType() == DFRelationship.Type.ONE_TO_ONE && destConstraint.isSelected();
	}

	private void updateDestConstraint() {
		// Invert is offered only for a one-to-one relationship that creates constraints; otherwise
		// it is cleared so that shouldReverse turns false.
		boolean enable = opts.isCreateConstraints() && opts.getRelType() == DFRelationship.Type.ONE_TO_ONE;
		destConstraint.setEnabled(enable);
		if (!enable) {
			destConstraint.setSelected(false);
		}

		// change field direction if necessary
		updateSrcField(getSourceField());
		updateDstField(getDestField());
	}

	private void updateType(DFRelationship.Type newType) {
		DFRelationship.Type oldType = opts.getRelType();
		// With assertions enabled, this fails when the current type is many-to-many, so this path
		// never changes a type away from m:n.
		assert (oldType != DFRelationship.Type.MANY_TO_MANY);

		opts.setRelType(newType);

		// Invert applies only to one-to-one, so a type change re-checks it and may swap the stored
		// fields back.
		updateDestConstraint();
	}
	protected DFField getSourceField() {
		// Null when nothing is selected in the combo.
		return (DFField)  srcField.getSelectedItem();
	}
	protected DFField getDestField() {
		return (DFField)  dstField.getSelectedItem();
	}
	/**
	 * Sets the relationship's source and destination fields from the selected
	 * source and destination combo box items. The combo boxes themselves are not changed.
	 *
	 * @param reverse If {@code true}, the selected source field becomes the destination field and vice versa.
	 */
	protected void switchDirection(boolean reverse) {
		DFField first = getSourceField();
		DFField second = getDestField();
		if (reverse) {
			opts.setSrcField(second);
			opts.setDstField(first);
		} else {
			opts.setSrcField(first);
			opts.setDstField(second);
		}
	}

	private void updateDstField(DFField field) {
		// The destination combo's field becomes the source in opts while inverted.
		if (shouldReverse()) {
			opts.setSrcField(field);
		} else {
			opts.setDstField(field);
		}
	}

	private void updateSrcField(DFField field) {
		// Mirrors updateDstField: the source combo's field becomes the destination in opts while
		// inverted.
		if (shouldReverse()) {
			opts.setDstField(field);
		} else {
			opts.setSrcField(field);
		}
	}


	private void updateCreateFk() {
		DBFieldCapability srcFieldDbfc = (DBFieldCapability) DIFUtilities.findCapability((DFField) srcField.getSelectedItem(), DBFieldCapability.class);
		DBFieldCapability dstFieldDbfc = (DBFieldCapability) DIFUtilities.findCapability((DFField) dstField.getSelectedItem(), DBFieldCapability.class);

		// Foreign-key creation is possible only when both selected fields have a DBFieldCapability
		// whose table is not read-only.
		boolean enabled = srcFieldDbfc != null && !srcFieldDbfc.getTableInfo().isReadOnly()
						&& dstFieldDbfc != null && !dstFieldDbfc.getTableInfo().isReadOnly();
		// createConstraints is forced only when the enabled state flips, so enabling turns it on
		// and disabling turns it off, while the user's choice survives otherwise; the property
		// event this fires re-enters here and stops because the state then matches.
		if (createFK.isEnabled() != enabled) {
			createFK.setEnabled(enabled);
			opts.setCreateConstraints(enabled);
		}

	}

	@Override
    public void setObject (Object bean) {
        assert bean instanceof DBRelationshipNTO;
		// The listener must leave the previous options before being attached to the new ones.
		if (opts != null) {
			// stop listening to the previously set options
			opts.removePropertyChangeListener(weakDfcSupport);
		}

		if (opts == bean) {
			Logger.getLogger(getClass().getName()).info("The same bean instance registered two times.");
		}
        opts = (DBRelationshipNTO)bean;

		schema = opts.getSchema();

		// While the widgets are filled, their change events must not be written back into opts.
		dfcSupport.setIgnoreWidgetChanges(true);

		if (opts instanceof DFNewTypeWellKnownOptions.NewRelationshipSimple) {
			// The type labels are one bundle string split on ';', and their order fixes the index
			// mapping used in widgetValueChanged and updateTypeSelection.
			Vector labels = new Vector();
			String values = NbBundle.getMessage(DBNewRelationshipBasicTab.class, "TXT_NewRelationship_TypeValues");
			StringTokenizer tokenizer = new StringTokenizer(values, ";"); //NOI18N
			while (tokenizer.hasMoreTokens()) {
				labels.add(tokenizer.nextToken());
			}
			typeCombo.setModel(new DefaultComboBoxModel(labels));
			// This is only a start value; updateTypeSelection below selects the real type.
			typeCombo.setSelectedIndex(0);
		} else {
			typeLabel.setVisible(false);
			typeCombo.setVisible(false);
		}

		// The combo stays visible but locked when the options do not allow a type change.
		typeCombo.setEnabled(opts.canChangeRelType());

		relName.setText(opts.getNewDFItemName());
		loadEntityList(srcEntity);
		loadEntityList(dstEntity);

		DFField fld = opts.getSrcField();
		if (fld != null) {
			// Selecting the entity also fires itemStateChanged, which loads the same field list;
			// the field list must be filled before the stored field can be selected in it.
			srcEntity.setSelectedItem(fld.getEntity());
			loadFieldList(true, fld.getEntity(), srcField);
			srcField.setSelectedItem(fld);
		}
		fld = opts.getDstField();
		if (fld != null) {
			dstEntity.setSelectedItem(fld.getEntity());
			loadFieldList(false, fld.getEntity(), dstField);
			dstField.setSelectedItem(fld);
		}

		// Syncs FK availability, the type combo and validity from the freshly loaded widgets.
		updateCreateFk();
		updateTypeSelection();
		updateValid();

		// listen weakly to changes of opts.
		weakDfcSupport = WeakListeners.propertyChange(dfcSupport, opts);
		opts.addPropertyChangeListener(weakDfcSupport);

		dfcSupport.setIgnoreWidgetChanges(false);

		// Checked after widget events are re-enabled, so each block flag only disables its combo
		// and does not touch opts.
		Boolean block = (Boolean) getClientProperty(PROP_BLOCK_SOURCE_ENTITY);
		if (block != null && block) {
			srcEntity.setEnabled(false);
		}
		block = (Boolean) getClientProperty(PROP_BLOCK_TARGET_ENTITY);
		if (block != null && block) {
			dstEntity.setEnabled(false);
		}
		// Does nothing unless the FK checkbox is ticked.
		updateConstraintName();

		// m:n relation types do not have destConstraint.
		destConstraint.setVisible(opts.getRelType() != DFRelationship.Type.MANY_TO_MANY);
		updateDestConstraint();
		// Selects the whole name so typing replaces it.
		relName.selectAll();
    }

    private void updateFieldSelection(boolean source, DFField field, JComboBox fieldList, JComboBox enList) {
		// A null field clears the field list and both selections; otherwise the entity is switched
		// and its fields reloaded only when it differs, so picking B.X while showing A reloads B's
		// fields, while picking A.Y while showing A only changes the selection.
		if (field == null) {
			fieldList.setModel(new DefaultComboBoxModel());
			fieldList.setSelectedIndex(-1);
			enList.setSelectedIndex(-1);
		} else {
			DFEntity parent = (DFEntity) field.getEntity();
			if (parent != enList.getSelectedItem()) {
				enList.setSelectedItem(parent);
				loadFieldList(source, parent, fieldList);
			}
			fieldList.setSelectedItem(field);
		}
	}
	private void updateTypeSelection() {
        // Uses the same index order as widgetValueChanged; other types leave the combo's selection
        // as it is.
        switch (opts.getRelType()) {
        case MANY_TO_ONE:
            typeCombo.setSelectedIndex (0);
            break;
        case ONE_TO_ONE:
            typeCombo.setSelectedIndex (1);
            break;
        }
    }

    private void loadEntityList (JComboBox control) {
		// The combo gets an alphabetically sorted copy of the schema's entities, with the
		// selection cleared so no entity starts selected.
		Vector list = new Vector(DFItems.alphabeticallySortedCopy(schema.getEntities().getItems()));
        DefaultComboBoxModel model = new DefaultComboBoxModel(list);
		model.setSelectedItem(null);
        control.setModel(model);
    }

	private void filterRequiredFields(List<DFField> fields) {
	}

    private void loadFieldList (boolean source, DFEntity en, JComboBox control) {
		// The field list is an alphabetically sorted copy of the entity's fields, and the
		// selection is reset to null.
		Vector<DFField> list = new Vector<DFField>(DFItems.alphabeticallySortedCopy(en.getFields().getItems()));
		DFRelationship.Type type = opts.getRelType();
		if ((type == DFRelationship.Type.MANY_TO_MANY || type == DFRelationship.Type.ONE_TO_MANY) && source) {
			// N:M relation, or 1:n relation.
			filterRequiredFields(list);
		}
		if ((type == DFRelationship.Type.MANY_TO_MANY || type == DFRelationship.Type.MANY_TO_ONE || type == DFRelationship.Type.ONE_TO_ONE) && !source) {
			filterRequiredFields(list);
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel (list);
		model.setSelectedItem(null);
		control.setModel (model);
    }

	private void updateValid() {
		// The options object alone decides validity; this tab only publishes its verdict.
		dfcSupport.setDataValid(opts.isValid());
		dfcSupport.setErrorMessage(opts.getErrorMessage());
	}

    @Override
    public void applyChanges(DFEnvironmentRW env) {
		applyChanges();
    }

    @Override
    public boolean isModified () {
		return dfcSupport.isModified();
    }

    @Override
    public boolean isDataValid () {
		return dfcSupport.isDataValid();
    }

	@Override
	public DFLockable getLockable() {
		// Editing is locked through the schema that the options belong to.
		return DIFUtilities.getLockable(schema);
	}

	@Override
	public String getErrorMessage () {
		return dfcSupport.getErrorMessage();
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void applyChanges () {
    }

	private void updateConstraintName() {
		// Returns right away when the FK checkbox is not ticked, and sets a name only for simple
		// relationships.
		if (!createFK.isSelected()) {
			return;
		}
		if (opts instanceof DFNewTypeWellKnownOptions.NewRelationshipSimple) {
			DBRelationshipSimpleNTO simpleOpts = (DBRelationshipSimpleNTO) opts;
			// The bundle format is filled with the relationship name; the runs of spaces in the
			// result then become single underscores, so "a  b c" turns into "a_b_c".
			String fkName = NbBundle.getMessage(DBNewRelationshipBasicTab.class, "FMT_NewRelationship_FKName", opts.getNewDFItemName());
			// The source in opts is read, so while inverted this is the field picked in the
			// destination combo.
			DFField field = opts.getSrcField();
			String schemaName = null;
			if (field != null) {
				DFEntity ent = opts.getSrcField().getEntity();
				DBEntityCapability dbEnt = (DBEntityCapability) DIFUtilities.findCapability(ent, DBEntityCapability.class);
				// The schema comes from the first table info of the source entity, or from the
				// default schema when no source field is set yet.
				schemaName = dbEnt.getTableInfos()[0].getSchema();
			} else {
				schemaName = DIFUtilities.getDefaultSchemaName(schema);
			}
			simpleOpts.setFKNameSafe(new SchemaQualifiedName(schemaName, fkName.replaceAll(" +", "_")));
		}
	}

	@Override
	public void itemStateChanged (ItemEvent e) {
		// Each entity combo reloads its own field list; a null selection keeps the old list, and
		// in both cases a new name is proposed.
		if (e.getSource() == srcEntity) {
			DFEntity en = (DFEntity) srcEntity.getSelectedItem ();
			if (en != null) {
				loadFieldList (true, en, srcField);
			}
			updateRelationshipName();
		} else if (e.getSource() == dstEntity) {
			DFEntity en = (DFEntity) dstEntity.getSelectedItem ();
			if (en != null) {
				loadFieldList (false, en, dstField);
			}
			updateRelationshipName();
		}
	}

	private void updateRelationshipName() {
		DFEntity srcEnt = (DFEntity)srcEntity.getSelectedItem();
		DFEntity destEnt = (DFEntity)dstEntity.getSelectedItem();
		// A name is proposed only when both entities are selected; for example, CUSTOMER and
		// ORDERS give "CUSTOMER_ORDERS".
		if (srcEnt != null && destEnt != null) {
			String newRelName = srcEnt.getName() + "_" + destEnt.getName();
			relName.setText(newRelName);
		}
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        sourceCardinality = new ButtonGroup();
        destCardinality = new ButtonGroup();
        jLabel1 = new JLabel();
        relName = new JTextField();
        createFK = new JCheckBox();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        destConstraint = new JCheckBox();
        jPanel1 = new JPanel();
        dstEntity = new JComboBox<>();
        jLabel5 = new JLabel();
        srcEntity = new JComboBox<>();
        jLabel2 = new JLabel();
        dstField = new JComboBox<>();
        srcField = new JComboBox<>();
        jLabel3 = new JLabel();
        jLabel6 = new JLabel();
        jSeparator1 = new JSeparator();

        jLabel1.setLabelFor(relName);
        jLabel1.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_Name")); // NOI18N

        relName.setName(RELATIONSHIP_NAME_TF_CODENAME); // NOI18N

        createFK.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "CHECK_NewRelationship_CreateFK")); // NOI18N

        typeLabel.setLabelFor(typeCombo);
        typeLabel.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_Type")); // NOI18N

        typeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                typeComboActionPerformed(evt);
            }
        });

        destConstraint.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "CHECK_NewRelationship_Invert")); // NOI18N

        jLabel5.setLabelFor(dstEntity);
        jLabel5.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_DestEntity")); // NOI18N

        jLabel2.setLabelFor(srcEntity);
        jLabel2.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_SourceEntity")); // NOI18N

        jLabel3.setLabelFor(srcField);
        jLabel3.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_SourceField")); // NOI18N

        jLabel6.setLabelFor(dstField);
        jLabel6.setText(NbBundle.getMessage(DBNewRelationshipBasicTab.class, "LBL_NewRelationship_DstField")); // NOI18N

        // The inner panel puts the source row above the destination row, with the entity combos in
        // one column and the field combos in the next.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 396, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel5))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dstEntity, 0, 134, Short.MAX_VALUE)
                            .addComponent(srcEntity, 0, 134, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel6)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dstField, 0, 156, Short.MAX_VALUE)
                            .addComponent(srcField, 0, 156, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(srcEntity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(srcField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(dstField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dstEntity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // The outer layout stacks the name row, then the type combo beside the FK and invert
        // checkboxes, then the inner panel.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(typeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(typeCombo, 0, 136, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(createFK)
                            .addComponent(destConstraint)))
                    .addComponent(relName, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE))
                .addContainerGap())
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(relName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(createFK)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(destConstraint)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void typeComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_typeComboActionPerformed
    }//GEN-LAST:event_typeComboActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup destCardinality;
    private JCheckBox destConstraint;
    private JComboBox dstEntity;
    private JComboBox dstField;
    private JCheckBox createFK;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JSeparator jSeparator1;
    /**
     * Protected rather than private, unlike most widgets here, so subclasses in the package can
     * reach the name field, type combo and type label.
     */
    protected JTextField relName;
    private ButtonGroup sourceCardinality;
    private JComboBox srcEntity;
    private JComboBox srcField;
    protected JComboBox typeCombo;
    protected JLabel typeLabel;
    // End of variables declaration//GEN-END:variables

}
