package login.dto

import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.domain.model.VerifyOtp

fun VerifyOtpDto.toVerifyOtp() : VerifyOtp {
    // This null check makes later reads of data and userDetails smart-cast to non-null. With data
    // or userDetails absent, userDetails stays null rather than failing.
    val userDetails = if (this.data?.userDetails == null) {
        null
    } else {
        // Arguments are positional, so their order must follow the LoginUserDetails constructor
        // parameters. Reordering fields of the same type would compile but swap values silently.
        LoginUserDetails(
            this.data.userDetails.isNewUser,
            this.data.userDetails.isFollowing,
            this.data.userDetails.isVerified,
            this.data.userDetails.isCreator,
            this.data.userDetails.age,
            this.data.userDetails.name,
            this.data.userDetails.email,
            this.data.userDetails.userName,
            this.data.userDetails.phoneNumber,
            this.data.userDetails.userId,
            this.data.userDetails.gender,
            this.data.userDetails.isPrivate,
            this.data.userDetails.dateOfBirth,
            this.data.userDetails.followingCount,
            this.data.userDetails.postCount,
            this.data.userDetails.isBlocked,
            this.data.userDetails.bio,
            this.data.userDetails.profileImageUrls?.toProfileImageUrls(),
            this.data.userDetails.followerCount,
            this.data.userDetails.city,
            this.data.userDetails.languageCode,
            this.data.userDetails.countryCode,
            this.data.userDetails.isOnboarded
        )
    }
    // When data is null the message is null too. Headers are forwarded even without data.
    return VerifyOtp(this.data?.message,userDetails,this.headers)
}
