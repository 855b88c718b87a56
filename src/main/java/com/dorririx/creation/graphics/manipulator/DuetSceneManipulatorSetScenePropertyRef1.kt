/*
 * Exposes a DuetSceneManipulator's sourceDrawable as a Kotlin mutable property reference, so a
 * holder of the reference can read or replace that drawable on the receiver bound at construction.
 */
package com.dorririx.creation.graphics.manipulator

import com.dorririx.creation.graphics.gles.Drawable2d
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Mutable reference to the sourceDrawable property of a DuetSceneManipulator.
internal class DuetSceneManipulatorSetScenePropertyRef1(receiver: DuetSceneManipulator) : MutablePropertyReference0(
	receiver
) {

	override fun get(): Any? {
		return (receiver as DuetSceneManipulator).sourceDrawable
	}

	/**
	 * The cast accepts null, but any value that is not a Drawable2d throws ClassCastException.
	 */
	override fun set(value: Any?) {
		(receiver as DuetSceneManipulator).sourceDrawable = value as Drawable2d?
	}

	override fun getName(): String {
		return "sourceDrawable"
	}

	override fun getOwner(): KDeclarationContainer {
		return DuetSceneManipulator::class
	}

	override fun getSignature(): String {
		return "getSourceDrawable()Lcom/dorririx/creation/graphics/gles/Drawable2d;"
	}
	}
