/*
 * Turns beans into icon images. findIcon asks findIconResource for a path; that method dispatches
 * on the bean's runtime type to a computeResourceName overload, adds ICONS_BASE to the name and
 * hands the path to CommonImageUtilities.getIcon. Most overloads look a type string up in
 * TYPE_TO_ICON_RESOURCE, while Class beans use DATA_TYPE_TO_ICON_RESOURCE. Single-entity data
 * trees and tree edges build their names from the MessageFormat patterns, using the suffix from
 * computeEntityTypeSuffix. Schemas skip the prefix and take their path from CommonImageUtilities
 * directly. An unrecognised bean, or a key with no entry, gives a null resource.
 */
package com.beldetia.df.ui.impl.db;

import com.google.common.collect.ImmutableMap;
import com.im.commons.ui.spi.IconProvider;
import com.im.commons.ui.util.CommonImageUtilities;
import com.im.df.api.SchemaType;
import com.im.df.api.capabilities.DBEntityCapability;
import com.im.df.api.capabilities.DFFieldBinaryCapability;
import com.im.df.api.capabilities.DFFieldBooleanCapability;
import com.im.df.api.capabilities.DFFieldCalcCapability;
import com.im.df.api.capabilities.DFFieldDataTypeCapability;
import com.im.df.api.capabilities.DFFieldDateCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldIntegerCapability;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.DFFieldTextArrayCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.DFFieldURLCapability;
import com.im.df.api.capabilities.JChemCartridgeJChemBaseCapability;
import com.im.df.api.capabilities.JChemCartridgeStandardCapability;
import com.im.df.api.capabilities.VirtualEntityCapability;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntities;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFItem;
import com.im.df.api.ddl.DFRelationship;
import com.im.df.api.ddl.DFSchema;
import com.im.df.api.support.DFNewType;
import com.im.df.api.support.DFNewTypeWellKnownOptions;
import com.im.df.api.util.DIFUtilities;
import com.im.df.util.CTFavourite;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Default {@link IconProvider} implementation.
 */
public final class DefaultIconProvider implements IconProvider {

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(DefaultIconProvider.class.getName());

    /**
     * Folder prefixed to every resource name except schema icons. Field keys in the type map join
     * the field kind and the data type implementation with '#', and capability class names map to
     * the same icons as the matching standard fields.
     */
    private static final String ICONS_BASE = "com/im/df/resources/dfitems/";

    /** Mapping from object types to icon resource names. */
    private static final Map<String, String> TYPE_TO_ICON_RESOURCE = ImmutableMap.<String, String>builder()

            // Schema
            .put("IJC_Default_Implementation_v1_DBSchema", "schema.png")

            // Entity types
            .put("IJC_Default_Implementation_v1_DBEntityStandard", "entity-standard.png")
            .put("IJC_Default_Implementation_v1_DBEntitySql", "entity-standard.png")
            .put("IJC_Default_Implementation_v1_DBEntityJChemBase", "entity-jchembase.png")
            .put("IJC_Default_Implementation_v1_DBEntityJChemCartJChemBase", "entity-jcc-jcb.png")
            .put("IJC_Default_Implementation_v1_DBEntityJChemCartStandard", "entity-jcc-std.png")

            // Standard field types
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBIntegerImpl", "field-standard-integer.png")
            .put(DFFieldIntegerCapability.class.getName(), "field-standard-integer.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBTextImpl", "field-standard-text.png")
            .put(DFFieldTextCapability.class.getName(), "field-standard-text.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBTextArrayImpl", "field-standard-text-array.png")
            .put(DFFieldTextArrayCapability.class.getName(), "field-standard-text-array.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBFloatField", "field-standard-float.png")
            .put(DFFieldFloatCapability.class.getName(), "field-standard-float.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBBooleanImpl", "field-standard-boolean.png")
            .put(DFFieldBooleanCapability.class.getName(), "field-standard-boolean.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBDateImpl", "field-standard-date.png")
            .put(DFFieldDateCapability.class.getName(), "field-standard-date.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBBinaryImpl", "field-standard-binary.png")
            .put(DFFieldBinaryCapability.class.getName(), "field-standard-binary.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBURLImpl", "field-standard-url.png")
            .put(DFFieldURLCapability.class.getName(), "field-standard-url.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBDynamicURLField", "field-standard-url-dyn.png")
            .put(DFFieldCalcCapability.class.getName(), "field-standard-url-dyn.png")
            .put("IJC_Default_Implementation_v1_DBStandardField#IJC_Default_Implementation_v1_DBJChemStructureImpl", "field-standard-structure.png")
            .put(DFFieldStructureCapability.class.getName(), "field-standard-structure.png")

            // Chemical Terms fields
            .put("IJC_Default_Implementation_v1_DBChemicalTermsField", "field-chemterms.png")
            .put("IJC_Default_Implementation_v1_DBChemicalTermsField#IJC_Default_Implementation_v1_DBIntegerImpl", "field-chemterms-integer.png")
            .put("IJC_Default_Implementation_v1_DBChemicalTermsField#IJC_Default_Implementation_v1_DBTextImpl", "field-chemterms-text.png")
            .put("IJC_Default_Implementation_v1_DBChemicalTermsField#IJC_Default_Implementation_v1_DBFloatField", "field-chemterms-float.png")
            .put("IJC_Default_Implementation_v1_DBChemicalTermsField#IJC_Default_Implementation_v1_DBBooleanImpl", "field-chemterms-boolean.png")

            // Calculated fields
            .put("IJC_Default_Implementation_v1_DBCalculatedField#IJC_Default_Implementation_v1_DBIntegerImplWrapper", "field-calc-integer.png")
            .put("IJC_Default_Implementation_v1_DBCalculatedField#IJC_Default_Implementation_v1_DBFloatFieldWrapper", "field-calc-float.png")
            .put("IJC_Default_Implementation_v1_DBCalculatedField#IJC_Default_Implementation_v1_DBTextImplWrapper", "field-calc-text.png")
            .put("IJC_Default_Implementation_v1_DBCalculatedField#IJC_Default_Implementation_v1_DBBooleanImplWrapper", "field-calc-boolean.png")

            // Data trees
            .put("IJC_Default_Implementation_v1_DataTree", "datatree.png")

            // Views
            .put("IJC_Default_Implementation_v1_GridView", "view-grid.png")
            .put("IJC_Default_Implementation_v1_GridViewFromSelection", "view-grid.png")
            .put("IJC_Default_Implementation_v1_FormView", "view-form.png")

            // Others
            .put("IJC_Default_Implementation_v1_List", "list.png")
            .put("IJC_Default_Implementation_v1_Query", "query.png")
            .put("IJC_Default_Implementation_v1_Script", "script.png")

            .build();

    /** Mapping from data types to icon resource names. */
    private static final Map<Class<? extends DFFieldDataTypeCapability>, String> DATA_TYPE_TO_ICON_RESOURCE =
            ImmutableMap.<Class<? extends DFFieldDataTypeCapability>, String>builder()

            .put(DFFieldBooleanCapability.class, "field-standard-boolean.png")
            .put(DFFieldDateCapability.class, "field-standard-date.png")
            .put(DFFieldBinaryCapability.class, "field-standard-binary.png")
            .put(DFFieldURLCapability.class, "field-standard-url.png")
            .put(DFFieldIntegerCapability.class, "field-standard-integer.png")
            .put(DFFieldFloatCapability.class, "field-standard-float.png")
            .put(DFFieldTextCapability.class, "field-standard-text.png")
            .build();

    /**
     * Suffixes returned by computeEntityTypeSuffix and inserted into the data tree patterns; for
     * example "-jcb" gives "datatree-simple-jcb.png".
     */
    private static final String JCHEMBASE_ENTITY_SUFFIX = "-jcb";
    private static final String JCC_JCB_ENTITY_SUFFIX = "-jcc-jcb";
    private static final String JCC_STD_ENTITY_SUFFIX = "-jcc-std";
    private static final String STANDARD_ENTITY_SUFFIX = "-std";
    private static final String VIRTUAL_ENTITY_SUFFIX = "-virtual";
    /**
     * Unknown entities fall back to the standard suffix, so computeEntityTypeSuffix never returns
     * an empty string.
     */
    private static final String UNKNOWN_ENTITY_SUFFIX = STANDARD_ENTITY_SUFFIX;

    /**
     * {0} is the entity suffix, e.g. "-std" gives "datatree-simple-std.png".
     */
    private static final MessageFormat DATA_TREE = new MessageFormat("datatree-simple{0}.png");
    /**
     * {0} is the destination entity suffix and {1} the relationship type abbreviation, in that
     * order.
     */
    private static final MessageFormat DATA_TREE_EDGE = new MessageFormat("edge{0}-{1}.png");

    //**********************************************************************************************

    @Override
    public Image findIcon(final Object bean, final int iconKind) {

        // May be null when the bean has no match; it is passed to getIcon as is.
        final String resource = findIconResource(bean, iconKind);

        // Get image
        final Image image = CommonImageUtilities.getIcon(resource);

        // Returns whatever getIcon yields for the path, so callers must allow for no image.
        return image;
    }

    //**********************************************************************************************

    /**
     * Tries to find icon resource for the specified bean.
     *
     * @param bean    Bean to get icon for
     * @param iconKind Icon kind
     *
     * @return Icon resource name, {@code null} if no match
     */
    private String findIconResource(final Object bean, final int iconKind) {

        // Stays null for bean types that none of the branches below recognise.
        String resource = null;

        // Schema
        if (bean instanceof DFSchema) {
            // Returned without the ICONS_BASE prefix, because the schema helper supplies its own
            // resource path.
            return computeResourceName((DFSchema) bean);
        }

        // The first matching instanceof branch wins, so a bean that fits several types is handled
        // by the earliest one.
        if (bean instanceof DFItem) {
            resource = computeResourceName((DFItem) bean);
        } else if (bean instanceof DFNewType) {
            resource = computeResourceName((DFNewType<?>) bean);
        } else if (bean instanceof DFDataTree.Vertex) {
            resource = computeResourceName((DFDataTree.Vertex) bean);
        } else if (bean instanceof DFDataTree.Edge) {
            resource = computeResourceName((DFDataTree.Edge) bean);
        } else if (bean instanceof DFNewTypeWellKnownOptions.UserItemDescription) {
            resource = computeResourceName((DFNewTypeWellKnownOptions.UserItemDescription) bean);
        } else if (bean instanceof CTFavourite) {
            resource = computeResourceName((CTFavourite) bean);
        } else if (bean instanceof String) {
            // A String bean is treated directly as a type key, e.g.
            // "IJC_Default_Implementation_v1_Query" gives "query.png".
            resource = computeResourceName((String) bean);
        } else if (bean instanceof Class) {
            // A Class bean is looked up only in the data-type map, so
            // DFFieldStructureCapability.class gives null here even though its class name is a key
            // in the type map.
            resource = computeResourceName((Class) bean);
        }

        // For example "list.png" becomes "com/im/df/resources/dfitems/list.png".
        return resource == null ? null : ICONS_BASE + resource;
    }

    private String computeResourceName(final DFSchema bean) {
        final SchemaType schemaType = ((DFSchema) bean).getSchemaProvider().getSchemaType();
        // The icon depends only on the schema type's permanent index; the two flags are passed as
        // given.
        return CommonImageUtilities.getSchemaIconResource(schemaType.getPermanentIndex(), true, false);
    }

    private String computeResourceName(final DFItem dfItem) {
        String resource = null;

        // Only a data tree whose root vertex has no edges, meaning a single entity, gets an
        // entity-specific simple icon.
        if (dfItem instanceof DFDataTree) {
            final DFDataTree dt = (DFDataTree) dfItem;
            // Compute type suffix from root entity
            if (dt.getRootVertex().getEdges().isEmpty()) {
                final String suffix = computeEntityTypeSuffix(dt.getRootVertex().getEntity());
                if (suffix.length() > 0) {
                    resource = DATA_TREE.format(new Object[]{suffix});
                }
            }
        }

        // Every other item, and any data tree that got no name above, is looked up by its type
        // string.
        if (resource == null) {
            resource = TYPE_TO_ICON_RESOURCE.get(dfItem.getType());
        }

        return resource;
    }

    private String computeResourceName(final DFNewType<?> newType) {
        // A new-item type uses the same type-string keys as existing items.
        final String resource = TYPE_TO_ICON_RESOURCE.get(newType.getType());

        return resource;
    }

    private String computeResourceName(final DFDataTree.Vertex vertex) {
        // A vertex shows the icon of its entity's type.
        return TYPE_TO_ICON_RESOURCE.get(vertex.getEntity().getType());
    }

    private String computeResourceName(final DFDataTree.Edge edge) {
        final DFRelationship.Direction relDir = edge.getRelationshipDir();
        final String relType = relDir.getType().getNameAbbreviation();
        final String destinationEntityType = computeEntityTypeSuffix(edge.getDestination().getEntity());

        // For a destination entity with the virtual capability, the name is "edge-virtual-"
        // followed by the relationship abbreviation and ".png".
        return DATA_TREE_EDGE.format(new Object[]{destinationEntityType, relType});
    }

    private String computeResourceName(final DFNewTypeWellKnownOptions.UserItemDescription description) {
        return TYPE_TO_ICON_RESOURCE.get(description.getType());
    }

    private String computeResourceName(final CTFavourite ctFav) {
        // The key is the name of the favourite's type; the map holds capability class names, such
        // as DFFieldIntegerCapability's, alongside type strings.
        final String key = ctFav.getType().getName();
        return TYPE_TO_ICON_RESOURCE.get(key);
    }

    private String computeResourceName(String typeName) {
        return TYPE_TO_ICON_RESOURCE.get(typeName);
    }

    private String computeResourceName(Class dataType) {
        // Only exact class keys match; a subtype of a listed capability class gets null.
        return DATA_TYPE_TO_ICON_RESOURCE.get(dataType);
    }

    /**
     * Helper method to compute icon text for entity.
     *
     * <p>
     * If the entity does not support necessary capabilities, {@code "-std"} is returned.
     *
     * @param entity Entity
     *
     * @return Text identifying entity type, never {@code null}
     */
    private String computeEntityTypeSuffix(final DFEntity entity) {

        // JChem entities
        if (DFEntities.isJChemEntity(entity)) {
            // The cartridge standard capability is tested before the cartridge JChemBase one; a
            // JChem entity with neither is plain "-jcb".
            if (DIFUtilities.findCapability(entity, JChemCartridgeStandardCapability.class) != null) {
                return JCC_STD_ENTITY_SUFFIX;
            } else if (DIFUtilities.findCapability(entity, JChemCartridgeJChemBaseCapability.class) != null) {
                return JCC_JCB_ENTITY_SUFFIX;
            } else {
                return JCHEMBASE_ENTITY_SUFFIX;
            }
        } else {
            // The virtual capability is tested before the DB entity one, so an entity with both
            // gets "-virtual".
            if (DIFUtilities.findCapability(entity, VirtualEntityCapability.class) != null) {
                return VIRTUAL_ENTITY_SUFFIX;
            } else if (DIFUtilities.findCapability(entity, DBEntityCapability.class) != null) {
                return STANDARD_ENTITY_SUFFIX;
            }
        }

        // Reached only for a non-JChem entity with neither capability.
        return UNKNOWN_ENTITY_SUFFIX;
    }

}
