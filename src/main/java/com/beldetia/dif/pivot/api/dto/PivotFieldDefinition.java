/*
 * Places one source field in a pivot by its id, the order of its values and its aggregation. The
 * order and the aggregation can change after construction, but the field id cannot.
 * DBEntityPivotImpl stores each definition as "id:ORDER:AGGREGATION", with an empty last part when
 * the aggregation is null.
 */
package com.beldetia.dif.pivot.api.dto;

import java.util.Arrays;
import java.util.List;

/**
 * A field of the source entity in a role of a pivot entity: the order of its values and, for the
 * value roles, how the values of a pivot cell are aggregated (null for rows and columns).
 */
public final class PivotFieldDefinition {

    /** The order of the distinct values of row and column fields. */
    public enum Order {
        ASC,
        DESC
    }

    /** How the values of one pivot cell make one value. */
    public enum Aggregation {
        /** The first value. */
        NONE,
        COUNT,
        SUM,
        MIN,
        MAX;

        /** The aggregations of integer and float fields. */
        public static List<Aggregation> forNumberType() {
            // All constants, from NONE through MAX, apply to numbers. The list is fixed-size,
            // backed by the fresh array that values() returns.
            return Arrays.asList(values());
        }
    }

    private final String originalFieldId;
    private Order order;
    private Aggregation aggregation;

    public PivotFieldDefinition(String originalFieldId, Order order, Aggregation aggregation) {
        this.originalFieldId = originalFieldId;
        this.order = order;
        this.aggregation = aggregation;
    }

    public String getOriginalFieldId() {
        return originalFieldId;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Aggregation getAggregation() {
        return aggregation;
    }

    public void setAggregation(Aggregation aggregation) {
        this.aggregation = aggregation;
    }
}
