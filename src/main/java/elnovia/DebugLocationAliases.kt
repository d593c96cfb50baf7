package elnovia

typealias DebugLocation = elnovia.ui.core.DebugLocation
typealias Loc = elnovia.ui.core.DebugLocation
