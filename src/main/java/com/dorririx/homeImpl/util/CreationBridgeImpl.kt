/*
 * Bridges the home screen to a separately installed creation feature by loading its classes by
 * name and invoking their methods reflectively. Methods that open screens first check
 * DynamicModuleUtil.isFeatureCreationInstalled and otherwise fall back to openRootActivity. The
 * Boolean queries call into CreationUploadManagerImp without that check and return a fixed default
 * when the class cannot be found. The screen-opening methods and release log every exception
 * through the home component logger. The queries and createStoryIndicatorFragment catch only
 * ClassNotFoundException, so other reflective failures reach the caller. The class has no fields,
 * so no state is kept between calls.
 */
package com.dorririx.homeImpl.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.core.util.dynamicmodule.DynamicModuleUtil
import com.dorririx.homeImpl.activity.base.RootActivity
import java.lang.reflect.InvocationTargetException

// Creation lives in a dynamic feature module, so its entry points are reached through reflection.
class CreationBridgeImpl : HomeMediaBridge {
    /**
     * Opens creation in live mode through openCreationInLiveMode(Context); the try also covers the
     * fallback branch, so any failure there is logged as well.
     */
    override fun initialize(context: Context) {
        try {
            if (DynamicModuleUtil.isFeatureCreationInstalled()) {
                // Each call builds a new instance through the public no-arg constructor. getMethod
                // matches the name and the exact parameter types, so a renamed or re-typed target
                // surfaces as NoSuchMethodException, which is logged.
                val instance = Class.forName("com.dorririx.creation.creation_imp.StartCreationManagerImp").newInstance()
                val cls = Class.forName("com.dorririx.creation.creation_imp.StartCreationManagerImp")
                val method = cls.getMethod("openCreationInLiveMode", Context::class.java)
                method.invoke(instance, context)
            } else {
                openRootActivity(context)
            }
        } catch (e: Exception) {
            HomeComponentHolder.componentFactory!!.invoke().logger.logException(e)
        }
    }

    /**
     * Fallback when the module is absent: the dynamic module dialog is shown only when the context
     * is a RootActivity, and otherwise nothing happens.
     */
    private fun openRootActivity(context: Context?) {
        (context as? RootActivity)?.showDynamicModuleDialog()
    }

    /**
     * Hands the activity and channelId to openCreation(Activity, String); with the module missing,
     * a null activity makes the fallback a silent no-op.
     */
    override fun openNotificationChannel(activity: Activity?, channelId: String?) {
        if (DynamicModuleUtil.isFeatureCreationInstalled()) {
            try {
                val instance = Class.forName("com.dorririx.creation.creation_imp.StartCreationManagerImp").newInstance()
                val cls = Class.forName("com.dorririx.creation.creation_imp.StartCreationManagerImp")
                val method = cls.getMethod("openCreation", Activity::class.java, String::class.java)
                method.invoke(instance, activity, channelId)
            } catch (e: Exception) {
                HomeComponentHolder.componentFactory!!.invoke().logger.logException(e)
            }
        } else {
            openRootActivity(activity)
        }
    }

    /**
     * Returns the result of isAnyStoryInFailedState, null when it is not a Boolean, and false when
     * the class is missing; other reflective exceptions propagate.
     */
    override fun isVideoSupported(): Boolean? {
        try {
            val instance = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp").newInstance()
            val cls = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp")
            val method = cls.getMethod("isAnyStoryInFailedState")
            return method.invoke(instance) as? Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Builds StoryStatusFragment through its constructor taking a StoryStatusIndicator and returns
     * null if the class is missing; the cast throws ClassCastException if the instance is not a
     * Fragment.
     */
    override fun createStoryIndicatorFragment(storyStatusIndicator: StoryStatusIndicator): Fragment? {

        try {
            val clazz = Class.forName("com.dorririx.creation.fragments.StoryStatusFragment")
            val constructor = clazz.getConstructor(StoryStatusIndicator::class.java)
            return constructor.newInstance(storyStatusIndicator) as Fragment

        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Calls clearAllPostedStories and, unlike the queries, catches and logs every exception.
     */
    override fun release() {
        try {
            val instance = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp").newInstance()
            val cls = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp")
            val method = cls.getMethod("clearAllPostedStories")
            method.invoke(instance)
        } catch (e: Exception) {
            HomeComponentHolder.componentFactory!!.invoke().logger.logException(e)
        }
    }

    override fun playMedia(
        activity: Activity,
        mediaPath: String?,
        mediaType: Int,
        playStart: Int
    ) {
        if (DynamicModuleUtil.isFeatureCreationInstalled()) {
            try {
                val instance = Class.forName("com.dorririx.creation.creation_imp.StartCreationMediaManagerImp").newInstance()
                val clazz = Class.forName("com.dorririx.creation.creation_imp.StartCreationMediaManagerImp")
                // javaPrimitiveType matches a primitive int parameter, which a boxed Integer
                // lookup would not find; invoke unboxes mediaType and playStart.
                val method = clazz.getMethod(
                        "startCreationFromMediaShareWithDefaultDuration",
                        Activity::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                )
                method.invoke(instance, activity, mediaPath, mediaType, playStart)
            } catch (e: Exception) {
                HomeComponentHolder.componentFactory!!.invoke().logger.logException(e)
            }
        } else {
            openRootActivity(activity)
        }
    }

    /**
     * Returns storiesIsEmpty; here the fallback for a missing class is true rather than false.
     */
    override fun isPlaying(): Boolean? {
        try {
            val instance = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp").newInstance()
            val clazz = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp")
            val method = clazz.getMethod("storiesIsEmpty")
            return method.invoke(instance) as? Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Declares the reflective exceptions that get past the ClassNotFoundException-only catch, so
     * Java callers see them as checked. The method returns allStoryPosted, or false when the class
     * is missing.
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    override fun isModuleLoaded(): Boolean? {
        try {
            val instance = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp").newInstance()
            val clazz = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp")
            val method = clazz.getMethod("allStoryPosted")
            return method.invoke(instance) as? Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Starts creation from a shared media Uri through startCreationFromMediaShare(Activity, Uri).
     */
    override fun playVideo(activity: Activity, videoPath: Uri) {
        if (DynamicModuleUtil.isFeatureCreationInstalled()) {
            try {
                val instance = Class.forName("com.dorririx.creation.creation_imp.StartCreationMediaManagerImp").newInstance()
                val clazz = Class.forName("com.dorririx.creation.creation_imp.StartCreationMediaManagerImp")
                val method = clazz.getMethod("startCreationFromMediaShare", Activity::class.java, Uri::class.java)
                method.invoke(instance, activity, videoPath)
            } catch (e: Exception) {
                HomeComponentHolder.componentFactory!!.invoke().logger.logException(e)
            }
        } else {
            openRootActivity(activity)
        }
    }

    /**
     * Returns isAnyStoryInProgress, null for a non-Boolean result, and false when the class is
     * missing.
     */
    override fun isAutoplayEnabled(): Boolean? {
        try {
            val instance = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp").newInstance()
            val clazz = Class.forName("com.dorririx.creation.creation_imp.CreationUploadManagerImp")
            val method = clazz.getMethod("isAnyStoryInProgress")
            return method.invoke(instance) as? Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }

        return false
    }
}
