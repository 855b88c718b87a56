package login.dto

import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.domain.model.SignUp

/**
 * A null data gives a null signUpUserDetails; otherwise every field is copied, and ni goes through
 * toNi.
 */
fun OnBoardUserResponse.toSignUp(): SignUp {
    // Inside let, userDetails is never null, so each ?. always reads the field. message and
    // headers pass through unchanged.
    return SignUp(
        message = this.message,
        signUpUserDetails = this.data?.let { userDetails ->  LoginUserDetails(
            featureFlag = userDetails?.featureFlag,
            betaFlag = userDetails?.betaFlag,
            hasUpdate = userDetails?.hasUpdate,
            showIntroFlow = userDetails?.showIntroFlow,
            notificationCount = userDetails?.notificationCount,
            userId = userDetails?.userId,
            lang = userDetails?.lang,
            image = userDetails?.image,
            initials = userDetails?.initials,
            sex = userDetails?.sex,
            hValue = userDetails?.hValue,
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
        headers = this.headers
    )
}
