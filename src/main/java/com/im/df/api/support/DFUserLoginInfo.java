/*
 * Describes one logged-in user: the username and the time the session started.
 */
package com.im.df.api.support;

import java.util.Date;

/**
 * A user logged in to a schema.
 */
public interface DFUserLoginInfo {

    String getUsername();

    Date getSessionStartedTime();
}
