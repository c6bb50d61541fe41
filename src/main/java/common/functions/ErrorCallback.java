package common.functions;

/**
 * A callback that receives an error.
 */
public interface ErrorCallback {
    void call(Object error);
}
