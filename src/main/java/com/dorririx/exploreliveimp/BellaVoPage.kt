/*
 * Immutable value that holds six page fields privately and defines equality, hashing and text
 * output over all six, so instances behave consistently as map keys and set members.
 */
package com.dorririx.exploreliveimp

class BellaVoPage(pageId:String,sectionId:String,current:Long,det:String,block:String,next:String?){
    private val pageId: String
    private val sectionId: String
    private val current: Long
    private val detail: String
    private val block: String
    private val next:String?

    init{
        this.pageId = pageId
        this.sectionId = sectionId
        this.current = current
        this.detail = det
        this.block = block
        this.next = next
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BellaVoPage) return false
        if (this.pageId != other.pageId) return false
        if (this.sectionId != other.sectionId) return false
        if (this.current != other.current) return false
        if (this.detail != other.detail) return false
        if (this.block != other.block) return false
        if (this.next != other.next) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with multiplier 31, and a null next adds 0, so two
        // pages that are equal by equals give the same hash.
        return 31*(31*(31*(31*(31*pageId.hashCode()+sectionId.hashCode())+current.hashCode())+detail.hashCode())+block.hashCode()) + ((next?.hashCode()) ?: 0)
    }

    override fun toString(): String {
        // The detail field is printed under the label det, which is the constructor parameter's
        // name.
        return "BellaVoPage(pageId=$pageId, sectionId=$sectionId, current=$current, det=$detail, block=$block, next=$next)"
    }

}
