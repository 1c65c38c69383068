package com.beldetia.dif.ws.impl.entity;

import com.beldetia.dif.db.api.entity.DBVirtualEntityImpl;
import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.ws.api.entity.WSEntity;
import com.beldetia.dif.ws.api.entity.WSEntityHandler;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.df.impl.db.MetadataStore;

/**
 * An entity whose rows come from a web service; the configuration keeps its config text, as made or
 * as last edited, and its id field, the first field the config it was made of names.
 */
public class WSEntityImpl extends DBVirtualEntityImpl implements WSEntity {

    public static final String TYPE = "IJC_Default_Implementation_v1_DBEntityWebService";
    static final String CONFIG_CONFIG = "config";

    /** The handler of these entities: it gives no field icons of its own. */
    private static final WSEntityHandler HANDLER = (fieldType, iconKind) -> null;

    public WSEntityImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    public String getConfig() {
        return getConfig(CONFIG_CONFIG);
    }

    public void setConfig(String config, DFEnvironmentRW env) {
        checkEnv(env);
        setConfig(CONFIG_CONFIG, config);
        save();
    }

    @Override
    public WSEntityHandler getHandler() {
        return HANDLER;
    }

    @Override
    public boolean isValid() {
        return getIdField() != null;
    }
}
