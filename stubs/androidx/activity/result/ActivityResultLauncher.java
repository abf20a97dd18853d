/* Stand-in for androidx.activity.result's ActivityResultLauncher: starts the request a registered contract describes. */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    /**
     * Only launch exists here; the library also offers unregister.
     */
    public abstract void launch(I input);
}
