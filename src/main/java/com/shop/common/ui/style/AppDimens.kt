package com.shop.common.ui.style

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All members live in the companion, so they are read as AppDimens.dp16 without creating an
 * instance.
 */
class AppDimens {
    companion object {
        /**
         * Each name states its value, so keep the name and the number in step when editing. Dp24
         * must stay 24.dp.
         */
        private val Dp0 = 0.dp
        private val Dp1 = 1.dp
        private val Dp2 = 2.dp
        private val Dp3 = 3.dp
        private val Dp4 = 4.dp
        private val Dp5 = 5.dp
        private val Dp6 = 6.dp
        private val Dp7 = 7.dp
        private val Dp8 = 8.dp
        private val Dp9 = 9.dp
        private val Dp10 = 10.dp
        private val Dp12 = 12.dp
        private val Dp13 = 13.dp
        private val Dp14 = 14.dp
        private val Dp15 = 15.dp
        private val Dp16 = 16.dp
        private val Dp18 = 18.dp
        private val Dp20 = 20.dp
        private val Dp22 = 22.dp
        private val Dp23 = 23.dp
        private val Dp24 = 24.dp
        private val Dp25 = 25.dp
        private val Dp27 = 27.dp
        private val Dp28 = 28.dp
        private val Dp30 = 30.dp
        private val Dp32 = 32.dp
        private val Dp34 = 34.dp
        private val Dp35 = 35.dp
        private val Dp36 = 36.dp
        private val Dp37 = 37.dp
        private val Dp38 = 38.dp
        private val Dp40 = 40.dp
        private val Dp42 = 42.dp
        private val Dp44 = 44.dp
        private val Dp47 = 47.dp
        private val Dp48 = 48.dp
        private val Dp50 = 50.dp
        private val Dp52 = 52.dp
        private val Dp55 = 55.dp
        private val Dp56 = 56.dp
        private val Dp58 = 58.dp
        private val Dp60 = 60.dp
        private val Dp64 = 64.dp
        private val Dp66 = 66.dp
        private val Dp70 = 70.dp
        private val Dp74 = 74.dp
        private val Dp76 = 76.dp
        private val Dp79 = 79.dp
        private val Dp80 = 80.dp
        private val Dp85 = 85.dp
        private val Dp90 = 90.dp
        private val Dp91 = 91.dp
        private val Dp94 = 94.dp
        private val Dp100 = 100.dp
        private val Dp110 = 110.dp
        private val Dp108 = 108.dp
        private val Dp115 = 115.dp
        private val Dp120 = 120.dp
        private val Dp126 = 126.dp
        private val Dp130 = 130.dp
        private val Dp136 = 136.dp
        private val Dp140 = 140.dp
        private val Dp150 = 150.dp
        private val Dp158 = 158.dp
        private val Dp160 = 160.dp
        private val Dp180 = 180.dp
        private val Dp185 = 185.dp
        private val Dp190 = 190.dp
        private val Dp200= 200.dp
        private val Dp224 = 224.dp
        private val Dp236 = 236.dp
        private val Dp240 = 240.dp
        private val Dp260 = 260.dp
        private val Dp266 = 266.dp
        private val Dp284 = 284.dp
        private val Dp292 = 292.dp
        private val Dp310 = 310.dp
        private val Dp326 = 326.dp
        private val Dp346 = 346.dp
        private val Dp456 = 456.dp
        private val Dp400 = 400.dp
        private val Dp460 = 460.dp
        private val Dp480 = 480.dp
        private val Dp500 = 500.dp
        private val Dp1500 = 1500.dp

        /**
         * Sp values scale with the user's font size setting. At a font scale of 1.5, Sp16 renders
         * as 24dp. Use these for text and the Dp values for layout.
         */
        private val Sp8 = 8.sp
        private val Sp10 = 10.sp
        private val Sp12 = 12.sp
        private val Sp13 = 13.sp
        private val Sp14 = 14.sp
        private val Sp16 = 16.sp
        private val Sp18 = 18.sp
        private val Sp20 = 20.sp
        private val Sp22 = 22.sp
        private val Sp24 = 24.sp
        private val Sp30 = 30.sp
        private val Sp40 = 40.sp
        /**
         * This holds the same 56.dp as Dp56 but is a separate value, so changing one does not move
         * the other.
         */
        private val DpDefault = 56.dp

        /**
         * Only values given a public getter here can be read outside this companion. Each getter
         * returns the stored value on every read.
         */
        val dpDefault get() = DpDefault
        val dp100 get() = Dp100
        val dp10 get() = Dp10
        val dp1 get() = Dp1
        val dp200 get() = Dp200
        val dp110 get() = Dp110
        val dp115 get() = Dp115
        val dp12 get() = Dp12
        val dp140 get() = Dp140
        val dp15 get() = Dp15
        val dp150 get() = Dp150
        val dp190 get() = Dp190
        val dp16 get() = Dp16
        val dp18 get() = Dp18
        val dp20 get() = Dp20
        val dp25 get() = Dp25
        val dp2 get() = Dp2
        val dp0 get() = Dp0
        val dp23 get() = Dp23
        val dp24 get() = Dp24
        val dp30 get() = Dp30
        val dp32 get() = Dp32
        val dp36 get() = Dp36
        val dp60 get() = Dp60
        val dp28 get() = Dp28
        val dp38 get() = Dp38
        val dp4 get() = Dp4
        val dp5 get() = Dp5
        val dp42 get() = Dp42
        val dp48 get() = Dp48
        val dp56 get() = Dp56
        val dp50 get() = Dp50
        val dp6 get() = Dp6
        val dp34 get() = Dp34
        val dp76 get() = Dp76
        val dp74 get() = Dp74
        val dp14 get() = Dp14
        val dp90 get() = Dp90
        val dp40 get() = Dp40
        val dp80 get() = Dp80
        val dp44 get() = Dp44
        val dp66 get() = Dp66
        val dp8 get() = Dp8
        val dp500 get() = Dp500

        /**
         * Sp13, Sp30 and Sp40 have no getter below, so code outside this companion cannot read
         * them.
         */
        val sp14 get() = Sp14
        val sp8 get() = Sp8
        val sp18 get() = Sp18
        val sp24 get() = Sp24
        val sp22 get() = Sp22
        val sp20 get() = Sp20
        val sp10 get() = Sp10
        val sp12 get() = Sp12
        val sp16 get() = Sp16
    }
}
