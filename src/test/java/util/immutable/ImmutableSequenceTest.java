/*
 * Tests ImmutableSequence as a java.util.List: reads by index, sublists and iterators, equality
 * and hashing with other lists, and builder snapshots. It also covers stable sorting, index and
 * null checks with their exact messages, and class initialization order. abcd() builds the
 * four-element list most tests start from, through both add and addAll.
 */
package util.immutable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.junit.Test;

public class ImmutableSequenceTest {

    private static ImmutableSequence abcd() {
        ImmutableListBuilder builder = ImmutableSequence.builder();
        builder.add("a");
        builder.addAll(Arrays.asList("b", "c", "d"));
        return builder.build();
    }

    @Test
    public void readsByIndexSubListAndIterator() {
        ImmutableSequence list = abcd();
        assertEquals(Arrays.asList("a", "b", "c", "d"), list);
        assertEquals("c", list.get(2));
        assertEquals(3, list.indexOf("d"));
        assertTrue(list.contains("a"));
        // contains(null) answers false instead of throwing.
        assertFalse(list.contains(null));

        ImmutableSequence sub = list.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), sub);
        assertEquals(Arrays.asList("c", "d"), sub.subList(1, 3));
        // A full-range sublist is the list itself, and an empty range gives the shared empty list.
        assertSame(list, list.subList(0, 4));
        assertSame(ImmutableSequence.empty(), list.subList(2, 2));
        assertEquals(Arrays.asList("b", "c", "d"), ImmutableSequence.copyOf(sub));

        // An iterator at index 4 starts past the end: previous() gives "d", and next() then gives
        // "d" again.
        ListIterator it = list.listIterator(4);
        assertEquals("d", it.previous());
        assertEquals("d", it.next());
        assertFalse(it.hasNext());
        assertEquals(Arrays.asList("a", "b", "c", "d"), new ArrayList(list));
    }

    @Test
    public void equalsAndHashLikeOtherLists() {
        ImmutableSequence list = ImmutableSequence.ofTwo(1, 2);
        // List hash of [1, 2]: 31·(31·1 + 1) + 2 = 994.
        assertEquals(994, list.hashCode());
        assertEquals(new LinkedList(Arrays.asList(1, 2)), list);
        assertEquals(list, Arrays.asList(1, 2));
        assertFalse(list.equals(Arrays.asList(2, 1)));
        assertEquals(Arrays.asList(1, 2).hashCode(), list.hashCode());
    }

    @Test
    public void builderKeepsBuiltListUnchanged() {
        ImmutableListBuilder builder = ImmutableSequence.builderWithExpectedSize(2);
        builder.add("x");
        // build() takes a snapshot, so later adds leave the first list as it was.
        ImmutableSequence first = builder.build();
        builder.add("y");
        assertEquals(Arrays.asList("x"), first);
        assertEquals(Arrays.asList("x", "y"), builder.build());
    }

    @Test
    public void sortsStablyAndRejectsNulls() {
        SortOrder byLength = new SortOrder() {
            @Override
            public int compare(Object a, Object b) {
                return ((String) a).length() - ((String) b).length();
            }
        };
        // Sorting is stable: "b" and "c" tie on length and keep their input order.
        assertEquals(Arrays.asList("b", "c", "aa"),
                ImmutableSequence.sortedCopyOf(byLength, Arrays.asList("aa", "b", "c")));
        try {
            // The null check names the offending index.
            ImmutableSequence.copyOfArray(new Object[]{"a", null});
            fail();
        } catch (NullPointerException expected) {
            assertEquals("at index 1", expected.getMessage());
        }
    }

    @Test
    public void badIndexAndChangesThrow() {
        ImmutableSequence list = abcd();
        expectIndexError("index (4) must be less than size (4)", () -> list.get(4));
        // The sublist checks indexes against its own size, 2, not the parent's.
        expectIndexError("index (2) must be less than size (2)", () -> list.subList(1, 3).get(2));
        expectIndexError("end index (5) must not be greater than size (4)", () -> list.subList(1, 5));
        expectIndexError("end index (1) must not be less than start index (2)", () -> list.subList(2, 1));
        expectIndexError("index (-1) must not be negative", () -> list.listIterator(-1));
        // Every change, including one made through an iterator, throws
        // UnsupportedOperationException.
        List<Runnable> changes = Arrays.asList(() -> list.add("e"), () -> list.remove("a"),
                () -> list.set(0, "z"), () -> list.clear(), () -> list.iterator().remove(),
                () -> list.listIterator().set("z"));
        for (Runnable change : changes) {
            try {
                change.run();
                fail();
            } catch (UnsupportedOperationException expected) {
                // expected
            }
        }
        try {
            ImmutableSequence.builderWithExpectedSize(-1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("expectedSize cannot be negative but was: -1", expected.getMessage());
        }
    }

    @Test
    public void emptyListCanBeReadFirst() throws Exception {
        // A fresh class loader, so ArrayImmutableSequence is initialized before ImmutableSequence.
        URL classes = ArrayImmutableSequence.class.getProtectionDomain().getCodeSource().getLocation();
        // With no parent loader, the classes load afresh, so the initialization order is the one
        // this test sets.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{classes}, null)) {
            Object empty = loader.loadClass(ArrayImmutableSequence.class.getName()).getField("EMPTY").get(null);
            assertFalse(((List) empty).iterator().hasNext());
        }
    }

    /**
     * Runs the call and requires an IndexOutOfBoundsException with exactly this message.
     */
    private static void expectIndexError(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (IndexOutOfBoundsException expected) {
            assertEquals(message, expected.getMessage());
        }
    }
}
