package com.lanbelor.hl7v3.datatype.comparator;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * One rule of a comparison: a value to extract from both objects, and how to compare the two.
 *
 * @param <T> the type of the compared objects
 * @param <V> the type of the extracted value
 */
public class ComparisonEntry<T, V> {
    private final Function<T, V> extractor;
    private final BiPredicate<V, V> predicate;

    public ComparisonEntry(Function<T, V> extractor, BiPredicate<V, V> predicate) {
        this.extractor = extractor;
        this.predicate = predicate;
    }

    /**
     * @return whether the predicate holds for the values extracted from a and b
     */
    public boolean test(T a, T b) {
        return predicate.test(extractor.apply(a), extractor.apply(b));
    }
}
