package headertab

import androidx.collection.q
import androidx.lifecycle.b0_2
import androidx.lifecycle.f0_2
import com.dorririx.core.genericHeaderTab.HeaderTabData
import com.dorririx.core.genericHeaderTab.HeaderTabLocalSource

class HeaderTabCache : HeaderTabLocalSource {
    private val cache: q<String, f0_2<HeaderTabData>> = q(2)

    override fun save(url: String, headerTabData: HeaderTabData) {
        // When cache.d(url) yields null, the safe call drops the data and nothing is saved.
        cache.d(url)?.n(headerTabData)
    }

    override fun observe(url: String): b0_2<HeaderTabData> {
        // A new holder is created and passed to cache.f only when cache.d(url) yields null.
        return cache.d(url) ?: f0_2<HeaderTabData>().also { it.q(null) }.also { cache.f(url, it) }
    }
}
