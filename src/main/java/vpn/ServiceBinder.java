/*
 * Serves a remote VPN service interface over Binder, reading and writing one shared ServiceData.
 * Clients register ConnectionListener callbacks in a RemoteCallbackList; those that also call
 * addSubscriber are kept in a map that drives a one-second traffic timer, which starts with the
 * first subscriber and is cancelled when the last one leaves. Each broadcast method posts a
 * Runnable to a main-thread Handler. That Runnable takes the lock, walks the callback list between
 * beginBroadcast and finishBroadcast, and pushes one kind of update to each listener. startConnect
 * loads connection parameters and channels into the data, and close kills the callback list,
 * releases the data and sets it to null.
 */
package vpn;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import app.util.SpeedMonitor;

import app.vpn.VpnHostManager;

import com.tencent.logger.model.LogAccount;
import com.tencent.logger.model.LogDepth;

import server.Channel;
import server.PingTarget;

import reporting.ConnectLogger;

import vpn.connection.ConnectionListener;
import vpn.connection.RemoteVpnService;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceBinder extends RemoteVpnService.Stub implements CoroutineScope, AutoCloseable {
    /**
     * Keys are listener binders from asBinder(), and values are the interval given to
     * addSubscriber. When this map goes from empty to non-empty the rate timer starts, and when it
     * goes back to empty the timer stops.
     */
    private final HashMap subscribers = new HashMap();
    /**
     * Set to null by close. getState, getCurrentHost, getCurrentPort and getConnectionCount check
     * for null and return defaults.
     */
    private ServiceData service;
    /**
     * Holds every registered listener across processes, and reports listeners whose process has
     * died through onCallbackDied.
     */
    private final RemoteCallbackList callbacks;
    /**
     * RemoteCallbackList allows only one broadcast in progress at a time, so each posted Runnable
     * holds this lock from beginBroadcast to finishBroadcast.
     */
    private final Lock lock;
    private final Handler handler;
    /**
     * Combines the main dispatcher with a new Job, and is returned as this object's
     * CoroutineContext.
     */
    private final CoroutineContext scope;

    public ServiceBinder(ServiceData data) {
        this.lock = new ReentrantLock();
        this.service = data;
        ConnectLogger.logPrintOnly("BaseService data Binder " + data);
        this.callbacks = new RemoteCallbackList() {
            // Handles a dead listener process through unregisterCallback, so its subscriber entry
            // is removed and the rate timer can stop.
            public void onCallbackDied(ConnectionListener callback, Object callbackCookie) {
                super.onCallbackDied(callback, callbackCookie);
                if (callback != null) {
                    ConnectLogger.logPrintOnly("BaseService  onCallbackDied unregisterCallback " + callback);
                    ServiceBinder.this.unregisterCallback(callback);
                }

            }

            // Routes the framework notification to the typed overload above.
            @Override
            public void onCallbackDied(IInterface callback, Object callbackCookie) {
                onCallbackDied((ConnectionListener) callback, callbackCookie);
            }
        };
        // Broadcasts may be requested from the timer thread or from Binder threads, and they all
        // run on the main looper through this handler.
        this.handler = new Handler(Looper.getMainLooper());
        this.scope = Dispatchers.getMain().plus(JobKt.Job(null));
    }

    @Override
    public void registerCallback(ConnectionListener cb) {
        // register returns false when the list has been killed by close or the binder is already
        // dead, and callbackCount grows only when it returns true.
        if (this.callbacks.register(cb)) {
            this.service.callbackCount = this.service.callbackCount + 1;
        }
    }

    @Override
    public void unregisterCallback(ConnectionListener cb) {
        ConnectLogger.logPrintOnly("BaseService unregisterCallback " + cb + "  callbacks " + this.callbacks);
        // Removes the subscriber entry before unregistering, so the rate timer is stopped even
        // when the listener was never registered.
        this.removeSubscriber(cb);
        if (this.callbacks.unregister(cb)) {
            this.service.callbackCount = this.service.callbackCount - 1;
        }
    }

    @Override
    public int getState() {
        // Clients receive the ordinal rather than the enum. For example, Connected is sent as 2,
        // and with no data Idle is sent as 0.
        return this.service != null ? this.service.getState().ordinal() : ServiceState.Idle.ordinal();
    }

    @Override
    public String getCurrentHost() {
        ServiceData data = this.service;
        if (data != null && data.getCurrentTarget() != null) {
            String name = this.service.getCurrentTarget().address;
            if (name != null) {
                return name;
            }
        }
        return "Idle";
    }

    @Override
    public int getCurrentPort() {
        ServiceData data = this.service;
        if (data != null) {
            PingTarget target = data.getCurrentTarget();
            if (target != null) {
                return target.port;
            }
        }
        // 60000 is returned when there is no data or no current target.
        return 60000;
    }

    public int getConnectionCount() {
        // Reports 0 when there is no current target, whatever count the data holds.
        return this.service != null && this.service.getCurrentTarget() != null ? this.service.getConnectionCount() : 0;
    }

    @Override
    public void setRecordTimer(boolean enable) {
        ConnectLogger.logRemote(LogAccount.LogFromOnlyPrintLogcat, LogDepth.LogDepthOne, " computeTime recordTimer " + enable);
        // Does nothing when the data has no connectTimer.
        if (this.service.connectTimer != null) {
            this.service.connectTimer.setRecording(enable);
        }

    }

    @Override
    public void removeSubscriber(ConnectionListener callback) {
        // The timer is cancelled only when the removal found an entry and left the map empty. For
        // example, with two subscribers, removing one keeps the timer running.
        if (this.subscribers.remove(callback.asBinder()) != null && this.subscribers.isEmpty()) {
            ServiceData data = this.service;
            if (data != null && data.rateTimer != null) {
                // Set to null after cancelling, because a cancelled Timer cannot be scheduled
                // again and addSubscriber creates a new one only when this field is null.
                this.service.rateTimer.cancel();
                this.service.rateTimer = null;
            }
        }

    }

    @Override
    public void setJsonConfig(String config) {
        try {
            ServiceData data = this.service;
            // On invalid JSON the previous jsonConfig stays in place and the exception is only
            // printed.
            data.jsonConfig = new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void addSubscriber(ConnectionListener callback, long interval) {
        // Read before put, because after put the map is never empty.
        boolean wasEmpty = this.subscribers.isEmpty();
        // put returns the previous value. A non-null result means the listener was already
        // subscribed, so only its interval is replaced and no timer is started.
        if (this.subscribers.put(callback.asBinder(), interval) == null && wasEmpty) {
            ServiceData data = this.service;
            if (data != null && data.rateTimer == null) {
                TimerTask task = new TimerTask() {
                    public void run() {
                        // A broadcast is sent only on ticks where updateSpeed returns true.
                        if (SpeedMonitor.INSTANCE.updateSpeed()) {
                            ConnectLogger.logPrintOnly("BaseService updateRate = true ");
                            ServiceBinder.this.broadcastTrafficRate();
                        }

                    }
                };
                // This is a daemon timer. schedule with delay and period runs the task after 1000
                // ms and then at a fixed delay of 1000 ms.
                this.service.rateTimer = new Timer(true);
                this.service.rateTimer.schedule(task, 1000L, 1000L);
            }
        }

        // Refreshes the speed figures now, so the new subscriber gets a current snapshot instead
        // of waiting up to a second for the timer.
        SpeedMonitor.INSTANCE.updateSpeed();

        try {
            // The new subscriber is called directly, outside the broadcast lock. A RemoteException
            // here is ignored.
            callback.onTraffic(SpeedMonitor.downloadSpeed, SpeedMonitor.uploadSpeed, SpeedMonitor.totalDownloaded, SpeedMonitor.totalUploaded);
        } catch (RemoteException ignored) {
        }

    }

    /**
     * Called from the timer thread. The work is posted to the main handler so it follows the same
     * path as the other broadcasts.
     */
    private void broadcastTrafficRate() {
        this.handler.post(new Runnable() {
            public void run() {
                ServiceBinder.this.lock.lock();

                try {
                    int count = ServiceBinder.this.callbacks.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        ConnectionListener callback = (ConnectionListener)ServiceBinder.this.callbacks.getBroadcastItem(i);
                        // Only listeners in the subscribers map get traffic. Listeners that are
                        // registered but not subscribed receive nothing here.
                        if (ServiceBinder.this.subscribers.containsKey(callback.asBinder())) {
                            try {
                                callback.onTraffic(SpeedMonitor.downloadSpeed, SpeedMonitor.uploadSpeed, SpeedMonitor.totalDownloaded, SpeedMonitor.totalUploaded);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Logs the number of listeners broadcast to, next to the count of callbacks
                    // registered at this moment.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("BaseService count = ");
                    stringBuilder.append(count);
                    stringBuilder.append(" updateTrafficRate ");
                    stringBuilder.append(ServiceBinder.this.callbacks.getRegisteredCallbackCount());
                    ConnectLogger.logPrintOnly(stringBuilder.toString());
                    ServiceBinder.this.callbacks.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ServiceBinder.this.lock.unlock();
                }

            }
        });
    }

    /**
     * Sends the status text to every registered listener, not only to subscribers.
     */
    public final void broadcastLog(String log) {
        this.handler.post(new Runnable() {
            public void run() {
                ServiceBinder.this.lock.lock();

                try {
                    int count = ServiceBinder.this.callbacks.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        // A RemoteException from one listener is printed and the loop continues
                        // with the next one.
                        try {
                            ((ConnectionListener)ServiceBinder.this.callbacks.getBroadcastItem(i)).onStatus(log);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    ServiceBinder.this.callbacks.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ServiceBinder.this.lock.unlock();
                }

            }
        });
    }

    /**
     * Passes the channels JSON string to every registered listener unchanged.
     */
    public final void broadcastChannels(String channelsJson) {
        this.handler.post(new Runnable() {
            public void run() {
                ServiceBinder.this.lock.lock();

                try {
                    int count = ServiceBinder.this.callbacks.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        try {
                            ((ConnectionListener)ServiceBinder.this.callbacks.getBroadcastItem(i)).onChannels(channelsJson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    ServiceBinder.this.callbacks.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ServiceBinder.this.lock.unlock();
                }

            }
        });
    }

    public final void broadcastTraffic(String host, final int port, final long durationMs, final long trafficBytes) {
        this.handler.post(new Runnable() {
            public void run() {
                ServiceBinder.this.lock.lock();

                try {
                    int count = ServiceBinder.this.callbacks.beginBroadcast();
                    int i = 0;
                    // i advances only after a successful call. Any Throwable leaves the loop
                    // through the catch below it.
                    while (i < count) {
                        try {
                            ((ConnectionListener)ServiceBinder.this.callbacks.getBroadcastItem(i)).onNodeInfo(host, port, durationMs, trafficBytes);
                            i++;
                        } catch (Throwable t) {
                            // Ends the broadcast before passing the failure on.
                            ServiceBinder.this.callbacks.finishBroadcast();
                            throw t;
                        }
                    }

                    ServiceBinder.this.callbacks.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ServiceBinder.this.lock.unlock();
                }

            }
        });
    }

    /**
     * The new state is sent as its ordinal, together with the host, port and connection count read
     * back through this binder's own getters.
     */
    public final void broadcastStateChanged(final ServiceState state, final String msg) {
        this.handler.post(new Runnable() {
            public void run() {
                ServiceBinder.this.lock.lock();

                try {
                    int count = ServiceBinder.this.callbacks.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        ConnectionListener callback = (ConnectionListener)ServiceBinder.this.callbacks.getBroadcastItem(i);
                        // Host, port and connection count are read when the runnable runs, not
                        // when it was posted. Only state and msg are fixed at posting.
                        try {
                            callback.onServiceState(state.ordinal(), ServiceBinder.this.getCurrentHost(), ServiceBinder.this.getCurrentPort(), ServiceBinder.this.getConnectionCount(), msg);
                            // Logs one remote line for each listener that was notified.
                            ConnectLogger.logRemote(LogAccount.LogFromConnect, LogDepth.LogDepthOne, " start connect : BaseService stateChanged " + state + " ITunVpnServiceCallback " + callback.toString());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    ServiceBinder.this.callbacks.finishBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ServiceBinder.this.lock.unlock();
                }

            }
        });
    }

    /**
     * Copies the connection parameters, then rebuilds channels from the JSON array. If parsing
     * fails partway, fields already set stay set and channels keeps the entries parsed before the
     * error.
     */
    @Override
    public void startConnect(String serversJson, boolean autoConnect, String deviceId, String loc, int unLock, String lastId, String isAuto, int connectId, boolean isFree) {
        // The raw servers JSON is logged before any field is changed.
        ConnectLogger.logRemote(LogAccount.LogFromConnect, LogDepth.LogDepthOne, " start connect : net process get value " + serversJson);

        try {
            this.service.deviceId = deviceId;
            this.service.autoConnect = autoConnect;
            this.service.loc = loc;
            this.service.unLock = unLock;
            this.service.lastId = lastId;
            this.service.isFree = isFree;
            this.service.connectId = connectId;
            this.service.isAuto = isAuto;
            // Cleared before parsing, so channels holds only the entries from this call.
            this.service.channels.clear();
            JSONArray array = new JSONArray(serversJson);
            int index = 0;

            for(int length = array.length(); index < length; ++index) {
                // optJSONObject yields null for an element that is not a JSON object, and that
                // null is passed to parse as it is.
                JSONObject jObj = array.optJSONObject(index);
                Channel channel = new Channel();
                channel.parse(jObj);
                this.service.channels.add(channel);
            }

            ConnectLogger.logRemote(LogAccount.LogFromConnect, LogDepth.LogDepthOne, " start connect : net process useStr " + this.service.channels.size());
        } catch (Exception e) {
            // Parse failures are logged and not rethrown, so the caller sees a normal return.
            ConnectLogger.logLocal(LogAccount.LogFromConnect, LogDepth.LogDepthOne, " start connect : net process useStr exception " + VpnHostManager.stackTraceToString(e));
        }

    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.scope;
    }

    @Override
    public void close() {
        // kill unregisters all listeners and makes any later register call return false.
        this.callbacks.kill();

        try {
            ServiceData data = this.service;
            data.release();
        } catch (Exception e) {
            // If release throws, the data is still set to null, both here and on the next line.
            this.service = null;
        }

        this.service = null;
    }
}
