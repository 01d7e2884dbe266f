/*
 * Collects elements through the base builder and builds an ArrayImmutableSequence from them.
 */
package util.immutable;

public final class ImmutableListBuilder extends ImmutableBuilder {

    public ImmutableListBuilder(int capacity) {
        super(capacity);
    }

    @Override
    public final ImmutableBuilder addReturningThis(Object value) {
        addElement(value);
        return this;
    }

    public final ArrayImmutableSequence build() {
        // The built sequence receives the contents array itself, so copyOnWrite makes the next add
        // copy the array before writing.
        copyOnWrite = true;
        Object[] contentsTemp = this.contents;
        return ImmutableSequence.create(size, contentsTemp);
    }
}
