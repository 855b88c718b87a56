package liveconfig

import com.dorririx.platform.live.page.data.dataclass.StreamHost

/** The hosts on a live story's stream now (the creator and its co-hosts online). */
class HostConfig {
    val hosts: MutableList<StreamHost> = ArrayList()
    var hasHosts: Boolean = false
}
