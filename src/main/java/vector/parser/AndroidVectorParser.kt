/*
 * Wraps an XmlPullParser and reads typed attribute values from TypedArrays. After each read it ORs
 * that array's changing configurations into config, so config collects every configuration the
 * parsed values depend on. The named getters go through TypedArrayUtils with the parser, which
 * first checks that the attribute exists in the XML before reading the index. The plain getters
 * read the index directly. k obtains the TypedArray itself and records its configurations as well.
 */
package vector.parser

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.content.res.ComplexColorCompat
import androidx.core.content.res.TypedArrayUtils
import org.xmlpull.v1.XmlPullParser

class AndroidVectorParser(
    private val xmlParser: XmlPullParser,
    private var config: Int = 0
) {
    fun getXmlParser(): XmlPullParser = xmlParser

    // Merges the changing configurations of a read attribute into config
    private fun l(resConfig: Int) {
        // Bits only accumulate: a mask of 0x1 followed by 0x4 gives 0x5, and nothing here clears
        // them.
        config = config or resConfig
    }

    fun a(typedArray: TypedArray, index: Int, defValue: Float): Float {
        // getDimension returns the value scaled to pixels using the resources' display metrics.
        val value = typedArray.getDimension(index, defValue)
        l(typedArray.changingConfigurations)
        return value
    }

    fun b(typedArray: TypedArray, index: Int, defaultValue: Float): Float {
        val value = typedArray.getFloat(index, defaultValue)
        l(typedArray.changingConfigurations)
        return value
    }

    fun c(typedArray: TypedArray, index: Int, defaultValue: Int): Int {
        val value = typedArray.getInt(index, defaultValue)
        l(typedArray.changingConfigurations)
        return value
    }

    fun d(
        typedArray: TypedArray,
        attrName: String,
        resId: Int,
        defaultValue: Boolean
    ): Boolean {
        // If the parser has no attribute named attrName, defaultValue is returned without reading
        // resId; the same rule holds for e, f, g and h.
        val value =
            TypedArrayUtils.getNamedBoolean(typedArray, xmlParser, attrName, resId, defaultValue)
        l(typedArray.changingConfigurations)
        return value
    }

    fun i(typedArray: TypedArray, index: Int): String? {
        val result = typedArray.getString(index)
        l(typedArray.changingConfigurations)
        return result
    }

    fun e(
        typedArray: TypedArray,
        theme: Resources.Theme?,
        attrName: String,
        resId: Int
    ): ColorStateList? {
        val result =
            TypedArrayUtils.getNamedColorStateList(typedArray, xmlParser, theme, attrName, resId)
        l(typedArray.changingConfigurations)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidVectorParser) return false

        // config changes as values are read, so the equality and hash of one instance change
        // whenever a read adds new bits.
        if (xmlParser != other.xmlParser) return false
        if (config != other.config) return false

        return true
    }

    fun f(
        typedArray: TypedArray,
        theme: Resources.Theme?,
        attrName: String,
        resId: Int,
        defaultColor: Int
    ): ComplexColorCompat {
        val result =
            TypedArrayUtils.getNamedComplexColor(
                typedArray,
                xmlParser,
                theme,
                attrName,
                resId,
                defaultColor
            )
        l(typedArray.changingConfigurations)
        return result
    }

    fun g(typedArray: TypedArray, attrName: String, resId: Int, defaultValue: Float): Float {
        val result =
            TypedArrayUtils.getNamedFloat(typedArray, xmlParser, attrName, resId, defaultValue)
        l(typedArray.changingConfigurations)
        return result
    }

    fun h(typedArray: TypedArray, attrName: String, resId: Int, defaultValue: Int): Int {
        val result =
            TypedArrayUtils.getNamedInt(typedArray, xmlParser, attrName, resId, defaultValue)
        l(typedArray.changingConfigurations)
        return result
    }

    override fun hashCode(): Int {
        return 31 * xmlParser.hashCode() + config.hashCode()
    }

    fun k(res: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray): TypedArray {
        val result = TypedArrayUtils.obtainAttributes(res, theme, set, attrs)
        // The configurations of the newly obtained array are recorded at once, before any value is
        // read from it.
        l(result.changingConfigurations)
        return result
    }

    override fun toString(): String {
        return "AndroidVectorParser(xmlParser=$xmlParser, config=$config)"
    }
}
