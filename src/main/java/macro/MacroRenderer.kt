/*
 * Renders text by substituting macro values for their keys. process checks the Macro type and
 * sends a MacroValues to replaceMacros. replaceMacros applies up to eleven key and value
 * substitutions in a fixed order, then URL-decodes the whole string with decodeUrl.
 */
package macro

import macros.BuzzHomeGateway
import macros.Macro
import macros.MacroValues
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class MacroRenderer : BuzzHomeGateway {

    /**
     * Decodes using UTF-8, so "a+b%20c" becomes "a b c". If the charset is reported as
     * unsupported, it returns an empty string instead of throwing.
     */
    private fun decodeUrl(query: String): String {
        return try {
            URLDecoder.decode(query, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    // Replaces every macro key that has a value, then URL-decodes the result.
    private fun replaceMacros(txt: String?, macro: MacroValues): String {
        // A null txt yields an empty string, and decoding is skipped.
        var processedString = ""
        if (txt != null) {
            processedString = txt
            // Each replacement runs on the output of the one before, so a value that contains a
            // later key has that key replaced too. A null value leaves its key in the text.
            // Example: key1 "{a}" with value "{b}" and key2 "{b}" with value "x" turn "{a}" into
            // "x".
            macro.value1()?.let {
                processedString = processedString.replace(macro.key1(), it)
            }
            macro.value2()?.let {
                processedString = processedString.replace(macro.key2(), it)
            }
            macro.value3()?.let {
                processedString = processedString.replace(macro.key3(), it)
            }
            macro.value4()?.let {
                processedString = processedString.replace(macro.key4(), it)
            }
            macro.value5()?.let {
                processedString = processedString.replace(macro.key5(), it)
            }
            macro.value6()?.let {
                processedString = processedString.replace(macro.key6(), it)
            }
            macro.value7()?.let {
                processedString = processedString.replace(macro.key7(), it)
            }
            macro.value8()?.let {
                processedString = processedString.replace(macro.key8(), it)
            }
            macro.value9()?.let {
                processedString = processedString.replace(macro.key9(), it)
            }
            macro.value10()?.let {
                processedString = processedString.replace(macro.key10(), it)
            }
            macro.value11()?.let {
                processedString = processedString.replace(macro.key11(), it)
            }
            // Decoding runs after substitution, so percent escapes and plus signs inside
            // substituted values are decoded as well. For example, a value "a+b%21" ends up as "a
            // b!".
            processedString = decodeUrl(processedString)
        }
        return processedString
    }

    override fun process(txt: String?, macro: Macro): String {
        return when (macro) {
            is MacroValues -> replaceMacros(txt, macro)
        }
    }
}
