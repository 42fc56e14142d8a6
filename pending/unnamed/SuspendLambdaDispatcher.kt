package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * Suspend lambda that runs one of several bodies, selected by [caseId].
 */
class SuspendLambdaDispatcher : SuspendLambda, Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    @JvmField
    val caseId: Int

    @JvmField
    var capturedFirst: Any? = null

    @JvmField
    val capturedSecond: Any?

    constructor(first: Any?, second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        capturedFirst = first
        capturedSecond = second
    }

    constructor(second: Any?, completion: Continuation<*>?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        capturedSecond = second
    }

    /**
     * A fresh instance is built on every call, so label always starts at 0. In cases 3, 4, 7, 8,
     * 9, 11 and 13, capturedFirst comes from the value passed in here. In cases 0, 1, 2, 6 and 10
     * it keeps the captured value instead.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val second = capturedSecond
        when (caseId) {
            0 -> return SuspendLambdaDispatcher(capturedFirst as CaptureController?, second as List<*>?, completion, 0)
            1 -> return SuspendLambdaDispatcher(capturedFirst as CaptureController?, second as Throwable?, completion, 1)
            2 -> return SuspendLambdaDispatcher(capturedFirst as GroupCoordinator?, second as GroupMember?, completion, 2)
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
            5 -> return SuspendLambdaDispatcher(second as UsbCameraWatcher?, completion, 5)
            6 -> return SuspendLambdaDispatcher(capturedFirst as FlowSource?, second as EventSink?, completion, 6)
            7 -> {
                val copy = SuspendLambdaDispatcher(second as ChannelFlow?, completion, 7)
                copy.capturedFirst = value
                return copy
            }
            8 -> {
                val copy = SuspendLambdaDispatcher(second as FlowOperator?, completion, 8)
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
                second as ValueHolder?,
                completion,
                10
            )
            11 -> {
                val copy = SuspendLambdaDispatcher(second as ProducerBlock?, completion, 11)
                copy.capturedFirst = value
                return copy
            }
            12 -> return SuspendLambdaDispatcher(second as ChannelConsumer?, completion, 12)
            else -> {
                // Any caseId not listed above is normalised to 13.
                val copy = SuspendLambdaDispatcher(second as FlowCollector?, completion, 13)
                copy.capturedFirst = value
                return copy
            }
        }
    }

    /**
     * p1 is cast to the receiver type expected by this case. p2 must be a Continuation, or the
     * cast throws.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit.INSTANCE
        return when (caseId) {
            0 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            1 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            2 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            3 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            4 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            5 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            6 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            7 -> (create(p1 as ProducerScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            8 -> (create(p1 as FlowCollector?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            9 -> (create(p1 as HandlerScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            10 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            11 -> (create(p1 as SendScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            12 -> (create(p1 as CoroutineScope?, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
            else -> (create(p1, p2 as Continuation<*>) as SuspendLambdaDispatcher).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (caseId) {
            0 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                // Any label other than 0 or 1 is a resume without a prior start. It is reported
                // and null is returned.
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // A failure delivered by resume is rethrown here, so the publish step never
                    // runs after a failed delay.
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    label = 1
                    // The timeout is 10000 ms. label is set first so that a resume continues with
                    // the publish step, not the delay.
                    if (CoroutineHelpers.delay(10000L, this) === suspended) {
                        return suspended
                    }
                }
                val controller = capturedFirst as CaptureController
                val lock = controller.lock
                val fallback = capturedSecond as List<*>
                // Buffered media is only published when no capture is still pending.
                val media: List<*> = synchronized(lock) {
                    // A pending capture blocks publishing entirely, and the buffer is then left
                    // untouched.
                    if (!controller.pendingCaptures.isEmpty()) {
                        EmptyList.INSTANCE
                    } else {
                        val list = IterableConversions.toList(controller.bufferedMedia)
                        // The captured list is used only when the buffer is empty. The buffer is
                        // cleared in both cases.
                        val chosen = if (!list.isEmpty()) list else fallback
                        controller.bufferedMedia.clear()
                        chosen
                    }
                }
                if (!media.isEmpty()) {
                    (capturedFirst as CaptureController).log
                        .invoke("Cardless capture completion timed out; publishing buffered SDRAM media")
                    (capturedFirst as CaptureController).publishMedia(media)
                }
                (capturedFirst as CaptureController).completionTimeoutJob = null
                return Unit.INSTANCE
            }
            1 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val controller = capturedFirst as CaptureController
                    val error = capturedSecond as Throwable
                    label = 1
                    if (controller.handleFailure(error, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            2 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val coordinator = capturedFirst as GroupCoordinator
                    val member = capturedSecond as GroupMember
                    label = 1
                    if (coordinator.processMember(member, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            3 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                var response: Any? = null
                var failure: Throwable? = null
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        CoroutineHelpers.throwOnFailure(result)
                        response = result
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val member = capturedSecond as GroupMember
                    try {
                        val session = member.session
                        // A missing session is caught below and becomes this member's failure
                        // result instead of escaping.
                        if (session == null) {
                            throw IllegalArgumentException("Required value was null.")
                        }
                        val params = ListBuilders.listOf(arrayOf(CommandParameter(-1), CommandParameter(0)))
                        // The receiver is not needed after this point, so it is dropped before
                        // suspending.
                        capturedFirst = null
                        label = 1
                        response = CameraSession.sendCommand(session, (-28153).toShort(), params, null, this, 4)
                        if (response === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                val outcome: Any? = if (failure != null) {
                    ResultFailure(failure)
                } else {
                    try {
                        val code = (response as CommandResponse).code
                        // Any other response code means the release was rejected.
                        if (code.toInt() != 8193 && code.toInt() != 8217 && code.toInt() != -24063) {
                            throw Failure("Synchronized release failed: " + ResponseCodes.describe(code))
                        }
                        Unit.INSTANCE
                    } catch (e: Throwable) {
                        ResultFailure(e)
                    }
                }
                val member = capturedSecond as GroupMember
                // Only a failure sets member.error. Success leaves any earlier error value in
                // place.
                val error = KResult.exceptionOrNull(outcome)
                if (error != null) {
                    member.error = CommonUtils.mapErrorToKey(error, "group.capture_failed")
                }
                // Failures are returned as a result value, not thrown. One member failing
                // therefore does not fail the awaitAll of its siblings.
                return KResult(outcome)
            }
            4 -> {
                val scope = capturedFirst as CoroutineScope?
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                val outcome: Any?
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        CoroutineHelpers.throwOnFailure(result)
                        outcome = result
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val members = capturedSecond as ArrayList<*>
                    val deferreds = ArrayList<Any?>(IterableSizes.collectionSizeOrDefault(members))
                    val size = members.size
                    var i = 0
                    while (i < size) {
                        val element = members[i]
                        i++
                        val member = element as GroupMember
                        // One async child per member, in list order. The awaited results keep that
                        // order.
                        deferreds.add(CoroutineHelpers.async(scope, SuspendLambdaDispatcher(member, null, 3)))
                    }
                    // The scope is only needed to launch children, so it is cleared before
                    // suspending.
                    capturedFirst = null
                    label = 1
                    outcome = DeferredAwaits.awaitAll(deferreds, this)
                }
                return outcome
            }
            5 -> {
                val unit = Unit.INSTANCE
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                var absentSince: Long?
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        // Label 2 resumes after wireless recovery was enabled. It reports the
                        // failure exactly as the non-suspending path after the loop does.
                        if (currentLabel == 2) {
                            CoroutineHelpers.throwOnFailure(result)
                            val watcher = capturedSecond as UsbCameraWatcher
                            watcher.reportFailure(null, "USB camera remained detached")
                            return unit
                        }
                        if (currentLabel != 3) {
                            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        absentSince = capturedFirst as Long?
                        CoroutineHelpers.throwOnFailure(result)
                    } else {
                        CoroutineHelpers.throwOnFailure(result)
                        absentSince = null
                    }
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val watcher = capturedSecond as UsbCameraWatcher
                    label = 1
                    if (watcher.prepareRecovery(this) === suspended) {
                        return suspended
                    }
                    absentSince = null
                }
                // Poll until the camera connects, or give up after it has been absent for 8 seconds.
                while (true) {
                    // A connected state wins even when no USB device is listed.
                    if ((capturedSecond as UsbCameraWatcher).cameraManager.connectionStatus().state == ConnectionState.Connected) {
                        return unit
                    }
                    val empty = (capturedSecond as UsbCameraWatcher).cameraManager.attachedUsbDevices().isEmpty()
                    val nanoTime = System.nanoTime()
                    if (!empty) {
                        // Any attached device resets the absence clock, so only an unbroken
                        // absence counts.
                        absentSince = null
                    } else {
                        // The timestamp is taken on the first poll that sees no devices. Later
                        // empty polls keep it.
                        val start = if (absentSince != null) absentSince else nanoTime
                        absentSince = start
                    }
                    // Elapsed time is in ms from nanoTime. For example, 8_200_000_000 ns elapsed
                    // divides to 8200, which reaches the limit.
                    if ((if (absentSince != null) (nanoTime - absentSince) / 1000000L else 0L) >= 8000L) {
                        (capturedSecond as UsbCameraWatcher).log.invoke("USB camera remained absent; enabling wireless recovery")
                        (capturedSecond as UsbCameraWatcher).recoveryJob = null
                        val watcher = capturedSecond as UsbCameraWatcher
                        capturedFirst = null
                        label = 2
                        if (watcher.setWirelessRecovery(true, this) === suspended) {
                            return suspended
                        }
                        break
                    }
                    // Locals do not survive suspension, so absentSince is parked in capturedFirst
                    // across the delay and read back at label 3.
                    capturedFirst = absentSince
                    label = 3
                    if (CoroutineHelpers.delay(500L, this) === suspended) {
                        return suspended
                    }
                }
                val watcher = capturedSecond as UsbCameraWatcher
                watcher.reportFailure(null, "USB camera remained detached")
                return unit
            }
            6 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val source = capturedFirst as FlowSource
                    // Every event collected from the source is forwarded to the captured sink.
                    val collector = ForwardingCollector(1, capturedSecond as EventSink)
                    label = 1
                    if (source.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            7 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val producer = capturedFirst as ProducerScope
                    val flow = capturedSecond as ChannelFlow
                    label = 1
                    if (flow.collectTo(producer, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            8 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val collector = capturedFirst as FlowCollector
                    val operator = capturedSecond as FlowOperator
                    label = 1
                    if (operator.flowCollect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            9 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val scope = capturedFirst as HandlerScope
                    val handler = ListHandlers.DEFAULT
                    val items = capturedSecond as List<*>
                    label = 1
                    if (handler.handle(items, scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            10 -> {
                var outcome: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        CoroutineHelpers.throwOnFailure(result)
                        outcome = result
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val block = capturedFirst as Function2<Any?, Any?, Any?>
                    val value = (capturedSecond as ValueHolder).value
                    label = 1
                    val next = block.invoke(value, this)
                    // Returns the block's value directly when it finishes without suspending.
                    // Otherwise it returns the suspend marker.
                    if (next !== outcome) {
                        outcome = next
                    }
                }
                return outcome
            }
            11 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    val scope = capturedFirst as SendScope
                    val producer = capturedSecond as ProducerBlock
                    label = 1
                    if (producer.produceInto(scope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
            12 -> {
                val consumer = capturedSecond as ChannelConsumer
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        if (currentLabel != 2) {
                            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        CoroutineHelpers.throwOnFailure(result)
                    } else {
                        val block: Function2<Any?, Any?, Any?> = capturedFirst as SuspendLambdaDispatcher
                        CoroutineHelpers.throwOnFailure(result)
                        capturedFirst = null
                        label = 2
                        if (block.invoke(result, this) === suspended) {
                            return suspended
                        }
                    }
                    // Counter reaching zero ends consumption. The counter is only decremented
                    // after the block has finished with an element.
                    if (((consumer.counter as ObjectHolder).element as AtomicInteger).decrementAndGet() == 0) {
                        return Unit.INSTANCE
                    }
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    // Entry requires at least one element still to consume. A zero or negative
                    // counter reports "Check failed." and returns null.
                    if (((consumer.counter as ObjectHolder).element as AtomicInteger).get() <= 0) {
                        Errors.illegalState("Check failed.")
                        return null
                    }
                }
                receiveLoop@ while (true) {
                    // Cancellation is checked before each receive, so a cancelled scope stops the
                    // loop between elements.
                    JobHelpers.ensureActive((consumer.scope as CoroutineScope).context())
                    val block: Function2<Any?, Any?, Any?> = consumer.block as SuspendLambdaDispatcher
                    val channel = consumer.channel as ChannelBuffer
                    // The block is kept in capturedFirst while parked at label 1, so a resume at
                    // label 1 can hand the received value straight to it.
                    capturedFirst = block
                    label = 1
                    // Receives the next element from the channel, suspending until one arrives.
                    val receivers = ChannelBuffer.RECEIVERS
                    val unsafe = UnsafeAccess.UNSAFE
                    val segmentOffset = ChannelBuffer.RECEIVE_SEGMENT_OFFSET
                    var segment = unsafe.getObjectVolatile(channel, segmentOffset) as ChannelSegment
                    while (!channel.isClosedForReceive()) {
                        // Each receive attempt claims a fresh global index, so an index is never
                        // retried. With a segment size of 32, index 70 lands in segment 2, cell 6.
                        val index = receivers.getAndIncrement(channel)
                        val segmentSize = ChannelSymbols.SEGMENT_SIZE
                        val segmentId = index / segmentSize
                        val cell = (index % segmentSize).toInt()
                        if (segment.id != segmentId) {
                            // A null segment means the target segment is gone. The loop re-checks
                            // isClosedForReceive and claims a new index rather than reusing this
                            // one.
                            val found = channel.findSegmentReceive(segmentId, segment) ?: continue
                            segment = found
                        }
                        // A null waiter means this call never parks. SUSPEND is therefore
                        // impossible here and ends in the "unexpected" state below.
                        var element = channel.updateCellReceive(segment, cell, index, null)
                        val suspendMarker = ChannelSymbols.SUSPEND
                        if (element !== suspendMarker) {
                            val failedMarker = ChannelSymbols.FAILED
                            // FAILED means this cell can no longer deliver an element. Earlier
                            // segments are cleaned only when the index is still below the sender
                            // count, then another index is claimed.
                            if (element === failedMarker) {
                                if (index < channel.sendersCount()) {
                                    segment.cleanPrev()
                                }
                                continue
                            }
                            // SUSPEND_NO_WAITER means no element is ready yet. A cancellable
                            // continuation is created and the same cell is retried, this time
                            // registering that continuation as the waiter.
                            if (element === ChannelSymbols.SUSPEND_NO_WAITER) {
                                val cont = CancellableContinuations.getOrCreate(ContinuationInterception.intercepted(this))
                                try {
                                    val retried = channel.updateCellReceive(segment, cell, index, cont)
                                    if (retried === suspendMarker) {
                                        // Parking succeeded. The cancellation handler lets the
                                        // cell be released if this coroutine is cancelled while
                                        // waiting.
                                        cont.invokeOnCancellation(segment, cell)
                                    } else if (retried === failedMarker) {
                                        if (index < channel.sendersCount()) {
                                            segment.cleanPrev()
                                        }
                                        // The retry loop keeps using the same continuation. It
                                        // ends only by resuming it with an element, parking it, or
                                        // failing it with the close exception.
                                        var retrySegment = UnsafeAccess.UNSAFE.getObjectVolatile(channel, segmentOffset) as ChannelSegment
                                        while (true) {
                                            if (channel.isClosedForReceive()) {
                                                val error = channel.receiveException()
                                                cont.resumeWith(ResultFailure(error))
                                                break
                                            }
                                            val retryIndex = receivers.getAndIncrement(channel)
                                            val retrySegmentSize = ChannelSymbols.SEGMENT_SIZE
                                            val retrySegmentId = retryIndex / retrySegmentSize
                                            val retryCell = (retryIndex % retrySegmentSize).toInt()
                                            if (retrySegment.id != retrySegmentId) {
                                                val found = channel.findSegmentReceive(retrySegmentId, retrySegment) ?: continue
                                                retrySegment = found
                                            }
                                            val retryElement = channel.updateCellReceive(retrySegment, retryCell, retryIndex, cont)
                                            if (retryElement === ChannelSymbols.SUSPEND) {
                                                cont.invokeOnCancellation(retrySegment, retryCell)
                                                break
                                            }
                                            if (retryElement === ChannelSymbols.FAILED) {
                                                if (retryIndex < channel.sendersCount()) {
                                                    retrySegment.cleanPrev()
                                                }
                                                continue
                                            }
                                            if (retryElement === ChannelSymbols.SUSPEND_NO_WAITER) {
                                                // The waiter is passed here, so a no-waiter answer
                                                // cannot be valid.
                                                throw IllegalStateException("unexpected")
                                            }
                                            retrySegment.cleanPrev()
                                            cont.resumeWithHandler(retryElement, null)
                                            break
                                        }
                                    } else {
                                        segment.cleanPrev()
                                        cont.resumeWithHandler(retried, null)
                                    }
                                } catch (e: Throwable) {
                                    // The claimed continuation is released before rethrowing so it
                                    // is not left half-registered.
                                    cont.releaseClaimedReusableContinuation()
                                    throw e
                                }
                                // This is either the received element or the suspend marker. The
                                // marker is returned to the caller below.
                                element = cont.resultOrSuspend()
                            } else {
                                segment.cleanPrev()
                            }
                            if (element === suspended) {
                                return suspended
                            }
                            // The block reference is dropped before label 2, where the coroutine
                            // is suspended inside the block itself.
                            capturedFirst = null
                            label = 2
                            if (block.invoke(element, this) === suspended) {
                                return suspended
                            }
                            if (((consumer.counter as ObjectHolder).element as AtomicInteger).decrementAndGet() == 0) {
                                return Unit.INSTANCE
                            }
                            continue@receiveLoop
                        }
                        Errors.illegalState("unexpected")
                        return null
                    }
                    // The channel was closed for receive. Its close exception ends this coroutine.
                    val error = channel.receiveException()
                    throw error
                }
            }
            else -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    CoroutineHelpers.throwOnFailure(result)
                } else {
                    CoroutineHelpers.throwOnFailure(result)
                    // The value emitted is the receiver passed to create, not a captured value.
                    val value = capturedFirst
                    val collector = capturedSecond as FlowCollector
                    label = 1
                    if (collector.emit(value, this) === suspended) {
                        return suspended
                    }
                }
                return Unit.INSTANCE
            }
        }
    }
}
