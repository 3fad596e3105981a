package com.lanbelor.hl7v3.datatype.comparator;

import java.util.Collection;

/**
 * Compares data types by a set of rules.
 */
public class DataTypeComparator {

    /**
     * Checks whether two objects are equal by the given rules.
     *
     * @param a       the first object
     * @param b       the second object
     * @param entries the rules
     * @return {@code true} when every rule holds for a and b
     */
    public static <T> boolean equals(T a, T b, Collection<? extends ComparisonEntry<T, ?>> entries) {
        return entries.stream().allMatch(x -> x.test(a, b));
    }
}
