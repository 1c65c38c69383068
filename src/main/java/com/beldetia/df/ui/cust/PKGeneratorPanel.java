/*
 * Offers a combo box of generator kinds and, below it, the UI customizer that BeanUtils finds for
 * the current options or for an existing generator. Choosing a different kind creates fresh
 * options through its factory, adding the schema when one is given. showOptions then swaps in the
 * customizer, takes the error and validity from the options, and fires PROP_GENERATOR. While the
 * panel itself resets the combo, the ignoreCombo flag hides the combo's events. When no options
 * are held, the panel counts as valid, and the apply and cancel methods do nothing.
 */
package com.beldetia.df.ui.cust;

import com.beldetia.ijc.db.dao.data.generators.DFValueGenerator;
import com.im.commons.db.ddl.DBColInfo;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.beans.BeanUtils;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.commons.ui.beans.DFCustomizerSupport;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

/**
 * Chooses the generator of the ids of an entity: its kind and, below, the options of the kind in
 * their own customizer. For an existing entity it shows the entity's generator. Fires "generator"
 * when the options or their values change.
 */
public final class PKGeneratorPanel extends JPanel implements DFCustomizer {

    public static final String PROP_GENERATOR = "generator";

    /**
     * Built with an empty property map, so it binds no widgets and only holds the error message
     * and the validity.
     */
    private final DFCustomizerSupport dfcSupport = new DFCustomizerSupport(this, Collections.emptyMap());
    private final boolean newEntity;
    private final String schema;
    /**
     * Kept in a field so that the same instance can be removed when the customizer is replaced.
     */
    private final PropertyChangeListener optionsListener = this::optionsCustomizerChanged;
    /**
     * The full list last given to selectFactory. setColImplType filters from this list, so kinds
     * removed from the combo can be offered again later.
     */
    private DFValueGenerator.Factory[] factories;
    /**
     * Null while an existing generator is shown, or when there is no kind to create options for.
     */
    private DFValueGenerator.Options options;
    private JComponent optionsCustomizer;
    private boolean ignoreCombo;

    /**
     * @param newEntity whether the entity is new, so its id column is made to suit the generator
     * @param schema the database schema of new sequences, or null for the default one
     */
    public PKGeneratorPanel(DFValueGenerator.Factory[] factories, boolean newEntity, String schema) {
        this(factories, null, newEntity, schema);
    }

    /**
     * @param selected the kind shown first, or null for the first one
     */
    public PKGeneratorPanel(DFValueGenerator.Factory[] factories, DFValueGenerator.Factory selected, boolean newEntity, String schema) {
        this.newEntity = newEntity;
        this.schema = schema;
        initComponents();
        // Only reacts when the user picks a kind different from the current options. Picking the
        // current kind again keeps its options and the values already edited in them.
        factoryCombo.addActionListener(e -> {
            if (!ignoreCombo && factoryCombo.getSelectedItem() != null
                    && (options == null || options.getFactory() != factoryCombo.getSelectedItem())) {
                showOptions(createOptions((DFValueGenerator.Factory) factoryCombo.getSelectedItem()));
            }
        });
        MacUtil.setTransparent(this, optionsPanel);
        // When nothing is given, the first kind is shown: with kinds {A, B} and selected null, A
        // is shown. An empty list gives null, so no options are created and the panel stays valid.
        selectFactory(factories, selected != null || factories.length == 0 ? selected : factories[0], null);
    }

    /**
     * The schema is set only when it is not null. Otherwise the factory gets empty properties.
     */
    private DFValueGenerator.Options createOptions(DFValueGenerator.Factory factory) {
        Properties p = new Properties();
        if (schema != null) {
            p.setProperty(DFValueGenerator.PROP_SCHEMA, schema);
        }
        return factory.createOptions(p);
    }

    /** The options of the generator to make, or null when an existing generator is shown. */
    public DFValueGenerator.Options getOptions() {
        return options;
    }

    public DFCustomizer getDfCustomizer() {
        return this;
    }

    /** Offers the kinds and shows the options (new ones of the kind when null). */
    public void selectFactory(DFValueGenerator.Factory[] factories, DFValueGenerator.Factory factory, DFValueGenerator.Options opts) {
        this.factories = factories;
        setFactories(factories, factory);
        // Given options are shown as they are. Without them, new options of the kind are created,
        // and a null kind gives null options.
        showOptions(opts != null || factory == null ? opts : createOptions(factory));
    }

    private void setFactories(DFValueGenerator.Factory[] shown, DFValueGenerator.Factory selected) {
        // Replacing the model and selecting an item both fire action events, which would otherwise
        // create new options in the combo listener.
        ignoreCombo = true;
        factoryCombo.setModel(new DefaultComboBoxModel<>(shown));
        factoryCombo.setSelectedItem(selected);
        ignoreCombo = false;
    }

    /** Shows the generator of an existing entity; it is not changed here. */
    public void setInstance(DFValueGenerator generator) {
        // The combo is left holding only the generator's own kind and is disabled, so no other
        // kind can be chosen.
        setFactories(new DFValueGenerator.Factory[]{generator.getFactory()}, generator.getFactory());
        factoryCombo.setEnabled(false);
        showCustomizer(generator);
        // Cleared so that getOptions returns null and updateState treats the panel as valid. The
        // customizer shown edits the generator itself.
        options = null;
        updateState();
    }

    /** Offers only the kinds that fill an id column of the kind, unless the entity is new. */
    public void setColImplType(DBColInfo.ImplementationType type) {
        // For a new entity every kind stays offered, because its id column is made to suit the
        // generator.
        if (newEntity) {
            return;
        }
        List<DFValueGenerator.Factory> suited = new ArrayList<>();
        for (DFValueGenerator.Factory f : factories) {
            if (f.suits(type)) {
                suited.add(f);
            }
        }
        DFValueGenerator.Factory current = options == null ? null : options.getFactory();
        // A current kind that still suits is kept. One that does not is replaced by the first kind
        // that suits. When no kind suits, the current one is kept and its options are not touched.
        DFValueGenerator.Factory selected = suited.contains(current) || suited.isEmpty() ? current : suited.get(0);
        setFactories(suited.toArray(new DFValueGenerator.Factory[0]), selected);
        // New options are created only when the selection changed, and a changed selection is
        // always a kind that suits, so it is never null.
        if (selected != current) {
            showOptions(createOptions(selected));
        }
    }

    private void showOptions(DFValueGenerator.Options opts) {
        // The options are set first because both showCustomizer's caller and updateState read
        // them. The old value is passed as null so that listeners are always notified, even when
        // the same options are shown again.
        options = opts;
        showCustomizer(opts);
        updateState();
        firePropertyChange(PROP_GENERATOR, null, opts);
    }

    private void showCustomizer(Object bean) {
        // The old customizer is detached first, so its later events no longer reach this panel.
        if (optionsCustomizer != null) {
            optionsCustomizer.removePropertyChangeListener(optionsListener);
        }
        optionsPanel.removeAll();
        // When no customizer is found, the options area is simply left empty.
        optionsCustomizer = bean == null ? null : BeanUtils.findUICustomizer(bean, true);
        if (optionsCustomizer != null) {
            optionsPanel.add(optionsCustomizer, BorderLayout.CENTER);
            optionsCustomizer.addPropertyChangeListener(optionsListener);
        }
        // Needed because children were removed and added to a panel that may already be showing.
        optionsPanel.revalidate();
        optionsPanel.repaint();
    }

    private void optionsCustomizerChanged(PropertyChangeEvent evt) {
        // Only changes to validity and to the error message are passed on. Other customizer events
        // are ignored.
        if (PROP_DATA_VALID.equals(evt.getPropertyName()) || PROP_ERROR_MESSAGE.equals(evt.getPropertyName())) {
            updateState();
            firePropertyChange(PROP_GENERATOR, null, options);
        }
    }

    private void updateState() {
        // With no options there is no error message and the data counts as valid.
        dfcSupport.setErrorMessage(options == null ? null : options.getErrorMessage());
        dfcSupport.setDataValid(options == null || options.isValid());
    }

    @Override
    public boolean isDataValid() {
        return dfcSupport.isDataValid();
    }

    /** The options are changed as they are edited, so there is nothing left to apply. */
    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public String getErrorMessage() {
        return dfcSupport.getErrorMessage();
    }

    @Override
    public void applyChanges() {
    }

    @Override
    public void applyChanges(DFEnvironmentRW env) {
    }

    @Override
    public DFLockable getLockable() {
        // No lockable is returned, because nothing is changed through this panel.
        return null;
    }

    @Override
    public void cancelChanges() {
    }

    @Override
    public void setObject(Object bean) {
        // Anything that is not a generator is cast to options, so any other type throws
        // ClassCastException. The options are shown among the kinds last given to selectFactory.
        if (bean instanceof DFValueGenerator) {
            setInstance((DFValueGenerator) bean);
        } else {
            DFValueGenerator.Options opts = (DFValueGenerator.Options) bean;
            selectFactory(factories, opts.getFactory(), opts);
        }
    }

    private void initComponents() {
        factoryLabel = new JLabel();
        factoryCombo = new JComboBox<>();
        optionsPanel = new JPanel(new BorderLayout());

        factoryLabel.setLabelFor(factoryCombo);
        factoryLabel.setText(NbBundle.getMessage(PKGeneratorPanel.class, "LBL_ValueGenerator")); // NOI18N

        // The combo box can shrink to 0, prefers a width of 300 and grows. The options area
        // prefers 400 by 60 and grows in both directions.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(factoryLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(factoryCombo, 0, 300, Short.MAX_VALUE))
                    .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(factoryLabel)
                    .addComponent(factoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * These fields are assigned in initComponents, which the constructor runs before anything else
     * touches them.
     */
    private JLabel factoryLabel;
    private JComboBox<DFValueGenerator.Factory> factoryCombo;
    private JPanel optionsPanel;
}
