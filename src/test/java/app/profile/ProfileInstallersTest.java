/*
 * Pools from ProfileInstallers.create are checked: they hand out new objects, take released ones
 * back and return them on the next acquire, marking each one's ReleaseGuard as released while it
 * sits in the pool and clearing the mark when it is handed out again. A list pool built with
 * EmptyProfileCallback(0) is checked to reset through mode 0.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import pools.FactoryPool;

public class ProfileInstallersTest {

    /**
     * Returns the same guard every time, so the test can watch one pooled object's released flag.
     */
    static final class Item implements ReleasableSource {
        final ReleaseGuard guard = new ReleaseGuard();

        @Override
        public ReleaseGuard acquire() {
            return guard;
        }
    }

    @Test
    public void handsOutAndTakesBackObjects() {
        FactoryPool pool = ProfileInstallers.create(1, Item::new);
        Item first = (Item) pool.acquire();
        Item second = (Item) pool.acquire();
        assertNotSame(first, second);
        first.guard.checkNotReleased();

        assertTrue(pool.release(first));
        assertTrue(first.guard.released);
        try {
            first.guard.checkNotReleased();
            fail();
        } catch (IllegalStateException expected) {
            // expected: "Already released"
        }
        // With first already back in this pool, releasing second is refused.
        assertFalse(pool.release(second));

        // The next acquire returns the pooled first object and clears its released mark.
        assertSame(first, pool.acquire());
        assertFalse(first.guard.released);
    }

    @Test
    public void listPoolResetsThroughMode0() {
        FactoryPool pool = ProfileInstallers.create(2, new EmptyProfileCallback(0));
        assertEquals(0, ((ProfileInstallCallback) pool.resetter).mode);
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) pool.acquire();
        list.add("item");
        assertTrue(pool.release(list));
        // Mode 0 hands the list back as it was released.
        assertSame(list, pool.acquire());
        assertEquals(List.of("item"), list);
    }
}
