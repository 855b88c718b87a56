/*
 * Lets Moshi read and write Android RectF by converting through MyRectF, whose own adapter handles
 * the JSON fields.
 */
package com.dorririx.creation.graphics.scenes

import android.graphics.RectF
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class RectFCustomAdapter  {
    @FromJson
    fun myRectFFromJson(myRectF: MyRectF): RectF {
        // RectF takes left, top, right, bottom, which differs from MyRectF's field order, so the
        // fields are passed by position with care.
        return RectF(myRectF.left, myRectF.top, myRectF.right, myRectF.bottom)
    }

    @ToJson
    fun myRectFToJson(rectF: RectF): MyRectF {
        return (MyRectF(
            left= rectF.left,
            top = rectF.top,
            right = rectF.right,
            bottom = rectF.bottom
        ))
    }
}
