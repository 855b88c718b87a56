/*
 * Holds a logged-in user's profile details as nullable fields with no defaults, so every
 * constructor argument must be passed, even when null.
 */
package com.dorririx.login_api.domain.model

/**
 * Only userJson, emailId and isMtsCreator are var and can change after construction; equals,
 * hashCode and copy still include them.
 */
data class LoginUserDetails(
    val ff: Boolean?,
    val bf: Boolean?,
    val hu: Boolean?,
    val showIntroFlow: Boolean?,
    val ncm: Int?,
    val id: String?,
    val lang: String?,
    val image: String?,
    val initials: String?,
    val sex: String?,
    val h: String?,
    val tick: Boolean?,
    val url: String?,
    val followers: Int?,
    val following: Int?,
    val anonymous: Boolean?,
    val contentLanguage: String?,
    val ni: Ni?,
    val fc: Int?,
    val username: String?,
    var userJson: String?,
    var emailId: String?,
    var isMtsCreator: Boolean?

)
