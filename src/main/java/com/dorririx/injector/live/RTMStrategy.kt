/*
 * Lists the RTM back ends that RTMDependencyFactory chooses between, including a dummy.
 */
package com.dorririx.injector.live

enum class RTMStrategy {
    CompleteAgoraImpl,
    CompleteFirestoreImpl,
    CompleteRTMDummyImpl,
}
