/*
 * Adds the held lock to a read-only task's feedback, for tasks that modify shared objects.
 */
package com.im.commons.progress;

/**
 * The environment of a task that changes something: its feedback and the lock it holds.
 */
public interface DFEnvironmentRW extends DFEnvironmentRO {

    DFLock getLock();
}
