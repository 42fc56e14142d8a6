package unnamed

/** The engine's messenger that the mouse-cursor channel is opened on. */
interface EngineExecutor : ChannelMessenger
