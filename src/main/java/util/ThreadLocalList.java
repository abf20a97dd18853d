/*
 * Declares a ThreadLocal whose first get on each thread yields a new ArrayList with room for ten
 * items, along with a shared lock object.
 */
package util;

import java.util.ArrayList;
import java.util.List;

public abstract class ThreadLocalList implements Iterable {
    private static final ThreadLocal listHolder = new ThreadLocal() {
        @Override
        protected List initialValue() {
            return new ArrayList(10);
        }
    };
    private static final Object lock = new Object();

    public static synchronized void flush() {
    }

}
