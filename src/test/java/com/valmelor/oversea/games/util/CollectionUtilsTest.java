/*
 * Tests the null-tolerant helpers filter, findFirst and map in CollectionUtils: a null list or a
 * null function gives an empty list or null, never an exception.
 */
package com.valmelor.oversea.games.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class CollectionUtilsTest {

    private final List<Integer> numbers = Arrays.asList(1, 2, 3, 4);

    @Test
    public void filterFindFirstAndMap() {
        // filter keeps the matching elements in their original order.
        assertEquals(Arrays.asList(2, 4), CollectionUtils.filter(numbers, n -> n % 2 == 0));
        assertEquals(Integer.valueOf(3), CollectionUtils.findFirst(numbers, n -> n > 2));
        // findFirst gives null when nothing matches, the same as for null inputs.
        assertNull(CollectionUtils.findFirst(numbers, n -> n > 4));
        // map keeps a null produced by the function as an element, so the result always has the
        // input's size.
        assertEquals(Arrays.asList("1", "2", "3", null), CollectionUtils.map(numbers, n -> n < 4 ? String.valueOf(n) : null));
    }

    @Test
    public void nullInputsGiveEmptyResults() {
        assertTrue(CollectionUtils.filter(null, n -> true).isEmpty());
        // A null predicate or mapper yields an empty result, not all elements.
        assertTrue(CollectionUtils.filter(numbers, null).isEmpty());
        assertNull(CollectionUtils.findFirst(null, n -> true));
        assertNull(CollectionUtils.findFirst(numbers, null));
        assertTrue(CollectionUtils.map(null, n -> n).isEmpty());
        assertTrue(CollectionUtils.map(numbers, null).isEmpty());
    }
}
