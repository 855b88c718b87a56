/*
 * Callback handed to the Koral SDK when LiveStoryController submits a poll answer.
 */
package com.dorririx.platform.live.page.domain

import com.inmobi.koral.delegate.IKoralDelegate

class PollResultDelegate : IKoralDelegate<Any> {

    override fun onSuccess(data: Any?) {

    }

    override fun onFailure() {

    }

}
