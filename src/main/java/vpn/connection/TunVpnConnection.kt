/*
 * Binds to the TUN VPN service, wraps the returned binder as a RemoteVpnService, and relays that
 * service's remote callbacks to one ConnectionListener. connect starts the binding.
 * onServiceConnected stores the binder, can link a death recipient, registers the callback stub
 * and reports onConnected. disconnect unregisters, unbinds and clears the binder, service and
 * listener. The callbackRegistered flag keeps register and unregister paired, while binderDied and
 * onServiceDisconnected tell the listener when the remote side goes away.
 */
package vpn.connection

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import app.vpn.VpnHostManager
import com.bririlin.vpn.tun.channel.service.TunVpnService
import com.tencent.logger.f
import reporting.ConnectLogger
import vpn.LogType
import vpn.ServiceState

/**
 * When useDeathRecipient is true, the binder is linked to this object's binderDied on connection
 * and unlinked on disconnect; the handler is where listener callbacks are posted.
 */
open class TunVpnConnection(private val handler: Handler, private val useDeathRecipient: Boolean) : ServiceConnection
    , IBinder.DeathRecipient {

    companion object {
        val serviceClass = TunVpnService::class.java
    }

    private val tag = "TunVpnConnection"

    private var binder: IBinder? = null
    private var service: RemoteVpnService? = null
    private var listener: ConnectionListener? = null
    // Set by connect and cleared only by disconnect, so repeated connect calls before a disconnect
    // are ignored.
    private var bound = false
    // Stored by setDelay; a positive value also triggers callback registration there.
    private var delay = 0L;

    // Goes up by one on each register call that returns normally and down by one on each
    // unregister call that returns normally.
    private var registerCount = 0
    // Set to true after any registration attempt, including one that threw RemoteException, so no
    // retry happens until unregisterCallback or binderDied clears it.
    private var callbackRegistered = false
    private val callback: vpn.connection.ConnectionListener.Stub?

    private fun registerCallback() {
        val service = service
        if (service != null) {
            // Registration needs a connected service and happens at most once until the flag is
            // cleared.
            if (!callbackRegistered && callback != null) {
                try {
                    ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag registerCallback $callback")
                    service.registerCallback(callback)
                    registerCount++
                } catch (e: RemoteException) {
                }
                callbackRegistered = true
            }
        }
    }

    private fun unregisterCallback(){
        val service = service
        if (service != null) {
            // Only a callback that was marked registered is unregistered, which keeps register and
            // unregister calls paired.
            if(callbackRegistered && callback != null) {
                try {
                    ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag unregisterCallback $callback")
                    service.unregisterCallback(callback)
                    registerCount--
                } catch (e: RemoteException) {
                }
                callbackRegistered = false
            }
        }
    }

    // If bindService returns false, the failure is reported synchronously through onBindingDied
    // (API 26 and up, overridable by subclasses) and binderDied, so the listener still receives
    // onBinderDied.
    fun connect(context: Context, listener: ConnectionListener) {
        if (!bound) {
            bound = true
            this.listener = listener
            val intent = Intent(context, serviceClass).setAction("com.speedy.vpn.SERVICE")
            val hasRunService = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
            ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag connect : bindService = $hasRunService")
            if(!hasRunService) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    onBindingDied(null)
                }
                binderDied()
            }
            ConnectLogger.logPrintOnly("$tag connect ")
        }
    }

    // Clears the service and the registration flag but leaves bound and binder as they are, so
    // disconnect is still needed to unbind; the catch repeats the same steps if the listener
    // throws.
    override fun binderDied() {
        try {
            ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag binderDied ")
            service = null
            callbackRegistered = false
            listener?.let { it.onBinderDied() }
        }catch (ex: java.lang.Exception) {
            service = null
            callbackRegistered = false
            listener?.let { it.onBinderDied() }
        }
    }

    // The callback is unregistered first, because unregisterCallback does nothing once service has
    // been set to null further down.
    fun disconnect(context: Context) {
        try {
            unregisterCallback()
            if (bound) {
                ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag disconnect ")
                try {
                    context.unbindService(this)
                } catch (ex: Exception) {
                    ConnectLogger.logLocal(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag disconnect exception ${VpnHostManager.stackTraceToString(ex)}")
                }
            }
        } catch (e: Exception) {
        }
        // This reset runs even if unregistering or unbinding threw, so the object can connect
        // again afterwards.
        bound = false
        if (useDeathRecipient) {
            // Unlinks only when the binder was linked, which happens only under the same flag in
            // onServiceConnected.
            binder?.unlinkToDeath(this, 0)
        }
        binder = null
        service = null
        listener = null
    }

    fun getService() = service
    
    // A positive value registers the callback; that is a no-op if it is already registered or no
    // service is connected, and zero or negative values are only stored.
    fun setDelay(de: Long) {
        if(de > 0) {
            registerCallback()
        }

        this.delay = de
    }

    override fun onNullBinding(name: ComponentName?) {
        ConnectLogger.logPrintOnly("$tag onNullBinding $name")
    }

    // Host refresh and callback registration both run before the listener gets the service, so
    // listener code can call the service with callbacks already flowing.
    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        this.binder = binder
        service = RemoteVpnService.Stub.asInterface(binder)
        VpnHostManager.INSTANCE.refreshBlackHosts(true)
        ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag onServiceConnected ")
        try {
            if (useDeathRecipient) {
                binder.linkToDeath(this, 0)
            }
            if (!callbackRegistered) {
                registerCallback()
            }
        } catch (e: RemoteException) {
            ConnectLogger.logPrintOnly("$tag onServiceConnected  RemoteException $e")
        }
        listener?.onConnected(service)
    }

    // The normal path leaves service and binder set; they are cleared here only if the listener
    // throws, and otherwise stay until disconnect.
    override fun onServiceDisconnected(name: ComponentName?) {
        try {
            unregisterCallback()
            ConnectLogger.logRemote(f.b_2.LogFromConnect, f.a_2.LogDepthAll, "$tag onServiceDisconnected ")
            listener?.onServiceDisconnected()
        } catch (e: Exception) {
            unregisterCallback()
            service = null
            binder = null
        }
    }

    init {
        ConnectLogger.logPrintOnly("$tag TunVpnConnection ")
        // Forwards remote service callbacks to the listener; all but traffic updates go through the handler
        callback = object: vpn.connection.ConnectionListener.Stub() {
            // The type arrives as a LogType ordinal; an index outside the enum's range throws
            // inside the posted runnable.
            override fun onLog(type: Int, msg: String) {
                // The listener is checked again inside the posted block because disconnect may
                // clear it before the handler runs.
                if(listener != null) {
                    handler.post {
                        listener?.onLog(LogType.values()[type], msg)
                    }
                }
            }

            // The listener must accept traffic updates on the binder thread, not the handler's
            // thread.
            override fun onTraffic(rxBps: Long, txBps: Long, rxTotal: Long, txTotal: Long) {
                if(listener == null) return
                listener?.onTraffic(rxBps, txBps, rxTotal, txTotal)
            }

            override fun onNodeInfo(host: String, port: Int, durationMs: Long, trafficBytes: Long) {
                if(listener == null) return
                handler.post {
                    listener?.onNodeInfo(host, port, durationMs, trafficBytes)
                }
            }

            override fun onStatus(msg: String) {
                if(listener == null) return
                handler.post {
                    listener?.onStatus(msg)
                }
            }

            override fun onChannels(channelsJson: String) {
                if(listener == null) return
                handler.post {
                    listener?.onChannels(channelsJson)
                }
            }

            // The state is a ServiceState ordinal and is turned back into the enum on the handler
            // thread.
            override fun onServiceState(state: Int, host: String, port: Int, connectionCount: Int, msg: String?) {
                if(listener == null) return
                handler.post {
                    listener?.onServiceState(ServiceState.values()[state], host, port, connectionCount, msg)
                }
            }
        }
    }

    // Receives connection events and relayed service callbacks; every method except onTraffic
    // reaches it through the Handler passed to the constructor.
    interface ConnectionListener {
        fun onTraffic(rxBps: Long, txBps: Long, rxTotal: Long, txTotal: Long)

        fun onNodeInfo(host: String, port: Int, durationMs: Long, trafficBytes: Long)

        fun onStatus(msg: String)

        fun onChannels(channelsJson: String)

        fun onLog(type: LogType, msg: String)

        fun onConnected(service: RemoteVpnService?)

        fun onServiceState(state: ServiceState, host: String, port: Int, connectionCount: Int, msg: String?)

        fun onBinderDied()

        fun onServiceDisconnected()
    }
}
