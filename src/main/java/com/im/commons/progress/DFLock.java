/*
 * Represents a lock held by a task; release must be called when the work ends.
 */
package com.im.commons.progress;

/**
 * A held lock; it must be released when the work is done.
 */
public interface DFLock {

    void release();
}
