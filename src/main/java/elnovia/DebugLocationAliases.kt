/*
 * Lets code in the elnovia package name the core UI DebugLocation directly.
 */
package elnovia

typealias DebugLocation = elnovia.ui.core.DebugLocation
