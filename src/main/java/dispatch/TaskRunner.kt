/*
 * Runs one of many small jobs on whatever thread executes it, choosing the job by the integer type
 * passed to the constructor and casting the two untyped operands to the types that job needs. The
 * operands must match the chosen type, since a mismatch fails with a ClassCastException when run()
 * is called. Most branches forward to a single call, while others carry their own logic: playback
 * state updates, one-time provider binding, work-queue bookkeeping, future completion and image
 * compression. No state is kept between runs, so each instance does its work once per run() call.
 */
package dispatch

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.core.os.HandlerCompat
import androidx.core.provider.FontsContractCompat
import androidx.core.util.Consumer
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Log
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.extractor.SeekMap
import androidx.profileinstaller.ProfileInstallerInitializer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.TokenStore

import im.crisp.client.external.ChatActivity

import backpress.BackDispatcher
import binary.ByteMessenger
import callbacks.ResultHandler
import channels.ResultSender
import components.LazyCollection
import components.OnceProvider
import components.WorkQueue
import compress.CompressRequest
import concurrent.FutureBase
import executors.PendingFuture
import executors.PriorityTask
import exif.ExifData
import formats.FormatHandler
import futures.CallbackFuture
import logging.Logger
import media.AudioEventTask
import media.AudioEvents
import media.SinkListener
import media.SoundRenderer
import registry.Formats
import runners.ContextTask
import runners.SerialRunner
import settings.DebugSettings
import source.ProgressivePeriod
import webview.JsChannel
import webview.ReplyHandler
import work.WorkItem
import work.WorkState
import work.WorkStatus

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.Random
import java.util.concurrent.Callable

// A Runnable whose behaviour is selected by `type`; `first` and `second` are its operands.
class TaskRunner(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?
) : java.lang.Runnable {

    @Suppress("UNCHECKED_CAST")
    private fun provide() {
        val provider = first as OnceProvider
        val delegate = second as Provider<Any>
        // OnceProvider.EMPTY marks an unbound provider, so a second call finds a real delegate and
        // throws before anything changes.
        if (provider.delegate !== OnceProvider.EMPTY) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The pending handler is taken and cleared and the delegate is set under one lock, so the
        // handler can be collected only once. It is then invoked outside the lock.
        val handler = synchronized(provider) {
            val pending = provider.pendingHandler
            provider.pendingHandler = null
            provider.delegate = delegate
            pending
        }
        // A pending handler must already be registered when this runs, because a null one throws
        // here.
        handler!!.handle(delegate)
    }

    @Suppress("UNCHECKED_CAST")
    private fun addProvider() {
        val lazySet = first as LazyCollection
        val provider = second as Provider<Any>
        synchronized(lazySet) {
            // A null values list means the collection has not been built yet, so the provider is
            // queued. Once it is built, the provider is resolved at once and its value is added.
            if (lazySet.values == null) {
                lazySet.providers.add(provider)
            } else {
                lazySet.values!!.add(provider.get())
            }
        }
    }

    private fun sendIndexedEvent() {
        val events = first as AudioEvents
        val stats = second as DecoderCounters
        synchronized(stats) {}
        val bridge = events.bridge
        val analytics = bridge.player.analytics
        // Reports audio being disabled at the event time of the period now being read, with the
        // decoder counters attached.
        analytics.dispatchEvent(
            analytics.eventTimeFor(analytics.queueTracker.readingPeriodId),
            AnalyticsListener.EVENT_AUDIO_DISABLED,
            IndexedEvent(21, stats)
        )
    }

    private fun sendBoundEvent() {
        val events = first as AudioEvents
        val stats = second as DecoderCounters
        synchronized(stats) {}
        val bridge = events.bridge
        val analytics = bridge.player.analytics
        val eventTime = analytics.eventTimeFor(analytics.queueTracker.readingPeriodId)
        // The same event time is computed once and passed both to dispatch and to the event
        // itself.
        analytics.dispatchEvent(eventTime, AnalyticsListener.EVENT_VIDEO_DISABLED, BoundEvent(eventTime, stats, 7))
    }

    @Suppress("UNCHECKED_CAST")
    private fun activateItem() {
        val queue = first as WorkQueue
        val item = second as WorkItem
        synchronized(queue) {
            // The copy is taken before the item joins the active set, so the loop below notifies
            // only the items that were already active and the new item is notified once.
            val snapshot = HashSet(queue.active as HashSet<WorkItem>)
            (queue.waiting as HashSet<WorkItem>).remove(item)
            (queue.active as HashSet<WorkItem>).add(item)
            val state = item.state
            val holder = state?.holder
            // The id mapping is dropped when the item has no state or holder, or when its status
            // is not active.
            if (state == null || holder == null || !(holder.value as WorkStatus).isActive()) {
                if (item.state?.key() != null) {
                    (queue.byId as HashMap<Any?, Any?>).remove(item.state?.key())
                }
            }
            queue.notifyItem(item)
            for (pending in snapshot) {
                queue.notifyItem(pending)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (type) {
            0 -> {
                val player = first as PlayerCore
                val update = second as PlaybackUpdate
                // The update carries acks for a number of operations. Example: 3 pending minus 1
                // acked leaves 2, so only the discontinuity flags are recorded and the state is
                // applied later.
                player.pendingOperationAcks -= update.operationAcks
                val remainingAcks = player.pendingOperationAcks
                // Discontinuity flags carry over across updates until the ack count reaches zero,
                // and the latest reason wins.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason
                    player.pendingDiscontinuity = true
                }
                // The new playback state is applied only when no acknowledged operations are still
                // outstanding.
                if (remainingAcks == 0) {
                    val newTimeline = (update.newState as PlaybackState).timeline
                    // When the timeline goes from non-empty to empty, the masked window index and
                    // position are reset.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = C.INDEX_UNSET
                        player.maskingWindowPositionMs = 0L
                    }
                    if (!newTimeline.isEmpty()) {
                        val timelines = Arrays.asList(*(newTimeline as PlaylistSnapshot).timelines)
                        // Each per-source timeline is matched to its source holder by index, so
                        // the counts must be equal or checkState throws.
                        Assertions.checkState(timelines.size == player.mediaSourceHolders.size)
                        for (i in timelines.indices) {
                            (player.mediaSourceHolders[i] as SourceHolder).currentTimeline = timelines[i] as Timeline
                        }
                    }
                    var hasDiscontinuity = true
                    val discontinuityPositionUs: Long
                    // A discontinuity is reported only if one is pending and the period or start
                    // position actually changed.
                    if (player.pendingDiscontinuity) {
                        val state = update.newState as PlaybackState
                        if (state.periodId == player.playbackInfo.periodId &&
                            state.startPositionUs == player.playbackInfo.positionUs
                        ) {
                            hasDiscontinuity = false
                        }
                        if (hasDiscontinuity) {
                            // For content periods, the position is moved from period time to
                            // window time. Example: start 2_000_000 us plus positionInWindowUs
                            // 500_000 gives 2_500_000. Ads and empty timelines keep the raw start
                            // position.
                            if (!newTimeline.isEmpty() && !state.periodId.isAd()) {
                                val periodId = state.periodId
                                val startUs = state.startPositionUs
                                val uid = periodId.periodUid
                                val period = player.period
                                newTimeline.getPeriodByUid(uid, period)
                                discontinuityPositionUs = startUs + period.positionInWindowUs
                            } else {
                                discontinuityPositionUs = state.startPositionUs
                            }
                        } else {
                            // unset time
                            discontinuityPositionUs = C.TIME_UNSET
                        }
                    } else {
                        // unset time
                        discontinuityPositionUs = C.TIME_UNSET
                        hasDiscontinuity = false
                    }
                    // The flag is cleared before updatePlaybackInfo so that the next batch of
                    // updates starts fresh.
                    player.pendingDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.newState as PlaybackState,
                        Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE,
                        hasDiscontinuity,
                        player.pendingDiscontinuityReason,
                        discontinuityPositionUs,
                        C.INDEX_UNSET
                    )
                }
            }
            1 -> {
                val message = second as PlayerMessage
                try {
                    synchronized(message) {}
                    try {
                        // The message is delivered on the calling thread rather than the playback
                        // thread.
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed in finally, so anything waiting on it is
                        // released even when the handler throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: ExoPlaybackException) {
                    Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A checked playback error is logged and rethrown unchecked, because run()
                    // cannot declare it.
                    throw java.lang.RuntimeException(e)
                }
            }
            2 -> provide()
            3 -> addProvider()
            4 -> sendIndexedEvent()
            5 -> {
                val config = second as AudioSink.AudioTrackConfig
                val events = ((first as SinkListener).renderer as SoundRenderer).audioEvents
                val handler = events.handler
                // Without a handler, the event is dropped.
                if (handler != null) {
                    handler.post(AudioEventTask(events, config, 2))
                }
            }
            6 -> {
                val task = first as PriorityTask
                // The priority and StrictMode policy are applied to the current thread, are not
                // restored afterwards, and stay in force for whatever the thread runs next.
                android.os.Process.setThreadPriority(task.priority)
                val policy = task.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (second as Runnable).run()
            }
            7 -> {
                val callable = first as Callable<*>
                val callback = second as CallbackFuture
                try {
                    val result = callable.call()
                    val future = callback.future as PendingFuture
                    // A null result is stored as the NULL_VALUE sentinel, so a completed future
                    // holding null differs from one that is still unset.
                    val value = result ?: FutureBase.NULL_VALUE
                    // The value is set only if the future has none yet, and completion listeners
                    // fire only when this set succeeds.
                    if (FutureBase.ATOMIC.casValue(future, null, value)) {
                        FutureBase.complete(future)
                    }
                } catch (e: Exception) {
                    // Any Exception from the callable fails the callback instead of the future
                    // being set.
                    callback.fail(e)
                }
            }
            8 -> {
                val resultHandler = ResultHandler(2)
                val channel = first as JsChannel
                val api = channel.api
                val message = second as String
                val registrar = api.registrar
                val codec = registrar.codec()
                // The channel and message are sent as a two-element list using the registrar's
                // codec and messenger, and any reply is routed through ReplyHandler wrapping
                // resultHandler.
                com.google.firebase.messaging.t_2(
                    registrar.messenger as ByteMessenger,
                    "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                    codec,
                    null
                ).O(listOf(channel, message), ReplyHandler(11, resultHandler))
            }
            // The second operand is passed through unchanged and may be null.
            9 -> (first as Consumer<Any?>).accept(second)
            10 -> (first as ProgressivePeriod).applySeekMap(second as SeekMap)
            11 -> {
                val events = first as AudioEvents
                        // Video size changes go straight to the player's listeners, not through
                        // the analytics dispatch used by the other branches.
                        val player = events.bridge.player
                val event = VideoSizeEvent(second as VideoSize)
                player.listeners.sendEvent(Player.EVENT_VIDEO_SIZE_CHANGED, event)
            }
            12 -> sendBoundEvent()
            13 -> (first as FontsContractCompat.FontRequestCallback).onTypefaceRetrieved(second as Typeface)
            14 -> {
                (first as JobInfoSchedulerService).jobFinished(second as JobParameters, false)
            }
            15 -> (first as EnhancedIntentService).handleIntent(second as Intent)
            16 -> {
                val source = second as TaskCompletionSource<Any?>
                val classInit = FirebaseMessaging.TOKEN_LOCK
                val messaging = first as FirebaseMessaging
                // The token is fetched by a blocking call, so this branch must run off the main
                // thread. Any Exception becomes the task's failure.
                try {
                    source.setResult(messaging.blockingGetToken())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            17 -> {
                val source = second as TaskCompletionSource<Any?>
                val store = first as TokenStore
                try {
                    // Any Exception from creating or loading the token fails the task instead of
                    // escaping run().
                    source.setResult(store.getOrCreateToken())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            18 -> BackDispatcher.`_access$addObserverForBackInvoker`(
                first as ComponentActivity,
                second as OnBackPressedDispatcher
            )
            19 -> {
                val item = first as WorkItem
                val state = second as WorkState
                // The before hook runs ahead of the state assignment, and onStateChanged runs
                // after it, so a listener sees the new state.
                state.before.run()
                item.state = state
                item.onStateChanged.run()
            }
            20 -> activateItem()
            21 -> ChatActivity.handleNewIntent(first as ChatActivity, second as Intent)
            22 -> {
                val task = second as Runnable
                val runner = first as SerialRunner
                try {
                    // scheduleNext runs in finally, so the serial queue keeps advancing even when
                    // the task throws. The exception still propagates.
                    task.run()
                } finally {
                    runner.scheduleNext()
                }
            }
            23 -> {
                // The current network type is read at run time and delivered to the single
                // listener.
                val value = (first as NetworkTypeObserver).networkType
                (second as NetworkTypeObserver.Listener).onNetworkTypeChanged(value)
            }
            24 -> {
                // On API 28 and later the handler is asynchronous, so its messages are not held
                // back by synchronization barriers on the main looper.
                val handler: Handler = if (Build.VERSION.SDK_INT >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) gives 0 to 999, so the task runs 5000 to 5999 ms later.
                val delay = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(ContextTask(second as Context, 1), (delay + 5000).toLong())
            }
            25 -> {
                val context = second as Context
                val request = first as CompressRequest
                // The arguments are read by position, and each must have the cast type, or the
                // branch throws before any reply is sent.
                val args = request.call.arguments as List<Any>
                val data = args[0] as ByteArray
                val width = args[1] as Int
                val height = args[2] as Int
                val quality = args[3] as Int
                val rotate = args[4] as Int
                val autoCorrect = args[5] as Boolean
                val formatType = args[6] as Int
                val keepExif = args[7] as Boolean
                val sampleSize = args[8] as Int
                var exifRotation = 0
                if (autoCorrect) {
                    try {
                        // A failed EXIF read is ignored and leaves the rotation at 0.
                        exifRotation = ExifData(ByteArrayInputStream(data)).rotationDegrees()
                    } catch (e: Exception) {
                    }
                }
                // Width and height trade places for images turned on their side.
                val outWidth: Int
                val outHeight: Int
                // Example: EXIF 90 with width 800 and height 600 gives an output of 600 by 800.
                if (exifRotation != 90 && exifRotation != 270) {
                    outWidth = width
                    outHeight = height
                } else {
                    outWidth = height
                    outHeight = width
                }
                // The format is looked up by its integer code. An unknown code replies null with a
                // log line.
                val handler = Formats.handlers.get(formatType) as FormatHandler?
                if (handler == null) {
                    Logger.log("No support format.")
                    request.reply(null)
                } else {
                    // The rotations are summed without normalizing, so 90 plus 270 is passed as
                    // 360.
                    val totalRotation = rotate + exifRotation
                    val stream = ByteArrayOutputStream()
                    try {
                        handler.handle(context, data, stream, outWidth, outHeight, quality, totalRotation, keepExif, sampleSize)
                        request.reply(stream.toByteArray())
                    } catch (e: Exception) {
                        // The stack trace is printed only when debug logging is on, and the caller
                        // always gets a null reply on failure.
                        if (DebugSettings.showLog) {
                            e.printStackTrace()
                        }
                        request.reply(null)
                    } finally {
                        // The stream is closed after the reply has copied its bytes.
                        stream.close()
                    }
                }
            }
            else -> {
                // Every unlisted type comes here, and a null sender means nothing is sent.
                val sender = first as ResultSender?
                if (sender != null) {
                    sender.send(second as Serializable?)
                }
            }
        }
    }
}
