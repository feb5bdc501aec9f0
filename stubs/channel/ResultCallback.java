// Stand-in for the UI engine's method-call result (the engine is not rebuilt).
package channel;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
