package com.dorririx.creation.presentation.compose.pages.requestboard

import androidx.compose.animation.core.AnimateAsStateKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.j_2
import androidx.compose.foundation.layout.l0_2
import androidx.compose.foundation.layout.l_2
import androidx.compose.foundation.layout.n0_2
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.material.TextKt
import androidx.compose.material.d1_2
import androidx.compose.material.x0_2
import androidx.compose.runtime.Updater
import androidx.compose.runtime.d_2
import androidx.compose.runtime.e_2
import androidx.compose.runtime.g_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.livedata.LiveDataAdapterKt
import androidx.compose.runtime.m1_2
import androidx.compose.runtime.p2_2
import androidx.compose.runtime.w1_2
import androidx.compose.ui.b_2
import androidx.compose.ui.f_2
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.z_2
import com.dorririx.common.utils.DurationUtils
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.presentation.viewmodels.RequestBoardViewModel
import y0.h_2

/**
 * Each parameter owns a 3-bit slot in changed: modifier 0x0e, progress 0x70, time 0x380, size
 * 0x1c00, stroke 0xe000. Bit n of defaultBits marks parameter n as defaulted, but only modifier
 * gets a replacement value (f_2.c0).
 */
fun CountDownIndicator(modifier: f_2?, progress: Float, time: String, size: Int, stroke: Int, composer: g_2, changed: Int, defaultBits: Int) {
  val restartComposer = composer.i(-1761669269)
  val modifierDefaulted = defaultBits and 0x01
  var currentModifier = modifier
  // A defaulted slot is forced to 0x06. A slot left at 0 becomes 0x04 when V, c or e returns true
  // for the value, otherwise 0x02.
  var dirty = if (modifierDefaulted != 0) changed or 0x06 else if ((changed and 0x0e) == 0) changed or (if (restartComposer.V(modifier)) 0x04 else 0x02) else changed
  dirty = if ((defaultBits and 0x02) != 0) dirty or 0x30 else if ((changed and 0x70) == 0) dirty or (if (restartComposer.c(progress)) 0x20 else 0x10) else dirty
  dirty = if ((defaultBits and 0x04) != 0) dirty or 0x180 else if ((changed and 0x380) == 0) dirty or (if (restartComposer.V(time)) 0x100 else 0x80) else dirty
  dirty = if ((defaultBits and 0x08) != 0) dirty or 0xc00 else if ((changed and 0x1c00) == 0) dirty or (if (restartComposer.e(size)) 0x800 else 0x400) else dirty
  dirty = if ((defaultBits and 0x10) != 0) dirty or 0x6000 else if ((changed and 0xe000) == 0) dirty or (if (restartComposer.e(stroke)) 0x4000 else 0x2000) else dirty
  // 0x2492 is 0x02 in all five slots (0x02+0x10+0x80+0x400+0x2000). The mask ignores each slot's
  // middle bit, so 0x02 and 0x06 both allow the skip. A 0x04 slot, or bit 0 set by the restart
  // path's changed or 0x01, forces the body to run.
  if ((dirty and 0xb6db) != 0x2492 || !restartComposer.j()) {
    if (modifierDefaulted != 0) {
      currentModifier = f_2.c0
    }
    if (i_2.I()) {
      i_2.U(-1761669269, dirty, -1, "com.dorririx.creation.presentation.compose.pages.requestboard.CountDownIndicator (CountDownView.kt:80)")
    }
    // (dirty shr 3) and 0x0e moves progress's slot 0x70 down to the callee's first slot. The ring
    // draws this animated value, not progress itself.
    val animatedProgress = AnimateAsStateKt.d(progress, d1_2.a.a(), 0.01f, null, null, restartComposer, ((dirty shr 3) and 0x0e) or 0x180, 0x18)

    // Outer column holding the indicator box
    val columnChanged = dirty and 0x0e
    restartComposer.C(-483455358)
    val arrangement = Arrangement.a
    val verticalArrangement = arrangement.g()
    val alignment = b_2.a
    val horizontalAlignment = alignment.k()
    val shiftedColumnChanged = columnChanged shr 3
    val columnPolicy = j_2.a(verticalArrangement, horizontalAlignment, restartComposer, (shiftedColumnChanged and 0x70) or (shiftedColumnChanged and 0x0e))
    restartComposer.C(-1323940314)
    val columnKeyHash = e_2.a(restartComposer, 0)
    val columnLocals = restartComposer.r()
    val uiNode = ComposeUiNode.e0
    val columnFactory = uiNode.a()
    val columnContent = LayoutKt.c(currentModifier)
    val columnContentChanged = ((((columnChanged shl 3) and 0x70) shl 9) and 0x1c00) or 6
    if (restartComposer.k() !is d_2<*>) e_2.c()
    restartComposer.I()
    if (restartComposer.g()) restartComposer.M(columnFactory) else restartComposer.s()
    val columnUpdater = Updater.a(restartComposer)
    Updater.c(columnUpdater, columnPolicy, uiNode.e())
    Updater.c(columnUpdater, columnLocals, uiNode.g())
    val setColumnKeyHash = uiNode.b()
    if (columnUpdater.g() || columnUpdater.D() != columnKeyHash) {
      columnUpdater.t(columnKeyHash)
      columnUpdater.n(columnKeyHash, setColumnKeyHash)
    }
    columnContent.invoke(w1_2.a(w1_2.b(restartComposer)), restartComposer, (columnContentChanged shr 3) and 0x70)
    restartComposer.C(2058660585)
    val columnScope = l_2.a

    // Box stacking the background ring, the progress ring and the time label
    restartComposer.C(733328855)
    val baseModifier = f_2.c0
    val boxPolicy = BoxKt.g(alignment.o(), false, restartComposer, 0)
    restartComposer.C(-1323940314)
    val boxKeyHash = e_2.a(restartComposer, 0)
    val boxLocals = restartComposer.r()
    val boxFactory = uiNode.a()
    val boxContent = LayoutKt.c(baseModifier)
    if (restartComposer.k() !is d_2<*>) e_2.c()
    restartComposer.I()
    if (restartComposer.g()) restartComposer.M(boxFactory) else restartComposer.s()
    val boxUpdater = Updater.a(restartComposer)
    Updater.c(boxUpdater, boxPolicy, uiNode.e())
    Updater.c(boxUpdater, boxLocals, uiNode.g())
    val setBoxKeyHash = uiNode.b()
    if (boxUpdater.g() || boxUpdater.D() != boxKeyHash) {
      boxUpdater.t(boxKeyHash)
      boxUpdater.n(boxKeyHash, setBoxKeyHash)
    }
    boxContent.invoke(w1_2.a(w1_2.b(restartComposer)), restartComposer, 0)
    restartComposer.C(2058660585)
    val boxScope = BoxScopeInstance.a
    val sizeValue = size.toFloat()
    val backgroundModifier = SizeKt.w(SizeKt.i(baseModifier, h_2.k(sizeValue)), h_2.k(sizeValue))
    val backgroundColor = q0.b_2.a(com.dorririx.creation.R.color.request_board_bg_color, restartComposer, 0)
    val shiftedDirty = dirty shr 6
    // dirty shr 6 brings stroke's slot 0xe000 down to 0x380, the third slot, where stroke sits in
    // this call. Drawn first in the Box, the background ring lies under the progress ring.
    CircularProgressIndicatorBackGround(backgroundModifier, backgroundColor, stroke, restartComposer, shiftedDirty and 0x380, 0)
    ProgressIndicatorKt.a(readProgress(animatedProgress), SizeKt.w(SizeKt.i(baseModifier, h_2.k(sizeValue)), h_2.k(sizeValue)), q0.b_2.a(com.dorririx.creation.R.color.rb_theme_icon, restartComposer, 0), h_2.k(stroke.toFloat()), 0L, 0, restartComposer, 0, 0x30)
    val labelModifier = boxScope.i(baseModifier, alignment.e())

    // Inner column centring the time label
    restartComposer.C(-483455358)
    val labelPolicy = j_2.a(arrangement.g(), alignment.k(), restartComposer, 0)
    restartComposer.C(-1323940314)
    val labelKeyHash = e_2.a(restartComposer, 0)
    val labelLocals = restartComposer.r()
    val labelFactory = uiNode.a()
    val labelContent = LayoutKt.c(labelModifier)
    if (restartComposer.k() !is d_2<*>) e_2.c()
    restartComposer.I()
    if (restartComposer.g()) restartComposer.M(labelFactory) else restartComposer.s()
    val labelUpdater = Updater.a(restartComposer)
    Updater.c(labelUpdater, labelPolicy, uiNode.e())
    Updater.c(labelUpdater, labelLocals, uiNode.g())
    val setLabelKeyHash = uiNode.b()
    if (labelUpdater.g() || labelUpdater.D() != labelKeyHash) {
      labelUpdater.t(labelKeyHash)
      labelUpdater.n(labelKeyHash, setLabelKeyHash)
    }
    labelContent.invoke(w1_2.a(w1_2.b(restartComposer)), restartComposer, 0)
    restartComposer.C(2058660585)
    val textColor = v1_2.b.l()
    val fontFamily = androidx.compose.ui.text.font.n_2.a(androidx.compose.ui.text.font.q_2.b(com.dorririx.common.R.font.urbanist, null, 0, 0, 14, null))
    val textStyle = x0_2.a.c(restartComposer, x0_2.b).d()
    // shiftedDirty and 0x0e is time's slot 0x380 moved to the first slot, matching time's position
    // here.
    TextKt.c(time, columnScope.c(baseModifier, alignment.g()), textColor, 0L, null, z_2.b.b(), fontFamily, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, restartComposer, (shiftedDirty and 0x0e) or 0x30180, 0, 65432)
    // These twelve calls close the three layouts opened above, innermost first. Each layout closes
    // as U, v, U, U against its C(2058660585), I(), C(-1323940314) and outer C, so adding or
    // removing a layout means adding or removing four calls here.
    restartComposer.U()
    restartComposer.v()
    restartComposer.U()
    restartComposer.U()
    restartComposer.U()
    restartComposer.v()
    restartComposer.U()
    restartComposer.U()
    restartComposer.U()
    restartComposer.v()
    restartComposer.U()
    restartComposer.U()
    if (i_2.I()) {
      i_2.T()
    }
  } else {
    restartComposer.N()
  }
  // When l() is non-null, recomposition re-enters with changed or 0x01, which fails the skip test
  // above.
  val scopeUpdateScope = restartComposer.l()
  if (scopeUpdateScope != null) {
    scopeUpdateScope.a { nextComposer, _ ->
      CountDownIndicator(currentModifier, progress, time, size, stroke, nextComposer, m1_2.a(changed or 0x01), defaultBits)
    }
  }
}

private fun readProgress(state: p2_2<Float>): Float {
  return state.value
}

/**
 * Slots are modifier 0x0e, time 0x70, progress 0x380, isPlaying 0x1c00, isCelebrating 0xe000 and
 * optionSelected 0x70000.
 */
fun CountDownContent(modifier: f_2, time: String, progress: Float, isPlaying: Boolean, isCelebrating: Boolean, optionSelected: () -> Unit, composer: g_2, changed: Int) {
  val restartComposer = composer.i(683047697)
  var dirty = if ((changed and 0x0e) == 0) changed or (if (restartComposer.V(modifier)) 0x04 else 0x02) else changed
  dirty = if ((changed and 0x70) == 0) dirty or (if (restartComposer.V(time)) 0x20 else 0x10) else dirty
  dirty = if ((changed and 0x380) == 0) dirty or (if (restartComposer.c(progress)) 0x100 else 0x80) else dirty
  dirty = if ((changed and 0x1c00) == 0) dirty or (if (restartComposer.b(isPlaying)) 0x800 else 0x400) else dirty
  dirty = if ((changed and 0x70000) == 0) dirty or (if (restartComposer.F(optionSelected)) 0x20000 else 0x10000) else dirty
  // 0x10492 is 0x02 in the modifier, time, progress, isPlaying and optionSelected slots. The
  // isCelebrating slot 0xe000 lies outside the mask and is never written into dirty.
  if ((dirty and 0x516db) != 0x10492 || !restartComposer.j()) {
    if (i_2.I()) {
      i_2.U(683047697, dirty, -1, "com.dorririx.creation.presentation.compose.pages.requestboard.CountDownView (CountDownView.kt:55)")
    }
    val rowChanged = dirty and 0x0e
    restartComposer.C(693286680)
    val horizontalArrangement = Arrangement.a.f()
    val verticalAlignment = b_2.a.l()
    val shiftedRowChanged = rowChanged shr 3
    val rowPolicy = l0_2.a(horizontalArrangement, verticalAlignment, restartComposer, (shiftedRowChanged and 0x70) or (shiftedRowChanged and 0x0e))
    restartComposer.C(-1323940314)
    val rowKeyHash = e_2.a(restartComposer, 0)
    val rowLocals = restartComposer.r()
    val uiNode = ComposeUiNode.e0
    val rowFactory = uiNode.a()
    val rowContent = LayoutKt.c(modifier)
    val rowContentChanged = ((((rowChanged shl 3) and 0x70) shl 9) and 0x1c00) or 6
    if (restartComposer.k() !is d_2<*>) e_2.c()
    restartComposer.I()
    if (restartComposer.g()) restartComposer.M(rowFactory) else restartComposer.s()
    val rowUpdater = Updater.a(restartComposer)
    Updater.c(rowUpdater, rowPolicy, uiNode.e())
    Updater.c(rowUpdater, rowLocals, uiNode.g())
    val setRowKeyHash = uiNode.b()
    if (rowUpdater.g() || rowUpdater.D() != rowKeyHash) {
      rowUpdater.t(rowKeyHash)
      rowUpdater.n(rowKeyHash, setRowKeyHash)
    }
    rowContent.invoke(w1_2.a(w1_2.b(restartComposer)), restartComposer, (rowContentChanged shr 3) and 0x70)
    restartComposer.C(2058660585)
    val rowScope = n0_2.a
    // This runs inside composition, so optionSelected fires on every pass made while isPlaying is
    // false, not once per change. False is also the fallback CountDownView passes for isPlaying.
    if (!isPlaying) {
      optionSelected.invoke()
    }
    // Null with defaultBits 0x01 yields the default modifier. 0x6c00 marks size and stroke as 0x06
    // constants. Time moves from slot 0x70 to 0x380 via shl 3, and progress from 0x380 to 0x70 via
    // shr 3, because the two functions order them differently.
    CountDownIndicator(null, progress, time, 40, 4, restartComposer, ((dirty shr 3) and 0x70) or 0x6c00 or ((dirty shl 3) and 0x380), 0x01)
    restartComposer.U()
    restartComposer.v()
    restartComposer.U()
    restartComposer.U()
    if (i_2.I()) {
      i_2.T()
    }
  } else {
    restartComposer.N()
  }
  val scopeUpdateScope = restartComposer.l()
  if (scopeUpdateScope != null) {
    scopeUpdateScope.a { nextComposer, _ ->
      CountDownContent(modifier, time, progress, isPlaying, isCelebrating, optionSelected, nextComposer, m1_2.a(changed or 0x01))
    }
  }
}

fun CountDownView(viewModel: RequestBoardViewModel, modifier: f_2, composer: g_2, changed: Int) {
  val restartComposer = composer.i(1833361333)
  if (i_2.I()) {
    i_2.U(1833361333, changed, -1, "com.dorririx.creation.presentation.compose.pages.requestboard.CountDownView (CountDownView.kt:33)")
  }
  val timeState = LiveDataAdapterKt.b(viewModel.getTimeText(), DurationUtils.formatDuration(format = null), restartComposer, 8)
  val progressLiveData = viewModel.getProgress()
  // Until the LiveData values arrive, progress falls back to 1.0f, and playing and celebrating to
  // false.
  val progressState = LiveDataAdapterKt.b(progressLiveData, 1.0f, restartComposer, 0x38)
  val playingState = LiveDataAdapterKt.b(viewModel.isPlaying(), false, restartComposer, 0x38)
  val celebrateState = LiveDataAdapterKt.b(viewModel.isCelebrating(), false, restartComposer, 0x38)
  // (changed shr 3) and 0x0e passes modifier's slot (0x70 here, as the second parameter) on as
  // CountDownContent's first slot. The other arguments go unmarked.
  CountDownContent(modifier, readTime(timeState), readTargetProgress(progressState), readIsPlaying(playingState), readIsCelebrating(celebrateState), {
    // onTimerFinished runs only when a wrapper exists and its winner is exactly false. A null
    // wrapper does nothing.
    val value = viewModel.getWrapper().value as RequestBoardWrapper?
    if (value != null && value.winner == false) {
      viewModel.onTimerFinished()
    }
  }, restartComposer, (changed shr 3) and 0x0e)
  if (i_2.I()) {
    i_2.T()
  }
  val scopeUpdateScope = restartComposer.l()
  if (scopeUpdateScope != null) {
    scopeUpdateScope.a { nextComposer, _ ->
      CountDownView(viewModel, modifier, nextComposer, m1_2.a(changed or 0x01))
    }
  }
}

private fun readTime(state: p2_2<String>): String {
  return state.value
}

private fun readTargetProgress(state: p2_2<Float>): Float {
  return state.value
}

private fun readIsPlaying(state: p2_2<Boolean>): Boolean {
  return state.value
}

private fun readIsCelebrating(state: p2_2<Boolean>): Boolean {
  return state.value
}
