/* Stand-in for androidx.lifecycle's LiveData: holds a value and hands each new one to the observers whose owner is started. */
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveData<T> {

    private final List<ObserverEntry> entries = new ArrayList<>();
    private T value;
    private int version = -1;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
        this.version = 0;
    }

    public void observe(final LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        final ObserverEntry entry = new ObserverEntry(owner, observer);
        entries.add(entry);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    entries.remove(entry);
                    source.getLifecycle().removeObserver(this);
                } else {
                    deliver(entry);
                }
            }
        });
    }

    /**
     * Only the entry is dropped; the lifecycle observer added in observe stays on the owner until
     * ON_DESTROY, whereas androidx detaches it as well.
     */
    public void removeObserver(Observer<? super T> observer) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).observer == observer) {
                entries.remove(i);
            }
        }
    }

    protected void setValue(T value) {
        this.value = value;
        version++;
        for (ObserverEntry entry : new ArrayList<>(entries)) {
            deliver(entry);
        }
    }

    protected void postValue(final T value) {
        // Each post runs its own setValue, whereas androidx keeps only the latest pending value,
        // so several posts before the main thread runs deliver just the last.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    public T getValue() {
        return value;
    }

    private void deliver(ObserverEntry entry) {
        if (version < 0 || entry.seenVersion >= version) {
            return;
        }
        if (!entry.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        entry.seenVersion = version;
        entry.observer.onChanged(value);
    }

    private final class ObserverEntry {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int seenVersion = -1;

        ObserverEntry(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }
    }
}
