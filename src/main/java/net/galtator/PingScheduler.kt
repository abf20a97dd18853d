/*
 * Schedules reachability checks over a list of channels in successive batches and records each
 * outcome. initialize builds the ordered channel list, registers a new round with ResultTracker
 * and starts the first batch. launchBatch runs each batch's checks concurrently under a
 * parallelism cap, then schedules the next batch after a delay. Each check runs an external
 * process in runPing and passes its parsed PingResult to storeResult, which stores it under a
 * mutex and detects when the round is complete. All three steps share the round id, so work from a
 * round replaced by initialize or reset is dropped.
 */
package net.galtator

import android.content.Context
import app2.AppConfig
import app2.DebugLog
import app.biz.ConfigManager
import com.tencent.logger.f.a_2
import com.tencent.logger.f.b_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.config2.ConfigBean
import app.config2.PingResult
import app.res.ByteStringDecoder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.StringTokenizer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

/**
 * Single shared instance obtained through getInstance; the private constructor keeps callers from
 * creating others.
 */
class PingScheduler private constructor() {
	private var parallelism: Int = Runtime.getRuntime().availableProcessors() * 16
	private var config: CacheSizer.SizeConfig? = null
	private var batchSize: Int = 100
	/**
	 * Identifies the current round; each batch and result carries the id it started with and is
	 * ignored once this changes. Volatile because launchBatch reads it outside the mutex.
	 */
	@Volatile private var roundId: Long = 0L
	/**
	 * Becomes true when the first result of the current round is stored; cleared by reset.
	 */
	private var started: Boolean = false

	private val scope: CoroutineScope =
		CoroutineScope(Dispatchers.IO + SupervisorJob())
	private var channels: ArrayList<ConfigBean>? = null
	private var results: ConcurrentHashMap<String, PingResult>? = null
	/**
	 * Count of results stored in the current round, compared against the channel count to detect
	 * completion.
	 */
	private val counter: AtomicInteger = AtomicInteger(0)
	private val mutex: Mutex = Mutex()

	companion object {
		private val instanceLazy =
			lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PingScheduler() }

		@JvmStatic
		fun getInstance(): PingScheduler = instanceLazy.value

		// Orders by ascending mode: modes 2 and 5 give a negative value, so mode 2 sorts first.
		private fun comparePriority(a: ConfigBean, b: ConfigBean): Int {
			return a.getMode() - b.getMode()
		}
	}

	// Intentionally does nothing with the message.
	fun log(message: String) {
	}

	fun isStarted(): Boolean = started

	fun cancelPending() {
		scope.coroutineContext.cancelChildren()
	}

	/**
	 * Setting roundId to 0 turns any batch or result still carrying the old round id into a no-op,
	 * on top of cancelling running children.
	 */
	fun reset() {
		counter.set(0)
		started = false
		roundId = 0L
		scope.coroutineContext.cancelChildren()
		channels?.clear()
		channels = null
		results = null
	}

	fun initialize(context: Context) {
		counter.set(0)
		results = ConfigManager.getInstance().getCarrierCache()
		channels = ArrayList()
		config = CacheSizer.computeConfig(context)
		batchSize = config?.batchSize ?: 100
		val allItems = ConfigManager.getInstance().queryItems(context, false, 4)
		val priorityNodes = ConfigManager.getInstance().getNodes2()
		val priorityCount = priorityNodes.size
		// The sort by mode runs only when this condition holds; otherwise the query order is kept.
		if (ConfigManager.getInstance().getToken() != ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()) ||
			AppConfig.retryCount != 1
		) {
			allItems!!.sortWith { a, b -> comparePriority(a, b) }
		}
		// Priority nodes go to the front of the list.
		for (node in allItems!!) {
			if (priorityNodes.contains(node.getLink())) {
				channels?.add(0, node)
			} else {
				channels?.add(node)
			}
		}
		// Registers the round with the final channel order; the returned id tags every batch
		// launched below.
		roundId = ResultTracker.getInstance().startRound(channels?.map { it.getLink() }.orEmpty(), priorityNodes)
		PingScanner.getInstance().startScan(channels ?: emptyList(), 2)
		log("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}${channels?.size}")
		DebugLog.logWarn("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}${channels?.size}")
		// At most priorityCount nodes were moved to the front, so the first batch covers all of
		// them. With 150 priority nodes and batchSize 100 it spans indices 0 to 150.
		launchBatch(0, max(priorityCount, batchSize), roundId)
		DebugLog.logWarn("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}${channels?.size}")
	}

	private fun launchBatch(offset: Int, size: Int, round: Long) {
		// Ends the chain when a newer round or reset has replaced round.
		if (round != roundId) return
		val list = channels ?: return
		if (offset >= list.size || size <= 0) return
		DebugLog.logWarn("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$offset $size")
		log("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$offset $size")
		// With 250 channels and batchSize 100, batches cover 0–100, 100–200 and 200–250, the last
		// clipped by min.
		val end = min(list.size, offset + size)
		val batch = list.subList(offset, end)
		val cap = config?.maxParallelPings ?: (Runtime.getRuntime().availableProcessors() * 4)
		// Limits how many checks of this batch run at once to cap, which defaults to four per
		// processor.
		val limited = Dispatchers.IO.limitedParallelism(cap)
		scope.launch(limited) {
			val deferred = ArrayList<Deferred<Unit>>(batch.size)
			for ((index, item) in batch.withIndex()) {
				deferred.add(async(limited) {
					val host = item.getLink()
					// offset + index is the item's position in channels and is used only in
					// failure logs.
					val pingResult = runPing(item, host, offset + index)
					storeResult(round, host, pingResult)
				})
			}
			// The whole batch must finish before the next one is scheduled, so batches of one
			// chain never overlap.
			deferred.awaitAll()
			// Schedule the next batch after a short pause.
			if (end < list.size) {
				val delayMs = (config?.batchDelayMs ?: 50).toLong()
				delay(delayMs)
				// Later batches use batchSize. Each call launches a new coroutine rather than
				// nesting on the stack.
				launchBatch(end, batchSize, round)
			}
		}
	}

	private suspend fun runPing(item: ConfigBean, host: String, index: Int): PingResult {
		return withContext(Dispatchers.IO) {
			val cfg = config
			// The defaults of 10 and 3 apply when no size config was computed.
			val retryCount = cfg?.pingCount ?: 10
			val interval = cfg?.pingInterval ?: 3
			// Fields are preset so that a failed or unparsed run still returns a complete result
			// with type 4.
			val pingResult = PingResult()
			pingResult.setLink(item.getLink())
			pingResult.setType(4)
			pingResult.setAvg(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
			pingResult.setMax(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
			pingResult.setMin(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
			pingResult.setPacketLoss(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
			var process: Process? = null
			var reader: BufferedReader? = null
			try {
				val command = "${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$retryCount${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$interval"
				// A host starting with a dash throws IllegalArgumentException, which the Exception
				// handler below logs, leaving the preset values.
				require(!host.startsWith("-"))
				val args = ArrayList<String>()
				// The command text is split on whitespace into separate arguments and run without
				// a shell.
				val tokens = StringTokenizer(command)
				while (tokens.hasMoreTokens()) {
					args.add(tokens.nextToken())
				}
				// The host is passed as a single argument.
				args.add(host)
				process = Runtime.getRuntime().exec(args.toTypedArray())
				reader = BufferedReader(InputStreamReader(process.inputStream))
				var done = false
				// Reading ends at the end of the output or once the summary line is seen, whether
				// or not its numbers are parsed.
				while (!done) {
					val line = reader.readLine() ?: break
					if (line.contains(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
						for (entry in line.split(*arrayOf<String>())) {
							if (entry.contains(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
								val v = entry.split(*arrayOf<String>())[0].trim()
								pingResult.setPacketLoss(v)
							}
						}
					}
					if (line.contains(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
						// Min, avg and max are taken from the summary line only when adsEnabled is
						// set.
						if (AppConfig.adsEnabled) {
							val parts = line.split(*arrayOf<String>())
							val stats = parts[1].trim().split(*arrayOf<String>())
							if (stats.size >= 3) {
								val min = stats[0]
								var avg = stats[1]
								val max = stats[2]
								if (avg.contains(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
									avg = avg.split(*arrayOf<String>()).first()
								}
								pingResult.setMin(min)
								pingResult.setAvg(avg)
								pingResult.setMax(max)
							}
						}
						done = true
					}
				}
			} catch (e: CancellationException) {
				// Rethrown so that cancelPending and reset can stop checks; the finally block
				// still releases the process.
				throw e
			} catch (e: Exception) {
				DebugLog.logWarn("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$host${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$index")
			} catch (e: Error) {
				DebugLog.logWarn("${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$host${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}$index")
			} finally {
				// Closing the reader and destroying the process runs on every exit path, including
				// cancellation.
				reader?.close()
				process?.destroy()
			}
			pingResult
		}
	}

	private suspend fun storeResult(round: Long, host: String, result: PingResult) {
		// The mutex serialises counter updates, the started flag and the completion check across
		// concurrent checks.
		mutex.lock()
		try {
			// Results of a replaced round are neither stored nor counted, and the finally block
			// still unlocks.
			if (round != roundId) return
			if (!started) {
				DebugLog.logWarn(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
				started = true
			}
			// With 3 channels, the third stored result makes current 3 and marks pinging as
			// finished.
			val current = counter.incrementAndGet()
			results?.put(host, result)
			ResultTracker.getInstance().recordReached(round, host)
			val list = channels
			// All channels of the round have reported.
			if (list != null && current == list.size) {
				ConfigManager.getInstance().setPingFinished(true)
				DebugLog.logWarnWith(b_2.LogFromCommon, a_2.LogDepthAll, "${ByteStringDecoder.decode(byteArrayOf(), byteArrayOf())}${channels?.size}")
			}
		} catch (e: Exception) {
			DebugLog.logWarn(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
		} catch (e: Error) {
			DebugLog.logWarn(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
		} finally {
			mutex.unlock()
		}
	}
}
