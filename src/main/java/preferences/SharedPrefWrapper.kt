package preferences

/**
 * Key-value store for the shop's small settings (tokens, flags, cookies).
 */
interface SharedPrefWrapper {
    fun getString(key: String, defValue: String?): String
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun getLong(key: String, defValue: Long): Long
    fun getInt(key: String, defValue: Int): Int
    fun getStringSet(key: String, defValue: Set<String>?): Set<String>
    fun removeKey(key: String)
    fun saveBooleanData(key: String, value: Boolean)
    fun saveStringData(key: String, value: String?)
    fun saveLongData(key: String, value: Long)
    fun saveStringSetData(key: String, values: Set<String>?)
}
