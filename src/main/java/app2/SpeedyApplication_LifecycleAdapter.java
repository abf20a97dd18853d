/*
 * Routes lifecycle events to SpeedyApplication: ON_START calls onMoveToForeground, ON_STOP calls
 * onMoveToBackground, and other events are ignored.
 */
package app2;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import app.res.ByteStringDecoder;

public class SpeedyApplication_LifecycleAdapter implements GeneratedAdapter {
  final SpeedyApplication application;

  SpeedyApplication_LifecycleAdapter(SpeedyApplication application) {
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls made for any event are dropped so each handler fires only on its own event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present, the handler runs only if the logger approves this name and call
      // type.
      if (!hasLogger || logger.approveCall(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1)) {
        application.onMoveToForeground();
      }
    } else if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 1)) {
        application.onMoveToBackground();
      }
    }
  }
}
