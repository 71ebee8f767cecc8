/*
 * Mutable pair of ints, both starting at 0, with value equality.
 */
package com.miratix.utils;

/**
 * Pair of ints, compared by value
 */

public class IntPair {
    public int first = 0;
    public int second = 0;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntPair)) {
            return false;
        }

        IntPair p = (IntPair) obj;
        return this.first == p.first && second == p.second;
    }

    @Override
    public int hashCode() {
        // Equal pairs get equal hashes: (1, 2) gives 31 + 2 = 33.
        return 31 * first + second;
    }
}
