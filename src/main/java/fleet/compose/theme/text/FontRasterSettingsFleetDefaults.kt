/*
 * Keeps one fixed FontRasterizationSettings per desktop OS and returns the one matching Os.type.
 * All three turn subpixel positioning on and leave autohinting unforced; they differ only in
 * smoothing and hinting strength.
 */
package fleet.compose.theme.text

import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing

import fleet.util.os.Os

/**
 * Fleet default font rasterizer settings per platform.
 */
object FontRasterSettingsFleetDefaults {
    /**
     * macOS uses greyscale antialiasing without hinting, unlike the subpixel smoothing used on
     * Windows and Linux.
     */
    private val macOsDefault = FontRasterizationSettings(
        smoothing = FontSmoothing.AntiAlias,
        hinting = FontHinting.None,
        subpixelPositioning = true,
        autoHintingForced = false
    )

    private val windowsDefault = FontRasterizationSettings(
        smoothing = FontSmoothing.SubpixelAntiAlias,
        hinting = FontHinting.Normal,
        subpixelPositioning = true,
        autoHintingForced = false
    )

    private val linuxDefault = FontRasterizationSettings(
        smoothing = FontSmoothing.SubpixelAntiAlias,
        hinting = FontHinting.Slight,
        subpixelPositioning = true,
        autoHintingForced = false
    )

    /**
     * Any OS type other than macOS, Windows or Linux throws IllegalStateException with the os.name
     * property in its message.
     */
    fun defaultForCurrentPlatform(): FontRasterizationSettings =
        when (Os.type) {
            Os.Type.MacOS -> macOsDefault
            Os.Type.Windows -> windowsDefault
            Os.Type.Linux -> linuxDefault
            else -> error("Unexpected platform: ${System.getProperty("os.name")}")
        }
}
