/*
 * Holds a name, a MessageFormat pattern and the ordered list of fields that fill its arguments.
 * validate checks that the pattern is not blank, parses, and uses no more arguments than there are
 * fields. create stores the data type URL, the pattern and the comma-joined field ids as
 * configuration and makes the field in a transaction. No column is added to the table.
 */
package com.im.ijc.df.impl.db.field;

import com.beldetia.dif.db.api.entity.DBEntityAbstractImpl;
import com.beldetia.dif.db.api.field.newtype.DBNewFieldAbstractNTO;
import com.google.common.base.Joiner;
import com.im.df.api.ddl.DFField;
import com.im.df.impl.db.field.DBDataType;
import com.im.df.impl.db.field.DBFieldStandard;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new dynamic URL field: a {@link MessageFormat} pattern filled with the values of
 * other fields of the entity ({0} is the first). Changes fire "newDFItemName", "urlPattern" and
 * "params".
 */
public class DBNewFieldURLDynamicNTO extends DBNewFieldAbstractNTO {

    public static final String PROP_URL_PATTERN = "urlPattern";
    public static final String PROP_PARAMS = "params";

    private String urlPattern = "";
    private List<DFField> params = new ArrayList<>();

    public DBNewFieldURLDynamicNTO(DBEntityAbstractImpl entity) {
        super(entity);
        setNewDFItemName(freeName(NbBundle.getMessage(DBNewFieldURLDynamicNTO.class, "NAME_NewDynamicURL")));
    }

    public String getUrlPattern() {
        return urlPattern;
    }

    public void setUrlPattern(String urlPattern) {
        String old = this.urlPattern;
        this.urlPattern = urlPattern;
        firePropertyChange(PROP_URL_PATTERN, old, urlPattern);
    }

    public List<DFField> getParams() {
        // Callers get a copy, so changes go through setParams and fire an event.
        return new ArrayList<>(params);
    }

    public void setParams(List<DFField> params) {
        List<DFField> old = this.params;
        this.params = new ArrayList<>(params);
        // A list with the same fields in the same order fires no event, because lists compare by
        // content.
        firePropertyChange(PROP_PARAMS, old, getParams());
    }

    /** The pattern must use only the parameters there are. */
    @Override
    protected String validate() {
        String msg = super.validate();
        if (msg == null) {
            try {
                // The formats array is as long as the highest argument index plus one. For
                // example, "{0}/{2}" needs three fields even though {1} is unused. Extra fields
                // beyond that are allowed.
                if (urlPattern.trim().isEmpty() || new MessageFormat(urlPattern).getFormatsByArgumentIndex().length > params.size()) {
                    msg = NbBundle.getMessage(DBNewFieldURLDynamicNTO.class, "MSG_UrlPatternParams");
                }
            } catch (IllegalArgumentException ex) {
                // MessageFormat throws IllegalArgumentException for a pattern it cannot parse, and
                // that message is shown.
                msg = NbBundle.getMessage(DBNewFieldURLDynamicNTO.class, "MSG_UrlPatternInvalid", ex.getMessage());
            }
        }
        return msg;
    }

    public DFField create() {
        checkValid();
        List<String> ids = new ArrayList<>();
        for (DFField f : params) {
            // Ids keep the list order, so the first field fills {0}.
            ids.add(f.getId());
        }
        Properties config = new Properties();
        config.setProperty(DBFieldStandard.CONFIG_DATA_TYPE, DBDataType.URL.name());
        config.setProperty(DBFieldStandard.CONFIG_URL_PATTERN, urlPattern);
        // Ids a and b are stored as "a,b"; an empty list is stored as an empty string.
        config.setProperty(DBFieldStandard.CONFIG_URL_PARAMS, Joiner.on(',').join(ids));
        return getSchemaImpl().inTransaction(() -> createField(DBFieldStandard.DYNAMIC_URL_TYPE, config, DFField.class));
    }
}
