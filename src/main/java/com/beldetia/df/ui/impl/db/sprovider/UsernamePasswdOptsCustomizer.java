/*
 * Shows a login form for an UsernamePasswdOpts bean: an icon for the bean's type, username and
 * password fields, and two remember checkboxes. setObject copies the bean's labels, values and
 * flags into the widgets. Document and item listeners then copy each later edit or tick back into
 * the same bean. The initializing flag is raised during setObject so the rule linking the two
 * checkboxes is not applied while they are loaded. setObject must run before the panel is shown,
 * because addNotify and the checkbox handlers read the bean.
 */
package com.beldetia.df.ui.impl.db.sprovider;

import com.im.commons.ui.beans.DocumentAdapter;
import com.im.df.impl.db.sprovider.UsernamePasswdOpts;

import java.awt.Image;
import java.beans.Customizer;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;

public final class UsernamePasswdOptsCustomizer extends JPanel implements Customizer {

    /**
     * Null until setObject. The document listeners skip updates while it is null, but addNotify
     * and the checkbox handlers need it to be set.
     */
    private UsernamePasswdOpts bean;
    /**
     * True only inside setObject. While it is true, the checkbox handlers store the loaded values
     * without applying the rule that links the two checkboxes.
     */
    private boolean initializing;

    /** Creates new form UsernamePasswdOptsCustomizer */
    public UsernamePasswdOptsCustomizer() {
        initComponents();

        // keep the bean in sync with the text fields
        usernameTF.getDocument().addDocumentListener(new DocumentAdapter() {
            // Also runs for the document changes made by setText in setObject, which writes the
            // loaded username straight back into the bean.
            public void change(DocumentEvent e) {
                if (bean != null) {
                    bean.setUsername(usernameTF.getText());
                }
            }
        });

        passwordTF.getDocument().addDocumentListener(new DocumentAdapter() {
            public void change(DocumentEvent e) {
                if (bean != null) {
                    // On every edit, the field's characters are copied into a new String for the
                    // bean.
                    bean.setPassword(new String(passwordTF.getPassword()));
                }
            }
        });
    }

    /**
     * @see java.beans.Customizer#setObject(Object)
     */
    public void setObject(Object obj) {
        if (!(obj instanceof UsernamePasswdOpts)) {
            throw new IllegalArgumentException("wrong bean");
        }

        // Assigned before the widgets are filled, so the document listeners triggered by setText
        // below write into this bean and not the previous one.
        bean = (UsernamePasswdOpts) obj;
        initializing = true;        

        // Clearing first leaves only one icon in the panel when setObject is called again with
        // another bean.
        iconPanel.removeAll();
        Image icon = bean.getType().getImage();
        iconPanel.add(new JLabel(new ImageIcon(icon)));

        usernameL.setText(bean.getUsernameLabel());
        passwordL.setText(bean.getPasswordLabel());

        usernameTF.setText(bean.getUsername());
        passwordTF.setText(bean.getPassword());
        rememberUsernameCB.setSelected(bean.isRememberUsername());
        rememberPasswordCB.setSelected(bean.isRememberPassword());

        // When the bean disables username and password, both fields become read-only and both
        // checkboxes are disabled. Remember-password is also disabled on its own flag. Example:
        // credentials enabled but remember-password disabled gives editable fields, an active
        // username box and an inactive password box.
        boolean enabled = !bean.isUsernamePasswordDisabled();
        usernameTF.setEditable(enabled);
        passwordTF.setEditable(enabled);
        rememberUsernameCB.setEnabled(enabled);
        rememberPasswordCB.setEnabled(enabled && !bean.isRemeberPasswordDisabled());

        // Selecting the loaded text lets the user replace it by typing rather than adding to it.
        usernameTF.selectAll();
        passwordTF.selectAll();

        // Cleared last, so only later user actions trigger the checkbox rule.
        initializing = false;
    }

    /**
     * Runs when the panel is added to a displayable container. If the username is remembered,
     * focus moves to the password field so the user only needs to type the password. bean must
     * already be set at this point.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        
        if (bean.isRememberUsername()) {
            passwordTF.requestFocus();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        iconPanel = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        usernameL = new javax.swing.JLabel();
        usernameTF = new javax.swing.JTextField();
        passwordL = new javax.swing.JLabel();
        passwordTF = new javax.swing.JPasswordField();
        rememberUsernameCB = new javax.swing.JCheckBox();
        rememberPasswordCB = new javax.swing.JCheckBox();

        // Reserves a fixed 48 by 48 area for the type icon. The separator beside it is also 48
        // tall in the vertical layout.
        iconPanel.setMinimumSize(new java.awt.Dimension(48, 48));
        iconPanel.setPreferredSize(new java.awt.Dimension(48, 48));
        iconPanel.setLayout(new java.awt.BorderLayout());

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);

        usernameL.setLabelFor(usernameTF);
        org.openide.awt.Mnemonics.setLocalizedText(usernameL, org.openide.util.NbBundle.getMessage(UsernamePasswdOptsCustomizer.class, "LBL_UserName")); // NOI18N

        usernameTF.setNextFocusableComponent(passwordTF);

        passwordL.setLabelFor(passwordTF);
        org.openide.awt.Mnemonics.setLocalizedText(passwordL, org.openide.util.NbBundle.getMessage(UsernamePasswdOptsCustomizer.class, "LBL_Password")); // NOI18N

        passwordTF.setNextFocusableComponent(rememberUsernameCB);

        org.openide.awt.Mnemonics.setLocalizedText(rememberUsernameCB, org.openide.util.NbBundle.getMessage(UsernamePasswdOptsCustomizer.class, "LBL_RememberDBUsername")); // NOI18N
        rememberUsernameCB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rememberUsernameCB.setNextFocusableComponent(rememberPasswordCB);
        rememberUsernameCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rememberUsernameCBItemStateChanged(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(rememberPasswordCB, org.openide.util.NbBundle.getMessage(UsernamePasswdOptsCustomizer.class, "LBL_RememberDBPasswd")); // NOI18N
        rememberPasswordCB.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rememberPasswordCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                rememberPasswordCBItemStateChanged(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(usernameL)
                    .addComponent(passwordL))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(usernameTF, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE)
                    .addComponent(passwordTF, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rememberUsernameCB)
                    .addComponent(rememberPasswordCB))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(rememberUsernameCB)
                            .addComponent(usernameL)
                            .addComponent(usernameTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(rememberPasswordCB)
                            .addComponent(passwordL)
                            .addComponent(passwordTF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(iconPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores the new remember-username state. Outside setObject, unchecking it also unchecks
     * remember-password, whose own handler then stores false. This way the user cannot leave the
     * password remembered while the username is not.
     */
    private void rememberUsernameCBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rememberUsernameCBItemStateChanged
        boolean remember = rememberUsernameCB.isSelected();
        bean.setRememberUsername(remember);
        if (!initializing && (!remember && rememberPasswordCB.isSelected())) {
            rememberPasswordCB.setSelected(false);
        }
    }//GEN-LAST:event_rememberUsernameCBItemStateChanged

    /**
     * Applies the matching rule in the other direction. Checking remember-password outside
     * setObject also checks remember-username, which runs rememberUsernameCBItemStateChanged and
     * stores true; remember is true there, so nothing further changes. Example: with both
     * unchecked, ticking the password box sets both flags to true in the bean.
     */
    private void rememberPasswordCBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_rememberPasswordCBItemStateChanged
        boolean remember = rememberPasswordCB.isSelected();
        bean.setRememberPassword(remember);
        if (!initializing && (remember && !rememberUsernameCB.isSelected())) {
            rememberUsernameCB.setSelected(true);
        }
    }//GEN-LAST:event_rememberPasswordCBItemStateChanged


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel iconPanel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel passwordL;
    private javax.swing.JPasswordField passwordTF;
    private javax.swing.JCheckBox rememberPasswordCB;
    private javax.swing.JCheckBox rememberUsernameCB;
    private javax.swing.JLabel usernameL;
    private javax.swing.JTextField usernameTF;
    // End of variables declaration//GEN-END:variables
}
