/*
 * Shows an upgrade question and warning taken from an UpgradeJChemTablesStateOpts, with yes and no
 * radio buttons that write the user's answer into that options object. setObject checks the bean
 * type, fills the two read-only text areas, and shows the red license warning only when
 * IJCLicenses reports no support license. Each radio button's item listener sets the options'
 * upgrade flag and fires a "stepConfirmed" property change from this panel. The options object
 * must be set before any selection change, because both listeners read it.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.df.api.friend.commons.IJCLicenses;
import com.im.df.impl.db.sprovider.UpgradeJChemTablesStateOpts;

import java.beans.Customizer;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class UpgradeJChemTablesStateOptsCustomizer extends javax.swing.JPanel implements Customizer {

    /**
     * Set only by setObject. The item listeners dereference it, and it is null until then.
     */
    private UpgradeJChemTablesStateOpts options;

    public UpgradeJChemTablesStateOptsCustomizer() {
        initComponents();
    }

    /**
     * @see java.beans.Customizer#setObject(Object)
     */
    public void setObject(final Object bean) {
        // instanceof is false for null, so both null and beans of another type raise
        // IllegalArgumentException here rather than failing at the cast.
        if (!(bean instanceof UpgradeJChemTablesStateOpts)) {
            throw new IllegalArgumentException("wrong bean");
        }

        options = (UpgradeJChemTablesStateOpts) bean;
        questionTA.setText(options.getQuestion());
        warningTA.setText(options.getWarning());
        // Hidden when a support license exists. A hidden child takes no space in questionPane's
        // BoxLayout.
        licenseWarningTA.setVisible(!IJCLicenses.hasIJCSupportLicense());
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        questionScrollPane = new javax.swing.JScrollPane();
        questionPane = new javax.swing.JPanel();
        licenseWarningTA = new javax.swing.JTextArea();
        warningTA = new javax.swing.JTextArea();
        questionTA = new javax.swing.JTextArea();
        yesRB = new javax.swing.JRadioButton();
        noRB = new javax.swing.JRadioButton();

        questionScrollPane.setBorder(null);

        questionPane.setLayout(new javax.swing.BoxLayout(questionPane, javax.swing.BoxLayout.PAGE_AXIS));

        licenseWarningTA.setEditable(false);
        licenseWarningTA.setColumns(20);
        licenseWarningTA.setFont(new java.awt.Font("Dialog", 0, 11));
        licenseWarningTA.setForeground(new java.awt.Color(255, 0, 0));
        licenseWarningTA.setLineWrap(true);
        licenseWarningTA.setRows(4);
        licenseWarningTA.setText(NbBundle.getMessage(UpgradeJChemTablesStateOptsCustomizer.class, "MSG_LICENSE_SUPPORT_EXPIRED_UPGRADE")); // NOI18N
        licenseWarningTA.setWrapStyleWord(true);
        licenseWarningTA.setBorder(null);
        licenseWarningTA.setMinimumSize(new java.awt.Dimension(100, 84));
        // No border plus setOpaque(false) lets the panel background show through, so the read-only
        // areas read as plain text.
        licenseWarningTA.setOpaque(false);
        questionPane.add(licenseWarningTA);

        warningTA.setEditable(false);
        warningTA.setColumns(20);
        warningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        warningTA.setForeground(new java.awt.Color(255, 0, 0));
        warningTA.setLineWrap(true);
        warningTA.setRows(5);
        warningTA.setWrapStyleWord(true);
        warningTA.setBorder(null);
        warningTA.setMinimumSize(new java.awt.Dimension(220, 14));
        warningTA.setOpaque(false);
        questionPane.add(warningTA);

        questionTA.setEditable(false);
        questionTA.setColumns(20);
        questionTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        questionTA.setLineWrap(true);
        questionTA.setRows(8);
        questionTA.setWrapStyleWord(true);
        questionTA.setBorder(null);
        questionTA.setMinimumSize(new java.awt.Dimension(220, 14));
        questionTA.setOpaque(false);
        questionPane.add(questionTA);

        // The three text areas sit in a borderless scroll pane, so they can scroll when the panel
        // is too short to show all of them.
        questionScrollPane.setViewportView(questionPane);

        buttonGroup1.add(yesRB);
        org.openide.awt.Mnemonics.setLocalizedText(yesRB, NbBundle.getMessage(UpgradeJChemTablesStateOptsCustomizer.class, "LBL_UpgradeYes")); // NOI18N
        yesRB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Item listeners fire on both selection and deselection, including changes made by
        // setSelected. The handler does not read the event's state change.
        yesRB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                yesRBItemStateChanged(evt);
            }
        });

        buttonGroup1.add(noRB);
        // This selection happens before noRB's ItemListener is attached below, so it does not call
        // noRBItemStateChanged while options is still null. Attaching the listener first would
        // throw a NullPointerException during construction.
        noRB.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(noRB, NbBundle.getMessage(UpgradeJChemTablesStateOptsCustomizer.class, "LBL_UpgradeNo")); // NOI18N
        noRB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        noRB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                noRBItemStateChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The radio buttons are indented 10 units from the left edge of the scroll pane.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(questionScrollPane, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(noRB)
                            .addComponent(yesRB))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(questionScrollPane)
                .addGap(18, 18, 18)
                .addComponent(yesRB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noRB)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every item state change of noRB, including its deselection when yes is chosen, and
     * stores false each time. Listeners receive "stepConfirmed" only when origValue and the value
     * read back differ, because the boolean firePropertyChange skips equal values.
     */
    private void noRBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_noRBItemStateChanged
        boolean origValue = options.isUpgradeConfirmed();
        options.setUpgradeConfirmed(false);
        firePropertyChange("stepConfirmed", origValue, options.isUpgradeConfirmed());
    }//GEN-LAST:event_noRBItemStateChanged

    /**
     * Follows the same pattern but stores true. It also runs when yesRB is deselected by choosing
     * no.
     */
    private void yesRBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_yesRBItemStateChanged
        boolean origValue = options.isUpgradeConfirmed();
        options.setUpgradeConfirmed(true);
        firePropertyChange("stepConfirmed", origValue, options.isUpgradeConfirmed());
    }//GEN-LAST:event_yesRBItemStateChanged

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JTextArea licenseWarningTA;
    private javax.swing.JRadioButton noRB;
    private javax.swing.JPanel questionPane;
    private javax.swing.JScrollPane questionScrollPane;
    private javax.swing.JTextArea questionTA;
    private javax.swing.JTextArea warningTA;
    private javax.swing.JRadioButton yesRB;
    // End of variables declaration//GEN-END:variables
    
}
