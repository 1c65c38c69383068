/*
 * Holds the login fields of a schema dialog: the dialog reads the labels and values, writes back
 * what the user typed through the setters, and reads the two remember flags afterwards. The two
 * disabled checks return fixed answers, so every field stays editable.
 */
package com.im.df.impl.db.sprovider;

import com.im.df.api.SchemaType;

import org.openide.util.NbBundle;

/**
 * The login to a schema, with whether the user name and password are remembered.
 */
public final class UsernamePasswdOpts {

    private final SchemaType type;
    /**
     * Not final, because the dialog writes the typed values back through the setters.
     */
    private String username;
    private String password;
    private boolean rememberUsername;
    private boolean rememberPassword;

    public UsernamePasswdOpts(SchemaType type, String username, String password) {
        this.type = type;
        this.username = username;
        this.password = password;
        // Each remember flag starts on exactly when its value was given non-null; the setters can
        // change either one afterwards, independently of the value.
        this.rememberUsername = username != null;
        this.rememberPassword = password != null;
    }

    public SchemaType getType() {
        return type;
    }

    public String getUsernameLabel() {
        // The label is read from the bundle on every call, not cached.
        return NbBundle.getMessage(UsernamePasswdOpts.class, "LBL_Username");
    }

    public String getPasswordLabel() {
        return NbBundle.getMessage(UsernamePasswdOpts.class, "LBL_Password");
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberUsername() {
        return rememberUsername;
    }

    public void setRememberUsername(boolean rememberUsername) {
        this.rememberUsername = rememberUsername;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    /** The user name and password can always be typed. */
    public boolean isUsernamePasswordDisabled() {
        return false;
    }

    /** The password can always be remembered. */
    public boolean isRemeberPasswordDisabled() {
        return false;
    }
}
