/*
 * Holds the Spring Security authorities granted to users of a schema.
 */
package com.im.commons.sharing;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * The roles a user of a schema can have.
 */
public final class Roles {

    /** Administers the schema: users, security, locks. */
    public static final GrantedAuthority ADMIN = new SimpleGrantedAuthority("ADMIN");
    /** Changes the schema: entities, fields, relationships, data trees. */
    public static final GrantedAuthority EDIT_SCHEMA = new SimpleGrantedAuthority("EDIT_SCHEMA");
    /** Uses the schema's data. */
    public static final GrantedAuthority USER = new SimpleGrantedAuthority("USER");

    private Roles() {
    }
}
