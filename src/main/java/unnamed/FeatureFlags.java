package unnamed;

/**
 * The item a {@link Predicate} accepts or rejects.
 */
public final class FeatureFlags {
}
