/*
 * Returns whatever the manager's own lookup returns for the id, including null.
 */
package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager

fun window(windowManager: WindowManager, windowId: Long): Window? = windowManager.window(windowId)
