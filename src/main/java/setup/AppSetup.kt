package setup

import android.app.Application
import app.network2.DeveloperIdentity

/**
 * The app's debug set-up, started once by AppComponentInitializer: it is told who built the app
 * and, once started, is the set-up in force for this process.
 */
class AppSetup(val application: Application) {

    var identity: DeveloperIdentity? = null
        private set

    fun identity(identity: DeveloperIdentity): AppSetup {
        this.identity = identity
        return this
    }

    fun start() {
        current = this
    }

    companion object {
        @Volatile
        var current: AppSetup? = null
            private set
    }
}
