package com.dorririx.platform.base.data.models

import android.os.Parcelable

/**
 * Base class for parcelable data models.
 */
abstract class BaseModel : Parcelable
