/*
 * Records usage heartbeats and turns them into a compressed header string, both as tasks run on an
 * injected executor. getComponent declares the dependencies and builds the store, whose storage
 * comes from a provider that is asked only inside each task. recordHeartbeat stores the current
 * time with the user agent, and getHeartbeatsHeader drains every stored heartbeat into a
 * gzip-compressed, Base64-encoded JSON payload. Both tasks lock the same store instance, so a
 * record never interleaves with a drain. While the user is locked, both return an already finished
 * task and never touch storage.
 */
package heartbeat;

import android.content.Context;
import android.util.Base64OutputStream;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import annotations.ExecutorQualifier;
import compat.UserUnlockChecker;
import inject.Provider;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import platform.UserAgentSource;
import registry.DependencySpec;
import registry.ServiceComponent;
import registry.ServiceKey;

public class HeartbeatStore implements HeartbeatInfo, HeartbeatFlusher {
    private final Context context;
    private final Executor executor;
    /**
     * The HeartbeatMonitor set; only its size is read, and it acts as the switch for recording.
     */
    private final Set userAgentProviders;
    /**
     * Supplies the HeartbeatStorage, asked only on the executor thread while the store lock is
     * held.
     */
    private final Provider provider;
    private final Provider userAgentProvider;


    /**
     * Wraps storage creation in a lambda, so a HeartbeatStorage for this context and name is built
     * each time the provider is asked, not here on the caller's thread.
     */
    private HeartbeatStore(Context context2, String str, Set set, Provider userAgentProvider2, Executor executor2) {
        this(() -> new HeartbeatStorage(context2, str), set, executor2, userAgentProvider2, context2);
    }

    /**
     * Takes the storage provider directly, so a storage can be supplied without building one from
     * a Context.
     */
    HeartbeatStore(Provider storageProvider, Set set, Executor executor2, Provider userAgentProvider2, Context context2) {
        this.provider = storageProvider;
        this.userAgentProviders = set;
        this.executor = executor2;
        this.userAgentProvider = userAgentProvider2;
        this.context = context2;
    }

    /**
     * The factory passes the string from n() of the injected e_2 as the storage name, along with
     * the whole HeartbeatMonitor set, a lazy UserAgentSource provider and the executor marked with
     * ExecutorQualifier.
     */
    public static ServiceComponent getComponent() {
        ServiceKey blockingExecutor = ServiceKey.of(ExecutorQualifier.class, Executor.class);
        return ServiceComponent.builder(HeartbeatStore.class, HeartbeatInfo.class, HeartbeatFlusher.class).add(DependencySpec.required(Context.class))
                .add(DependencySpec.required(com.google.firebase.e_2.class)).add(DependencySpec.setOf(HeartbeatMonitor.class)).add(DependencySpec.requiredProvider(UserAgentSource.class)).add(DependencySpec.required(blockingExecutor))
                .factory(container -> new HeartbeatStore((Context) container.get(Context.class), ((com.google.firebase.e_2) container.get(com.google.firebase.e_2.class)).n(), container.setOf(HeartbeatMonitor.class), container.getProvider(UserAgentSource.class), (Executor) container.get(blockingExecutor))).build();
    }

    @Override
    public Task getHeartbeatsHeader() {
        // Before unlock, returns an empty header at once and leaves the stored heartbeats in place
        // for a later call.
        if (!UserUnlockChecker.isUserUnlocked(this.context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(this.executor, () -> {
            synchronized (HeartbeatStore.this) {
                HeartbeatStorage storage = (HeartbeatStorage) HeartbeatStore.this.provider.get();
                List heartbeats = storage.getAllHeartbeats();
                // Heartbeats are deleted right after being read, so each one appears in at most
                // one header; a second call straight after the first gets an empty "heartbeats"
                // array.
                storage.deleteAllHeartbeats();
                JSONArray heartbeatArray = new JSONArray();
                for (int i = 0; i < heartbeats.size(); i++) {
                    HeartbeatResult heartbeatResult = (HeartbeatResult) heartbeats.get(i);
                    JSONObject entry = new JSONObject();
                    entry.put("agent", heartbeatResult.getUserAgent());
                    entry.put("dates", new JSONArray(heartbeatResult.getUsedDates()));
                    heartbeatArray.put(entry);
                }
                // The payload has the shape
                // {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}.
                JSONObject payload = new JSONObject();
                payload.put("heartbeats", heartbeatArray);
                payload.put("version", "2");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // 11 = URL_SAFE | NO_WRAP | NO_PADDING
                Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                try {
                    // Gzip writes into the Base64 stream, which writes into the byte buffer, so
                    // the bytes are compressed first and encoded second.
                    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
                    try {
                        gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
                    } catch (Throwable error) {
                        // The write failure is kept as the error to rethrow, and any failure from
                        // closing is attached to it as suppressed, as try-with-resources would do.
                        try {
                            gzipOutputStream.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                        throw error;
                    }
                    // Gzip must close before Base64 so the gzip trailer passes through the encoder
                    // before the encoder emits its final characters.
                    gzipOutputStream.close();
                } catch (Throwable error) {
                    try {
                        base64OutputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                base64OutputStream.close();
                // Base64 output is plain ASCII, so reading it back as UTF-8 gives the same
                // characters.
                return byteArrayOutputStream.toString("UTF-8");
            }
        });
    }

    public Task recordHeartbeat() {
        // With no HeartbeatMonitor registered, nothing is recorded and the task completes with
        // null.
        if (this.userAgentProviders.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserUnlockChecker.isUserUnlocked(this.context)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(this.executor, () -> {
            // The timestamp and user agent are taken when the task runs under the lock, not when
            // recordHeartbeat is called.
            synchronized (HeartbeatStore.this) {
                ((HeartbeatStorage) HeartbeatStore.this.provider.get()).storeHeartbeat(System.currentTimeMillis(), ((UserAgentSource) HeartbeatStore.this.userAgentProvider.get()).getUserAgent());
            }
            return null;
        });
    }
}
