/*
 * Declares a single suspending onboarding call that turns a request object into a Resource-wrapped
 * response.
 */
package auth.api

import com.dorririx.core_networking.Resource
import login.dto.OnBoardUserResponse
import login.request.OnBoardUserRequest

interface OnBoardApi{
    suspend fun onBoard(onBoardRequest: OnBoardUserRequest): Resource<OnBoardUserResponse>
}
