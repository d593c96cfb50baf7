/*
 * Lists the five visual variants a banner can be styled with.
 */
package fleet.compose.theme.components

enum class BannerStyle {
  PRIMARY, DANGEROUS, WARNING, POSITIVE, AI
}
