/*
 * Gives a task that changes nothing access to the feedback through which it reports progress and
 * messages.
 */
package com.im.commons.progress;

/**
 * The environment of a read-only task: where it reports progress and messages.
 */
public interface DFEnvironmentRO {

    DFFeedback getFeedback();
}
