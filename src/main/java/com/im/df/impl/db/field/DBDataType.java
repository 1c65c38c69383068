/*
 * The field data types, each with its implementation name, Java value class, JDBC column type,
 * default length and capability interface. forJdbcType maps the JDBC type of an existing column
 * onto one of them. convert turns input such as text into the value class. createCapability builds
 * the object that reports the type's display name. DATE and DATETIME share one implementation name
 * and capability interface; they differ in JDBC type and in the isDateTime answer.
 */
package com.im.df.impl.db.field;

import com.im.df.api.capabilities.DFFieldBinaryCapability;
import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.DFFieldDateCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldIntegerCapability;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.DFFieldURLCapability;
import com.im.df.api.chem.MarvinStructure;
import com.im.df.api.chem.Structure;
import com.im.df.util.ui.DateFormatProvider;

import beldetia.struc.Molecule;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

import org.openide.util.NbBundle;

/**
 * The data types of fields: the Java class of the values, the column type and the capability.
 */
public enum DBDataType {

    /**
     * Only TEXT (200) and URL (1000) have a default length; all the others use 0.
     */
    INTEGER("IJC_Default_Implementation_v1_DBIntegerImpl", Integer.class, Types.INTEGER, 0, DFFieldIntegerCapability.class),
    FLOAT("IJC_Default_Implementation_v1_DBFloatField", Double.class, Types.DOUBLE, 0, DFFieldFloatCapability.class),
    TEXT("IJC_Default_Implementation_v1_DBTextImpl", String.class, Types.VARCHAR, 200, DFFieldTextCapability.class),
    DATE("IJC_Default_Implementation_v1_DBDateImpl", Date.class, Types.DATE, 0, DFFieldDateCapability.class),
    /**
     * Has the same implementation name as DATE, so that name alone does not tell the two apart.
     */
    DATETIME("IJC_Default_Implementation_v1_DBDateImpl", Date.class, Types.TIMESTAMP, 0, DFFieldDateCapability.class),
    BOOLEAN("IJC_Default_Implementation_v1_DBBooleanImpl", Boolean.class, Types.BOOLEAN, 0, DFFieldBooleanCapability.class),
    BINARY("IJC_Default_Implementation_v1_DBBinaryImpl", byte[].class, Types.BLOB, 0, DFFieldBinaryCapability.class),
    URL("IJC_Default_Implementation_v1_DBURLImpl", String.class, Types.VARCHAR, 1000, DFFieldURLCapability.class),
    STRUCTURE("IJC_Default_Implementation_v1_DBJChemStructureImpl", Structure.class, Types.CLOB, 0, DFFieldStructureCapability.class);

    private final String implName;
    private final Class<?> valueClass;
    private final int jdbcType;
    private final int defaultLength;
    private final Class<? extends DFFieldDataTypeCapability> capabilityClass;

    DBDataType(String implName, Class<?> valueClass, int jdbcType, int defaultLength,
            Class<? extends DFFieldDataTypeCapability> capabilityClass) {
        this.implName = implName;
        this.valueClass = valueClass;
        this.jdbcType = jdbcType;
        this.defaultLength = defaultLength;
        this.capabilityClass = capabilityClass;
    }

    /**
     * The data type of the fields over a column of the JDBC type.
     * @return the type, or null when no field can show the column
     */
    public static DBDataType forJdbcType(int jdbcType) {
        // Several JDBC types fall onto one data type, so forJdbcType(t).getJdbcType() can differ
        // from t. For example, BIGINT gives INTEGER, whose column type is INTEGER, and CLOB gives
        // TEXT, not STRUCTURE. URL and STRUCTURE are never returned.
        switch (jdbcType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.CLOB:
                return TEXT;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return INTEGER;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            // DECIMAL and NUMERIC become FLOAT whatever their scale.
            case Types.DECIMAL:
            case Types.NUMERIC:
                return FLOAT;
            case Types.DATE:
                return DATE;
            case Types.TIMESTAMP:
                return DATETIME;
            case Types.BOOLEAN:
            case Types.BIT:
                return BOOLEAN;
            case Types.BLOB:
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return BINARY;
            default:
                return null;
        }
    }

    /** The second part of a field's implementation type. */
    public String getImplName() {
        return implName;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }

    public int getJdbcType() {
        return jdbcType;
    }

    public int getDefaultLength() {
        return defaultLength;
    }

    public Class<? extends DFFieldDataTypeCapability> getCapabilityClass() {
        return capabilityClass;
    }

    public String getDisplayName() {
        return NbBundle.getMessage(DBDataType.class, "DBDataType." + name());
    }

    /** Values of columns of this type can be sorted. */
    public boolean isSortable() {
        return this != BINARY && this != STRUCTURE;
    }

    /**
     * Turns a value into this type's class; text is parsed, a blank text gives null.
     * @param format the format of dates, or null for ISO dates
     * @throws IllegalArgumentException when the value can't be converted
     */
    public Object convert(Object value, Format format) {
        // A value already of the value class passes through unchanged; anything else is converted
        // from its toString text.
        if (value == null || valueClass.isInstance(value)) {
            return value;
        }
        String text = value.toString().trim();
        // Blank input means no value for every type, not an error.
        if (text.isEmpty()) {
            return null;
        }
        try {
            switch (this) {
                case INTEGER:
                    // BigDecimal followed by intValueExact accepts "42", "42.0" and "4.2e1", but
                    // rejects "42.5" and values beyond the int range with ArithmeticException. The
                    // catch below wraps that in an IllegalArgumentException.
                    return new BigDecimal(text).intValueExact();
                case FLOAT:
                    // Double.valueOf also accepts forms such as "1e3" and "NaN".
                    return Double.valueOf(text);
                case DATE:
                case DATETIME:
                    // A given Format must produce a Date for the cast. Without one, the format
                    // DateFormatProvider gives for date-time or plain date is used.
                    return format != null ? (Date) format.parseObject(text)
                            : DateFormatProvider.getDateFormat(this == DATETIME).parse(text);
                case BOOLEAN:
                    // Only "true" or "false", in any case, pass, because Boolean.valueOf would
                    // quietly turn any other text into false. This exception carries only the
                    // text, since the catch does not cover it.
                    if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
                        throw new IllegalArgumentException(text);
                    }
                    return Boolean.valueOf(text);
                case STRUCTURE:
                    return new MarvinStructure(new Molecule(text));
                case BINARY:
                    // Binary values cannot come from text.
                    throw new IllegalArgumentException(text);
                default:
                    // Reached by TEXT and URL only with non-String values, such as a number, which
                    // give its trimmed text.
                    return text;
            }
        } catch (NumberFormatException | ArithmeticException | ParseException ex) {
            throw new IllegalArgumentException(NbBundle.getMessage(DBDataType.class, "MSG_CannotConvert", text, getDisplayName()), ex);
        }
    }

    /** The capability object telling a field's data type. */
    public DFFieldDataTypeCapability createCapability() {
        final String name = getDisplayName();
        // The lambda casts give each capability's name method the display name. The date
        // capability is an anonymous class because it must also answer isDateTime.
        switch (this) {
            case INTEGER:
                return (DFFieldIntegerCapability) () -> name;
            case FLOAT:
                return (DFFieldFloatCapability) () -> name;
            case DATE:
            case DATETIME:
                return new DFFieldDateCapability() {
                    @Override
                    public String getDataTypeName() {
                        return name;
                    }

                    @Override
                    public boolean isDateTime() {
                        // Reads the enclosing constant, so DATE and DATETIME share this code but
                        // answer differently.
                        return DBDataType.this == DATETIME;
                    }
                };
            case BOOLEAN:
                return (DFFieldBooleanCapability) () -> name;
            case BINARY:
                return (DFFieldBinaryCapability) () -> name;
            case URL:
                return (DFFieldURLCapability) () -> name;
            case STRUCTURE:
                return (DFFieldStructureCapability) () -> name;
            default:
                // TEXT gets a text capability.
                return (DFFieldTextCapability) () -> name;
        }
    }
}
