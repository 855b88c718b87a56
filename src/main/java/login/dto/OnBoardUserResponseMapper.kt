/*
 * Converts an OnBoardUserResponse into the domain SignUp by keeping message and headers and
 * rebuilding the user details DTO as a LoginUserDetails.
 */
package login.dto

import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.domain.model.SignUp

/**
 * A null data gives a null loginUserDetails; otherwise every field is copied, and ni goes through
 * toNi.
 */
fun OnBoardUserResponse.toSignUp(): SignUp {
    // gsc is not passed to SignUp. Inside let, userDetails is never null, so each ?. on it never
    // short-circuits, and any null field simply stays null. ni is the exception: when it is null,
    // toNi is skipped and the result's ni is null.
    return SignUp(
        message = this.message,
        loginUserDetails = this.data?.let { userDetails ->  LoginUserDetails(
            ff = userDetails?.ff,
            bf = userDetails?.bf,
            hu = userDetails?.hu,
            showIntroFlow = userDetails?.showIntroFlow,
            ncm = userDetails?.ncm,
            id = userDetails?.id,
            lang = userDetails?.lang,
            image = userDetails?.image,
            initials = userDetails?.initials,
            sex = userDetails?.sex,
            h = userDetails?.h,
            tick = userDetails?.tick,
            url = userDetails?.url,
            followers = userDetails?.followers,
            following = userDetails?.following,
            anonymous = userDetails?.anonymous,
            contentLanguage = userDetails?.contentLanguage,
            ni = userDetails?.ni?.toNi(),
            fc = userDetails?.fc,
            username = userDetails?.username,
            userJson = userDetails?.userJson,
            emailId = userDetails?.emailId,
            isMtsCreator = userDetails?.isMtsCreator
        )},
        loginHeaders = this.headers
    )
}
