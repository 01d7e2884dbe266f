/*
 * Builds an ImmutableSet from the collected elements, choosing the shared empty set, a singleton
 * or ImmutableSet.construct according to the count.
 */
package util.immutable;

import java.util.Objects;

public final class ImmutableSetBuilder extends ImmutableBuilder {

    public ImmutableSetBuilder(int capacity) {
        super(capacity);
    }

    @Override
    public final ImmutableBuilder addReturningThis(Object value) {
        value.getClass();
        addElement(value);
        return this;
    }

    public final ImmutableSet build() {
        switch (size) {
            case 0:
                return HashedImmutableSet.EMPTY;
            case 1:
                Object onlyElement = this.contents[0];
                Objects.requireNonNull(onlyElement);
                return new SingletonImmutableSet(onlyElement);
            default:
                // size is reset to the built set's size, and copyOnWrite makes the next add copy
                // contents before writing.
                ImmutableSet result = ImmutableSet.construct(size, contents);
                this.size = result.size();
                this.copyOnWrite = true;
                return result;
        }
    }
}
