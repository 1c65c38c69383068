/*
 * Defines the outcome shape shared by checks, steps and stages, with types ranked so that two
 * outcomes combine into the worse one.
 */
package com.beldetia.ijc.schema.validator.api;

/**
 * The outcome of a check, a step or a stage.
 */
public interface ElementResult {

    /** The kinds of outcome, from the best to the worst. */
    enum Type {
        SUCCESS,
        WARNING,
        FAILURE;

        /** The worse of the two. */
        public Type worst(Type other) {
            // Ordinal order decides, so SUCCESS.worst(FAILURE) is FAILURE.
            return other.compareTo(this) > 0 ? other : this;
        }
    }

    Type getType();

    String getMessage();

    /** What the element produced, or null. */
    Object getValue();
}
