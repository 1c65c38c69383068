/*
 * Checks the stored item rows of one schema in steps that share the stage's item map.
 * Configurations parses each row's content by kind into typed infos and into the schema
 * description. References resolves parents and property ids and links fields to their entities.
 * UnusedItems, when enabled, warns about entities and relationships that no data tree reaches.
 * Kind classifies each item from its type string and gives the parent kinds it allows. Problems
 * are collected as check results rather than thrown, and the description is the stage value
 * whatever the outcome.
 */
package com.beldetia.ijc.schema.validator.impl;

import com.beldetia.ijc.form.api.View;
import com.beldetia.ijc.schema.validator.api.AbstractStage;
import com.beldetia.ijc.schema.validator.api.AbstractStep;
import com.beldetia.ijc.schema.validator.api.ElementResult.Type;
import com.beldetia.ijc.schema.validator.api.Stage;
import com.beldetia.ijc.schema.validator.api.StageResult;
import com.beldetia.ijc.schema.validator.api.StepResult;
import com.im.df.impl.db.DBItemImpl;
import com.im.df.impl.db.MetadataStore.ItemRow;
import com.im.df.impl.db.item.DBViewImpl;
import com.im.ijcs.api.ddl.dto.AbstractEntityInfo;
import com.im.ijcs.api.ddl.dto.AbstractFieldInfo;
import com.im.ijcs.api.ddl.dto.DataTreeInfo;
import com.im.ijcs.api.ddl.dto.ItemInfo;
import com.im.ijcs.api.ddl.dto.ScriptXml;
import com.im.ijcs.api.ddl.dto.ViewConfigInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stage that reads the stored items of a schema (its input is their rows): each item's
 * configuration must read and the references between the items must resolve. Its value is the
 * {@link SchemaDto} of the items read, the input of the later stages.
 */
public class XMLMetadataStage extends AbstractStage<List<ItemRow>> {

    /**
     * Decides both whether the UnusedItems step exists and what duplicate passes on to the copy.
     */
    private final boolean warnAboutUnusedItems;
    /** Every item read, by id. */
    private final Map<String, ItemInfo> items = new LinkedHashMap<>();
    /**
     * Replaced at the start of each execute; the steps fill it through the enclosing instance, and
     * it becomes the stage value.
     */
    private SchemaDto schemaDto;

    public XMLMetadataStage(String name, boolean warnAboutUnusedItems) {
        super(name);
        this.warnAboutUnusedItems = warnAboutUnusedItems;
        // Order matters: References needs every item in items before it resolves ids, and
        // UnusedItems needs the field-to-entity links that References sets. No step is critical,
        // so a failing step does not stop the later ones.
        addStep(new Configurations("Stored configurations", false));
        addStep(new References("References", false));
        if (warnAboutUnusedItems) {
            addStep(new UnusedItems("Unused items", false));
        }
    }

    @Override
    public Stage duplicate() {
        return new XMLMetadataStage(getName(), warnAboutUnusedItems);
    }

    @Override
    public StageResult execute() {
        // Fresh for each run; since the stage is duplicated for each schema, items starts empty as
        // well.
        schemaDto = new SchemaDto();
        List<StepResult> results = new ArrayList<>();
        Type type = runSteps(results);
        String message = getResultMessage(type, results.get(results.size() - 1),
                "Metadata is valid", "Metadata is not valid");
        // The description is returned even when a step failed, so later stages get whatever could
        // be read.
        return new SimpleStageResult(type, message, schemaDto, results);
    }

    /** The element of the list with the id, or null. */
    public static <T extends ItemInfo> T findItem(List<T> list, String id) {
        // Linear scan; the first item whose id equals the given one wins.
        for (T item : list) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The kinds of items, told by their implementation type. */
    enum Kind {
        SCHEMA, ENTITY, FIELD, RELATIONSHIP, DATA_TREE, VIEW, LIST, QUERY, SCRIPT, OTHER;

        static Kind of(String type) {
            // Only the part before the first '#' counts, so "X_DBEntity#2" is judged by
            // "X_DBEntity".
            String head = type.contains("#") ? type.substring(0, type.indexOf('#')) : type;
            // The tests run in this order and the first match wins, so a head ending in "Field" is
            // FIELD even if it also contains "View".
            if (head.endsWith("_DBSchema")) {
                return SCHEMA;
            } else if (head.contains("_DBEntity")) {
                return ENTITY;
            } else if (head.endsWith("Field")) {
                return FIELD;
            } else if (head.endsWith("_DBRelationship")) {
                return RELATIONSHIP;
            } else if (head.endsWith("_DataTree")) {
                return DATA_TREE;
            } else if (head.contains("View")) {
                return VIEW;
            } else if (head.endsWith("_List")) {
                return LIST;
            } else if (head.endsWith("_Query")) {
                return QUERY;
            } else if (head.endsWith("_Script")) {
                return SCRIPT;
            }
            return OTHER;
        }

        /** The kinds of item this kind belongs to. */
        Set<Kind> parents() {
            // References accepts a parent only if its kind is in this set. SCHEMA items take none,
            // OTHER accepts any kind, and kinds not listed, such as ENTITY or DATA_TREE, must hang
            // under a schema.
            switch (this) {
                case SCHEMA:
                    return EnumSet.noneOf(Kind.class);
                case FIELD:
                    return EnumSet.of(ENTITY);
                case VIEW:
                case LIST:
                case QUERY:
                    return EnumSet.of(DATA_TREE);
                case SCRIPT:
                    return EnumSet.of(SCHEMA, DATA_TREE);
                case OTHER:
                    return EnumSet.allOf(Kind.class);
                default:
                    return EnumSet.of(SCHEMA);
            }
        }
    }

    /** The items read from a schema, for the later stages. */
    public static final class SchemaDto {
        /**
         * Filled by Configurations in row order, and only for items whose configuration read.
         */
        public final List<IjcCustomItemsDtoInfo<ViewConfigInfo>> views = new ArrayList<>();
        public final List<DtoInfo<AbstractFieldInfo<?>>> fields = new ArrayList<>();
        public final List<DtoInfo<AbstractEntityInfo<?, ?>>> entities = new ArrayList<>();
        public final List<DtoInfo<DataTreeInfo>> datatrees = new ArrayList<>();
    }

    /** The description of an item read. */
    public static class DtoInfo<T> {
        public final T info;

        DtoInfo(T info) {
            this.info = info;
        }
    }

    /** The description of a view read, with its definition. */
    public static final class IjcCustomItemsDtoInfo<T> extends DtoInfo<T> {
        public final View view;

        IjcCustomItemsDtoInfo(T info, View view) {
            super(info);
            this.view = view;
        }
    }

    /**
     * Concrete types so that References can link fields and entities through instanceof checks,
     * setEntity and getFields.
     */
    static final class EntityInfo extends AbstractEntityInfo<EntityInfo, FieldInfo> {
        EntityInfo(ItemRow row, Properties configuration) {
            super(row.id, row.name, row.category, row.parentId, configuration);
        }
    }

    static final class FieldInfo extends AbstractFieldInfo<EntityInfo> {
        FieldInfo(ItemRow row, Properties configuration) {
            super(row.id, row.name, row.category, row.parentId, configuration);
        }
    }

    private static Properties readProperties(String text) throws IOException {
        Properties p = new Properties();
        // Missing content is reported as an IOException, so the caller records a failed read
        // instead of stopping.
        if (text == null) {
            throw new IOException("no content");
        }
        // The text is turned into UTF-8 bytes for loadFromXML, which reads the XML properties
        // format.
        p.loadFromXML(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        return p;
    }

    /** Reads the configuration of each item into the schema description. */
    private class Configurations extends AbstractStep<Void> {

        Configurations(String name, boolean critical) {
            super(name, critical);
        }

        @Override
        public StepResult execute() {
            List<ItemRow> rows = getInput();
            ListStepResult result = new ListStepResult();
            // One check per row, with progress reported after each.
            setChecksTotal(rows.size());
            int check = 0;
            for (ItemRow row : rows) {
                Kind kind = Kind.of(row.category);
                // This plain item with empty properties is kept when the type test or the read
                // fails, so its id still resolves in References.
                ItemInfo info = new ItemInfo(row.id, row.name, row.category, row.parentId, new Properties());
                // Views and scripts have fixed content types, and OTHER expects whatever the row
                // has, so it never fails this test; every other kind must hold properties.
                String expected = kind == Kind.VIEW ? DBViewImpl.CONTENT_TYPE
                        : kind == Kind.SCRIPT ? ScriptXml.MIME_GROOVY
                        : kind == Kind.OTHER ? row.contentType : DBItemImpl.PROPERTIES_CONTENT_TYPE;
                if (expected != null && !expected.equals(row.contentType)) {
                    result.addResult(Type.FAILURE, "Item " + info + " has content type " + row.contentType
                            + " instead of " + expected);
                } else {
                    try {
                        info = read(kind, row);
                    } catch (IOException ex) {
                        result.addResult(Type.FAILURE, "Stored configuration of item " + info + " does not read: "
                                + ex.getMessage());
                    }
                }
                // Stored even after a failure; a row id seen twice keeps the later item, in the
                // first one's place in the order.
                items.put(row.id, info);
                finishedCheck(++check);
            }
            return result;
        }

        private ItemInfo read(Kind kind, ItemRow row) throws IOException {
            switch (kind) {
                case ENTITY:
                    EntityInfo entity = new EntityInfo(row, readProperties(row.content));
                    schemaDto.entities.add(new DtoInfo<>(entity));
                    return entity;
                case FIELD:
                    FieldInfo field = new FieldInfo(row, readProperties(row.content));
                    schemaDto.fields.add(new DtoInfo<>(field));
                    return field;
                case DATA_TREE:
                    DataTreeInfo tree = new DataTreeInfo(row.id, row.name, row.category, row.parentId, readProperties(row.content));
                    schemaDto.datatrees.add(new DtoInfo<>(tree));
                    return tree;
                case VIEW:
                    ViewConfigInfo view = new ViewConfigInfo(row.id, row.name, row.category, row.parentId);
                    // View.load builds the view definition, which is kept beside the info for
                    // later stages.
                    schemaDto.views.add(new IjcCustomItemsDtoInfo<>(view, View.load(row.content)));
                    return view;
                case SCRIPT:
                    // Scripts only need some text; their content is not parsed.
                    if (row.content == null) {
                        throw new IOException("no script text");
                    }
                    return new ItemInfo(row.id, row.name, row.category, row.parentId, new Properties());
                default:
                    // Other items parse their content only when it is declared as properties;
                    // otherwise they get empty properties.
                    Properties p = DBItemImpl.PROPERTIES_CONTENT_TYPE.equals(row.contentType) ? readProperties(row.content) : new Properties();
                    return new ItemInfo(row.id, row.name, row.category, row.parentId, p);
            }
        }
    }

    /** Checks that the parent of each item and the items its configuration names exist. */
    private class References extends AbstractStep<Void> {

        /**
         * Kept as a field so that resolve can add failures without it being passed along; it is
         * reset at each execute.
         */
        private ListStepResult result;

        References(String name, boolean critical) {
            super(name, critical);
        }

        @Override
        public StepResult execute() {
            result = new ListStepResult();
            setChecksTotal(items.size());
            int check = 0;
            for (ItemInfo item : items.values()) {
                Kind kind = Kind.of(item.getType());
                // Only SCHEMA items may lack a parent.
                if (item.getParentItemId() == null) {
                    if (kind != Kind.SCHEMA) {
                        result.addResult(Type.FAILURE, "Item " + item + " has no parent");
                    }
                } else {
                    // A failed lookup returns null, so the field-entity link below is skipped and
                    // only the failure remains.
                    ItemInfo parent = resolve(item, "parent", item.getParentItemId(), kind.parents());
                    if (item instanceof FieldInfo && parent instanceof EntityInfo) {
                        ((FieldInfo) item).setEntity((EntityInfo) parent);
                        ((EntityInfo) parent).getFields().add((FieldInfo) item);
                    }
                }
                // Property ids are checked by kind: a relationship's srcField and dstField must be
                // fields, a data tree's rootEntity an entity, and a list's field a field.
                switch (kind) {
                    case RELATIONSHIP:
                        resolve(item, "srcField", item.getProperty("srcField"), EnumSet.of(Kind.FIELD));
                        resolve(item, "dstField", item.getProperty("dstField"), EnumSet.of(Kind.FIELD));
                        break;
                    case DATA_TREE:
                        resolve(item, "rootEntity", item.getProperty("rootEntity"), EnumSet.of(Kind.ENTITY));
                        checkEdges(item);
                        break;
                    case LIST:
                        resolve(item, "field", item.getProperty("field"), EnumSet.of(Kind.FIELD));
                        break;
                    default:
                        break;
                }
                finishedCheck(++check);
            }
            // The id field is one of the entity's own fields, known once all parents are resolved.
            for (DtoInfo<AbstractEntityInfo<?, ?>> dto : schemaDto.entities) {
                EntityInfo entity = (EntityInfo) dto.info;
                String idField = entity.getProperty("idField");
                // A field is in getFields only if its parent resolved to this entity, so idField
                // f1 fails when f1's parent is another entity.
                if (idField != null && findItem(entity.getFields(), idField) == null) {
                    result.addResult(Type.FAILURE, "Entity " + entity + ": idField " + idField + " is not a field of the entity");
                }
            }
            return result;
        }

        /** The item of the id, or null after adding a failure when it is missing or of another kind. */
        private ItemInfo resolve(ItemInfo item, String key, String id, Set<Kind> kinds) {
            // A null id fails like a missing one, giving "<key> null not found".
            ItemInfo target = id == null ? null : items.get(id);
            if (target == null || !kinds.contains(Kind.of(target.getType()))) {
                result.addResult(Type.FAILURE, "Item " + item + ": " + key + " " + id
                        + (target == null ? " not found" : " is " + target + ", not one of " + kinds));
                return null;
            }
            return target;
        }

        /** The edges are "parentVertexIndex,relationshipId,F|R" separated by ';'; vertex 0 is the root. */
        private void checkEdges(ItemInfo tree) {
            // Example: "0,r1,F;1,r2,R" adds vertex 1 under the root through r1, then vertex 2
            // under vertex 1 through r2.
            String edges = tree.getProperty("edges");
            if (edges == null || edges.isEmpty()) {
                return;
            }
            int vertices = 1;
            for (String edge : edges.split(";")) {
                String[] parts = edge.split(",");
                // A parent index must name an earlier vertex: with vertices at 1 only 0 is
                // allowed, so the first edge must hang from the root.
                if (parts.length != 3 || !parts[0].matches("\\d+") || Integer.parseInt(parts[0]) >= vertices
                        || !parts[2].matches("[FR]")) {
                    result.addResult(Type.FAILURE, "Data tree " + tree + ": malformed edge '" + edge + "'");
                } else {
                    resolve(tree, "edge relationship", parts[1], EnumSet.of(Kind.RELATIONSHIP));
                }
                // Counted for malformed edges too, so later indexes stay aligned with edge
                // positions.
                vertices++;
            }
        }
    }

    /** Warns about entities and relationships that no data tree uses. */
    private class UnusedItems extends AbstractStep<Void> {

        UnusedItems(String name, boolean critical) {
            super(name, critical);
        }

        @Override
        public StepResult execute() {
            // The used ids are each tree's root entity, the relationships of its edges, and the
            // entities of those relationships' source and destination fields.
            Set<String> used = new HashSet<>();
            for (DtoInfo<DataTreeInfo> dto : schemaDto.datatrees) {
                used.add(dto.info.getProperty("rootEntity"));
                String edges = dto.info.getProperty("edges");
                for (String edge : edges == null ? new String[0] : edges.split(";")) {
                    String[] parts = edge.split(",");
                    // Malformed or unknown edges are skipped here, because References already
                    // reported them.
                    ItemInfo rel = parts.length == 3 ? items.get(parts[1]) : null;
                    if (rel != null) {
                        used.add(rel.getId());
                        // entityOf relies on setEntity from References; an unread or unlinked
                        // field gives null, which leaves its entity unused.
                        used.add(entityOf(rel.getProperty("srcField")));
                        used.add(entityOf(rel.getProperty("dstField")));
                    }
                }
            }
            ListStepResult result = new ListStepResult();
            for (ItemInfo item : items.values()) {
                Kind kind = Kind.of(item.getType());
                // Only entities and relationships are warned about, and only as WARNING, never as
                // FAILURE.
                if ((kind == Kind.ENTITY || kind == Kind.RELATIONSHIP) && !used.contains(item.getId())) {
                    result.addResult(Type.WARNING, "Item " + item + " is not used by any data tree");
                }
            }
            return result;
        }

        private String entityOf(String fieldId) {
            ItemInfo field = fieldId == null ? null : items.get(fieldId);
            return field instanceof FieldInfo && ((FieldInfo) field).getEntity() != null
                    ? ((FieldInfo) field).getEntity().getId() : null;
        }
    }
}
