/*
 * Maps string keys to detail models of any BaseDetModel subclass. Every override here only
 * forwards to HashMap, so lookups, removals and the entries, keys and values views all behave
 * exactly as a plain HashMap does.
 */
package com.dorririx.homeImpl.shop.model

class BaseLiveStoryDet : HashMap<String, BaseDetModel>() {
    override val size: Int
        get() = super.size

    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override fun containsValue(value: BaseDetModel): Boolean {
        return super.containsValue(value)
    }

    override fun get(key: String): BaseDetModel? {
        return super.get(key)
    }

    /**
     * Returns defaultValue only when the key is absent, because values are typed as non-null.
     */
    override fun getOrDefault(key: String, defaultValue: BaseDetModel): BaseDetModel {
        return super.getOrDefault(key, defaultValue)
    }

    override val entries: MutableSet<MutableMap.MutableEntry<String, BaseDetModel>>
        get() = super.entries
    override val keys: MutableSet<String>
        get() = super.keys
    override val values: MutableCollection<BaseDetModel>
        get() = super.values

    override fun remove(key: String): BaseDetModel? {
        return super.remove(key)
    }

    /**
     * Removes the entry only when the key currently maps to a value equal to the given one, and
     * returns false otherwise.
     */
    override fun remove(key: String, value: BaseDetModel): Boolean {
        return super.remove(key, value)
    }
}
