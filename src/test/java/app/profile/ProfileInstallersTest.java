package app.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import pools.FactoryPool;

public class ProfileInstallersTest {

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
        assertFalse(pool.release(second));

        assertSame(first, pool.acquire());
        assertFalse(first.guard.released);
    }
}
