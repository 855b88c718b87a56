package login.dto

import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.domain.model.VerifyOtp

/**
 * Converts the decoded DTO into the domain VerifyOtp, copying each user field into
 * LoginUserDetails and keeping the message and headers.
 */
fun VerifyOtpDto.toVerifyOtp() : VerifyOtp {
    // When either data or its userDetails is null, the result has no user details; the check lets
    // the branch below read them without safe calls.
    val userDetails = if (this.data?.userDetails == null) {
        null
    } else {
        // Arguments are positional, so their order must match the LoginUserDetails constructor; ni
        // is converted with toNi, and a null ni stays null.
        LoginUserDetails(
            this.data.userDetails.ff,
            this.data.userDetails.bf,
            this.data.userDetails.hu,
            this.data.userDetails.showIntroFlow,
            this.data.userDetails.ncm,
            this.data.userDetails.id,
            this.data.userDetails.lang,
            this.data.userDetails.image,
            this.data.userDetails.initials,
            this.data.userDetails.sex,
            this.data.userDetails.h,
            this.data.userDetails.tick,
            this.data.userDetails.url,
            this.data.userDetails.followers,
            this.data.userDetails.following,
            this.data.userDetails.anonymous,
            this.data.userDetails.contentLanguage,
            this.data.userDetails.ni?.toNi(),
            this.data.userDetails.fc,
            this.data.userDetails.username,
            this.data.userDetails.userJson,
            this.data.userDetails.emailId,
            this.data.userDetails.isMtsCreator
        )
    }
    // The message is null when data is null; headers are passed through unchanged.
    return VerifyOtp(this.data?.message,userDetails,this.headers)
}
