/*
 * ProcessLifecycleOwner implements it, and ActivityEventDispatcher looks for it on activities.
 */
package androidx.lifecycle;

/**
 * Something with a lifecycle: getLifecycle() gives the registry that tracks it.
 */
public interface LifecycleOwner {
    LifecycleRegistry getLifecycle();
}
