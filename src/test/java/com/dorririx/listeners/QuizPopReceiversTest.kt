package com.dorririx.listeners

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.events2.EventManager
import app.modules.quiz.IntentExtraKeys
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.events.EventType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QuizPopReceiversTest {

    @Test
    fun quizPopBroadcastsArePostedOnTheEventBusWithTheirIds() {
        val context = RuntimeEnvironment.getApplication()
        // as the program's start (FirebaseInitializer) sets them
        FragmentUtils.appContext = context
        FragmentUtils.mainHandler = Handler(Looper.getMainLooper())
        val received = mutableListOf<Pair<Int, List<Any?>>>()
        val observer = EventManager.EventObserver { id, args -> received.add(id to args.toList()); false }
        EventManager.getInstance().addObserver(observer, EventType.QUIZ_POP_SHOW)
        EventManager.getInstance().addObserver(observer, EventType.QUIZ_POP_HIDE)

        context.sendBroadcast(
            Intent(context, QuizPopShowUpReceiver::class.java)
                .putExtra(IntentExtraKeys.Binding.DISPLAY_ID(), 7L)
                .putExtra(IntentExtraKeys.Binding.QUIZ_STORY_ID(), "story-3")
        )
        shadowOf(Looper.getMainLooper()).idle()
        context.sendBroadcast(Intent(context, QuizPopHideUpReceiver::class.java))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(EventType.QUIZ_POP_SHOW to listOf<Any?>(7L, "story-3"), EventType.QUIZ_POP_HIDE to emptyList<Any?>()),
            received
        )
    }
}
