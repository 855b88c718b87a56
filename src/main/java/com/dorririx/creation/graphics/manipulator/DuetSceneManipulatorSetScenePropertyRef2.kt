/*
 * Behaves the same as DuetSceneManipulatorSetScenePropertyRef1. It binds one DuetSceneManipulator
 * and reads or writes its sourceDrawable through the get and set of a mutable property reference.
 */
package com.dorririx.creation.graphics.manipulator

import com.dorririx.creation.graphics.gles.Drawable2d
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Mutable reference to the sourceDrawable property of a DuetSceneManipulator.
internal class DuetSceneManipulatorSetScenePropertyRef2(receiver: DuetSceneManipulator) : MutablePropertyReference0(
	receiver
) {

	override fun get(): Any? {
		return (receiver as DuetSceneManipulator).sourceDrawable
	}

	/**
	 * The receiver cast fails only if the bound object is not a DuetSceneManipulator. A null value
	 * clears the drawable.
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
