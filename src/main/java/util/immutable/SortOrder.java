package util.immutable;

import java.util.Comparator;

/**
 * A comparator given to ImmutableSequence.sortedCopyOf; subclasses define compare.
 */
public abstract class SortOrder implements Comparator {
}
