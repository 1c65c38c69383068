/*
 * A data tree item: a root entity and relationship edges kept in its configuration, plus
 * containers of the views, lists, queries and scripts that belong to it. addLoaded sorts loaded
 * child items into those containers by interface or by type. getRootVertex builds a new vertex
 * graph from the configuration on every call. delete deletes and unregisters every child item
 * before the tree itself.
 */
package com.im.df.impl.db.item;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFScript;
import com.im.df.api.ddl.DFView;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.DBItemsImpl;
import com.im.df.impl.db.DBItemsOwner;
import com.im.df.impl.db.MetadataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A data tree: a root entity and the relationships to follow from it. The configuration keeps the
 * root entity id and the edges, each "parentVertexIndex,relationshipId,F|R".
 */
public class DBDataTreeImpl extends DBItemImpl implements DFDataTree, DBItemsOwner {

    public static final String TYPE = "IJC_Default_Implementation_v1_DataTree";
    public static final String CONFIG_ROOT_ENTITY = "rootEntity";
    public static final String CONFIG_EDGES = "edges";

    private final DBItemsImpl<DFView> views = new DBItemsImpl<>(this, DFView.class);
    /**
     * Lists and queries are both plain items, told apart by their type in addLoaded.
     */
    private final DBItemsImpl<DFItem> lists = new DBItemsImpl<>(this, DFItem.class);
    private final DBItemsImpl<DFItem> queries = new DBItemsImpl<>(this, DFItem.class);
    private final DBItemsImpl<DFScript> scripts = new DBItemsImpl<>(this, DFScript.class);

    public DBDataTreeImpl(DBSchemaImpl schema, MetadataStore.ItemRow row) {
        super(schema, row);
    }

    @Override
    public boolean addLoaded(DFItem item) {
        // Views and scripts are matched by interface, lists and queries by type; false tells the
        // caller the item does not belong to a data tree.
        if (item instanceof DFView) {
            views.add((DFView) item);
        } else if (item instanceof DFScript) {
            scripts.add((DFScript) item);
        } else if (DBUserItemImpl.LIST.equals(item.getType())) {
            lists.add(item);
        } else if (DBUserItemImpl.QUERY.equals(item.getType())) {
            queries.add(item);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public Vertex getRootVertex() {
        VertexImpl root = new VertexImpl(getSchemaImpl().findItemById(getConfig(CONFIG_ROOT_ENTITY), DFEntity.class));
        List<VertexImpl> vertices = new ArrayList<>();
        vertices.add(root);
        String edges = getConfig(CONFIG_EDGES);
        if (edges != null) {
            // For example, "0,r1,F;1,r2,R" gives an edge from the root (vertex 0) forward along r1
            // to vertex 1, then an edge from vertex 1 along the reverse of r2 to vertex 2.
            // Vertices are numbered in the order the edges are read.
            for (String e : edges.split(";")) {
                String[] parts = e.trim().split(",");
                // An entry without exactly three parts is skipped and adds no vertex.
                if (parts.length == 3) {
                    DFRelationship rel = getSchemaImpl().findItemById(parts[1], DFRelationship.class);
                    if (rel != null) {
                        // Any third part other than "R" means the forward direction.
                        DFRelationship.Direction dir = "R".equals(parts[2]) ? rel.getReverse() : rel.getForward();
                        // A direction without a destination field gives a vertex without an
                        // entity.
                        VertexImpl child = new VertexImpl(dir.getDestField() == null ? null : dir.getDestField().getEntity());
                        // parts[0] must be the index of a vertex read before this entry.
                        vertices.get(Integer.parseInt(parts[0])).edges.add(new EdgeImpl(dir, child));
                        vertices.add(child);
                    } else {
                        // A placeholder for a relationship that is gone keeps the later parent
                        // indexes in place; nothing reaches the vertices below it.
                        vertices.add(new VertexImpl(null));
                    }
                }
            }
        }
        return root;
    }

    @Override
    public DFItems<DFView> getViews() {
        return views;
    }

    @Override
    public DFItems<DFItem> getLists() {
        return lists;
    }

    @Override
    public DFItems<DFItem> getQueries() {
        return queries;
    }

    @Override
    public DFItems<DFScript> getScripts() {
        return scripts;
    }

    /** Removes the items of the data tree too. */
    @Override
    public void delete(boolean removeData) {
        // Each child is deleted and then unregistered from the schema, all before the tree's own
        // delete.
        for (DFItems<?> container : new DFItems<?>[]{views, lists, queries, scripts}) {
            for (DFItem i : container.getItems()) {
                ((DBItemImpl) i).delete(removeData);
                getSchemaImpl().unregister(i);
            }
        }
        super.delete(removeData);
    }

    private static final class VertexImpl implements Vertex {

        private final DFEntity entity;
        /**
         * The outgoing edges, filled while getRootVertex reads the configuration.
         */
        private final List<Edge> edges = new ArrayList<>();

        VertexImpl(DFEntity entity) {
            this.entity = entity;
        }

        @Override
        public DFEntity getEntity() {
            return entity;
        }

        @Override
        public List<Edge> getEdges() {
            return edges;
        }
    }

    private static final class EdgeImpl implements Edge {

        private final DFRelationship.Direction direction;
        private final Vertex destination;

        EdgeImpl(DFRelationship.Direction direction, Vertex destination) {
            this.direction = direction;
            this.destination = destination;
        }

        @Override
        public DFRelationship.Direction getRelationshipDir() {
            return direction;
        }

        @Override
        public Vertex getDestination() {
            return destination;
        }
    }
}
