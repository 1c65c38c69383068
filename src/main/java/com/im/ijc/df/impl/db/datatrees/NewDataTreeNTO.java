/*
 * Gathers the name, root entity and description of a new data tree and stores the tree in the
 * schema. create checks validity again through checkValid, then writes the root entity's id and an
 * empty edge list into the item's properties.
 */
package com.im.ijc.df.impl.db.datatrees;

import com.beldetia.dif.db.api.schema.DBSchemaImpl;
import com.beldetia.dif.db.util.DBNameUtils;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.impl.db.AbstractNTO;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore;
import com.im.df.impl.db.item.DBDataTreeImpl;

import java.util.List;
import java.util.Properties;

import org.openide.util.NbBundle;

/**
 * The options of a new data tree: its name, root entity and description. Changes fire
 * "newDFItemName", "rootEntity" and "description".
 */
public class NewDataTreeNTO extends AbstractNTO {

    public static final String PROP_ROOT_ENTITY = "rootEntity";
    public static final String PROP_DESCRIPTION = "description";

    private final DBSchemaImpl schema;
    private DFEntity rootEntity;
    /**
     * Starts empty rather than null, and create stores it as given.
     */
    private String description = "";

    public NewDataTreeNTO(DBSchemaImpl schema) {
        this.schema = schema;
        setNewDFItemName("");
    }

    /** A name for a data tree of the entity, numbered when the schema has it already. */
    public String normalizeDFItemName(String name) {
        // Uses the same validator as validate, over the schema's existing data trees.
        return DBNameUtils.freeName(name, new DBNameUtils.DefaultValidator(DBNameUtils.VType.DATA_TREE, schema.getDataTrees(), null));
    }

    public List<DFEntity> getAllEntities() {
        return schema.getEntities().getItems();
    }

    public DFEntity getRootEntity() {
        return rootEntity;
    }

    public void setRootEntity(DFEntity rootEntity) {
        DFEntity old = this.rootEntity;
        this.rootEntity = rootEntity;
        firePropertyChange(PROP_ROOT_ENTITY, old, rootEntity);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String old = this.description;
        this.description = description;
        firePropertyChange(PROP_DESCRIPTION, old, description);
    }

    /** A root entity is chosen and the name is free. */
    @Override
    protected String validate() {
        // The root entity is checked before the name, so its message comes first.
        if (rootEntity == null) {
            return NbBundle.getMessage(NewDataTreeNTO.class, "MSG_NoRootEntity");
        }
        return new DBNameUtils.DefaultValidator(DBNameUtils.VType.DATA_TREE, schema.getDataTrees(), null).validate(getNewDFItemName());
    }

    public DFDataTree create() {
        checkValid();
        Properties p = new Properties();
        p.setProperty(DBDataTreeImpl.CONFIG_ROOT_ENTITY, rootEntity.getId());
        // No edges are written, so the new tree starts with none.
        p.setProperty(DBDataTreeImpl.CONFIG_EDGES, "");
        // The row gets a fresh id from MetadataStore.newId, the schema's id in both following
        // places, the trimmed name and the description. The written properties become its content,
        // with the properties content type.
        return schema.createItem(new MetadataStore.ItemRow(MetadataStore.newId(), schema.getId(), schema.getId(),
                DBDataTreeImpl.TYPE, getNewDFItemName().trim(), description, null, 0, DBItemImpl.PROPERTIES_CONTENT_TYPE,
                DBItemImpl.writeProperties(p)), DBDataTreeImpl.class);
    }
}
