package unnamed;

/**
 * A unit of work reported to a JobCallback.
 */
public interface Job {
}
