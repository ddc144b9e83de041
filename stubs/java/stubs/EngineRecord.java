/*
 * All four readers are native, so they work only once the engine library that defines them is
 * loaded.
 */
package stubs;

/**
 * Reads back, from the engine stand-in (libG3S), the answer that Http.respondHttp brought for a
 * request id.
 */
public final class EngineRecord {
    private EngineRecord() {
    }

    public static native boolean answered(int requestId);

    public static native int status(int requestId);

    public static native boolean failed(int requestId);

    public static native byte[] body(int requestId);
}
