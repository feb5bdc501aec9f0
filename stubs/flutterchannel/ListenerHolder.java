// Stand-in for the UI engine's web-view plugin: what the instance manager holds to reach its API.
package flutterchannel;

public final class ListenerHolder {
    /** The InstanceManagerApi. */
    public final Object api;

    public ListenerHolder(Object api) {
        this.api = api;
    }
}
