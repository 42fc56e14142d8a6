package unnamed

/** The host component a kind-3 handler serves. */
interface HostComponent

/** The options the host component was built with. */
interface HostOptions

/** The registry whose listeners a kind-24 handler keeps. */
interface RegistryContext

/** What an image decode was asked for. */
interface DecodeRequest
