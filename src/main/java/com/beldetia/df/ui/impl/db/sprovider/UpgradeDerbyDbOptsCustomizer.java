/*
 * Asks whether to upgrade a local Derby database, showing the database and engine versions, the
 * message of an UpgradeDerbyDbOpts and fixed red warnings, and records the answer on that bean.
 * The constructor lays out the widgets with placeholder texts from the bundle; setObject then
 * replaces them with the bean's values and resets the choice to no. Yes and no clicks write
 * upgradeConfirmed on the stored bean and fire a stepConfirmed property change, so setObject must
 * come first. A license check made at setObject time decides whether the support-license warning
 * shows.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.df.api.friend.commons.IJCLicenses;
import com.im.df.impl.db.sprovider.UpgradeDerbyDbOpts;

import java.beans.Customizer;

import org.openide.util.NbBundle;

/**
 * Bean customizer that allows to edit an {@link UpgradeDerbyDbOpts}.
 *
 */
public final class UpgradeDerbyDbOptsCustomizer extends javax.swing.JPanel implements Customizer {

    /**
     * Bean being edited; null until setObject, so an earlier radio click throws
     * NullPointerException.
     */
    private UpgradeDerbyDbOpts opts;

    public UpgradeDerbyDbOptsCustomizer() {
        initComponents();
    }

    @Override
    public void setObject(Object bean) {
        // Unchecked cast: another bean type throws ClassCastException, and null passes the cast
        // but fails on the first getter.
        this.opts = (UpgradeDerbyDbOpts) bean;
        databaseVersionTF.setText(opts.getDatabaseVersion());
        engineVersionTF.setText(opts.getEngineVersion());
        messageTA.setText(opts.getMessage());
        // The license warning shows only when IJCLicenses reports no support license; BoxLayout
        // gives a hidden area no space, so the other texts move up.
        licenseWarningTA.setVisible(!IJCLicenses.hasIJCSupportLicense());
        // setSelected fires no ActionEvent, so this resets only the visible choice: opts keeps its
        // current upgradeConfirmed and no stepConfirmed event is sent.
        noRB.setSelected(true);
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        messageScrollPane = new javax.swing.JScrollPane();
        questionPane = new javax.swing.JPanel();
        licenseWarningTA = new javax.swing.JTextArea();
        warningTA = new javax.swing.JTextArea();
        messageTA = new javax.swing.JTextArea();
        databaseVersionLabel = new javax.swing.JLabel();
        engineVersionLabel = new javax.swing.JLabel();
        databaseVersionTF = new javax.swing.JTextField();
        engineVersionTF = new javax.swing.JTextField();
        yesRB = new javax.swing.JRadioButton();
        noRB = new javax.swing.JRadioButton();

        messageScrollPane.setBorder(null);

        questionPane.setLayout(new javax.swing.BoxLayout(questionPane, javax.swing.BoxLayout.PAGE_AXIS));

        licenseWarningTA.setEditable(false);
        // Using the panel's background makes the read-only areas look like plain labels instead of
        // input fields.
        licenseWarningTA.setBackground(getBackground());
        licenseWarningTA.setColumns(20);
        licenseWarningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        licenseWarningTA.setForeground(java.awt.Color.red);
        licenseWarningTA.setLineWrap(true);
        licenseWarningTA.setRows(4);
        // The text stays fixed; only its visibility is set per bean, in setObject.
        licenseWarningTA.setText(NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "MSG_LICENSE_SUPPORT_EXPIRED_UPGRADE")); // NOI18N
        licenseWarningTA.setWrapStyleWord(true);
        questionPane.add(licenseWarningTA);

        warningTA.setEditable(false);
        warningTA.setBackground(getBackground());
        warningTA.setColumns(20);
        warningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        // The same red as Color.red, given as RGB.
        warningTA.setForeground(new java.awt.Color(255, 0, 0));
        warningTA.setLineWrap(true);
        warningTA.setRows(3);
        warningTA.setText(NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "MSG_UpgradeLocalDbWarning"));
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

        // The three areas stack vertically in add order (license warning, general warning,
        // message) and scroll as one view.
        messageScrollPane.setViewportView(questionPane);

        org.openide.awt.Mnemonics.setLocalizedText(databaseVersionLabel, org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.databaseVersion")); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(engineVersionLabel, org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.engineVersion")); // NOI18N

        databaseVersionTF.setEditable(false);
        // Placeholder from the bundle, replaced by the bean's version in setObject; the engine
        // field below works the same way.
        databaseVersionTF.setText(org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.databaseVersionTF.text")); // NOI18N

        engineVersionTF.setEditable(false);
        engineVersionTF.setText(org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.engineVersionTF.text")); // NOI18N

        // Grouping makes yes and no exclusive; no starts selected here, and setObject selects it
        // again for each bean.
        buttonGroup1.add(yesRB);
        org.openide.awt.Mnemonics.setLocalizedText(yesRB, org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.optionUpgradeYes")); // NOI18N
        yesRB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesRBActionPerformed(evt);
            }
        });

        buttonGroup1.add(noRB);
        noRB.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(noRB, org.openide.util.NbBundle.getMessage(UpgradeDerbyDbOptsCustomizer.class, "UpgradeDerbyDbOptsCustomizer.optionUpgradeNo")); // NOI18N
        noRB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noRBActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels form one column and fields another; the field group is created non-resizable, so
        // both fields keep its preferred width, driven by databaseVersionTF's 83 px, instead of
        // stretching with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(noRB)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(databaseVersionLabel)
                            .addComponent(engineVersionLabel))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(engineVersionTF)
                            .addComponent(databaseVersionTF, javax.swing.GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE)))
                    .addComponent(messageScrollPane)
                    .addComponent(yesRB))
                .addContainerGap())
        );
        // From top to bottom: the scroll pane at its preferred height, the two label and field
        // rows aligned on the text baseline, an 18 px gap, then yes and no; the final gap takes
        // spare height so the content stays at the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(databaseVersionLabel)
                    .addComponent(databaseVersionTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(engineVersionLabel)
                    .addComponent(engineVersionTF, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(yesRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noRB)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * The old value is kept so listeners get old and new; the boolean Component.firePropertyChange
     * stays silent when they match, so a repeated yes fires nothing.
     */
    private void yesRBActionPerformed(java.awt.event.ActionEvent evt) {
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(true);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }

    /**
     * Same steps with false; because setObject resets only the button, a no click on a bean
     * already confirmed still fires, since old true differs from new false.
     */
    private void noRBActionPerformed(java.awt.event.ActionEvent evt) {
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(false);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel databaseVersionLabel;
    private javax.swing.JTextField databaseVersionTF;
    private javax.swing.JLabel engineVersionLabel;
    private javax.swing.JTextField engineVersionTF;
    private javax.swing.JTextArea licenseWarningTA;
    private javax.swing.JScrollPane messageScrollPane;
    private javax.swing.JTextArea messageTA;
    private javax.swing.JRadioButton noRB;
    private javax.swing.JPanel questionPane;
    private javax.swing.JTextArea warningTA;
    private javax.swing.JRadioButton yesRB;
}
