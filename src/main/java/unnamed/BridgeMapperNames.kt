package unnamed

// The bridge's names for enums that stand elsewhere under another name, entry for entry.

/** The engine's media category filter. */
typealias MediaCategory = CategoryFilter

/** The engine's media sort order. */
typealias SortDirection = SortOrder

/** The focus peaking colour as the platform sends it. */
typealias PlatformScopeColor = Color2

/** A capability as the platform's snapshot names it. */
typealias PlatformCommandType = CapabilityKey

/** A capability's availability as the platform's snapshot names it. */
typealias PlatformSupportLevel = CapabilityAvailability

/** A camera control's group, menu category and kind, engine side. */
typealias ControlGroupType = ControlGroup
typealias RawMenuCategory = CameraMenuCategory
typealias RawControlKind = ControlKind
