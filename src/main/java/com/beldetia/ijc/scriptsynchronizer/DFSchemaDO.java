package com.beldetia.ijc.scriptsynchronizer;

import com.im.df.api.ddl.DFSchema;

/**
 * Pairs a schema with the name of the project folder it was opened from.
 */
public class DFSchemaDO {

    private final DFSchema schema;
    private final String projectName;

    public DFSchemaDO(DFSchema schema, String projectNameName) {
        this.schema = schema;
        this.projectName = projectNameName;
    }

    public DFSchema getSchema() {
        return this.schema;
    }

    public String getProjectName() {
        return projectName;
    }

}
