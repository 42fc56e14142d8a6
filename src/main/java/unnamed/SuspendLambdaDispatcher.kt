/*
 * Runs one of several suspend bodies, chosen by caseId, as a hand-built state machine. create
 * makes a fresh instance for each run, copying the captures and, for some cases, the receiver.
 * invoke builds that instance through create and starts invokeSuspend with a successful Unit
 * result. invokeSuspend records in label the point where it suspended, and the label-based
 * branches expect to be re-entered with the resumed value at that point. capturedFirst holds a
 * capture or receiver, and in cases 3, 4, 5 and 12 it is also cleared or reused to carry a local
 * value across a suspension.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend lambda that runs one of several bodies, selected by [caseId].
 */
class SuspendLambdaDispatcher : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * State marker for invokeSuspend: 0 means the body has not started. Each case sets it just
     * before a call that may suspend, so the next entry skips straight to the code after that
     * call. Cases 5 and 12 also use 2, and case 5 uses 3.
     */
    @JvmField
    var label: Int = 0

    /**
     * Picks the body that create, invoke and invokeSuspend run. Any value outside 0 to 12 takes
     * the final branch of each when, which emits to a FlowCollector, and create maps it to 13.
     */
    @JvmField
    val caseId: Int

    /**
     * Holds a capture from the first constructor, or the receiver that create stores for cases 3,
     * 4, 7, 8, 9, 11 and 13. Cases 3, 4, 5 and 12 clear it or overwrite it with their own saved
     * state.
     */
    @JvmField
    var capturedFirst: Any? = null

    /**
     * The second capture, assigned only in the constructors. Each body casts it to the type its
     * case expects.
     */
    @JvmField
    val capturedSecond: Any?

    constructor(first: Any?, second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        // Used by create for cases 0, 1, 2, 6 and 10, whose bodies need two captured objects and
        // ignore the receiver.
        this.caseId = caseId
        capturedFirst = first
        capturedSecond = second
    }

    /**
     * Leaves capturedFirst null. create fills it afterwards with the receiver where the body needs
     * one. Case 4 also calls this form directly with a null completion when it builds its
     * per-member lambdas.
     */
    constructor(second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        capturedSecond = second
    }

    /**
     * Returns a new instance, so each run has its own label and captures. The casts only check
     * types: a non-null capture of the wrong type throws ClassCastException here. Cases 0, 1, 2, 6
     * and 10 ignore value. Cases 5 and 12 also drop capturedFirst, because their bodies use it
     * only for their own saved state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val second = capturedSecond
        when (caseId) {
            0 -> return SuspendLambdaDispatcher(capturedFirst as CameraEngine?, second as List<*>?, completion, 0)
            1 -> return SuspendLambdaDispatcher(capturedFirst as CameraEngine?, second as Throwable?, completion, 1)
            2 -> return SuspendLambdaDispatcher(capturedFirst as GroupCoordinator?, second as GroupMember?, completion, 2)
            // The receiver is stored, but the case 3 body clears capturedFirst before the release
            // call without reading it.
            3 -> {
                val copy = SuspendLambdaDispatcher(second as GroupMember?, completion, 3)
                copy.capturedFirst = value
                return copy
            }
            4 -> {
                val copy = SuspendLambdaDispatcher(second as ArrayList<*>?, completion, 4)
                copy.capturedFirst = value
                return copy
            }
            // No receiver is kept, because case 5 reuses capturedFirst to save the absence start
            // time across its delay.
            5 -> return SuspendLambdaDispatcher(second as CameraConnectionManager?, completion, 5)
            6 -> return SuspendLambdaDispatcher(capturedFirst as Flow<Any?>?, second as EventPayload?, completion, 6)
            7 -> {
                val copy = SuspendLambdaDispatcher(second as ChannelFlowProducer?, completion, 7)
                copy.capturedFirst = value
                return copy
            }
            8 -> {
                val copy = SuspendLambdaDispatcher(second as ChannelFlowProducer?, completion, 8)
                copy.capturedFirst = value
                return copy
            }
            9 -> {
                val copy = SuspendLambdaDispatcher(second as List<*>?, completion, 9)
                copy.capturedFirst = value
                return copy
            }
            10 -> return SuspendLambdaDispatcher(
                capturedFirst as Function2<Any?, Any?, Any?>?,
                second as ResultPair?,
                completion,
                10
            )
            11 -> {
                val copy = SuspendLambdaDispatcher(second as Function2<Any?, Any?, Any?>?, completion, 11)
                copy.capturedFirst = value
                return copy
            }
            // Case 12 reads everything it needs from the ChannelConsumer and uses capturedFirst to
            // hold the block while a receive is suspended.
            12 -> return SuspendLambdaDispatcher(second as ChannelConsumer?, completion, 12)
            else -> {
                // Any caseId from 13 upward lands here and is normalised to 13. In invokeSuspend,
                // 13 takes the same final branch.
                val copy = SuspendLambdaDispatcher(second as FlowCollector<*>?, completion, 13)
                copy.capturedFirst = value
                return copy
            }
        }
    }

    /**
     * The receiving instance never runs a body itself. Each call creates a copy through create and
     * starts it with Result.success(Unit), returning either the body's value or
     * COROUTINE_SUSPENDED. p2 must be a Continuation, or the cast throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Result.success<Any?>(Unit)
        return when (caseId) {
            0 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            1 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            2 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            3 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            4 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            5 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            6 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            // Cases 7 and 8 expect a ProducerScope and a FlowCollector receiver. Cases 9, 11 and
            // the final case accept any receiver unchecked.
            7 -> (create(p1 as ProducerScope<*>?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            8 -> (create(p1 as FlowCollector<*>?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            9 -> (create(p1, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            10 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            11 -> (create(p1, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            12 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            else -> (create(p1, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
        }
    }

    /**
     * getOrElse unwraps a successful Result. A failed one is replaced by CoroutineUtils.failure of
     * its exception, which each branch then passes to CoroutineUtils.throwOnFailure.
     */
    override fun invokeSuspend(resumed: Result<Any?>): Any? {
        val result = resumed.getOrElse { CoroutineUtils.failure(it) }
        when (caseId) {
            // Waits 10 seconds, then publishes buffered media under the engine's download lock.
            // For example, with no pending captures and deferredDownloads holding [a, b], media
            // becomes [a, b] and deferredDownloads is cleared. If deferredDownloads is empty, the
            // captured fallback list is used instead. If any capture is pending, nothing is
            // published and deferredDownloads is left untouched.
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                // Any label other than 0 or 1 is a resume without a prior start. It throws
                // IllegalStateException.
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // Set before the delay, so a resume at label 1 goes straight to publishing
                    // instead of waiting again.
                    label = 1
                    if (call { delay(10000L) } === suspended) {
                        return suspended
                    }
                }
                val controller = capturedFirst as CameraEngine
                val lock = controller.downloadLock
                val fallback = capturedSecond as List<*>
                // Buffered media is only published when no capture is still pending.
                val media: List<*> = synchronized(lock) {
                    if (!controller.pendingCaptures.isEmpty()) {
                        EmptyList.INSTANCE
                    } else {
                        // Copied before clear, so the list returned from the lock is not emptied
                        // by clearing deferredDownloads.
                        val list = controller.deferredDownloads.toList()
                        val chosen = if (!list.isEmpty()) list else fallback
                        controller.deferredDownloads.clear()
                        chosen
                    }
                }
                // Logging and enqueueing happen outside the lock. mediaSyncJob is cleared
                // afterwards whether or not anything was published.
                if (!media.isEmpty()) {
                    (capturedFirst as CameraEngine).logger
                        .invoke("Cardless capture completion timed out; publishing buffered SDRAM media")
                    (capturedFirst as CameraEngine).enqueueHandles(media as List<Long>)
                }
                (capturedFirst as CameraEngine).mediaSyncJob = null
                return Unit
            }
            // Runs handleFailure once with the captured error. A resume at label 1 only checks the
            // result and returns Unit.
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val controller = capturedFirst as CameraEngine
                    val error = capturedSecond as Throwable
                    label = 1
                    if (call { controller.handleFailure(error) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Same shape as case 1: processMember runs once for the captured member, and its value
            // is discarded.
            2 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val coordinator = capturedFirst as GroupCoordinator
                    val member = capturedSecond as GroupMember
                    label = 1
                    if (call { coordinator.processMember(member) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Releases one member's camera and returns a Result<Unit> instead of throwing, so the
            // caller gets the failure as a value. Only the initial throwOnFailure lies outside the
            // try. A failed result on resume at label 1 is caught and becomes the outcome.
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                var response: Any? = null
                var failure: Throwable? = null
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        CoroutineUtils.throwOnFailure(result)
                        response = result
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val member = capturedSecond as GroupMember
                    try {
                        val session = member.camera
                        // A member without a camera fails here. The exception is caught below, so
                        // the outcome is a failure and lastError is set.
                        if (session == null) {
                            throw IllegalArgumentException("Required value was null.")
                        }
                        // The receiver stored by create is dropped before suspending, because
                        // nothing after the call reads it.
                        capturedFirst = null
                        label = 1
                        response = call { session.synchronizedReleaseOn() }
                        if (response === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val outcome: Result<Unit> = if (failure != null) {
                    Result.failure(failure)
                } else {
                    try {
                        // A response that is not a CameraResponse throws ClassCastException and is
                        // turned into a failed outcome. For example, code 8193 gives success,
                        // while any code outside the three listed raises BaseException named by
                        // toResponseName(code).
                        val code = (response as CameraResponse).code
                        // Any other response code means the release was rejected.
                        if (code.toInt() != 8193 && code.toInt() != 8217 && code.toInt() != -24063) {
                            throw BaseException("Synchronized release failed: " + CameraResponse.toResponseName(code))
                        }
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                val member = capturedSecond as GroupMember
                // Only a failure sets member.lastError. Success leaves any earlier error value in
                // place.
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    member.lastError = CommonUtils.mapErrorToKey(error, "group.capture_failed")
                }
                // The Result object itself is the coroutine's value. Case 4 gathers these through
                // awaitAll.
                return outcome
            }
            // Starts one case-3 release per member on the receiver scope, all before awaiting any
            // of them. It then waits for all of them and returns the list of Result values in
            // member order. Because case 3 returns release failures as values, one member's failed
            // release does not make awaitAll throw for the rest.
            4 -> {
                val scope = capturedFirst as CoroutineScope?
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                val outcome: Any?
                if (currentLabel != 0) {
                    // On resume, result is the list produced by awaitAll.
                    if (currentLabel == 1) {
                        CoroutineUtils.throwOnFailure(result)
                        outcome = result
                    } else {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val members = capturedSecond as ArrayList<*>
                    val deferreds = ArrayList<Deferred<Any?>>(members.size)
                    val size = members.size
                    var i = 0
                    while (i < size) {
                        val element = members[i]
                        i++
                        val member = element as GroupMember
                        // Built with the second constructor, so the member goes into
                        // capturedSecond. async then runs it through invoke, which calls create
                        // and supplies the real completion.
                        deferreds.add(scope!!.async(block = SuspendLambdaDispatcher(member, null, 3) as suspend CoroutineScope.() -> Any?))
                    }
                    // The scope is no longer needed once every child has started, so the slot is
                    // emptied before suspending.
                    capturedFirst = null
                    label = 1
                    // Returned without comparison: this is either the result list or
                    // COROUTINE_SUSPENDED, which suspends the caller.
                    outcome = call { deferreds.awaitAll() }
                }
                return outcome
            }
            // Starts USB monitoring, then polls every 500 ms until the camera connects. If no USB
            // device is listed for 8 seconds in a row, it starts discovery and schedules an
            // automatic connect. Label 1 resumes after monitoring, 2 after discovery and 3 after a
            // poll delay.
            5 -> {
                val unit = Unit
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                var absentSince: Long?
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        // Resumed after startDiscovery: it finishes the same way as the break path
                        // below.
                        if (currentLabel == 2) {
                            CoroutineUtils.throwOnFailure(result)
                            val watcher = capturedSecond as CameraConnectionManager
                            watcher.scheduleAutomaticConnect(null, "USB camera remained detached")
                            return unit
                        }
                        if (currentLabel != 3) {
                            Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        // Restores the absence start time saved in capturedFirst before the delay,
                        // because locals do not survive a suspension.
                        absentSince = capturedFirst as Long?
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        // Resumed after startUsbMonitoring: polling starts with no absence
                        // recorded.
                        CoroutineUtils.throwOnFailure(result)
                        absentSince = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val watcher = capturedSecond as CameraConnectionManager
                    label = 1
                    if (call { watcher.startUsbMonitoring() } === suspended) {
                        return suspended
                    }
                    absentSince = null
                }
                // Poll until the camera connects, or give up after it has been absent for 8 seconds.
                while (true) {
                    // A connected transport ends the body at once, with no discovery and no
                    // reconnect scheduling.
                    if ((capturedSecond as CameraConnectionManager).transport.currentState().phase == ConnectionState3.Connected) {
                        return unit
                    }
                    // For example, an empty device list first seen at time t keeps absentSince at
                    // t on later empty polls. Any non-empty listing resets it to null, so the
                    // 8-second count starts over.
                    val empty = (capturedSecond as CameraConnectionManager).transport.listUsbDevices().isEmpty()
                    val nanoTime = System.nanoTime()
                    if (!empty) {
                        absentSince = null
                    } else {
                        val start = if (absentSince != null) absentSince else nanoTime
                        absentSince = start
                    }
                    // Nanoseconds are divided by 1,000,000 to give milliseconds. With absentSince
                    // null the elapsed time counts as 0, so recovery only begins after about 16
                    // consecutive empty polls at 500 ms each.
                    if ((if (absentSince != null) (nanoTime - absentSince) / 1000000L else 0L) >= 8000L) {
                        (capturedSecond as CameraConnectionManager).logger.invoke("USB camera remained absent; enabling wireless recovery")
                        (capturedSecond as CameraConnectionManager).usbJob = null
                        val watcher = capturedSecond as CameraConnectionManager
                        capturedFirst = null
                        // Label 2 makes the resumed path skip the loop and go straight to
                        // scheduleAutomaticConnect.
                        label = 2
                        if (call { watcher.startDiscovery(true) } === suspended) {
                            return suspended
                        }
                        break
                    }
                    // Saved here because it must outlive the delay, and read back on the label 3
                    // resume.
                    capturedFirst = absentSince
                    label = 3
                    if (call { delay(500L) } === suspended) {
                        return suspended
                    }
                }
                val watcher = capturedSecond as CameraConnectionManager
                watcher.scheduleAutomaticConnect(null, "USB camera remained detached")
                return unit
            }
            // Collects the captured Flow and passes each value to the EventPayload's success.
            // capturedSecond is read again for every emitted value.
            6 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val source = capturedFirst as Flow<Any?>
                    val collector = FlowCollector<Any?> { (capturedSecond as EventPayload).success(it) }
                    label = 1
                    if (call { source.collect(collector) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Forwards every value the ChannelFlowProducer produces into the receiver's channel
            // through send, which suspends while that channel cannot accept another element.
            7 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val producer = capturedFirst as ProducerScope<Any?>
                    val flow = capturedSecond as ChannelFlowProducer
                    label = 1
                    if (call { flow.collectInto(object : FlowCollector2 { override suspend fun emit(value: Any?) = producer.send(value) }) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // The receiver itself is the collector handed to collectInto, so values go straight to
            // it.
            8 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val collector = capturedFirst as FlowCollector2
                    val operator = capturedSecond as ChannelFlowProducer
                    label = 1
                    if (call { operator.collectInto(collector) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Passes the captured list to ListHandlers.DEFAULT, with the receiver as the second
            // argument.
            9 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = capturedFirst
                    val handler = ListHandlers.DEFAULT
                    val items = capturedSecond as List<*>
                    label = 1
                    if (call { handler.handle(items, scope) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Calls the captured block with the pair's value and this as its continuation. The
            // block's return value, including the suspension marker, is this body's value. A
            // resume at label 1 returns the resumed result.
            10 -> {
                var outcome: Any? = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        CoroutineUtils.throwOnFailure(result)
                        outcome = result
                    } else {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val block = capturedFirst as Function2<Any?, Any?, Any?>
                    val value = (capturedSecond as ResultPair).value
                    label = 1
                    val next = block.invoke(value, this)
                    if (next !== outcome) {
                        outcome = next
                    }
                }
                return outcome
            }
            // Runs the captured function with the receiver and this as its continuation. The
            // function's own return value is discarded, and the body returns Unit once it
            // completes.
            11 -> {
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val scope = capturedFirst
                    val producer = capturedSecond as Function2<Any?, Any?, Any?>
                    label = 1
                    if (producer.invoke(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
            // Receives elements from the consumer's channel and runs the consumer's block on each
            // one. After each element it counts down the atomic counter and stops when the counter
            // reaches 0. For example, with the counter at 2, it receives a, runs block(a), drops
            // to 1, then receives b, runs block(b), drops to 0 and returns Unit.
            12 -> {
                val consumer = capturedSecond as ChannelConsumer
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        if (currentLabel != 2) {
                            Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        CoroutineUtils.throwOnFailure(result)
                    } else {
                        // Label 1 means a receive was suspended. The block saved at 519 is
                        // restored, because the loop's local copy did not survive.
                        val block: Function2<Any?, Any?, Any?> = capturedFirst as SuspendLambdaDispatcher
                        CoroutineUtils.throwOnFailure(result)
                        // A receive parked in the channel is told of its close by CLOSED_RESULT.
                        if (result === ChannelBuffer.CLOSED_RESULT) {
                            throw (consumer.channel as ChannelBuffer).receiveException
                        }
                        // The slot only carries the block across a receive, so it is emptied
                        // before the block runs.
                        capturedFirst = null
                        label = 2
                        if (block.invoke(result, this) === suspended) {
                            return suspended
                        }
                    }
                    // Reached after a resumed block call or a resumed receive. A count of 0 ends
                    // the body, and any other count falls into the loop for the next element.
                    if (((consumer.counter as ObjectHolder).element as AtomicInteger).decrementAndGet() == 0) {
                        return Unit
                    }
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    // Entry requires at least one element still to consume. A zero or negative
                    // counter fails with "Check failed.".
                    if (((consumer.counter as ObjectHolder).element as AtomicInteger).get() <= 0) {
                        Log2.illegalState("Check failed.")
                        return null
                    }
                }
                receiveLoop@ while (true) {
                    (consumer.scope as CoroutineScope).coroutineContext.ensureActive()
                    // Re-read from the consumer on every pass, then kept in capturedFirst so a
                    // suspended receive can still find it.
                    val block: Function2<Any?, Any?, Any?> = consumer.block as SuspendLambdaDispatcher
                    val channel = consumer.channel as ChannelBuffer
                    capturedFirst = block
                    label = 1
                    // Receives the next element from the channel, suspending until one arrives.
                    // The receive loop over the channel's cells is ChannelBuffer's own.
                    val element = ChannelBuffer.acceptSuspending(channel, this)
                    if (element === suspended) {
                        return suspended
                    }
                    // Returned without suspending when the channel is already closed. Its receive
                    // exception ends the loop.
                    if (element === ChannelBuffer.CLOSED_RESULT) {
                        throw channel.receiveException
                    }
                    capturedFirst = null
                    label = 2
                    if (block.invoke(element, this) === suspended) {
                        return suspended
                    }
                    // decrementAndGet is atomic, so the remaining count stays exact even if other
                    // threads also count it down.
                    if (((consumer.counter as ObjectHolder).element as AtomicInteger).decrementAndGet() == 0) {
                        return Unit
                    }
                }
            }
            else -> {
                // Emits the stored receiver value to the captured FlowCollector once, then returns
                // Unit.
                val suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Log2.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineUtils.throwOnFailure(result)
                } else {
                    CoroutineUtils.throwOnFailure(result)
                    val value = capturedFirst
                    val collector = capturedSecond as FlowCollector<Any?>
                    label = 1
                    if (call { collector.emit(value) } === suspended) {
                        return suspended
                    }
                }
                return Unit
            }
        }
    }

    /** Runs [block] with this lambda as its continuation: its value, or the suspension marker. */
    private fun call(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)
}
