/*
 * Describes a gift to animate, where only the image URL is non-null.
 */
package com.dorririx.core.gifting

data class GiftAnimationModel(val imgUrl:String,val name:String?,val dp:String?,var price:Long?)
