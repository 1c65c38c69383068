package com.im.commons.db.ddl.tablesets;

import java.util.Map;

/**
 * The tables of a structure entity, with the Chemical Terms columns computed from the structures.
 */
public interface AbstractJChemTableSetInfo extends TableSetInfo {

    /** The Chemical Terms expression of each computed column, by column name. */
    Map<String, String> getChemicalTermsDefinitions();
}
