/*
 * Holds a template's guid, image URL, numeric type and name, and derives templateType from the
 * type code through PollTemplateType.getValue. Instances are written to a Parcel and read back in
 * the same four-field order, and are converted to and from JSON under the keys guid, imageUrl,
 * type and name. templateType is never serialized; each construction rebuilds it through init.
 */
package com.inmobi.koral.model

import android.os.Parcel
import android.os.Parcelable
import com.inmobi.koral.enums.PollTemplateType
import org.json.JSONException
import org.json.JSONObject

data class KoralTemplate(val guid: String,
                              val imageUrl: String,
                              val type: Int,
                              val name: String) : Parcelable {

    lateinit var templateType: PollTemplateType

    init {
        this.init()
    }

    /**
     * Reads fields in the order writeToParcel writes them, and a null string throws at the !!. The
     * primary init block has already set templateType before this body runs.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!) {
        this.init()
    }

    fun deepCopy(): KoralTemplate {
        return KoralTemplate(guid, imageUrl, type, name)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(imageUrl)
        parcel.writeInt(type)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun init() {
        templateType = PollTemplateType.getValue(this.type)
    }

    @Throws(JSONException::class)
    fun toJSON(): JSONObject{
        val jsonObject = JSONObject()
        jsonObject.put("guid", guid)
        jsonObject.put("imageUrl", imageUrl)
        jsonObject.put("type", type)
        jsonObject.put("name", name)
        return jsonObject
    }

    companion object CREATOR : Parcelable.Creator<KoralTemplate> {
        override fun createFromParcel(parcel: Parcel): KoralTemplate {
            return KoralTemplate(parcel)
        }

        override fun newArray(size: Int): Array<KoralTemplate?> {
            return arrayOfNulls(size)
        }

        /**
         * Missing keys become empty strings and type 0; 0 matches no code, so templateType becomes
         * YES_NO.
         */
        fun fromJSON(jsonObject: JSONObject): KoralTemplate {
            val guid = jsonObject.optString("guid")
            val imageUrl = jsonObject.optString("imageUrl")
            val type = jsonObject.optInt("type")
            val name = jsonObject.optString("name")
            val templateConfig = KoralTemplate(guid, imageUrl, type, name)
            templateConfig.init()
            return templateConfig
        }
    }
}
