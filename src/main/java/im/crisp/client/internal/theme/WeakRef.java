/*
 * Makes a weak reference usable as a key in hash collections by giving it the equality and hash of
 * the object it points to.
 */
package im.crisp.client.internal.theme;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference that compares and hashes by its referent.
 */
public final class WeakRef<T> extends WeakReference<T> {
  public WeakRef(T referent) {
    super(referent);
  }

  public WeakRef(T referent, ReferenceQueue<? super T> queue) {
    super(referent, queue);
  }

  @Override
  public boolean equals(final Object o) {
    if (o instanceof Reference) {
      // When another reference is passed in, its referent is unwrapped first, so two WeakRefs to
      // equal objects are equal. A WeakRef also equals the plain referent.
      return get().equals(((Reference) o).get());
    } else {
      return get().equals(o);
    }
  }

  @Override
  public int hashCode() {
    return get().hashCode();
  }
}
