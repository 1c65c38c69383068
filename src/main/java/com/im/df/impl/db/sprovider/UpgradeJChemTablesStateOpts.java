/*
 * Keeps a question and a separate warning text; the question is stored as the inherited message.
 */
package com.im.df.impl.db.sprovider;

/**
 * Asks whether the structure tables of the schema are upgraded to the software's layout.
 */
public final class UpgradeJChemTablesStateOpts extends UpgradeStepOpts {

    private final String warning;

    public UpgradeJChemTablesStateOpts(String question, String warning) {
        super(question);
        this.warning = warning;
    }

    public String getQuestion() {
        // The question is the text passed to the superclass, so getQuestion and getMessage always
        // agree.
        return getMessage();
    }

    public String getWarning() {
        return warning;
    }
}
