/*
 * When a schema provider initializes, looks up its connection and adds it to the admin tool,
 * unless none is found or the tool's list already contains it.
 */
package com.beldetia.ijc.admintool.gui;

import com.im.df.api.DFSchemaProvider;
import com.im.ijc.core.api.util.SchemaInitListener;

public class SchemaInitListenerImpl implements SchemaInitListener{

    private final AdminToolTopComponent at;
    
    public SchemaInitListenerImpl(final AdminToolTopComponent at){
        this.at = at;
    }
    
    @Override
    public void onSchemaInit(DFSchemaProvider schemaProvider) {
        Connection conn = OpenedConnectionsProvider.getConnection(schemaProvider);
        if(conn != null && !at.getConnections().contains(conn)) {
            at.addConnection(conn);
        }
    }
}
