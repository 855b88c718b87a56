/*
 * Converts a decoded SignUpDto into the SignUp domain model, copying the message, the user details
 * and the login headers.
 */
package login.dto

import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.domain.model.SignUp

fun SignUpDto.toSignUp(): SignUp {
    return SignUp(
        data?.message,
        data?.userDetails?.let {
            // Arguments are positional, so their order must match the LoginUserDetails
            // constructor, and swapping two of the same type would go unnoticed; ni is converted
            // with toNi only when present.
            LoginUserDetails(
                it.ff,
                it.bf,
                it.hu,
                it.showIntroFlow,
                it.ncm,
                it.id,
                it.lang,
                it.image,
                it.initials,
                it.sex,
                it.h,
                it.tick,
                it.url,
                it.followers,
                it.following,
                it.anonymous,
                it.contentLanguage,
                it.ni?.toNi(),
                it.fc,
                it.username,
                it.userJson,
                it.emailId,
                it.isMtsCreator,
            )
        },
        loginHeaders,
    )
}
