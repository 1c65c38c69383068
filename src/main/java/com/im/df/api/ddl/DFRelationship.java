/*
 * Models a link between two entities as a pair of directions, forward and reverse. Each direction
 * gives the source field, the destination field and the cardinality type as seen from its own
 * source. The Type enum turns a cardinality around for the other end and supplies a localized
 * label and a short code.
 */
package com.im.df.api.ddl;

import org.openide.util.NbBundle;

/**
 * A relationship of two entities through their fields.
 */
public interface DFRelationship extends DFItem {

    /** From the source entity to the destination. */
    Direction getForward();

    /** From the destination entity back to the source. */
    Direction getReverse();

    /** The kind of a relationship, as seen from its source. */
    enum Type {
        MANY_TO_ONE("N1"),
        ONE_TO_ONE("11"),
        ONE_TO_MANY("1N"),
        MANY_TO_MANY("NM");

        private final String abbreviation;

        Type(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getDisplayName() {
            // The label comes from the resource bundle under DFRelationship.Type. plus the
            // constant name, so a new constant needs a matching key.
            return NbBundle.getMessage(DFRelationship.class, "DFRelationship.Type." + name());
        }

        /** A short name, used in icon names. */
        public String getNameAbbreviation() {
            return abbreviation;
        }

        /** The kind seen from the other end. */
        public Type getReverse() {
            // Only the one-sided kinds swap; one-to-one and many-to-many look the same from both
            // ends and are returned unchanged.
            switch (this) {
                case MANY_TO_ONE:
                    return ONE_TO_MANY;
                case ONE_TO_MANY:
                    return MANY_TO_ONE;
                default:
                    return this;
            }
        }
    }

    /** One direction of a relationship. */
    interface Direction {

        DFField getSrcField();

        DFField getDestField();

        Type getType();
    }
}
