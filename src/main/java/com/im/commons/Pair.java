/*
 * Holds two values that are compared and hashed by value, with nulls allowed, so pairs can serve
 * as map keys or set members.
 */
package com.im.commons;

import com.google.common.base.Objects;

/**
 * An immutable pair of two values.
 */
public final class Pair<A, B> {

    public final A first;
    public final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null, and since type arguments are erased, pairs with equal
        // members are equal whatever their declared type arguments.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equal(first, other.first) && Objects.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
