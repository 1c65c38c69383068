/*
 * Builds a fixed graph of dynamic-proxy fakes for tests: a root entity with five fields, a second
 * entity reached through one relationship direction, and a data tree whose root vertex holds the
 * root entity with one edge to a vertex of the second. The constructor assembles the graph
 * bottom-up, and every object comes from `fake`, which answers listed method names with the values
 * paired with them. `field` wraps `fake` for fields that point back at the root entity, so the
 * root entity must be assigned before any field is made. The field list goes into the entity's
 * items fake while still empty and is filled later; the proxy hands back that same list object, so
 * the late additions are visible.
 */
package com.im.df.api.dml;

import beldetia.jchem.db.JChemSearch;
import beldetia.sss.search.JChemSearchOptions;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;
import com.im.df.api.capabilities.DFFieldDateCapability;
import com.im.df.api.capabilities.DFFieldFloatCapability;
import com.im.df.api.capabilities.DFFieldPickListCapability;
import com.im.df.api.capabilities.DFFieldStructureCapability;
import com.im.df.api.capabilities.DFFieldTextCapability;
import com.im.df.api.capabilities.JChemEntityCapability;
import com.im.df.api.capabilities.StructureEntityCapability;
import com.im.df.api.chem.Structure;
import com.im.df.api.ddl.DFDataTree;
import com.im.df.api.ddl.DFEntity;
import com.im.df.api.ddl.DFField;
import com.im.df.api.ddl.DFItems;
import com.im.df.api.ddl.DFRelationship;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-only fakes of a data tree: Compounds (Name, Mass, Created, Category with a pick list,
 * Structure) with its related Batches.
 */
public final class TestTree {

    public final DFEntity compounds;
    public final DFEntity batches;
    public final DFField name;
    public final DFField mass;
    public final DFField created;
    public final DFField category;
    public final DFField structure;
    /**
     * Direction whose destination field belongs to `batches`; it is also the relationship
     * direction on the tree's only edge.
     */
    public final DFRelationship.Direction toBatches;
    public final DFDataTree tree;

    public TestTree() {
        List<DFField> fields = new java.util.ArrayList<>();
        // The root entity carries two capabilities: a structure capability that reports non-hit
        // support, and a JChem capability whose dissimilarity metrics are built from two parallel
        // entries, one per metric name.
        compounds = fake(DFEntity.class, "getId", "E1", "getName", "Compounds", "getType", "IJC_Default_Implementation_v1_DBEntityJChemBase",
                "getFields", fake(DFItems.class, "getItems", fields),
                "getCapabilities", Arrays.asList(fake(StructureEntityCapability.class, "supportsNonHits", true),
                        fake(JChemEntityCapability.class, "getJchemTableType", 1, "isTautomerDuplicateChecking", true,
                                "getDissimilarityMetrics", new JChemSearch.DissimilarityMetrics("metrics", new String[]{"Tanimoto", "Euclidean"}, 0,
                                        new float[]{0.2f, 0.4f}, new String[]{"", ""}, new String[]{"", ""}, new int[]{0, 0}))));
        // Through `field`, each id is "F" plus the field name, so this one gets "FName".
        name = field("Name", String.class, fake(DFFieldTextCapability.class));
        mass = field("Mass", Double.class, fake(DFFieldFloatCapability.class));
        created = field("Created", Date.class, fake(DFFieldDateCapability.class, "isDateTime", false));
        // Category has both a text capability and a pick-list capability; `getAll` answers an
        // already completed future of three items, so callers get the values without waiting.
        category = field("Category", String.class, fake(DFFieldTextCapability.class),
                fake(DFFieldPickListCapability.class, "getSelectedType", DFFieldPickListCapability.PickListType.FIELD_VALUES,
                        "getAll", Futures.immediateFuture(ImmutableList.of(item("acid"), item("base"), item("salt")))));
        structure = field("Structure", Structure.class, fake(DFFieldStructureCapability.class));
        fields.addAll(Arrays.asList(name, mass, created, category, structure));
        // Batches has no fields and no capabilities, so it only serves as the destination of the
        // relationship.
        batches = fake(DFEntity.class, "getId", "E2", "getName", "Batches", "getFields", fake(DFItems.class, "getItems", Collections.emptyList()),
                "getCapabilities", Collections.emptyList());
        // Field of `batches` used as the destination field of `toBatches`.
        DFField batchId = fake(DFField.class, "getId", "F9", "getName", "Compound", "getEntity", batches, "getCapabilities", Collections.emptyList());
        toBatches = fake(DFRelationship.Direction.class, "getDestField", batchId);
        // The batch vertex has no edges, so the tree is exactly two levels deep.
        DFDataTree.Vertex batchVertex = fake(DFDataTree.Vertex.class, "getEntity", batches, "getEdges", Collections.emptyList());
        DFDataTree.Edge edge = fake(DFDataTree.Edge.class, "getRelationshipDir", toBatches, "getDestination", batchVertex);
        tree = fake(DFDataTree.class, "getName", "Compounds", "getRootVertex",
                fake(DFDataTree.Vertex.class, "getEntity", compounds, "getEdges", Collections.singletonList(edge)));
    }

    /**
     * Makes a field of `compounds` with id "F" plus the name, for example "FMass" for "Mass"; with
     * no capabilities given, it answers an empty list.
     */
    private DFField field(String fieldName, Class<?> cls, Object... capabilities) {
        return fake(DFField.class, "getId", "F" + fieldName, "getName", fieldName, "getEntity", compounds, "getFieldClass", cls,
                "getCapabilities", Arrays.asList(capabilities));
    }

    private static DFFieldPickListCapability.Item item(String value) {
        // The second argument of every item is null; only the value differs.
        return new DFFieldPickListCapability.Item(value, null);
    }

    /**
     * A fake of the interface answering the named methods with the given values; structure
     * entities answer new search options; other methods answer null, false or 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fake(Class<T> type, Object... answers) {
        // Answers come in name/value pairs. An odd count throws ArrayIndexOutOfBoundsException, a
        // non-String name throws ClassCastException, and a repeated name keeps its last value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        // The proxy implements only the one interface given and is defined in TestTree's class
        // loader.
        return (T) Proxy.newProxyInstance(TestTree.class.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            switch (m.getName()) {
                case "equals":
                    // Equality is identity, which matches `hashCode` below; two fakes built with
                    // the same answers are never equal.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    // Gives the interface's simple name followed by any `getName` answer, for
                    // example "DFEntityCompounds"; fakes without a name show just the interface
                    // name.
                    return type.getSimpleName() + map.getOrDefault("getName", "");
                // Checked before the answers map, so any method with this name answers a new
                // options object on every call and cannot be overridden through the answers.
                case "defaultJChemSearchOptions":
                    return new JChemSearchOptions(0);
                default:
                    if (map.containsKey(m.getName())) {
                        // Values come back unchanged; a value of the wrong type fails with
                        // ClassCastException at the caller.
                        return map.get(m.getName());
                    }
                    Class<?> r = m.getReturnType();
                    // Only boolean and int return types get a non-null default, so any other
                    // primitive return type must be listed in the answers.
                    return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
            }
        });
    }
}
