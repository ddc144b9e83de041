package stubs;

/**
 * Reads back the state of the platform SDK's core stand-in (libralnevan), and sets the one thing
 * a test may: whether a bank debit is paid.
 */
public final class PlatformCore {
    static {
        // The core is libralnevan, which JNIProxy loads as it starts.
        try {
            Class.forName("com.ralnevan.android.JNIProxy", true, PlatformCore.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlatformCore() {
    }

    /** Forgets the previous run: no listeners, nobody logged in, debits unpaid. */
    public static native void reset();

    public static native int ticks();

    /** The last of ON_PAUSE, ON_RESUME, ON_STOP, ON_RESTART received, as its ordinal. */
    public static native int lifecycle();

    public static native boolean debugLog();

    public static native boolean verboseLog();

    public static native boolean loggedIn();

    /** "ok|yes|no DELEGATE" of the last confirm dialog click. */
    public static native String lastConfirm();

    /**
     * What the SDK told the core since the reset, each followed by ';': "login error CODE",
     * "login cancel", "web command NAME", "web error CODE", "web dismiss", "token updated",
     * "session deleted", "push token ID".
     */
    public static native String events();

    public static native void setDebitPaid(boolean paid);
}
