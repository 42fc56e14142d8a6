/*
 * Connects a camera controller to Dart callers over Flutter message channels: setUp registers one
 * BasicMessageChannel per host operation, and each channel's name is a fixed prefix, the operation
 * name and an optional suffix. Every handler decodes its positional arguments from the incoming
 * list, calls the matching CameraController method and waits for that method's Result callback.
 * Only then does it answer the Dart side, with PigeonUtils.wrapError for a failure or
 * PigeonUtils.wrapResult for a success. All channels share the single lazily built codec, so both
 * sides must encode and decode with matching types. A few operations are also exposed as static
 * functions that run the same controller calls on a reply object of type Callback3 instead of a
 * channel reply.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Stateless apart from the shared codec, so setUp can be called again with a different controller
 * or a null controller on the same messenger and suffix, and each call replaces the handlers
 * registered before.
 */
object CameraHostApiBinder {
    /**
     * Built once, on first use, and then reused by every channel that setUp creates. A Kotlin lazy
     * delegate uses synchronized initialization by default, so concurrent first access still
     * yields a single CameraApiCodec instance.
     */
    val codec: MessageCodec<Any?> by lazy { CameraApiCodec() }

    // Registers one channel per host API method; a null controller clears the handlers.
    @JvmOverloads
    fun setUp(
        messenger: BinaryMessenger,
        controller: CameraController?,
        customMessengerSuffix: String = "",
    ) {
        // Lets several controllers share one messenger by giving each its own channel names. For
        // example, a suffix of "left" turns the getSnapshot channel name into one ending in
        // "getSnapshot.left", while an empty suffix adds nothing, so no trailing dot is left
        // behind.
        val suffix = if (customMessengerSuffix.isNotEmpty()) ".$customMessengerSuffix" else ""

        // The fourth argument is the task queue. With null, Flutter delivers messages for this
        // channel on the platform's main thread, so a handler that blocks here would hold up that
        // thread.
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.getSnapshot$suffix",
            codec,
            null,
        ).apply {
            // The same null test runs for every channel, so a single setUp call either registers
            // handlers for all operations or clears them all. There is no way to enable only part
            // of the set.
            if (controller != null) {
                // The incoming message is ignored because getSnapshot takes no arguments. The
                // handler returns at once, and the reply is sent later, from inside the
                // controller's callback, on whatever thread the controller uses to call back.
                setMessageHandler { _, reply ->
                    controller.getSnapshot { result ->
                        val error = result.exceptionOrNull()
                        // A failed Result is answered with an error envelope. The exception is
                        // passed through as it is, so whatever message it carries is what the Dart
                        // caller receives.
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // getSnapshot is one of the few operations whose success value is
                            // forwarded. getOrNull cannot be null here unless the Result itself
                            // holds null, because the error branch above has already handled
                            // failures.
                            reply.reply(PigeonUtils.wrapResult(result.getOrNull()))
                        }
                    }
                }
            } else {
                // Removes any handler under this channel name. This happens, for example, when the
                // controller is torn down and setUp is called again with null.
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.discoverAndConnect$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.discoverAndConnect { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // discoverAndConnect only signals completion. Whatever the Result
                            // holds on success is dropped, and the Dart side receives an envelope
                            // that wraps null.
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.disconnect$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.disconnect { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.startLiveView$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.startLiveView { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.stopLiveView$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.stopLiveView { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.focusLiveView$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                // The message must be a list whose positions match the order the sender uses: x at
                // index 0, y at 1 and the mode at 2. If an element has the wrong type, or the list
                // is shorter than expected, the cast or index throws inside the handler before the
                // controller is called, so this code sends no reply.
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val xArg = args[0] as Double
                    val yArg = args[1] as Double
                    // FocusMode arrives already decoded as an object, so the shared codec must
                    // know how to read this type. Otherwise the element is not a FocusMode and the
                    // cast throws.
                    val modeArg = args[2] as FocusMode
                    controller.focusLiveView(xArg, yArg, modeArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.endLiveViewTracking$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.endLiveViewTracking { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.beginLiveViewAutofocus$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.beginLiveViewAutofocus { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.endLiveViewAutofocus$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.endLiveViewAutofocus { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.saveLiveViewFrame$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.saveLiveViewFrame { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.setMonitorAnalysisSettings$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The whole settings object comes as the single list element, decoded by the
                    // shared codec into PlatformMonitorAnalysisSettings before the cast.
                    val settingsArg = args[0] as PlatformMonitorAnalysisSettings
                    controller.setMonitorAnalysisSettings(settingsArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.powerZoomDrive$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val directionArg = args[0] as ZoomDirection
                    // Integers are expected as boxed Long. An element decoded as any other numeric
                    // type fails this cast rather than being converted.
                    val speedArg = args[1] as Long
                    controller.powerZoomDrive(directionArg, speedArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.stopPowerZoomDrive$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.stopPowerZoomDrive { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.powerZoomDriveTo$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // Both the target position and the speed are read as Long and passed through
                    // without range checks. Any limits on them are left to the controller.
                    val positionArg = args[0] as Long
                    val speedArg = args[1] as Long
                    controller.powerZoomDriveTo(positionArg, speedArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.setControlValue$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The control and its new value both travel as strings. This handler does not
                    // check that the names are valid, so an unknown control reaches the controller
                    // as given.
                    val controlArg = args[0] as String
                    val valueArg = args[1] as String
                    controller.setControlValue(controlArg, valueArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.stepControl$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val controlArg = args[0] as String
                    // The step is a signed Long passed through unchanged, so its sign and size are
                    // interpreted only by the controller.
                    val stepArg = args[1] as Long
                    controller.stepControl(controlArg, stepArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.setAppControlOverride$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // A single Boolean at index 0. A null element, or one that is not a Boolean,
                    // makes the cast throw before the controller runs.
                    val enabledArg = args[0] as Boolean
                    controller.setAppControlOverride(enabledArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.setCaptureMode$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The flag is named enabledArg here too. It is read from index 0 and forwarded
                    // as is to setCaptureMode.
                    val enabledArg = args[0] as Boolean
                    controller.setCaptureMode(enabledArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.synchronizeCameraClock$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.synchronizeCameraClock { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.synchronizeCameraTimecode$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.synchronizeCameraTimecode { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // Unlike the clock sync above, the timecode sync forwards its success
                            // value to the Dart side.
                            reply.reply(PigeonUtils.wrapResult(result.getOrNull()))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.refreshCameraSettings$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.refreshCameraSettings { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.formatStorage$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The storage is identified only by a Long from index 0. Which storage that
                    // number selects is decided by the controller.
                    val storageArg = args[0] as Long
                    controller.formatStorage(storageArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.listCameraMenuPresets$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.listCameraMenuPresets { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // The preset list goes back as the success value, so its element type
                            // must be one the shared codec can encode.
                            reply.reply(PigeonUtils.wrapResult(result.getOrNull()))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.importCameraMenuPreset$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.importCameraMenuPreset { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // This handler takes no arguments, yet it returns a value on success.
                            // Whatever the controller produces is wrapped and sent back.
                            reply.reply(PigeonUtils.wrapResult(result.getOrNull()))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.exportCameraMenuPreset$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // The preset is named by a string from index 0. On success only completion is
                    // reported, and nothing from the Result is sent back.
                    val presetArg = args[0] as String
                    controller.exportCameraMenuPreset(presetArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.renameCameraMenuPreset$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val presetArg = args[0] as String
                    val newNameArg = args[1] as String
                    // The preset and its new name are read from indexes 0 and 1, so swapping them
                    // on the sending side would rename the wrong preset without any error here.
                    controller.renameCameraMenuPreset(presetArg, newNameArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            // The rename sends its Result value back, so the caller learns
                            // whatever the controller reports after the rename.
                            reply.reply(PigeonUtils.wrapResult(result.getOrNull()))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.deleteCameraMenuPreset$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    val presetArg = args[0] as String
                    // Deletion takes the preset string from index 0 and, on success, answers with
                    // a wrapped null.
                    controller.deleteCameraMenuPreset(presetArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.capture$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.capture { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.beginBurstCapture$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.beginBurstCapture { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.terminateBurstCapture$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.terminateBurstCapture { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.startSpecialShooting$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { message, reply ->
                    val args = message as List<Any?>
                    // SpecialShootingMode must be a type the shared codec decodes. The controller
                    // receives the decoded value directly.
                    val modeArg = args[0] as SpecialShootingMode
                    controller.startSpecialShooting(modeArg) { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.terminateSpecialShooting$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.terminateSpecialShooting { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.startRecording$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.startRecording { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                setMessageHandler(null)
            }
        }
        BasicMessageChannel(
            messenger,
            "dev.flutter.pigeon.zconsole_flutter.CameraHostApi.stopRecording$suffix",
            codec,
            null,
        ).apply {
            if (controller != null) {
                setMessageHandler { _, reply ->
                    controller.stopRecording { result ->
                        val error = result.exceptionOrNull()
                        if (error != null) {
                            reply.reply(PigeonUtils.wrapError(error))
                        } else {
                            reply.reply(PigeonUtils.wrapResult(null))
                        }
                    }
                }
            } else {
                // After this last registration, every operation channel for this messenger and
                // suffix either has a handler or has none. To clear them, call setUp with the same
                // messenger and suffix that were used to register them.
                setMessageHandler(null)
            }
        }
    }

    /*
     * The live view handlers as the merged Java listener ForwardingConsumer runs them: each calls
     * the controller, which takes no arguments, and answers reply with the outcome's envelope.
     */
    @JvmStatic
    fun endLiveViewTracking(controller: CameraController, message: Any?, reply: Callback3) =
        controller.endLiveViewTracking { replyUnit(reply, it) }

    @JvmStatic
    fun beginLiveViewAutofocus(controller: CameraController, message: Any?, reply: Callback3) =
        controller.beginLiveViewAutofocus { replyUnit(reply, it) }

    @JvmStatic
    fun endLiveViewAutofocus(controller: CameraController, message: Any?, reply: Callback3) =
        controller.endLiveViewAutofocus { replyUnit(reply, it) }

    /**
     * The reply only says whether saveLiveViewFrame succeeded. No frame data or other value is
     * passed back.
     */
    @JvmStatic
    fun saveLiveViewFrame(controller: CameraController, message: Any?, reply: Callback3) =
        controller.saveLiveViewFrame { replyUnit(reply, it) }

    /**
     * Shared by the static functions for operations whose success carries no data. For example, a
     * failure holding an exception E is answered with PigeonUtils.wrapError(E), and a success with
     * PigeonUtils.wrapResult(null).
     */
    private fun replyUnit(reply: Callback3, result: Result<Unit>) {
        val error = result.exceptionOrNull()
        // Exactly one reply is sent for each time the controller invokes the callback, and
        // whatever value a successful Result holds is never forwarded.
        reply.reply(if (error != null) PigeonUtils.wrapError(error) else PigeonUtils.wrapResult(null))
    }
}
