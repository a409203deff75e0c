package unnamed;

/**
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
public interface Predicate {
	/** @return true if a given item is accepted by the filter */
	boolean accept (FeatureFlags data);
}
