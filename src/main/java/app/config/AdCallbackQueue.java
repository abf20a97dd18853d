/*
 * Runs one guarded initialization per generation. start claims the current generation once, and
 * callbacks queue by token until drainCallbacks hands them all out a single time. cancelGeneration
 * and reset bump the generation, so stale completions and already-posted work are ignored.
 */
package app.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Thread-safe generation guard for Admob SDK initialization callbacks. */
final class AdCallbackQueue {
  private final Map pendingCallbacks = new LinkedHashMap<>();
  private boolean started;
  private boolean flushed;
  private long generation;

  synchronized long start() {
    if (started) {
      return -1L;
    }
    started = true;
    return generation;
  }

  synchronized boolean enqueue(Object token, Runnable callback) {
    if (flushed) {
      return false;
    }
    // A repeated token replaces its callback but keeps its first queue position.
    pendingCallbacks.put(token, callback);
    return true;
  }

  synchronized List drainCallbacks(long expectedGeneration) {
    if (expectedGeneration != generation || !started || flushed) {
      return null;
    }
    flushed = true;
    ArrayList callbacks = new ArrayList<>(pendingCallbacks.values());
    pendingCallbacks.clear();
    return callbacks;
  }

  synchronized void cancelGeneration(long expectedGeneration) {
    if (expectedGeneration == generation && !flushed) {
      reset(false);
    }
  }

  synchronized boolean isCurrentGeneration(long expectedGeneration) {
    return flushed && generation == expectedGeneration;
  }

  synchronized boolean isFlushed() {
    return flushed;
  }

  /**
   * With true, both flags stay set, so start returns -1 and enqueue refuses; with false, the queue
   * goes idle.
   */
  synchronized void reset(boolean keepFlushed) {
    generation++;
    started = keepFlushed;
    flushed = keepFlushed;
    pendingCallbacks.clear();
  }
}
