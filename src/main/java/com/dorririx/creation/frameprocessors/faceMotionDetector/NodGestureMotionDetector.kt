/*
 * Recognises head gestures for up to four faces by passing each face's smoothed motion flags
 * through its own graph of GestureState nodes and reporting the code of the node reached. On each
 * frame, detect or processFaces sends the face through the shared smoother, which returns an Int
 * of flag bits, and the face's current node picks the next node from those bits and the timestamp.
 * The graphs are built once in init. After that only the current node stored in states changes, so
 * a face index keeps its progress between calls.
 */
package com.dorririx.creation.frameprocessors.faceMotionDetector

import smoothing.FaceSmoother
import com.dorririx.creation.frameprocessors.FaceData
import kotlin.math.min

class NodGestureMotionDetector : MotionDetector {
    /**
     * Codes 101–104 mark intermediate steps of a two-part motion, codes 1–8 are reported gestures,
     * and 0 is the resting code that isGestureActive treats as idle.
     */
    private var neutralCode: Int = 0
    private val sideStartCode: Int = 101
    private val sideEndCode: Int = 102
    private val vertStartCode: Int = 103
    private val vertEndCode: Int = 104
    private val nodYesCode: Int = 1
    private val nodNoCode: Int = 2
    private val tiltLeftCode: Int = 3
    private val tiltRightCode: Int = 4
    private val panLeftCode: Int = 5
    private val panRightCode: Int = 6
    private val shakeHorCode: Int = 7
    private val shakeVerCode: Int = 8

    private val maxFaces = 4
    /**
     * Slot i holds face i's current node; init fills every slot, which is why the later !! reads
     * succeed.
     */
    private val states: Array<GestureState?> = arrayOfNulls(maxFaces)
    private val initialStates: Array<GestureState?> = arrayOfNulls(maxFaces)
    /**
     * One smoother instance is shared by all faces and receives the face index on every call.
     */
    private val smoother = FaceSmoother(4.0, 12.0)

    init {
        // Builds one gesture state graph per tracked face, starting in the neutral state.
        for (index in 0 until maxFaces) {
            val neutral = GestureState(neutralCode)
            val sideStart1 = GestureState(sideStartCode)
            val sideEnd1 = GestureState(sideEndCode)
            val sideStart2 = GestureState(sideStartCode)
            val sideEnd2 = GestureState(sideEndCode)
            val sideStart3 = GestureState(sideStartCode)
            val sideEnd3 = GestureState(sideEndCode)
            val sideStart4 = GestureState(sideStartCode)
            val sideEnd4 = GestureState(sideEndCode)
            val nodNo = GestureState(nodNoCode)
            val nodYes = GestureState(nodYesCode)
            val neutral2 = GestureState(neutralCode)
            val neutral3 = GestureState(neutralCode)
            val vertStart1 = GestureState(vertStartCode)
            val vertEnd1 = GestureState(vertEndCode)
            val vertStart2 = GestureState(vertStartCode)
            val vertEnd2 = GestureState(vertEndCode)
            val vertStart3 = GestureState(vertStartCode)
            val vertEnd3 = GestureState(vertEndCode)
            val vertStart4 = GestureState(vertStartCode)
            val vertEnd4 = GestureState(vertEndCode)
            val shakeHor = GestureState(shakeHorCode)
            val shakeVer = GestureState(shakeVerCode)
            val tiltLeft = GestureState(tiltLeftCode)
            val tiltRight = GestureState(tiltRightCode)
            val panLeft = GestureState(panLeftCode)
            val panRight = GestureState(panRightCode)

            // From neutral, single bits choose the first step: 0x20 and 0x40 lead to the tilts,
            // 0x2 and 0x4 to the pans, and 0x8 and 0x10 to starts that end in nodYes. The last
            // argument is 2 on these edges, 22 on fallbacks to neutral and 0 on unconditional
            // hops.
            neutral.addTransition(tiltLeft, {(it and 0x20) == 0x20}, 2)
            neutral.addTransition(tiltRight, {(it and 0x40) == 0x40}, 2)
            neutral.addTransition(panLeft, {(it and 0x2) == 0x2}, 2)
            neutral.addTransition(panRight, {(it and 0x4) == 0x4}, 2)
            neutral.addTransition(sideStart3, {(it and 0x8) == 0x8}, 2)
            neutral.addTransition(sideStart4, {(it and 0x10) == 0x10}, 2)
            // A pan is reported first and then becomes the first half of a side motion: 0x2
            // followed by 0x4 traces neutral, panLeft, sideStart1, sideEnd1, nodNo.
            panLeft.addTransition(sideStart1, { true }, 0)
            panRight.addTransition(sideStart2, { true }, 0)
            sideStart1.addTransition(sideEnd1, {(it and 0x4) == 0x4}, 2)
            // Each start node waits for the opposite bit, and its fallback edge returns to neutral
            // whenever that bit is absent.
            sideStart1.addTransition(neutral, {(it and 0x4) != 0x4}, 22)

            sideStart2.addTransition(sideEnd2, {(it and 0x2) == 0x2}, 2)
            sideStart2.addTransition(neutral, {(it and 0x2) != 0x2}, 22)

            sideStart3.addTransition(sideEnd3, {(it and 0x10) == 0x10}, 2)
            sideStart3.addTransition(neutral, {(it and 0x10) != 0x10}, 22)

            sideStart4.addTransition(sideEnd4, {(it and 0x8) == 0x8}, 2)
            sideStart4.addTransition(neutral, {(it and 0x8) != 0x8}, 22)

            sideEnd2.addTransition(nodNo, { true }, 0)
            sideEnd1.addTransition(nodNo, { true }, 0)
            sideEnd3.addTransition(nodYes, { true }, 0)
            sideEnd4.addTransition(nodYes, { true }, 0)
            // neutral2 and neutral3 still report code 0, but a second opposite-bit pair taken from
            // them leads to a shake. For example, 0x8 then 0x10 gives nodYes, and another 0x8 then
            // 0x10 gives shakeVer.
            nodNo.addTransition(neutral2, { true }, 0)
            nodYes.addTransition(neutral3, { true }, 0)

            neutral2.addTransition(vertStart1, {(it and 0x2) == 0x2}, 2)
            neutral2.addTransition(vertStart2, {(it and 0x4) == 0x4}, 2)
            neutral2.addTransition(neutral, {(it and 0x2) != 0x2 && (it and 0x4) != 0x4}, 22)

            neutral3.addTransition(vertStart3, {(it and 0x8) == 0x8}, 2)
            neutral3.addTransition(vertStart4, {(it and 0x10) == 0x10}, 2)
            neutral3.addTransition(neutral, {(it and 0x8) != 0x8 && (it and 0x10) != 0x10}, 22)

            vertStart1.addTransition(vertEnd1, {(it and 0x4) == 0x4}, 2)
            vertStart1.addTransition(neutral, {(it and 0x4) != 0x4}, 22)
            vertStart2.addTransition(vertEnd2, {(it and 0x2) == 0x2}, 2)
            vertStart2.addTransition(neutral, {(it and 0x2) != 0x2}, 22)

            vertStart3.addTransition(vertEnd3, {(it and 0x10) == 0x10}, 2)
            vertStart3.addTransition(neutral, {(it and 0x10) != 0x10}, 22)
            vertStart4.addTransition(vertEnd4, {(it and 0x8) == 0x8}, 2)
            vertStart4.addTransition(neutral, {(it and 0x8) != 0x8}, 22)

            vertEnd2.addTransition(shakeHor, { true }, 0)
            vertEnd1.addTransition(shakeHor, { true }, 0)
            vertEnd3.addTransition(shakeVer, { true }, 0)
            vertEnd4.addTransition(shakeVer, { true }, 0)

            shakeHor.addTransition(neutral, { true }, 0)
            shakeVer.addTransition(neutral, { true }, 0)

            // Tilts, like the shakes, have only an unconditional edge back to neutral.
            tiltLeft.addTransition(neutral, { true }, 0)
            tiltRight.addTransition(neutral, { true }, 0)

            initialStates[index] = neutral
            states[index] = neutral
        }
    }

    /**
     * next consumes the bits returned by smooth, so smoothing has to run first; id must be 0 to 3
     * because states has four slots.
     */
    private fun updateState(id: Int, face: FaceData, timeStampMs: Long) {
        val code = smoother.smooth(face, id, timeStampMs)
        states[id] = states[id]!!.next(code, timeStampMs)
    }

    /**
     * Advances the face by one frame and returns the new code, which can be an intermediate
     * 101–104 code as well as a gesture.
     */
    override fun detect(face: FaceData, index: Int, timeStampMs: Long): Int {
        updateState(index, face, timeStampMs)
        return states[index]!!.code
    }

    override fun isGestureActive(index: Int): Boolean {
        // Reads without advancing; because neutral2 and neutral3 also carry code 0, a face waiting
        // for a possible shake counts as inactive.
        return states[index]!!.code != neutralCode
    }

    override fun processFaces(face: ArrayList<FaceData>, timeStampMs: Long) {
        // Faces past the fourth are skipped, and list position decides which graph a face drives,
        // so a reordered list moves progress between faces.
        for (i in 0 until min(face.size, maxFaces)) {
            updateState(i, face[i], timeStampMs)
        }
    }

    override fun setSmoothing(value: Float) {
        smoother.setSmoothing(value)
    }

    override fun getStateName(stateCode: Int): String {
        // Only the eight gesture codes have labels; the neutral code and codes 101–104 fall to the
        // else branch.
        return when(stateCode) {
            nodYesCode -> "MD_NodYes"
            nodNoCode -> "MD_NodNo"
            tiltLeftCode -> "MD_TiltLeft"
            tiltRightCode -> "MD_TiltRight"
            panLeftCode -> "MD_PanLeft"
            panRightCode -> "MD_PanRight"
            shakeHorCode -> "MD_ShakeHor"
            shakeVerCode -> "MD_ShakeVer"
            else -> ""
        }
    }

}
