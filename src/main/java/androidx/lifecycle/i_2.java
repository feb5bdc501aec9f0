package androidx.lifecycle;

/**
 * Something with a lifecycle: a() gives the registry that tracks it.
 */
public interface i_2 {
    j_2 a();
}
