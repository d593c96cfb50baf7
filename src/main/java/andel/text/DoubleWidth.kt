package andel.text

// East Asian Wide and Fullwidth blocks (code point ranges, inclusive).
private val doubleWidthRanges = intArrayOf(
  0x1100, 0x115F, // Hangul Jamo initials
  0x2E80, 0x303E, // CJK radicals, Kangxi, ideographic description, CJK symbols and punctuation
  0x3041, 0x33FF, // Hiragana, Katakana, Bopomofo, Hangul compatibility Jamo, Kanbun, CJK compatibility
  0x3400, 0x4DBF, // CJK extension A
  0x4E00, 0x9FFF, // CJK unified ideographs
  0xA000, 0xA4CF, // Yi
  0xAC00, 0xD7A3, // Hangul syllables
  0xF900, 0xFAFF, // CJK compatibility ideographs
  0xFE30, 0xFE4F, // CJK compatibility forms
  0xFF00, 0xFF60, // Fullwidth forms
  0xFFE0, 0xFFE6, // Fullwidth signs
  0x20000, 0x2FFFD, // CJK extensions B..F
  0x30000, 0x3FFFD, // CJK extension G and later
)

// Emoji shown two cells wide.
private val emojiRanges = intArrayOf(
  0x1F1E6, 0x1F1FF, // regional indicators (flags)
  0x1F300, 0x1F64F, // miscellaneous symbols and pictographs, emoticons
  0x1F680, 0x1F6FF, // transport and map symbols
  0x1F900, 0x1F9FF, // supplemental symbols and pictographs
  0x1FA70, 0x1FAFF, // symbols and pictographs extended-A
)

private fun IntArray.containsCodePoint(codePoint: Int): Boolean {
  var i = 0
  while (i < size) {
    if (codePoint >= this[i] && codePoint <= this[i + 1]) return true
    i += 2
  }
  return false
}

/** Whether [codePoint] is an East Asian wide or fullwidth character (two columns). */
fun isDoubleWidthCharacter(codePoint: Int): Boolean = doubleWidthRanges.containsCodePoint(codePoint)

/** Whether [codePoint] is a pictographic emoji (two columns). */
fun isEmoji(codePoint: Int): Boolean = emojiRanges.containsCodePoint(codePoint)
