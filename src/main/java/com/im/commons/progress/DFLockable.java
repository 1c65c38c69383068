package com.im.commons.progress;

/**
 * Something that is changed only under its lock.
 */
public interface DFLockable {

    /**
     * Takes the lock.
     * @param reason why it is taken, shown to others who find it taken
     * @throws IllegalStateException when someone else holds it or it can never be taken
     */
    DFLock obtainLock(String reason);

    /** Whether the lock can never be taken, i.e. the object is read only. */
    boolean isLockedForever();
}
