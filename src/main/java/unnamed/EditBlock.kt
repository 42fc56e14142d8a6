package unnamed

/**
 * A settings-store update that applies an edit to a copy of the preferences.
 */
typealias EditBlock = FlagSuspendLambda
