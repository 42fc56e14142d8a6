package unnamed

/** The capture-automation host calls under GuideFilePicker's name for them. */
typealias GuideHostApi = CaptureAutomationHostApi
