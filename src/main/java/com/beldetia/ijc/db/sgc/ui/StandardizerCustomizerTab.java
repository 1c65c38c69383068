/*
 * Read-only customizer tab that shows an SGC entity's standardizer configuration in a
 * ConfigBuilderPanel. setObject reads the entity's configuration XML, parses it into items, and
 * then on the AWT thread replaces the panel's contents and disables every component. The
 * DFCustomizer edit methods never report a change or an error, and apply and cancel do nothing, so
 * the tab never writes back. getLockable prefers the entity and falls back to the schema.
 */
package com.beldetia.ijc.db.sgc.ui;

import com.beldetia.alchemist.configbuilder.Item;
import com.beldetia.alchemist.configbuilder.ui.ConfigBuilderPanel;
import com.beldetia.df.ui.util.SlowJChemInstancesProvider;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.ijc.db.sgc.dif.SGCAbstractEntity;
import com.google.common.base.Charsets;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.progress.DFLockable;
import com.im.commons.ui.MacUtil;
import com.im.commons.ui.UIUtilities;
import com.im.commons.ui.beans.DFCustomizer;
import com.im.df.api.util.DIFUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Read-only customizer tab showing the standardizer configuration of an entity.
 */
public class StandardizerCustomizerTab extends JPanel implements DFCustomizer {

	/**
	 * Both fields are set together in setObject. The schema is used by getLockable only when no
	 * entity is set.
	 */
	private DBSchemaImpl schema;
	private SGCAbstractEntity entity;
	private ConfigBuilderPanel cbp;
	private JPanel editorPanel;
    
    public StandardizerCustomizerTab() {
        initComponents();
        
        initComponentsCustom();
    }
    
	private void initComponents() {

        editorPanel = new javax.swing.JPanel();

        editorPanel.setEnabled(false);
        editorPanel.setLayout(new javax.swing.BoxLayout(editorPanel, javax.swing.BoxLayout.LINE_AXIS));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(editorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(editorPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void initComponentsCustom() {
		// The cast assumes the standardizer provider's getNew returns a ConfigBuilderPanel.
		cbp = (ConfigBuilderPanel) SlowJChemInstancesProvider.getStandardizerProvider()
				.getNew();
		// Any child the panel adds later is disabled along with the whole tree, so components the
		// panel creates itself also stay read-only.
		cbp.addContainerListener(new ContainerListener() {

			@Override
			public void componentAdded(ContainerEvent e) {
				setComponentEnabled(cbp, false);
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				// nothing
			}
		});
		editorPanel.add(cbp);
		// Revalidating and repainting makes the newly added panel laid out and drawn.
		editorPanel.validate();
		editorPanel.repaint();

		MacUtil.setTransparent(new JComponent[] { this, editorPanel });
	}

	@Override
	public boolean isDataValid() {
		// Because getErrorMessage always returns an empty string, this is always true.
		return getErrorMessage().isEmpty();
	}

	@Override
	public boolean isModified() {
		return false;
	}

	@Override
	public String getErrorMessage() {
		return "";
	}

	@Override
	public void applyChanges() {
		// nothing
	}

	@Override
	public void applyChanges(DFEnvironmentRW env) {
		// nothing
	}

	@Override
	public DFLockable getLockable() {
		if (entity != null) {
			return DIFUtilities.getLockable(entity);
		}
		return DIFUtilities.getLockable(schema);
	}

	@Override
	public void cancelChanges() {
		// nothing
	}

	@Override
	public void setObject(Object bean) {
		// Only SGCAbstractEntity beans are accepted, and the schema is taken from the entity
		// itself.
		if (bean instanceof SGCAbstractEntity) {
			final SGCAbstractEntity sgcEntity = (SGCAbstractEntity) bean;
			this.entity = sgcEntity;
			this.schema = sgcEntity.getSchemaImpl();
			readStandardizerUI();
		}
		else {
            throw new IllegalArgumentException();
        }
	}

	private void readStandardizerUI() {
		String xml = entity.getStandardizerConfig();
		// With no stored configuration the panel is cleared, so a previously shown entity's items
		// do not remain.
		if( xml == null ) {
			// if there is no configuration, clear UI
			UIUtilities.invokeInAwtOrLater(
					() -> {
						cbp.clear();
					});
			
			return;
		}
        // The XML is encoded as UTF-8 and parsed on the calling thread; only the Swing updates go
        // through invokeInAwtOrLater.
        final InputStream input = new ByteArrayInputStream(xml.getBytes(Charsets.UTF_8));
		final List<Item> items = cbp.getConfigurationHandler().readConfiguration(input);
		UIUtilities.invokeInAwtOrLater(
			() -> {			
				cbp.clear();
				cbp.addItems(items);
				// The tree is disabled again after the items are added, which also covers
				// descendants that were not added directly to cbp.
				setComponentEnabled(cbp, false);
			});
	}
	
	/**
	 * Recursive depth-first walk that sets the same enabled state on the component and every
	 * descendant container and child.
	 */
	private static void setComponentEnabled(Component component, Boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			Component[] components = ((Container) component).getComponents();
			for (Component comp : components) {
				setComponentEnabled(comp, enabled);
			}
		}
	}
}
