/*
 * Holds four ThreadLocal instances created once in a static initializer, and a debug flag fixed to
 * false that isDebugEnabled returns.
 */
package runtime;

public abstract class ThreadLocalSlots {

    private static final ThreadLocal[] threadLocals;

    private static final boolean debugEnabled;

    static {

        ThreadLocal[] slots = new ThreadLocal[4];

        for (int i = 0; i < 4; ++i) {

            slots[i] = new ThreadLocal();

        }

        threadLocals = slots;

        debugEnabled = false;

    }

    public static final boolean isDebugEnabled() {

        return debugEnabled;

    }

}
