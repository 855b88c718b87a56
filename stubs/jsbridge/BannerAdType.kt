// Stand-in for the ads SDK's banner ad type (the SDK can't be had): the kind of ad whose JS
// bridge AdManager.createAdJsBridge builds.
package jsbridge

object BannerAdType
