/*
 * Runs a device VPN that drives a native tunnel engine through JSON messages over a SocketClient
 * connection. The run() body loads channels, turns every channel and port pair into a PingTarget
 * node, starts the native side and sends the chosen node as a hosts message. The engine replies
 * with protect, connect, disconnect and no-UDP messages. A connect reply builds the tun interface
 * and hands its descriptor back, and failures move through channels and ports via retryConnect and
 * connectNextNode. A one-second timer samples traffic, sends connect-info events and checks
 * remaining paid time. State lives in companion fields and instance fields, and is shared by the
 * tunnel thread, the timer thread and socket callbacks.
 */
package com.bririlin.vpn.tun.channel.service

import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.ParcelFileDescriptor
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import app.util.SpeedMonitor
import com.bririlin.vpn.tun.channel.VpnRequestActivity
import com.tencent.logger.LogTypes
import app.vpn.VpnHostManager
import app.prefs.PrefsStore
import app.report2.DeviceInfo
import app.report2.EventReporter
import app.report2.EventSwitch
import reporting.ConnectLogger
import reporting.ConsumeTimeTracker
import reporting.DesEncryptor
import reporting.SocketClient
import reporting.SubnetMaskUtil
import app.res2.StringRes
import server.Channel
import server.ChannelRegistry
import server.PingTarget
import session.TunnelHandle
import app.tunnel.StatusListener
import vpn.ServiceData
import vpn.ServiceHelper
import vpn.ServiceState
import vpn.VpnServiceHost
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject

/**
 * Also a Runnable: startTunnel runs this object on its own thread, so run() does the setup and
 * first connection attempt off the main thread.
 */
class TunVpnService : VpnService(), Runnable, StatusListener, VpnServiceHost {
    /**
     * Companion fields are process-wide, so they outlive a single service instance and are reset
     * only where the code assigns them.
     */
    companion object {
        /**
         * The tun interface from the latest successful Builder.establish(); closeTunFd closes it
         * but does not clear the reference.
         */
        private var tunFd: ParcelFileDescriptor? = null
        @JvmField
        var vpnTimer: Timer? = null
        /**
         * False until the first successful connect in a run; onTcpConnected then sets it true, so
         * later failures take the reconnect path and connect-info reporting is enabled.
         * startTunnel and disconnectVpn clear it.
         */
        private var reconnecting = false
        private var mainHandler: Handler? = null
        /**
         * Set by connectNextNode when auto-connect has stepped past the last channel; while it is
         * set, onNodeDisconnected stops retrying and tears the VPN down.
         */
        private var allNodesFailed = false
        /**
         * Counts how often a reconnect has stepped past the end of the current channel's port
         * list; when it reaches 2, connectNextNode gives up.
         */
        private var reconnectCount = 0
        private var androidId: String? = ""

        init {
            // The native library must be loaded before NativeStart is called from run().
            System.loadLibrary("TunVpnService")
            reconnecting = false
            mainHandler = null
            allNodesFailed = false
            reconnectCount = 0
            androidId = ""
        }

        /**
         * Queries the secure ANDROID_ID lazily and caches it; an empty or null cached value causes
         * a fresh query on the next call.
         */
        @JvmStatic
        fun getAndroidId(): String? {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(
                    VpnHostManager.application.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }
            return androidId
        }

        /**
         * Lazily creates a Handler on the main looper; reportConnectStatus uses it to delay its
         * upload by two seconds.
         */
        private fun getMainHandler(): Handler {
            if (mainHandler == null) {
                mainHandler = object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                    }
                }
            }
            return mainHandler!!
        }
    }

    /**
     * Only ever cancelled and cleared in resetState; the periodic work uses vpnTimer.
     */
    private var timer: Timer? = null
    private var tunThread: Thread? = null
    private var channels: List<Channel>? = null
    /**
     * One PingTarget for each channel and port pair, rebuilt in place on every run(). Native
     * messages are matched against these entries by address and port.
     */
    private var nodes: MutableList<PingTarget>? = null
    private var currentNode: PingTarget? = null
    /**
     * Always used modulo the channel count, so it may grow past the last index; onTcpConnected
     * rewrites it to the connected channel.
     */
    private var channelIndex = 0
    /**
     * -1 means no port chosen yet. connectNextNode increments it before use when a new profile is
     * needed, so the first pick is port 0.
     */
    private var portIndex = -1
    /**
     * Volatile because the timer thread reads it while the socket callbacks write it.
     */
    @Volatile private var connected = false
    private var startTime: Long = 0
    private var connectTimeMs: Long = 0
    private var prevRxBytes: Long = 0
    private var prevTxBytes: Long = 0
    private var rxBytes: Long = 0
    private var txBytes: Long = 0
    /**
     * Wall-clock start of the first successful connect. onCleanup reports a session only while it
     * is positive, then clears it.
     */
    @Volatile private var connectStartMs: Long = 0
    /**
     * When true, the next connectNextNode moves to the next port. A successful connect clears it;
     * a spent retry budget or repeated no-UDP events set it.
     */
    private var needNewProfile = true
    /**
     * Sent as "distype". Each timer tick resets it to -10, a disconnect while stopped sets 1, and
     * a node error code of 6 sets 2.
     */
    private var errorType = -10
    /**
     * Sequence number of connect-info reports within one run; it is incremented after each upload.
     */
    private var sortIndex = 1
    private var failCount = 1
    private var lastHost = ""
    /**
     * Retries allowed before retryConnect forces a port change. A no-UDP message lowers it to 1,
     * and a connect long enough after the last no-UDP event restores it to 3.
     */
    private var retryLimit = 3
    private var retryCount = 0
    private val noUdpTimeoutMs = 300000
    private var noUdpTime: Long = 0
    private var noUdpCheckLimit = 2
    /**
     * Entries are "address_port_errorCode" for each failed attempt before the first connect; they
     * are reported as fail_hp.
     */
    internal val failedHosts = mutableListOf<String>()
    /**
     * Connected seconds counted by the timer since the last connect-info upload; the upload
     * threshold is compared against it.
     */
    private var delayTime = 0
    /**
     * Connected ticks counted until 1800 is passed; at that point lastHost is recorded once as a
     * success host.
     */
    private var elapsedSeconds = 0
    private var timeoutReported = false
    /**
     * Reused between reports, so keys from an earlier report remain unless they are overwritten.
     */
    internal var connectInfo = JSONObject()
    internal var statusInfo = JSONObject()
    private var vipCheckEnabled = true
    private val serviceData = ServiceData(this)

    /**
     * Teardown order matters: reportConnectEvent(true) runs while reconnecting may still be true,
     * because it returns early once reconnecting is false, so the final forced report has to come
     * before the flag is cleared.
     */
    private fun disconnectVpn() {
        closeTunFd()
        serviceData.appendLog("\u65ad\u5f00\u8fde\u63a5\n")
        ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : destroy vpn ")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        reportConnectEvent(true)
        ConsumeTimeTracker.getInstance().flushReport(serviceData)
        reconnecting = false
        stopSelf()
        stopVpn(false, "")
        SpeedMonitor.INSTANCE.reset()
    }

    /**
     * Serializes every channel via toJson. Any exception stops the loop and leaves a partial
     * array, so an empty or null list yields "[]".
     */
    private val channelsJson: String
        get() {
            val arr = JSONArray()
            if (!channels.isNullOrEmpty()) {
                try {
                    for (i in channels!!.indices) {
                        arr.put(channels!![i].toJson())
                    }
                } catch (_: Exception) {
                }
            }
            return arr.toString()
        }

    /**
     * Chooses the next node to try and publishes it through updateProfile. It returns false when
     * nothing is left: either there are no channels or the reconnect limit was hit, and both cases
     * already started teardown through onNodeDisconnected.
     */
    private fun connectNextNode(reconnect: Boolean): Boolean {
        // Assumes run() has already loaded channels; a null list throws here.
        val size = channels!!.size
        if (size == 0) {
            onNodeDisconnected(null)
            return false
        }

        // The modulo keeps the pick in range. For example, with 3 channels and channelIndex 4,
        // channel 1 is used.
        val channel = channels!![channelIndex % channels!!.size]
        val portList = channel.getNodes()

        if (needNewProfile) {
            portIndex++
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : change port $portIndex ${portList!!.size}")
            serviceData.appendLog("\u5207\u6362\u7aef\u53e3 $portIndex ${portList.size}\n")
            // Trace with 3 ports while reconnecting: portIndex 2 becomes 3, which equals the size,
            // so reconnectCount goes to 1 and portIndex wraps to 0. The next time 3 is reached,
            // the count hits 2 and the code gives up.
            if (reconnecting && portIndex == portList.size) {
                reconnectCount++
                if (reconnectCount >= 2) {
                    serviceData.appendLog("\u5c1d\u8bd5\u91cd\u8fde\u8d85\u8fc7\u6b21\u6570 \u65ad\u5f00\u8fde\u63a5\n")
                    ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : reconnect time limit ")
                    var i = 0
                    // Marks every node with error 7 and status 2 so that every node counts as
                    // finally failed, then reports NoNet with noUdpCheckLimit as its detail.
                    while (i < nodes!!.size) {
                        nodes!![i].errorCode = 7
                        nodes!![i].connectStatus = 2
                        i++
                    }
                    serviceData.setState(ServiceState.NoNet, "" + noUdpCheckLimit)
                    onNodeDisconnected(currentNode)
                    reconnectCount = 0
                    needNewProfile = true
                    return false
                } else {
                    portIndex = portIndex % portList.size
                }
            }
        }

        // Reached with -1 when no new profile was requested right after a channel change, so the
        // first port of that channel is used.
        if (portIndex == -1) {
            portIndex = 0
        }

        ConnectLogger.logPrintOnly("getConnectProfile  $needNewProfile $portIndex")
        val entry = portList!!.get(portIndex % portList.size)

        // The node is matched by channel name and port. If nothing matches, currentNode keeps its
        // previous value.
        for (j in nodes!!.indices) {
            if (nodes!![j].address.equals(channel.getName()) && nodes!![j].port == entry.getPort()) {
                currentNode = nodes!![j]
                break
            }
        }

        // Initial attempts only. Auto-connect moves to the next channel after every pick; for
        // example, with 3 channels, channelIndex goes 1, 2, 3, and at 3 allNodesFailed is set.
        // Manual connect moves channels only after the last port has been picked.
        if (!reconnecting) {
            if (serviceData.isAutoConnect()) {
                channelIndex++
                portIndex = -1
                if (channelIndex == channels!!.size) {
                    allNodesFailed = true
                }
            } else {
                if (portIndex == portList.size - 1) {
                    channelIndex++
                    portIndex = -1
                }
            }
        }

        if (currentNode == null) {
            // The fallback indexes the flattened node list by channelIndex modulo its size.
            currentNode = nodes!![channelIndex % nodes!!.size]
        }
        updateProfile()
        return true
    }

    /**
     * Encrypts "uid,64136,androidId" with DesEncryptor under the given key and IV and trims
     * whitespace; a null result throws, and the caller's catch turns that into an empty message.
     */
    private val userIdentity: String
        get() {
            val uid = serviceData.getUserId()
            val desKey = "YOUR_KEY"
            val identity = uid + "," + 64136 + "," + getAndroidId()
            val desIv = "YOUR_IV_"
            return DesEncryptor.encrypt(desKey, identity, desIv)!!.trim { it <= ' ' }
        }

    /**
     * Returns an empty string if JSON building fails; sendCloseMessage still passes that string to
     * the socket.
     */
    private fun buildExitMessage(): String {
        val msg = JSONObject()
        return try {
            msg.put("msgTag", SocketClient.MessageTag.MSG_TAG_Exit.value)
            msg.put("messageStatus", 0)
            msg.toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Tells the native side which descriptor number to use for the established tun interface.
     */
    private fun buildFdMessage(fdValue: Int): String {
        val msg = JSONObject()
        return try {
            msg.put("msgTag", SocketClient.MessageTag.MSG_TAG_FD.value)
            msg.put("messageStatus", 0)
            val data = JSONObject()
            data.put("descriptor", fdValue)
            msg.put("data", data)
            msg.toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Always lists exactly one host, the current node, together with the encrypted identity and
     * the "connect_time" preference as leftTime. A null currentNode makes it return an empty
     * string.
     */
    private fun buildHostsMessage(reload: Boolean): String {
        val msg = JSONObject()
        return try {
            msg.put("msgTag", SocketClient.MessageTag.MSG_TAG_HOSTS.value)
            msg.put("messageStatus", 0)
            val data = JSONObject()
            data.put("uid", serviceData.getUserId())
            data.put("u_i_a", userIdentity)
            data.put("leftTime", PrefsStore.getLong("connect_time", 0L))
            val hostsArr = JSONArray()
            val hostObj = JSONObject()
            hostObj.put("address", currentNode!!.address)
            hostObj.put("port", currentNode!!.port)
            hostObj.put("password", currentNode!!.password)
            hostsArr.put(hostObj)
            data.put("hosts", hostsArr)
            data.put("length", hostsArr.length())
            msg.put("data", data)
            msg.toString()
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * The log text depends on whether the node's UDP check succeeded, and includes the return time
     * when it did.
     */
    private val udpCheckInfo: String
        get() = if (currentNode!!.udpChecked) {
            " \u542f\u52a8\u65f6\u68c0\u6d4budp\u56de\u663e\u6210\u529f\uff0c\u56de\u663e\u65f6\u95f4\u4e3a " + currentNode!!.udpReturnTime + "ms\t"
        } else {
            " \u542f\u52a8\u65f63\u79d2\u5185\u672a\u68c0\u6d4b\u5230udp\u56de\u663e\t"
        }

    private val hostInfo: String
        get() = " host: ${currentNode!!.address} port: ${currentNode!!.port}\t"

    /**
     * Each call spends one retry. Once retryCount exceeds retryLimit, every later call forces a
     * port change. For example, with limit 3, the fourth retry switches ports even if the node
     * just failed. source only labels the log line.
     */
    private fun retryConnect(reconnect: Boolean, source: Int) {
        ConnectLogger.logPrintOnly("reconnect from $source retryLimit $retryLimit")
        retryCount++
        try {
            if (retryCount > retryLimit) {
                needNewProfile = true
            }

            // connectNextNode has already started teardown when it returns false, so no hosts
            // message is sent.
            if (!connectNextNode(reconnect)) {
                return
            }

            if (reconnect) {
                ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : try again $retryCount times . try host $hostInfo")
                serviceData.appendLog("\u91cd\u8fde\u7b2c" + retryCount + "\u6b21\n \u91cd\u8bd5\u8282\u70b9 $hostInfo\n")
            } else {
                ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : auto change $retryCount times . try host $hostInfo")
                serviceData.appendLog("\u667a\u80fd\u8fde\u63a5\u5207\u6362\u8282\u70b9\u7b2c" + retryCount + "\u6b21\n \u91cd\u8bd5\u8282\u70b9 $hostInfo\n")
            }

            serviceData.appendLog(udpCheckInfo + "\n")
            // Sends the newly chosen node to the native side and restarts the traffic baseline for
            // it.
            notifyConnecting()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the shared statusInfo with the successful host and ping, or an empty host, plus the
     * failed hosts and timing. The upload runs two seconds later on the main handler, which then
     * starts its own upload thread.
     */
    private fun reportConnectStatus(success: Boolean) {
        try {
            val now = System.currentTimeMillis()
            if (success) {
                val target = serviceData.getCurrentTarget()
                statusInfo.put("succ_hp", target.address + "_" + target.port)
                val channel = channels!![channelIndex % channels!!.size]
                statusInfo.put("ping", channel.getPing())
            } else {
                statusInfo.put("succ_hp", "")
            }
            val failArr = JSONArray()
            for (i in failedHosts.indices) {
                failArr.put(failedHosts[i])
            }
            statusInfo.put("fail_hp", failArr)
            statusInfo.put("time", startTime / 1000)
            statusInfo.put("linktime", now - startTime)
            statusInfo.put("isfirst", if (serviceData.isFirstConnect()) 1 else 0)
            statusInfo.put("type", if (serviceData.isAutoConnect()) 2 else 1)
            statusInfo.put("rectype", serviceData.getRecType())
            // A count of 0 marks the case where every node appears in failedHosts; otherwise the
            // running failCount is sent.
            if (failedHosts.size == nodes!!.size) {
                statusInfo.put("count", 0)
            } else {
                statusInfo.put("count", failCount)
            }
            getMainHandler().postDelayed(object : Runnable {
                override fun run() {
                    uploadEvent(statusInfo, EventSwitch.EventType.EVENT_CONNECT_STATUS)
                }
            }, 2000)
        } catch (_: Exception) {
        }
    }

    private fun prepareConnect() {
    }

    /**
     * Sends connect-info only after a first successful connect, because reconnecting is false
     * before that. Unforced calls come from the timer each second; forced calls come at teardown.
     */
    private fun reportConnectEvent(force: Boolean) {
        if (!reconnecting) {
            return
        }
        try {
            // Traffic since the last upload, taken from the timer's samples minus the baseline
            // saved at the previous upload or reconnect.
            var totalBytes = txBytes - prevTxBytes + (rxBytes - prevRxBytes)
            if (force) {
                // Forced path, traced: elapsed 12347 ms since connectTimeMs with delayTime 5 gives
                // diff 12342, so delayTime becomes 5 + 2 = 7. When diff is 10 or less, delayTime
                // is replaced by elapsed.
                val elapsed = System.nanoTime() / 1000 / 1000 - connectTimeMs
                val diff = (elapsed - delayTime).toInt()
                if (diff > 10) {
                    delayTime += diff % 10
                } else {
                    delayTime = elapsed.toInt()
                }
                ConnectLogger.logPrintOnly("saveEventConnect  during $elapsed a= $diff delayTime = $delayTime")
            }

            // When no traffic was counted, fewer than 10 seconds have passed and nothing has been
            // uploaded yet, the SpeedMonitor totals are used instead.
            if (totalBytes == 0L && delayTime < 10) {
                if (txBytes == 0L) {
                    totalBytes = SpeedMonitor.totalUploaded + SpeedMonitor.totalDownloaded
                }
            }

            connectInfo.put("sort", sortIndex)
            // type is 1 for manual connect, 2 for auto-connect without an account id, and 3 for
            // auto-connect with an account id.
            if (serviceData.isAutoConnect()) {
                if (TextUtils.isEmpty(serviceData.getAccountId())) {
                    connectInfo.put("type", 2)
                } else {
                    connectInfo.put("type", 3)
                }
            } else {
                connectInfo.put("type", 1)
            }
            connectInfo.put("isfirst", if (serviceData.isFirstConnect()) 1 else 0)
            connectInfo.put("distype", errorType)
            connectInfo.put("start_time", startTime / 1000)
            connectInfo.put("flow", SpeedMonitor.formatMegabytes(totalBytes))
            connectInfo.put("time", delayTime)
            connectInfo.put("host", currentNode!!.address)

            // Uploads once the interval from serviceData has been reached, or when forced. It then
            // resets the counters and baselines so the next report covers only new time and
            // traffic.
            if (delayTime >= serviceData.getReportIntervalSeconds() || force) {
                sortIndex++
                delayTime = 0
                connectTimeMs = System.nanoTime() / 1000 / 1000
                prevTxBytes = txBytes
                prevRxBytes = rxBytes
                VpnHostManager.INSTANCE.clearConnectEvent()
                uploadEvent(connectInfo, EventSwitch.EventType.EVENT_CONNECT_INFO)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Adds device and user fields, then uploads on a new thread for each call. If any put throws,
     * the catch drops that event entirely.
     */
    private fun uploadEvent(data: JSONObject, eventType: EventSwitch.EventType) {
        val runnable = object : Runnable {
            override fun run() {
                try {
                    data.put("version_name", DeviceInfo.getVersionName())
                    data.put("app_version", DeviceInfo.getVersionName())
                    data.put("app_id", DeviceInfo.getAppId())
                    data.put("android_id", DeviceInfo.getAndroidId())
                    data.put("mnc", DeviceInfo.getSimOperator())
                    data.put("plat", "gp")
                    data.put("uid", serviceData.getUserInfo().optString("uid"))
                    data.put("reg_time", serviceData.getUserInfo().optString("reg_time"))
                    data.put("reg_country", serviceData.getUserInfo().optString("reg_country"))
                    data.put("md5", DeviceInfo.getSignatureMd5())
                    data.put("is_vip", serviceData.getUserInfo().optString("is_vip"))
                    data.put("package_name", DeviceInfo.getPackageName())
                    data.put("device_name", DeviceInfo.getDeviceModel())
                    data.put("lang", DeviceInfo.getLanguage())
                    data.put("system_version", DeviceInfo.getOsVersion())
                    EventReporter.getInstance().uploadEventStatus(data, eventType)
                } catch (_: Exception) {
                }
            }
        }
        Thread(runnable).start()
    }

    private fun sendMessage(json: String) {
        SocketClient.getInstance().send(json)
    }

    /**
     * Interrupts any previous tunnel thread and starts a new one. run() is synchronized on the
     * service, so the new thread waits until an earlier run() releases the lock.
     */
    private fun startTunnel() {
        reconnecting = false
        connectStartMs = 0
        SpeedMonitor.INSTANCE.reset()
        ConnectLogger.logPrintOnly("TunVpnService start")
        val current = tunThread
        if (current != null) {
            current.interrupt()
        }
        val thread = Thread(this, "TunVpnThread")
        tunThread = thread
        thread.start()
        delayTime = 0
        elapsedSeconds = 0
        timeoutReported = false
        prepareConnect()
    }

    /**
     * Only an initial connect shows Connecting, so the state is left alone during a reconnect. The
     * snapshot and baselines make traffic counting restart from this attempt.
     */
    private fun notifyConnecting() {
        if (!reconnecting) {
            serviceData.setState(ServiceState.Connecting, "Connecting")
        }
        sendMessage(buildHostsMessage(false))
        connected = false
        SpeedMonitor.INSTANCE.snapshot()
        prevTxBytes = txBytes
        prevRxBytes = rxBytes
    }

    /**
     * Errors while closing are ignored.
     */
    private fun closeTunFd() {
        try {
            tunFd?.close()
        } catch (_: Exception) {
        }
    }

    /**
     * Asks the native side to exit and ignores any failure.
     */
    private fun sendCloseMessage() {
        try {
            serviceData.appendLog("\u5173\u95edtun\n")
            sendMessage(buildExitMessage())
        } catch (_: Exception) {
        }
    }

    private fun updateProfile() {
        serviceData.setCurrentTarget(currentNode)
    }

    /**
     * Runs on every timer tick. When checking is enabled, the user is not VIP and the tracker
     * reports negative remaining time, the VPN is stopped.
     */
    private fun checkVipStatus() {
        if (vipCheckEnabled) {
            ConsumeTimeTracker.getInstance().onTick(serviceData)
            if (ConsumeTimeTracker.getInstance().computeRemainingTime() < 0
                && serviceData.getUserInfo().optString("is_vip").equals("0")
            ) {
                stopVpn(false, "")
            }
        }
    }

    /**
     * Handles the native connect reply. It builds and establishes the tun interface, hands over
     * the descriptor, aligns the channel and port indices with the node that connected, publishes
     * the connected state and resets the retry and failure bookkeeping.
     */
    fun onTcpConnected(target: PingTarget) {
        try {
            // A connect that arrives after the user stopped is not used; the native side is told
            // to exit instead.
            if (serviceData.getState() == ServiceState.Stopped) {
                sendCloseMessage()
                return
            }

            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : TCP\u8fde\u63a5\u6210\u529f ")
            serviceData.appendLog("TCP\u8fde\u63a5\u6210\u529f\n")

            val builder = Builder()
            builder.setSession(getString(StringRes.app_name))
            builder.setMtu(1400)
            builder.addAddress(target.remoteAddress, SubnetMaskUtil.netmaskToPrefixLength(target.remoteNetmask))
            builder.addRoute("0.0.0.0", 0)

            // Unless per-app proxy mode is on, this app's own package is excluded, so its traffic
            // bypasses the tun.
            if (!VpnHostManager.INSTANCE.isAppProxy()) {
                builder.addDisallowedApplication(VpnHostManager.application.packageName)
            }

            for (dns in target.dns) {
                builder.addDnsServer(dns)
            }

            // VpnService.Builder.establish() returns null when the app is not prepared for VPN,
            // and in that case no descriptor is sent.
            tunFd = builder.establish()
            val fd = tunFd
            if (fd != null) {
                // The native side needs the raw descriptor number of the tun interface
                val fileDescriptor = fd.fileDescriptor
                val field = fileDescriptor.javaClass.getDeclaredField("descriptor")
                field.isAccessible = true
                val fdNum = field.getInt(fileDescriptor)
                try {
                    ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : \u5f00\u542ftun ")
                    serviceData.appendLog("\u5f00\u542ftun\n")
                    sendMessage(buildFdMessage(fdNum))
                } catch (_: Exception) {
                }
            }

            // Syncs channelIndex and portIndex to the node that actually connected, so a later
            // connectNextNode continues from here.
            for (i in channels!!.indices) {
                val channel = channels!![i]
                val nodeList = channel.getNodes()
                if (channel.getName().equals(currentNode!!.address)) {
                    serviceData.setChannel(channel)
                    channelIndex = i
                    for (j in nodeList!!.indices) {
                        if (nodeList[j].getPort() == currentNode!!.port) {
                            portIndex = j
                            break
                        }
                    }
                    break
                }
            }

            if (reconnecting) {
                serviceData.setState(ServiceState.ReConnected, "ReConnect Success")
            } else {
                // First success in this run: the failure count is reset, lastHost and the session
                // start are stored, and a success status is reported.
                failCount = 1
                lastHost = target.address
                connectStartMs = System.currentTimeMillis()
                serviceData.setState(ServiceState.Connected, "Connect Success")
                reportConnectStatus(true)
                serviceData.getUserInfo().optString("is_vip")
            }

            connected = true
            // Set once per run, because run() resets it to 0; forced reports measure elapsed time
            // from it.
            if (connectTimeMs == 0L) {
                connectTimeMs = System.nanoTime() / 1000 / 1000
            }
            // From here on every failure is handled as a reconnect.
            reconnecting = true
            val currentTime = System.currentTimeMillis() / 1000
            ConnectLogger.logPrintOnly("TunVpnService stopNative onConnected noUdpTime = $noUdpTime currentTime = $currentTime")
            // The retry budget is restored only when the last no-UDP event is older than the
            // window.
            if (currentTime - noUdpTime > noUdpTimeoutMs) {
                retryCount = 0
                retryLimit = 3
            }
            allNodesFailed = false
            // The next retry reuses the same port before any port change is forced.
            needNewProfile = false

            VpnHostManager.INSTANCE.addSuccessHost(target.address + ":" + target.port)
        } catch (e: Exception) {
            // Any failure during setup is treated as a dropped connection and retried as a
            // reconnect.
            e.printStackTrace()
            retryConnect(true, 1)
            ConnectLogger.logLocal(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : onConnected Exception " + VpnHostManager.stackTraceToString(e))
            serviceData.appendLog("\u68c0\u6d4b\u5230 onConnected Exception " + VpnHostManager.stackTraceToString(e) + "\n")
        }
    }

    /**
     * Handles a failed or dropped node. A null target means there is nothing to try, so the VPN is
     * torn down. While connected it reconnects; during initial attempts it records the failure and
     * tries the next node; when already stopped it only tears down.
     */
    fun onNodeDisconnected(target: PingTarget?) {
        try {
            if (target == null) {
                serviceData.setState(ServiceState.Failed, "no_host")
                sendCloseMessage()
                disconnectVpn()
                return
            }

            ConnectLogger.logPrintOnly("TAG-JNI onDisConnected " + target.port + " " + target.errorCode + serviceData.getState())
            // Node error code 6 is reported as distype 2.
            if (target.errorCode == 6) {
                errorType = 2
            }
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : onDisconnected " + serviceData.getState())
            serviceData.appendLog(" onDisconnected " + serviceData.getState() + "\n")

            // A drop after a successful connect goes to the reconnect path, which uses the retry
            // budget and may switch ports.
            if (serviceData.getState() == ServiceState.Connected || serviceData.getState() == ServiceState.ReConnected) {
                ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : onDisconnected errcode " + target.address + " " + target.errorCode)
                serviceData.appendLog("\u65ad\u5f00\u8fde\u63a5 \u9519\u8bef\u7801\u4e3a " + target.errorCode + "\n")
                retryConnect(true, 2)
            } else if (serviceData.getState() != ServiceState.Stopped) {
                failCount++
                failedHosts.add(target.address + "_" + target.port + "_" + target.errorCode)

                // Retry only while some node has not finally failed (status 2 or 3)
                var i = 0
                var found = false
                while (i < nodes!!.size) {
                    val status = nodes!![i].connectStatus
                    if (status != 2 && status != 3) {
                        // If allNodesFailed is already set, found stays false, so the VPN is torn
                        // down even though a node is still open.
                        if (!allNodesFailed) {
                            retryConnect(false, 3)
                            found = true
                        }
                        break
                    }
                    i++
                }

                if (!found) {
                    if (!reconnecting) {
                        reportConnectStatus(false)
                    }
                    serviceData.setState(ServiceState.Failed, "all_fail:$failedHosts")
                    ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthAll, " stopNative allDisconnect")
                    sendCloseMessage()
                    disconnectVpn()
                }

                // Failed hosts are blacklisted only before the first successful connect.
                if (!reconnecting) {
                    VpnHostManager.INSTANCE.addBlackHost(target.address + ":" + target.port)
                }
            } else {
                errorType = 1
                disconnectVpn()
            }
            connected = false
        } catch (_: Exception) {
        }
    }

    fun handleStart(intent: Intent?, flags: Int, startId: Int): Int {
        return ServiceHelper.handleStartCommand(this, intent, flags, startId)
    }

    /**
     * Enables the paid-time check only for non-VIP users, then starts a one-second timer that
     * fires immediately. While connected, each tick adds a second, samples traffic totals and may
     * upload connect-info. The VIP check runs on every tick, connected or not.
     */
    fun startTimer() {
        vipCheckEnabled = serviceData.getUserInfo().optString("is_vip").equals("0")
        if (vpnTimer == null) {
            vpnTimer = Timer()
            vpnTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    if (connected) {
                        delayTime++
                        rxBytes = SpeedMonitor.totalDownloaded
                        txBytes = SpeedMonitor.totalUploaded
                        errorType = -10
                        reportConnectEvent(false)
                        if (!timeoutReported) {
                            elapsedSeconds++
                            if (elapsedSeconds > 1800) {
                                VpnHostManager.INSTANCE.addSuccessHost(lastHost)
                                timeoutReported = true
                            }
                        }
                    }
                    checkVipStatus()
                }
            }, 0, 1000)
        }
    }

    fun disableTimerCheck() {
        vipCheckEnabled = false
    }

    /**
     * Resets selection so the next run starts at channel 0 and port 0, tells the native side to
     * exit, closes the tun interface and cancels both timers.
     */
    fun resetState() {
        needNewProfile = true
        channelIndex = 0
        portIndex = -1
        allNodesFailed = false
        sendCloseMessage()
        closeTunFd()
        val t = timer
        if (t != null) {
            t.cancel()
            timer = null
        }
        cancelTimer()
    }

    override fun getTag(): String {
        return "TunVpnService"
    }

    /**
     * The reference is cleared because a cancelled java.util.Timer cannot schedule new tasks;
     * startTimer needs null to create a fresh one.
     */
    fun cancelTimer() {
        try {
            val t = vpnTimer
            if (t != null) {
                t.cancel()
                vpnTimer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Host callback after a start has been handled; it begins a new tunnel thread.
     */
    override fun onStartHandled() {
        startTunnel()
    }

    /**
     * Parses one JSON message from the native side and dispatches on its "method" field. Each tag
     * has its own independent check. Any exception, such as no matching node or missing info, is
     * caught and logged remotely.
     */
    override fun onMessage(msg: String) {
        try {
            ConnectLogger.logPrintOnly("TunVpnService onMessageReceived $msg")
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect localSocket msg: $msg")
            val root = JSONObject(msg)
            val method = root.optString("method")
            if (TextUtils.isEmpty(method)) {
                return
            }

            // protect() keeps the native socket's traffic out of the tunnel, so the connection to
            // the server does not loop through the VPN.
            if (method.equals(SocketClient.MessageTag.MSG_TAG_PROTECT.value)) {
                val fd = root.optInt("fd")
                ConnectLogger.logPrintOnly("onMessageReceived java protect(fd) $fd")
                protect(fd)
            }

            if (method.equals(SocketClient.MessageTag.MSG_TAG_DISCONNECT.value)) {
                val info = root.optJSONObject("info")
                ConnectLogger.logPrintOnly("onMessageReceived MSG_TAG_DISCONNECT  " + info!!.toString())
                val address = info.optString("address")
                val error = info.optInt("error")
                val connectStatus = info.optInt("connectStatus")
                var target: PingTarget? = null
                // The node is matched by the reported address but by the current node's port. If
                // no node matches, target is null and target!! throws into the outer catch.
                for (i in nodes!!.indices) {
                    target = nodes!![i]
                    if (target.address.equals(address) && target.port == currentNode!!.port) {
                        break
                    }
                    target = null
                }
                target!!.errorCode = error
                target.connectStatus = connectStatus
                onNodeDisconnected(target)
            }

            if (method.equals(SocketClient.MessageTag.MSG_TAG_CONNECT.value)) {
                val info = root.optJSONObject("info")
                val address = info!!.optString("address")
                val remoteAddress = info.optString("remoteAddress")
                val remoteNetmask = info.optString("remoteNetmask")
                val remoteGateway = info.optString("remoteGateway")
                val dnsArr = info.optJSONArray("dns")
                val error = info.optInt("error")
                val connectStatus = info.optInt("connectStatus")

                var target: PingTarget? = null
                for (i in nodes!!.indices) {
                    target = nodes!![i]
                    if (target.address.equals(address) && target.port == currentNode!!.port) {
                        break
                    }
                    target = null
                }

                // The remote address, netmask, gateway and DNS list are copied onto the node
                // before onTcpConnected builds the interface from them.
                target!!.errorCode = error
                target.connectStatus = connectStatus
                target.remoteAddress = remoteAddress
                target.remoteNetmask = remoteNetmask
                target.remoteGateway = remoteGateway

                // A missing "dns" array throws here, which skips onTcpConnected.
                val dns = arrayOfNulls<String>(dnsArr!!.length())
                for (i in dns.indices) {
                    dns[i] = dnsArr.optString(i)
                }
                target.dns = dns

                onTcpConnected(target)
            }

            if (method.equals(SocketClient.MessageTag.MSG_TAG_FIRST_GET_UDP_DURING.value)) {
                val during = root.optInt("firstGetUdpDuring")
                serviceData.appendLog("\u8fde\u63a5\u6210\u529f\u540e\u68c0\u6d4b\u5230udp\u56de\u663e\u65f6\u957f\u4e3a " + during + "ms \n")
            }

            // The first no-UDP event only logs. A repeat within the window also forces a port
            // change. In both cases the retry limit drops to 1 and the event time is recorded.
            if (method.equals(SocketClient.MessageTag.MSG_TAG_NoUdp.value)) {
                val currentTime = System.currentTimeMillis() / 1000
                if (noUdpTime == 0L) {
                    ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : no udp during 1500ms ")
                    serviceData.appendLog("\u8fde\u63a5\u6210\u529f\u540e \u8d85\u8fc71.5s \u65e0udp\u5fc3\u8df3\u5305\u56de\u663e\n")
                    serviceData.appendLog("\u5c1d\u8bd5\u91cd\u8fde\n")
                } else if (currentTime - noUdpTime < noUdpTimeoutMs) {
                    ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : no udp during again . try again ")
                    serviceData.appendLog("\u8fde\u63a5\u6210\u529f\u540e\u518d\u6b21\u68c0\u6d4b\u5230\u65e0udp\u5fc3\u8df3\u5305\u56de\u663e\n")
                    serviceData.appendLog("\u5c1d\u8bd5\u91cd\u8fde\u5f53\u524d\u6216\u4e0b\u4e2a\u8282\u70b9\n")
                    needNewProfile = true
                }
                noUdpCheckLimit = 1
                retryLimit = 1
                noUdpTime = currentTime
            }

            // Forces the next retry to move to another port.
            if (method.equals(SocketClient.MessageTag.MSG_TAG_NoUdpContinuous.value)) {
                serviceData.appendLog("\u8fde\u63a5\u6210\u529f\u540e\u518d\u6b21\u68c0\u6d4b\u5230\u65e0udp\u5fc3\u8df3\u5305\u56de\u663e\n")
                serviceData.appendLog("\u5c1d\u8bd5\u91cd\u8fde\u5f53\u524d\u6216\u4e0b\u4e2a\u8282\u70b9\n")
                needNewProfile = true
            }

            if (method.equals(SocketClient.MessageTag.MSG_TAG_OnException.value)) {
                val exceptionMsg = root.optString("exceptionMsg")
                serviceData.appendLog("\u8fde\u63a5\u4e2d\u68c0\u6d4b\u5230\u5f02\u5e38 " + exceptionMsg + "\n")
            }
        } catch (e: Exception) {
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect localSocket exception: " + VpnHostManager.stackTraceToString(e))
        }
    }

    override fun onStopping() {
        ServiceHelper.useService(this)
    }

    /**
     * Broadcasts the duration and traffic of the session once, with negative values clamped to 0.
     * Clearing connectStartMs keeps later cleanups from repeating it.
     */
    override fun onCleanup() {
        if (connectStartMs > 0) {
            val duration = System.currentTimeMillis() - connectStartMs
            val traffic = SpeedMonitor.totalDownloaded + SpeedMonitor.totalUploaded
            val node = currentNode
            serviceData.getBinder().broadcastTraffic(
                if (node == null) "" else node.address,
                if (node == null) 0 else node.port,
                Math.max(0L, duration),
                Math.max(0L, traffic)
            )
            connectStartMs = 0
        }
    }

    /**
     * Full reset before stopping, so a later start begins from the first channel.
     */
    override fun stopSelfNow() {
        resetState()
        stopSelf()
    }

    override fun createTunnel(sessionName: String): TunnelHandle {
        return TunnelHandle(this)
    }

    override fun getData(): ServiceData {
        return serviceData
    }

    /**
     * true starts the timer; false only turns off the paid-time check and leaves the timer
     * running.
     */
    override fun setTrafficEnabled(enabled: Boolean) {
        if (enabled) {
            startTimer()
        } else {
            disableTimerCheck()
        }
    }

    override fun stopVpn(notifyServer: Boolean, exitMessage: String?) {
        ServiceHelper.stopService(this, notifyServer, exitMessage)
    }

    /**
     * The system VPN bind action goes to VpnService's own binder, a bind with action
     * "com.speedy.vpn.SERVICE" gets the serviceData binder, and any other action gets null.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent != null && VpnService.SERVICE_INTERFACE == intent.action) {
            return super.onBind(intent)
        }
        if (intent!!.action == "com.speedy.vpn.SERVICE") {
            return serviceData.getBinder()
        }
        return null
    }

    /**
     * Interrupts the tunnel thread, asks the native side to exit and closes the binder, ignoring
     * any close failure.
     */
    override fun onDestroy() {
        tunThread?.interrupt()
        sendCloseMessage()
        try {
            serviceData.getBinder().close()
        } catch (_: Exception) {
        }
    }

    /**
     * Called when VPN permission is revoked, for example when another VPN takes over; the service
     * is then stopped without notifying the server.
     */
    override fun onRevoke() {
        super.onRevoke()
        stopVpn(false, "")
    }

    /**
     * Restores consumed time first. When prepare() returns an intent, the user still has to
     * approve the VPN, so the request activity is launched and this start is stopped.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ConsumeTimeTracker.getInstance().restoreConsume()
        val prepareIntent = prepare(this)
        if (prepareIntent != null) {
            startActivity(Intent(this, VpnRequestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            stopVpn(false, null)
            return START_STICKY
        }
        ConnectLogger.logPrintOnly("TunVpnService " + getPackageCodePath() + " " + VpnHostManager.INSTANCE.getCurrentHost())
        return handleStart(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        val result = super.onUnbind(intent)
        Log.i("TunVpnService", "unbind: ")
        return result
    }

    /**
     * Tunnel thread body. It loads the channels and builds the node list, starts the native engine
     * and socket, picks the first node, resets the per-run counters and sends the hosts message.
     * The native side and socket must be up before notifyConnecting sends through them.
     */
    @Synchronized
    override fun run() {
        try {
            channels = ChannelRegistry.getInstance().loadChannels(this)
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : choose channels " + channelsJson)

            // With no channels, onNodeDisconnected(null) marks the state Failed and tears the VPN
            // down.
            if (channels == null || channels!!.isEmpty()) {
                onNodeDisconnected(null)
                return
            }

            serviceData.setChannelsJson(channelsJson)
            // The node list is reused and cleared, so references held in earlier runs still point
            // at the same list.
            nodes = if (nodes == null) {
                mutableListOf()
            } else {
                nodes!!.clear()
                nodes
            }

            for (i in channels!!.indices) {
                val channel = channels!![i]
                val hostList = channel.getNodes()!!
                for (j in hostList.indices) {
                    val ping = hostList[j]
                    nodes!!.add(PingTarget(channel.getName(), ping.getPort(), ping.getPassword()))
                }
            }

            NativeStart(VpnHostManager.application.packageName)
            SocketClient.getInstance().init(this)
            // The first pick happens with reconnecting false, so it follows the initial
            // channel-advance rules.
            connectNextNode(false)
            ConnectLogger.logRemote(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : connect server $hostInfo")
            serviceData.appendLog("")
            serviceData.appendLog("\u5f00\u59cb\u8fde\u63a5$hostInfo\n")
            serviceData.appendLog(udpCheckInfo + "\n")
            // Counters are reset after the first pick but before the hosts message goes out, so
            // the run's timing starts here.
            startTime = System.currentTimeMillis()
            failedHosts.clear()
            connectTimeMs = 0
            sortIndex = 1
            delayTime = 0
            prevRxBytes = 0
            prevTxBytes = 0
            rxBytes = 0
            txBytes = 0
            retryCount = 0
            noUdpTime = 0
            notifyConnecting()
        } catch (e: Exception) {
            e.printStackTrace()
            // A setup failure is retried as a reconnect.
            retryConnect(true, 0)
            ConnectLogger.logLocal(LogTypes.LogAccount.LogFromConnect, LogTypes.LogDepth.LogDepthOne, " start connect : connect Exception " + VpnHostManager.stackTraceToString(e))
            serviceData.appendLog("\u68c0\u6d4b\u5230 NativeStart Exception" + VpnHostManager.stackTraceToString(e) + "\n")
        }
    }

    /**
     * Implemented in the TunVpnService native library; it is declared as throwing so that any
     * failure lands in run()'s catch.
     */
    @Throws(Exception::class)
    private external fun NativeStart(packageName: String)
}
