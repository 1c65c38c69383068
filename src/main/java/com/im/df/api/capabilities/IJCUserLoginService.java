/*
 * Gives the user logged in to a schema, with the Spring Security authorities that hold the user's
 * roles.
 */
package com.im.df.api.capabilities;

import com.im.df.api.ddl.DFCapability;

import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;

/**
 * The user logged in to a schema.
 */
public interface IJCUserLoginService extends DFCapability {

    User getMe();

    /** A user with his roles. */
    interface User {

        String getUsername();

        Collection<? extends GrantedAuthority> getRoles();
    }
}
