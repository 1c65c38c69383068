/*
 * Describes the fields that can appear in a page header or footer. Each field carries a text-field
 * expression and a band height. The expression is either a report variable or parameter reference,
 * generated date and time source text, or empty for the logos. getAsString renders the field
 * directly, preferring any value an HFEnvironment already holds and otherwise formatting the
 * current time or using the localized name. toMemento writes the constant name as ${NAME}, which
 * HFItem.fromMemento turns back into the same constant.
 */
package com.beldetia.df.ui.printing;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.openide.util.NbBundle;

/**
 * Enums for PageHeader and Footer fields
 */
public enum HFFieldItem implements HFItem {

    /**
     * Each constant pairs its expression with a band height; the one-argument constructor gives
     * 20, while the three logo constants use 50 with an empty expression.
     */
    PAGE_NUMBER("$V{PAGE_NUMBER}"),
    /**
     * DATE_SHORT receives the text
     * SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(Calendar.getInstance().getTime()),
     * which is source to be evaluated later, not a date formatted now.
     */
    DATE_SHORT(dateExpression("SHORT")),
    DATE_MEDIUM(dateExpression("MEDIUM")),
    DATE_LONG(dateExpression("LONG")),
    TIME_SHORT(timeExpression("SHORT")),
    TIME_MEDIUM(timeExpression("MEDIUM")),
    TIME_LONG(timeExpression("LONG")),
    VIEW_NAME("$P{VIEW_NAME}"),
    DATATREE_NAME("$P{DATATREE_NAME}"),
    USER_NAME("$P{USER_NAME}"),
    BELDETIA_LOGO("", 50),
    BELDETIA_LOGO_BW("", 50),
    LOGO_CUSTOM("", 50),
    IJC_VERSION("$P{IJC_VERSION}"),
    IJC_BUILD("$P{IJC_BUILD}");

    private final String expr;

    private final int height;

    /**
     * The type argument is spliced in as SimpleDateFormat.<type>, so it must be the name of a
     * DateFormat style constant such as SHORT, MEDIUM or LONG.
     */
    private static String timeExpression(String type) {
        return "SimpleDateFormat.getTimeInstance("
                + "SimpleDateFormat."
                + type
                + ").format("
                + "Calendar.getInstance().getTime())";
    }

    private static String dateExpression(String type) {
        return "SimpleDateFormat.getDateInstance("
                + "SimpleDateFormat."
                + type
                + ").format("
                + "Calendar.getInstance().getTime())";
    }

    private HFFieldItem(String expression) {
        this(expression, 20);
    }

    private HFFieldItem(String expression, int height) {
        this.expr = expression;
        this.height = height;
    }

	/**
	 * Looks up the bundle key HFFIELD_ plus the constant name, for example HFFIELD_TIME_LONG.
	 */
	public String getFieldDisplayName() {
        return NbBundle.getMessage(HFFieldItem.class, "HFFIELD_" + this.name()); //NOI18N
    }

	/**
	 * The context must be non-null here; when it holds a non-empty value for this field, that
	 * value is formatted into the HFFIELD_IN_SELECTOR_ message, otherwise the plain display name
	 * is returned.
	 */
	public String getFieldDisplayNameInSelector(HFEnvironment context) {
        String value = context.getValue(this);
        return Strings.isNullOrEmpty(value) ? getFieldDisplayName() : NbBundle.getMessage(HFFieldItem.class, "HFFIELD_IN_SELECTOR_" + this.name(), value); //NOI18N
    }

    @Override
    public String getAsString(HFEnvironment context) {
        // A non-null value from the context wins over every computed result, even when it is an
        // empty string.
        if (context != null) {
            String value = context.getValue(this);
            if (value != null) {
                return value;
            }
        }
        // The current time is read once, so whichever date or time case runs formats that instant,
        // in the default locale.
        Date time = Calendar.getInstance().getTime();
        switch (this) {
            case DATE_SHORT:
                return SimpleDateFormat
                        .getDateInstance(SimpleDateFormat.SHORT)
                        .format(time);
            case DATE_MEDIUM:
                return SimpleDateFormat
                        .getDateInstance(SimpleDateFormat.MEDIUM)
                        .format(time);
            case DATE_LONG:
                return SimpleDateFormat
                        .getDateInstance(SimpleDateFormat.LONG)
                        .format(time);
            case TIME_SHORT:
                return SimpleDateFormat
                        .getTimeInstance(SimpleDateFormat.SHORT)
                        .format(time);
            case TIME_MEDIUM:
                return SimpleDateFormat
                        .getTimeInstance(SimpleDateFormat.MEDIUM)
                        .format(time);
            case TIME_LONG:
                return SimpleDateFormat
                        .getTimeInstance(SimpleDateFormat.LONG)
                        .format(time);
            // Logo fields fall back to their localized display name as text.
            case BELDETIA_LOGO: {
                return getFieldDisplayName();
            }
            case BELDETIA_LOGO_BW: {
                return getFieldDisplayName();
            }
            case LOGO_CUSTOM: {
                return getFieldDisplayName();
            }
            // PAGE_NUMBER, the name fields and the version fields have no local fallback and yield
            // an empty string.
            default:
                return "";
        }
    }

    @Override
	public int getHeight() {
        return height;
    }

    @Override
	public String getTextFieldExpression() {
        return expr;
    }

    @Override
	public boolean isEmpty() {
        return false;
    }

    /**
     * For example, PAGE_NUMBER becomes ${PAGE_NUMBER}; fromMemento maps the name back through
     * valueOf, so renaming a constant breaks stored mementos.
     */
    @Override
	public String toMemento() {
        return "${" + name() + "}"; //NOI18N
    }
}
