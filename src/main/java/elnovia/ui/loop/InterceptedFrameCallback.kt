/*
 * Wraps a frame callback so each call is routed through the interceptor's execute.
 */
package elnovia.ui.loop

import elnovia.CallbackInterceptor
import elnovia.ClosureContext

private class InterceptedFrameCallback(
  private val interceptor: CallbackInterceptor,
  private val block: (ClosureContext, RenderLoop.FrameInfo) -> Unit,
) : (ClosureContext, RenderLoop.FrameInfo) -> Unit {
  override fun invoke(closureContext: ClosureContext, frameInfo: RenderLoop.FrameInfo) {
    // Whether and when the block runs depends on execute.
    interceptor.execute {
      block(closureContext, frameInfo)
    }
  }
}
