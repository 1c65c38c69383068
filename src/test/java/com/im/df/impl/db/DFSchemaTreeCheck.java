package com.im.df.impl.db;

import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;

import static org.junit.jupiter.api.Assertions.*;

/** Checks a schema holding one entity with its id field and one data tree on it. */
final class DFSchemaTreeCheck {

    private DFSchemaTreeCheck() {
    }

    static void assertTree(DFSchema schema, String entityName, String treeName, String idField) {
        DFEntity entity = schema.getEntities().getItems().get(0);
        assertEquals(entityName, entity.getName());
        assertEquals(idField, entity.getIdField().getName());
        DFDataTree tree = schema.getDataTrees().getItems().get(0);
        assertEquals(treeName, tree.getName());
        assertSame(entity, tree.getRootVertex().getEntity());
    }
}
