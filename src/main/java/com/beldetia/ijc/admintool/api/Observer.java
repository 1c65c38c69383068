package com.beldetia.ijc.admintool.api;

/**
 * Told what a running storage operation does.
 */
public interface Observer {

    /** A line of the operation's report. */
    void log(String message);

    /** Progress of a step with a known number of units. */
    void progress(String message, int units, int totalUnits);

    /** Progress of a step of unknown length. */
    void progress(String message);
}
