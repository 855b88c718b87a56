/*
 * Reads one top-level key of a bundled JSON asset and parses only that value with GsonParser,
 * skipping the rest of the file.
 */
package com.dorririx.common.gson

import com.google.gson.stream.JsonReader
import com.dorririx.common.utils.FragmentUtils
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object AssetJsonReader {
    fun <T> readJsonAsset(key: String, model: Class<T>, fileName: String): T? {
        var value: T? = null
        // Opened before the try, so a missing asset throws IOException to the caller instead of
        // returning null.
        val inputStream = FragmentUtils.appContext.assets.open((fileName))
        var inputStreamReader: InputStreamReader? = null
        var jsonReader: JsonReader? = null
        try {
            inputStreamReader = InputStreamReader(
                inputStream,
                StandardCharsets.UTF_8
            )
            jsonReader = JsonReader(inputStreamReader)
            // Scan the top-level object for the requested key and parse only its value
            jsonReader.use { reader ->
                reader.beginObject()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    if (key == name) {
                        // A parse failure is swallowed by fromJsonReader and gives null, the same
                        // as an absent key; with duplicate keys the first match wins.
                        value = GsonParser.fromJsonReader<T>(reader, model)
                        break
                    } else {
                        reader.skipValue()
                    }
                }
            }
            return value
        } finally {
            // On the normal path, use has already closed the reader chain; these closes cover an
            // earlier failure, and their IOExceptions are dropped.
            try {
                inputStream.close()
                jsonReader?.close()
                inputStreamReader?.close()
            } catch (e: IOException) {
            }
        }
    }
}
