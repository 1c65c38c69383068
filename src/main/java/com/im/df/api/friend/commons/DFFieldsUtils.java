package com.im.df.api.friend.commons;

import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFFields;

/**
 * Names of fields as the program shows them.
 */
public final class DFFieldsUtils {

    private DFFieldsUtils() {
    }

    /**
     * The name shown for a field in lists: the given name, with the name of the entity's structure
     * field before it for fields computed from the structure (Chemical Terms fields), e.g.
     * "Structure / Mass".
     */
    public static String getGroupedName(DFField field, String name) {
        if (DFFields.isChemicalTerms(field)) {
            DFField structure = DFFields.findStructureField(field.getEntity());
            if (structure != null) {
                return structure.getName() + " / " + name;
            }
        }
        return name;
    }
}
