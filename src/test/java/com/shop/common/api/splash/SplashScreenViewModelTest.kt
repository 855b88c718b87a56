package com.shop.common.api.splash

import android.app.Application
import app.state2.Result2
import appupdate.AppUpdateChecker
import com.shop.common.api.data.ForceUpdateResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.TncRepository
import unnamed.AcceptanceData
import unnamed.TncStatusResponse

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashScreenViewModelTest {

    private val sentIds = CompletableDeferred<List<Int>>()

    private val tncRepository = object : TncRepository {
        override fun acceptTnc(tncIds: List<Int>): Flow<Result2<Any>> = flow {
            sentIds.complete(tncIds)
            emit(Result2.Success(Unit))
        }

        override suspend fun getTncStatus(entityType: String, tncPage: String): Result2<TncStatusResponse?> =
            Result2.Success(TncStatusResponse("b2c", null, AcceptanceData(false, 7), null))

        override fun isDropshipper() = true
    }

    private val appUpdateChecker = object : AppUpdateChecker {
        override suspend fun fetchForceUpdate(): Result2<ForceUpdateResponse?> = Result2.Success(ForceUpdateResponse("9.0.0", 900))

        override fun isUpdateRequired(response: ForceUpdateResponse) = response.buildCode == 900
    }

    @Test
    fun pendingTermsAreAcceptedByTheirIdAndARequiredUpdateIsSeen() = runBlocking {
        val viewModel = SplashScreenViewModel(appUpdateChecker, tncRepository)

        assertFalse(viewModel.tncBuyersAgreementApiCall().await().isTncAccepted)
        val accepted = CompletableDeferred<Boolean>()
        viewModel.acceptTnc { accepted.complete(it) }

        assertEquals(listOf(7), withTimeout(5000) { sentIds.await() })
        assertTrue(withTimeout(5000) { accepted.await() })
        assertTrue(viewModel.isForceUpdate().await())
    }
}
