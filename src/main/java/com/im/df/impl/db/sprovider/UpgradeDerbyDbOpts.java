/*
 * Extends the upgrade confirmation with the two version texts shown to the user; the confirmed
 * answer lives in UpgradeStepOpts.
 */
package com.im.df.impl.db.sprovider;

/**
 * Asks whether a local database made by an older database engine is upgraded to the engine's
 * version (after which older engines can't open it).
 */
public final class UpgradeDerbyDbOpts extends UpgradeStepOpts {

    /**
     * Both versions are kept as given text, with no parsing or comparison here.
     */
    private final String databaseVersion;
    private final String engineVersion;

    public UpgradeDerbyDbOpts(String databaseVersion, String engineVersion, String message) {
        super(message);
        this.databaseVersion = databaseVersion;
        this.engineVersion = engineVersion;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public String getEngineVersion() {
        return engineVersion;
    }
}
