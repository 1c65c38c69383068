/*
 * Answers licence checks with constants: both checks always return false, whatever is installed.
 */
package com.im.df.api.friend.commons;

/**
 * The licences installed. None is installed and none can be, so every check answers no.
 */
public final class IJCLicenses {

    private IJCLicenses() {
    }

    public static boolean hasIJCSupportLicense() {
        return false;
    }

    public static boolean hasPivotingLicense() {
        return false;
    }
}
