package auth.api

import com.dorririx.core_networking.Resource
import login.dto.OnBoardUserResponse
import login.request.OnBoardUserRequest

interface OnBoardApi{
    /**
     * Returns a nullable Resource, so a null result must be handled too.
     */
    suspend fun onBoard(onBoardRequest: OnBoardUserRequest): Resource<OnBoardUserResponse>?
}
