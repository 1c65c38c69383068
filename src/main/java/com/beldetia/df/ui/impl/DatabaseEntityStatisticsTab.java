/*
 * Shows a database entity's statistics text and offers a button that generates it. setObject
 * stores the entity, looks up its database capability and enables the button only when that
 * capability exists and the panel is not forced read-only. Pressing the button disables it and
 * posts the inner action to the default RequestProcessor. The action's run shows a progress
 * message, asks the entity's data provider for statistics and then re-enables the button on the
 * Swing event thread.
 */
package com.beldetia.df.ui.impl;

import com.im.commons.ui.MacUtil;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.util.DIFUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public class DatabaseEntityStatisticsTab extends JPanel {

    /**
     * Read by the inner action; generation is skipped while it is null.
     */
    private DFEntity ety;
    private DBEntityCapability dbEntity;

    public DatabaseEntityStatisticsTab() {
        initComponents();
        MacUtil.setTransparent(new JComponent[]{this});
    }

    /**
     * The argument is cast to DFEntity, so any other non-null type throws ClassCastException.
     */
    public void setObject(Object obj) {
        ety = (DFEntity) obj;
        dbEntity = (DBEntityCapability) DIFUtilities.findCapability(ety, DBEntityCapability.class);
        if (dbEntity != null) {
            String stats = null;
            if (stats == null) {
                statsPane.setText(NbBundle.getMessage(DatabaseEntityStatisticsTab.class, "MSG_statsNeeded"));
            } else {
                statsPane.setText(stats);
            }

            //Check if Statistics generate button should be disabled to prevent DB modification.
            Boolean roMode = (Boolean) getClientProperty("forceReadOnly"); //NOI18N
            // A null client property or Boolean.FALSE enables the button; Boolean.TRUE keeps it
            // disabled.
            generateButton.setEnabled(roMode == null || !roMode);
        } else {
            // Without a database capability, statistics cannot be generated for this entity.
            generateButton.setEnabled(false);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        generateButton = new JButton();
        jScrollPane1 = new JScrollPane();
        statsPane = new JTextPane();

        // Setting the text afterwards overrides the action's name with the same resource string.
        generateButton.setAction(new GenerateStatisticsAction());

        generateButton.setText(NbBundle.getMessage(DatabaseEntityStatisticsTab.class, "LBL_generate")); // NOI18N

        statsPane.setEditable(false);
        jScrollPane1.setViewportView(statsPane);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                    .addComponent(generateButton))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(generateButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private JButton generateButton;
    private JScrollPane jScrollPane1;
    private JTextPane statsPane;

    /**
     * Serves as both the button's action and the background task, so one instance holds both the
     * click handling and the generation work.
     */
    class GenerateStatisticsAction extends AbstractAction implements Runnable {

        GenerateStatisticsAction() {
            super(NbBundle.getMessage(DatabaseEntityStatisticsTab.class, "LBL_generate"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (ety != null) {
                // Disabled until run's finally block re-enables it, which prevents overlapping
                // generation runs from repeated clicks.
                generateButton.setEnabled(false);
                // Delay 0 starts the task as soon as a RequestProcessor thread is free, off the
                // event thread.
                RequestProcessor.getDefault().post(this, 0, Thread.NORM_PRIORITY);
            }
        }

        @Override
        public void run() {
            try {
                statsPane.setText(NbBundle.getMessage(DatabaseEntityStatisticsTab.class, "MSG_generatingStats"));
                // The chain goes from entity to schema, data provider and entity data provider;
                // generation may block on the database for a long time.
                String stats = ety.getSchema().getDataProvider().getEntityDataProvider(ety).generateStatistics();
                statsPane.setText(stats);
            } finally {
                // Posted to the event thread, and in a finally block, so the button comes back
                // even when generation throws.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        generateButton.setEnabled(true);
                    }
                }
                );
            }
        }
    }
}
