package okio

import okio.ByteString.Companion.encodeUtf8

// Standard Base64 alphabet.
private val a =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().data

// URL-safe Base64 alphabet.
val b =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().data

/**
 * Decodes this Base64 string into a byte array. Returns null
 * if this is not a string encoding of Base64 data.
 */
fun String.a(): ByteArray? {
  // Ignore trailing '=' padding and whitespace from the input.
  var limit = length
  // Only trailing characters are trimmed, so input of nothing but padding or whitespace decodes to
  // an empty array.
  while (limit > 0) {
    val c = this[limit - 1]
    if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
      break
    }
    limit--
  }

  // If the input includes whitespace or incorrect padding, the output is unnecessarily large.
  val out = ByteArray((limit * 6L / 8L).toInt())
  var outCount = 0
  var inCount = 0

  var word = 0
  for (pos in 0 until limit) {
    val c = this[pos]

    val bits: Int
    // Both alphabets decode; an '=' inside the data reaches else and fails.
    when (c) {
      in 'A'..'Z' -> bits = c - 'A'
      in 'a'..'z' -> bits = c - 'a' + 26
      in '0'..'9' -> bits = c - '0' + 52
      '+', '-' -> bits = 62
      '/', '_' -> bits = 63
      '\n', '\r', ' ', '\t' -> continue
      else -> return null
    }

    // Append this char's 6 bits to the word.
    word = word shl 6 or bits
    inCount++

    // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
    if (inCount % 4 == 0) {
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
      out[outCount++] = word.toByte()
    }
  }

  // Padding is never checked, so "QQ" and "QQ==" decode alike.
  val lastWordChars = inCount % 4
  when (lastWordChars) {
    1 -> {
      // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
      return null
    }
    2 -> {
      // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
      word = word shl 12
      out[outCount++] = (word shr 16).toByte()
    }
    3 -> {
      // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
      word = word shl 6
      out[outCount++] = (word shr 16).toByte()
      out[outCount++] = (word shr 8).toByte()
    }
  }

  // If we sized our out array perfectly, we're done.
  if (outCount == out.size) return out

  // Copy the decoded bytes to a new, right-sized array.
  return out.copyOf(outCount)
}

// Encodes this byte array as Base64 using the given alphabet, with '=' padding.
fun ByteArray.b(map: ByteArray = a): String {
  // Every started group of 3 bytes takes 4 chars: 5 bytes give 8.
  val base64 = ByteArray((size + 2) / 3 * 4)
  val threeBytesEnd = size - size % 3

  var dst = 0
  var src = 0
  while (src < threeBytesEnd) {
    // Read three bytes from the input and write four bytes to the output.
    base64[dst++] = map[(this[src].toInt() and 0xff) shr 2]
    // Infix and/shr apply left to right, so this reads (byte and 0xff) shr 4.
    base64[dst++] = map[(this[src].toInt() and 0x03) shl 4 or (
        this[src + 1].toInt() and 0xff shr 4)
    ]
    base64[dst++] = map[(this[src + 1].toInt() and 0x0f) shl 2 or (
        this[src + 2].toInt() and 0xff shr 6)
    ]
    base64[dst++] = map[this[src + 2].toInt() and 0x3f]
    src += 3
  }

  when (size - threeBytesEnd) {
    1 -> {
      base64[dst++] = map[(this[src].toInt() and 0xff) shr 2]
      base64[dst++] = map[(this[src].toInt() and 0x03) shl 4]
      base64[dst++] = '='.toByte()
      base64[dst++] = '='.toByte()
    }
    2 -> {
      base64[dst++] = map[(this[src].toInt() and 0xff) shr 2]
      base64[dst++] = map[(this[src].toInt() and 0x03) shl 4 or (
          this[src + 1].toInt() and 0xff shr 4)]
      base64[dst++] = map[(this[src + 1].toInt() and 0x0f) shl 2]
      base64[dst] = '='.toByte()
    }
  }

  return base64.toUtf8String()
}
