/*
 * Extends the upgrade confirmation with the metadata version found in the database and the one the
 * software expects, each wrapped in Version so that 0 can be shown as a label instead of a number.
 */
package com.im.df.impl.db.sprovider;

import org.openide.util.NbBundle;

/**
 * Asks whether the program's metadata tables are created (version 0: the database has none) or
 * upgraded to the software's version.
 */
public final class UpgradeIJCSchemaOpts extends UpgradeStepOpts {

    private final Version databaseVersion;
    private final Version softwareVersion;

    public UpgradeIJCSchemaOpts(int databaseVersion, int softwareVersion, String message) {
        super(message);
        // The ints are wrapped at once, so callers only ever see display names.
        this.databaseVersion = new Version(databaseVersion);
        this.softwareVersion = new Version(softwareVersion);
    }

    public Version getDatabaseVersion() {
        return databaseVersion;
    }

    public Version getSoftwareVersion() {
        return softwareVersion;
    }

    /** A version of the metadata tables. */
    public static final class Version {

        private final int number;

        Version(int number) {
            this.number = number;
        }

        public String getDisplayName() {
            // Example: 0 gives the bundle text under LBL_NoVersion, while 12 gives "12".
            return number == 0 ? NbBundle.getMessage(UpgradeIJCSchemaOpts.class, "LBL_NoVersion") : Integer.toString(number);
        }
    }
}
