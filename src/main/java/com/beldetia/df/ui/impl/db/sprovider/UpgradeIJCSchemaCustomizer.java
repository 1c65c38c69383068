/*
 * Shows a confirmation form for the schema upgrade. setObject copies the database version,
 * software version and message from an UpgradeIJCSchemaOpts into read-only fields, and two grouped
 * radio buttons let the user answer yes or no. Each click writes the answer into that same options
 * object and fires a "stepConfirmed" property change, so a listener on this panel can react. The
 * red license warning is visible only when IJCLicenses reports no support license. setObject must
 * run before the user can click a button, because both handlers read the options object it stores.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.df.api.friend.commons.IJCLicenses;
import com.im.df.impl.db.sprovider.UpgradeIJCSchemaOpts;

import java.beans.Customizer;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import org.openide.util.NbBundle;

public class UpgradeIJCSchemaCustomizer extends javax.swing.JPanel implements Customizer {

    /**
     * The options object passed to setObject. Both radio handlers read and write its upgrade flag,
     * so it must be set before any click, or they throw a NullPointerException.
     */
    private UpgradeIJCSchemaOpts opts;


    /** Creates new form UpgradeIJCSchemaCustomizer */
    public UpgradeIJCSchemaCustomizer() {
        initComponents();
    }

    /**
     * @see java.beans.Customizer#setObject(Object)
     */
    public void setObject(final Object bean) {
        // The cast throws ClassCastException for any bean that is not an UpgradeIJCSchemaOpts,
        // because there is no separate type check.
        opts = (UpgradeIJCSchemaOpts) bean;
        dbVersionTF.setText(opts.getDatabaseVersion().getDisplayName());
        softwareVersionTF.setText(opts.getSoftwareVersion().getDisplayName());
        messageTA.setText(opts.getMessage());
        // A hidden child takes no space in questionPane's BoxLayout, so when a support license
        // exists the remaining text areas move up.
        licenseWarningTA.setVisible(!IJCLicenses.hasIJCSupportLicense());

        // setSelected fires no ActionEvent, so this only resets the visible choice to no. It
        // neither calls noRBActionPerformed nor changes the options' upgrade flag.
        noRB.setSelected(true);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds every child component and its layout. The constructor runs this before setObject
        // can fill in any values.
        buttonGroup1 = new javax.swing.ButtonGroup();
        messageScrollPane = new javax.swing.JScrollPane();
        questionPane = new javax.swing.JPanel();
        licenseWarningTA = new javax.swing.JTextArea();
        warningTA = new javax.swing.JTextArea();
        messageTA = new javax.swing.JTextArea();
        dbVersionLabel = new javax.swing.JLabel();
        softwareVersionLabel = new javax.swing.JLabel();
        dbVersionTF = new javax.swing.JTextField();
        softwareVersionTF = new javax.swing.JTextField();
        yesRB = new javax.swing.JRadioButton();
        noRB = new javax.swing.JRadioButton();

        messageScrollPane.setBorder(null);

        // PAGE_AXIS stacks the license warning, the general warning and the message top to bottom
        // in the order they are added below, all inside a borderless scroll pane.
        questionPane.setLayout(new javax.swing.BoxLayout(questionPane, javax.swing.BoxLayout.PAGE_AXIS));

        licenseWarningTA.setEditable(false);
        // Giving the read-only areas the panel's background colour makes them look like plain text
        // rather than input boxes.
        licenseWarningTA.setBackground(getBackground());
        licenseWarningTA.setColumns(20);
        licenseWarningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        licenseWarningTA.setForeground(new java.awt.Color(255, 0, 0));
        licenseWarningTA.setLineWrap(true);
        licenseWarningTA.setRows(4);
        licenseWarningTA.setText(NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "MSG_LICENSE_SUPPORT_EXPIRED_UPGRADE")); // NOI18N
        licenseWarningTA.setWrapStyleWord(true);
        questionPane.add(licenseWarningTA);

        warningTA.setEditable(false);
        warningTA.setBackground(getBackground());
        warningTA.setColumns(20);
        warningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        warningTA.setForeground(new java.awt.Color(255, 0, 0));
        warningTA.setLineWrap(true);
        warningTA.setRows(3);
        warningTA.setText(NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "MSG_UpgradeIjcSchema")); // NOI18N
        warningTA.setWrapStyleWord(true);
        questionPane.add(warningTA);

        messageTA.setEditable(false);
        messageTA.setBackground(getBackground());
        messageTA.setColumns(20);
        messageTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        messageTA.setLineWrap(true);
        messageTA.setRows(4);
        messageTA.setWrapStyleWord(true);
        questionPane.add(messageTA);

        messageScrollPane.setViewportView(questionPane);

        org.openide.awt.Mnemonics.setLocalizedText(dbVersionLabel, org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.dbVersion")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(softwareVersionLabel, org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.ijcVersion")); // NOI18N

        dbVersionTF.setEditable(false);
        // This initial bundle text is overwritten by setObject with the display names of the two
        // versions.
        dbVersionTF.setText(org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.dbVersionTF.text")); // NOI18N

        softwareVersionTF.setEditable(false);
        softwareVersionTF.setText(org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.softwareVersionTF.text")); // NOI18N

        // Grouping the two buttons makes the choice exclusive, so at most one is selected, and
        // noRB starts selected.
        buttonGroup1.add(yesRB);
        org.openide.awt.Mnemonics.setLocalizedText(yesRB, org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.optionUpgradeYes")); // NOI18N
        // Action listeners run on user clicks but not on setSelected calls, which is why setObject
        // can reset the selection without touching the options.
        yesRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesRBActionPerformed(evt);
            }
        });

        buttonGroup1.add(noRB);
        noRB.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(noRB, org.openide.util.NbBundle.getMessage(UpgradeIJCSchemaCustomizer.class, "UpgradeIJCSchemaCustomizer.optionUpgradeNo")); // NOI18N
        noRB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noRBActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(noRB)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(dbVersionLabel)
                            .addComponent(softwareVersionLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(softwareVersionTF)
                            .addComponent(dbVersionTF, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE)))
                    .addComponent(messageScrollPane)
                    .addComponent(yesRB))
                .addContainerGap())
        );
        // From top to bottom: the message area, the two version rows aligned on their text
        // baselines, an 18-unit gap, then yes above no. The trailing container gap absorbs any
        // extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dbVersionLabel)
                    .addComponent(dbVersionTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(softwareVersionLabel)
                    .addComponent(softwareVersionTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(yesRB)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noRB)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Records a yes answer. The boolean firePropertyChange sends nothing when the old and new
     * values are equal. Example: the first click on yes fires false to true, and a second click on
     * yes fires no event.
     */
    private void yesRBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_yesRBActionPerformed
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(true);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }//GEN-LAST:event_yesRBActionPerformed

    /**
     * Mirrors yesRBActionPerformed but stores false. Choosing no while the flag is already false
     * fires no event.
     */
    private void noRBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noRBActionPerformed
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(false);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }//GEN-LAST:event_noRBActionPerformed

    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel dbVersionLabel;
    private javax.swing.JTextField dbVersionTF;
    private javax.swing.JTextArea licenseWarningTA;
    private javax.swing.JScrollPane messageScrollPane;
    private javax.swing.JTextArea messageTA;
    private javax.swing.JRadioButton noRB;
    private javax.swing.JPanel questionPane;
    private javax.swing.JLabel softwareVersionLabel;
    private javax.swing.JTextField softwareVersionTF;
    private javax.swing.JTextArea warningTA;
    private javax.swing.JRadioButton yesRB;
    // End of variables declaration//GEN-END:variables
    
}
