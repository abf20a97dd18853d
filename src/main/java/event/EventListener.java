/*
 * A callback with one method that receives each delivered Event.
 */
package event;

public interface EventListener {
  void onEvent(Event event);
}
