/*
 * Shows a fixed red refresh warning, the message of an IjcMetadataRefreshOpts and a yes/no choice,
 * and writes the choice straight back to that bean. setObject must run before either radio button
 * is used, because both handlers read and write the stored opts. Each click sets upgradeConfirmed
 * and reports it as a stepConfirmed property change from this panel, which a listener can use to
 * track whether the step is confirmed.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.df.impl.db.sprovider.IjcMetadataRefreshOpts;

import java.beans.Customizer;

import org.openide.util.NbBundle;

/**
 * Bean customizer that allows to edit an {@link IjcMetadataRefreshOpts}.
 *
 */
public final class IjcMetadataRefreshOptsCustomizer extends javax.swing.JPanel implements Customizer {

    /**
     * Bean being edited; null until setObject, so a radio click before that throws
     * NullPointerException.
     */
    private IjcMetadataRefreshOpts opts;

    public IjcMetadataRefreshOptsCustomizer() {
        initComponents();
    }

    @Override
    public void setObject(Object bean) {
        // Unchecked cast: a bean of another type throws ClassCastException, and null passes the
        // cast but fails on getMessage. The radio buttons keep their current selection.
        this.opts = (IjcMetadataRefreshOpts) bean;
        messageTA.setText(opts.getMessage());
    }

    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        messageScrollPane = new javax.swing.JScrollPane();
        messagePane = new javax.swing.JPanel();
        warningTA = new javax.swing.JTextArea();
        messageTA = new javax.swing.JTextArea();
        yesRB = new javax.swing.JRadioButton();
        noRB = new javax.swing.JRadioButton();

        messageScrollPane.setBorder(null);

        // PAGE_AXIS stacks the warning above the message, and the whole stack scrolls as one view.
        messagePane.setLayout(new javax.swing.BoxLayout(messagePane, javax.swing.BoxLayout.PAGE_AXIS));

        warningTA.setEditable(false);
        warningTA.setColumns(20);
        warningTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        warningTA.setForeground(java.awt.Color.red);
        warningTA.setLineWrap(true);
        warningTA.setRows(3);
        // The warning comes from the resource bundle and never changes; only messageTA differs per
        // bean.
        warningTA.setText(NbBundle.getMessage(IjcMetadataRefreshOptsCustomizer.class, "MSG_RefreshIjcMetadata"));
        warningTA.setWrapStyleWord(true);
        warningTA.setBorder(null);
        // The 220x14 minimum stops the box layout from squeezing the area below that size.
        warningTA.setMinimumSize(new java.awt.Dimension(220, 14));
        warningTA.setOpaque(false);
        messagePane.add(warningTA);

        messageTA.setEditable(false);
        messageTA.setColumns(20);
        messageTA.setFont(new java.awt.Font("Tahoma", 0, 11));
        messageTA.setLineWrap(true);
        messageTA.setRows(6);
        messageTA.setWrapStyleWord(true);
        messageTA.setBorder(null);
        messageTA.setMinimumSize(new java.awt.Dimension(220, 14));
        messageTA.setOpaque(false);
        messagePane.add(messageTA);

        messageScrollPane.setViewportView(messagePane);

        // Sharing buttonGroup1 makes yes and no mutually exclusive; no starts selected.
        buttonGroup1.add(yesRB);
        // Mnemonics turns an ampersand in the bundle text into the button's mnemonic key.
        org.openide.awt.Mnemonics.setLocalizedText(yesRB, org.openide.util.NbBundle.getMessage(IjcMetadataRefreshOptsCustomizer.class, "IjcMetadataRefreshOptsCustomizer.optionUpgradeYes")); // NOI18N
        yesRB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesRBActionPerformed(evt);
            }
        });

        buttonGroup1.add(noRB);
        noRB.setSelected(true);
        org.openide.awt.Mnemonics.setLocalizedText(noRB, org.openide.util.NbBundle.getMessage(IjcMetadataRefreshOptsCustomizer.class, "IjcMetadataRefreshOptsCustomizer.optionUpgradeNo")); // NOI18N
        noRB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noRBActionPerformed(evt);
            }
        });

        // Each axis holds two overlapping sequences, one for the radios and one for the scroll
        // pane, so both share the same panel area.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(noRB)
                    .addComponent(yesRB))
                .addContainerGap(14, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(messageScrollPane)
                    .addContainerGap()))
        );
        // The radios sit at the bottom below a gap of at least 151 px, while the scroll pane
        // starts at the top at its preferred height with at least 67 px under it.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(151, Short.MAX_VALUE)
                .addComponent(yesRB)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(noRB)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(messageScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(67, Short.MAX_VALUE)))
        );
    }

    /**
     * The old value is kept so the event carries old and new; the boolean
     * Component.firePropertyChange fires nothing when they are equal, so clicking yes while
     * already confirmed is silent.
     */
    private void yesRBActionPerformed(java.awt.event.ActionEvent evt) {
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(true);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }

    /**
     * Mirrors the yes handler with false, so listeners see one stepConfirmed event per actual
     * change of the flag.
     */
    private void noRBActionPerformed(java.awt.event.ActionEvent evt) {
        boolean origValue = opts.isUpgradeConfirmed();
        opts.setUpgradeConfirmed(false);
        firePropertyChange("stepConfirmed", origValue, opts.isUpgradeConfirmed());
    }
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JPanel messagePane;
    private javax.swing.JScrollPane messageScrollPane;
    private javax.swing.JTextArea messageTA;
    private javax.swing.JRadioButton noRB;
    private javax.swing.JTextArea warningTA;
    private javax.swing.JRadioButton yesRB;
}
