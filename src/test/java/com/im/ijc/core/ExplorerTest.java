/*
 * Checks that SchemaExplorer lists only the data trees let through by FilterDataTree, and that UI
 * customizers are found for a schema and for data-tree creation options. SchemaFixture supplies an
 * opened schema and a write environment. The test creates two trees over one entity, filters the
 * schema down to the id of the second one, and reads the Swing tree model the explorer builds.
 */
package com.im.ijc.core;

import com.beldetia.dif.SchemaFixture;
import com.beldetia.dif.db.api.datatree.FilterDataTree;
import com.im.commons.progress.DFEnvironmentRW;
import com.im.commons.ui.beans.BeanUtils;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFNewType;
import com.im.ijc.df.impl.db.datatrees.NewDataTreeNTO;

import java.nio.file.Path;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class ExplorerTest {

    @TempDir
    Path dir;

    @Test
    void explorerShowsTheFilteredDataTreesAndTheCustomizersOfItsNodes() throws Exception {
        SchemaFixture f = new SchemaFixture(dir);
        DFSchema schema = f.schema;
        DFEnvironmentRW env = f.env;
        DFEntity entity = schema.getEntities().getNewTypes().get(0).create(env).get(0);
        String shown = null;
        // After the loop, `shown` holds the id of tree "B", the last one created.
        for (String name : new String[]{"A", "B"}) {
            DFNewType<DFDataTree> type = schema.getDataTrees().getNewTypes().get(0);
            ((NewDataTreeNTO) type.getOptions()).setRootEntity(entity);
            ((NewDataTreeNTO) type.getOptions()).setNewDFItemName(name);
            shown = type.create(env).get(0).getId();
        }
        // The filter is registered before the explorer is built, so tree "A" is left out of the
        // nodes.
        FilterDataTree.getDefault().addFilters(schema.getId(), Collections.singleton(shown));

        SchemaExplorer explorer = new SchemaExplorer();
        explorer.addSchema(schema);
        // The model root's first child is the node of the added schema; its third child, at index
        // 2, groups the data trees.
        DefaultMutableTreeNode schemaNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) explorer.getTree().getModel().getRoot()).getChildAt(0);
        DefaultMutableTreeNode trees = (DefaultMutableTreeNode) schemaNode.getChildAt(2);
        assertEquals(1, trees.getChildCount());
        assertEquals("B", ((DFDataTree) ((DefaultMutableTreeNode) trees.getChildAt(0)).getUserObject()).getName());

        // Each call to `getOptions` returns a new object for the relationship new type.
        assertNotSame(schema.getRelationships().getNewTypes().get(0).getOptions(), schema.getRelationships().getNewTypes().get(0).getOptions());
        assertEquals("ExtraAttributesTab", BeanUtils.findUICustomizer(schema, false).getClass().getSimpleName());
        assertEquals("NewDataTreeNTOCustomizer", BeanUtils.findUICustomizer(schema.getDataTrees().getNewTypes().get(0).getOptions(), false)
                .getClass().getSimpleName());
        // Closes the schema opened by the fixture.
        f.provider.disconnect();
    }
}
