package headertab

import androidx.collection.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.core.genericHeaderTab.HeaderTabData
import com.dorririx.core.genericHeaderTab.HeaderTabLocalSource

class HeaderTabCache : HeaderTabLocalSource {
    private val cache: LruCache<String, MutableLiveData<HeaderTabData>> = LruCache(2)

    override fun save(url: String, headerTabData: HeaderTabData) {
        // When cache.get(url) yields null, the safe call drops the data and nothing is saved.
        cache.get(url)?.postValue(headerTabData)
    }

    override fun fetch(url: String): LiveData<HeaderTabData> {
        // A new holder is created and passed to cache.put only when cache.get(url) yields null.
        return cache.get(url) ?: MutableLiveData<HeaderTabData>().also { it.value = null }.also { cache.put(url, it) }
    }
}
