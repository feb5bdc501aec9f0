package app.core;

/**
 * Thrown when a newer generation supersedes a running download; the task ends without reporting.
 */
public final class CancelledException extends RuntimeException {
}
