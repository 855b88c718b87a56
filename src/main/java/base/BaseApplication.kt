package base

import android.app.Application

/**
 * The application class that the app's Application extends.
 */
open class BaseApplication : Application()
