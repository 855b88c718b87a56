/*
 * Implements SurfaceKoralEndpoint by returning one fixed base endpoint string.
 */
package com.dorririx.injector.sdk

import com.inmobi.koral.SurfaceKoralEndpoint

class LivePollsEndpoint: SurfaceKoralEndpoint  {
    override fun getEndpoint(): String {
        return "https://live-polls.livepolls.example/api/"
    }
}
