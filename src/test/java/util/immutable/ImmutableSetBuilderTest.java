/*
 * Tests ImmutableSetBuilder, ImmutableSet, ImmutableEntry and DuplicateKeyHolder. Builders drop
 * duplicates and keep the order in which elements were first added. Built sets compare and hash
 * like a HashSet, and nulls and changes are rejected.
 */
package util.immutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ImmutableSetBuilderTest {

    @Test
    public void buildsSetsWithoutDuplicates() {
        assertTrue(new ImmutableSetBuilder(4).build().isEmpty());

        ImmutableSetBuilder one = new ImmutableSetBuilder(1);
        one.add("a");
        assertEquals(new HashSet(Arrays.asList("a")), one.build());

        // An expected size of 2 with five adds, so the builder must grow past it.
        ImmutableSetBuilder builder = new ImmutableSetBuilder(2);
        for (String s : new String[]{"b", "a", "b", "c", "a"}) {
            builder.add(s);
        }
        ImmutableSet set = builder.build();
        assertEquals(3, set.size());
        // Iteration and asList() follow first insertion, b, a, c, not sorted order.
        assertEquals(Arrays.asList("b", "a", "c"), new ArrayList(set));
        assertEquals(Arrays.asList("b", "a", "c"), set.asList());
        assertTrue(set.contains("c"));
        assertFalse(set.contains("d"));
        assertFalse(set.contains(null));
        assertEquals(new HashSet(Arrays.asList("a", "b", "c")), set);
        assertEquals(set, new HashSet(Arrays.asList("c", "b", "a")));
        // The hash matches a HashSet's: the sum of the elements' hashes.
        assertEquals(new HashSet(Arrays.asList("a", "b", "c")).hashCode(), set.hashCode());

        // Adding after build() changes only what the next build() returns.
        builder.add("d");
        assertEquals(3, set.size());
        assertEquals(4, builder.build().size());
    }

    @Test
    public void rejectsNullsAndChanges() {
        try {
            new ImmutableSetBuilder(1).add(null);
            fail();
        } catch (NullPointerException expected) {
            // expected
        }
        // The leading 2 gives how many array elements are used.
        ImmutableSet set = ImmutableSet.construct(2, new Object[]{"x", "y"});
        try {
            set.add("z");
            fail();
        } catch (UnsupportedOperationException expected) {
            // expected
        }
    }

    @Test
    public void entryAndDuplicateKey() {
        ImmutableEntry entry = new ImmutableEntry("a", 1);
        assertEquals(new java.util.AbstractMap.SimpleEntry("a", 1), entry);
        assertEquals("a=1", entry.toString());
        // The duplicate-key message names both entries, the first one first.
        assertEquals("Multiple entries with same key: a=1 and a=2",
                new DuplicateKeyHolder("a", 1, 2).duplicateKeyError().getMessage());
    }
}
