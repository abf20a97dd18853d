/* Stand-in for androidx.lifecycle's LifecycleRegistry: keeps a state and tells its observers of each event. */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
        observers.put(observer, wrapped);
        // Bring the new observer up to the current state.
        State reached = State.INITIALIZED;
        while (state != State.DESTROYED && reached.compareTo(state) < 0) {
            Event event = Event.upFrom(reached);
            wrapped.onStateChanged(owner, event);
            reached = event.getTargetState();
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        // Every event is passed on, even one leading to the current state, whereas androidx
        // returns without telling observers when the state would not change.
        state = event.getTargetState();
        List<LifecycleEventObserver> current = new ArrayList<>(observers.values());
        for (LifecycleEventObserver observer : current) {
            observer.onStateChanged(owner, event);
        }
    }
}
