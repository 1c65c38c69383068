/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the kinds of structure
 * tables, with the integer codes the program stores.
 */
package beldetia.jchem.db;

public enum TableType {
    ANY_STRUCTURES(0),
    MOLECULES(1),
    QUERY_STRUCTURES(2),
    MARKUSH_LIBRARIES(3),
    REACTIONS(4);

    private final int legacyCode;

    TableType(int legacyCode) {
        this.legacyCode = legacyCode;
    }

    public int getLegacyCode() {
        return legacyCode;
    }

    public static TableType fromLegacyCode(int code) {
        for (TableType t : values()) {
            if (t.legacyCode == code) {
                return t;
            }
        }
        throw new IllegalArgumentException("Unknown table type " + code);
    }
}
