/*
 * Declares a suspending profile sign-up call that returns a SignUpDto wrapped in a Resource.
 */
package auth.api

import com.dorririx.core_networking.Resource
import login.dto.SignUpDto

interface ProfileSignUpApi{
    /**
     * Only gpid and the two terms fields are nullable, so name, email, token, gender and age range
     * must always be passed.
     */
    suspend fun signUpProfile(
            name: String,
            emailId: String,
            token: String,
            gender: String,
            ageRange: String,
            gpid: String?,
            termsAcceptTimeMs: Long?,
            termsVersion: String?
    ): Resource<SignUpDto>

}
