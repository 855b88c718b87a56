/*
 * Passes an OnBoardUserRequest straight to the injected OnBoardApi's onBoardUser and returns its
 * Resource as is, adding no logic or state.
 */
package auth.remote

import com.dorririx.core_networking.Resource
import com.dorririx.lib_login_imp.remote.api.OnBoardApi
import login.dto.OnBoardUserResponse
import login.request.OnBoardUserRequest

class OnBoardUserRepositoryImpl (
    private val onBoardUserApi: OnBoardApi
): auth.api.OnBoardApi {
    override suspend fun onBoard(onBoardRequest: OnBoardUserRequest): Resource<OnBoardUserResponse> {
        return onBoardUserApi.onBoardUser(onBoardRequest)
    }
}
