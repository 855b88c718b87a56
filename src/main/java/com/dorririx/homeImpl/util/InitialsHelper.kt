package com.dorririx.homeImpl.util

import android.text.TextUtils
import com.dorririx.common.user.UserProfile
import com.dorririx.common.utils.StringUtils

object InitialsHelper {
    fun getInitials(user: UserProfile?, initialsCount: Int): String? {
        if (user == null) {
            return null
        }
        val initials = user.initials
        if (initials != null && !user.isActive) {
            return user.initials
        }
        val name = user.name
        var result: String
        if (!TextUtils.isEmpty(name)) {
            val names = name!!.split(" ".toRegex()).toTypedArray()
            result = ""
            var index = 0
            while (index < names.size) {
                if (names[index].isNotEmpty()) {
                    val capitalized = StringUtils.capitalizeWords(names[index][0].toString())
                    result = result + capitalized

                }

                // The loop breaks once index + 1 reaches initialsCount, so up to initialsCount
                // words are read. For example, count 2 on four words reads two. Empty parts
                // still advance the index.
                if (index + 1 >= initialsCount) {
                    break
                }
                index++
            }
        } else {
            result = ""
        }
        // Active users always get null. Inactive users get their stored initials first.
        return if (result != "" && !user.isActive) result else null
    }
}
