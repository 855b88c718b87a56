/*
 * Models three kinds of reaction target (a stream, a widget entity and a sticky item) as
 * subclasses of one sealed type, each able to flatten itself into an Android Parcel and rebuild
 * from it. Every subclass writes its fields in constructor order in writeToParcel, and its static
 * CREATOR reads them back in that same order, so both methods must change together. Nullable
 * strings pass through writeString and readString, while each nullable Long is preceded by an int
 * flag, 1 for present or 0 for null.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable

/**
 * Sealed, so the only subclasses are the three declared below, and a when over them can be
 * exhaustive.
 */
sealed class ReactionType : Parcelable {
    data class StreamReaction(
        val streamId: String?,
        private val reactionId: String? = null,
        private val timestamp: Long? = null,
        val seekMs: Long? = null
    ) : ReactionType() {
        companion object {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<StreamReaction> = object : android.os.Parcelable.Creator<StreamReaction> {
                override fun createFromParcel(parcel: Parcel): StreamReaction {
                    // Arguments are read by position in the order writeToParcel wrote them:
                    // streamId, reactionId, then the flagged timestamp and seekMs.
                    val data = StreamReaction(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) {
                            parcel.readLong()
                        } else {
                            null
                        }, // read timestamp
                        if (parcel.readInt() != 0) {
                            parcel.readLong()
                        } else {
                            null
                        } // read seekMs
                    )
                    return data
                }

                override fun newArray(size: Int): Array<StreamReaction?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * For streamId "s1", no reactionId, a null timestamp and seekMs 1500, this writes "s1", a
         * null string, int 0, int 1 and long 1500.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(streamId)
            parcel.writeString(reactionId)
            // The flag int is needed because a Long cannot be written as null; the reader checks
            // the flag before deciding whether to consume a long.
            if (timestamp != null) {
                parcel.writeInt(1)
                parcel.writeLong(timestamp)
            } else {
                parcel.writeInt(0)
            }
            if (seekMs != null) {
                parcel.writeInt(1)
                parcel.writeLong(seekMs)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }
    }

    data class WidgetReaction(
        val entityId: String?,
        val entityType: String?,
        val entityCreatorId: String? = null,
        private val reactionId: String? = null,
        private val timestamp: Long? = null,
        val seekMs: Long? = null,
        val parentType: String? = null
    ) : ReactionType() {
        companion object {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<WidgetReaction> =
                object : android.os.Parcelable.Creator<WidgetReaction> {
                    // Reads four strings, two flagged Longs and a final string, mirroring
                    // writeToParcel field by field; adding a field to only one of the two methods
                    // shifts every later read.
                    override fun createFromParcel(parcel: Parcel): WidgetReaction {
                        val data = WidgetReaction(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) {
                                parcel.readLong()
                            } else {
                                null
                            },
                            if (parcel.readInt() != 0) {
                                parcel.readLong()
                            } else {
                                null
                            },
                            parcel.readString()
                        )
                        return data
                    }

                    override fun newArray(size: Int): Array<WidgetReaction?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * With a null timestamp and seekMs 5000, the middle of the stream is int 0, int 1, long
         * 5000, followed by parentType.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(entityId)
            parcel.writeString(entityType)
            parcel.writeString(entityCreatorId)
            parcel.writeString(reactionId)
            if (timestamp != null) {
                parcel.writeInt(1)
                parcel.writeLong(timestamp)
            } else {
                parcel.writeInt(0)
            }
            if (seekMs != null) {
                parcel.writeInt(1)
                parcel.writeLong(seekMs)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(parentType)
        }

    }

    data class StickyReaction(
        val channelId: String?,
        val streamId: String?,
        private val id: String?,
        private val timeStamp: Long?,
        val frameTimeStamp: Long?,
        val type: String?,
        val stickyId: String?,
        val stickyCreatedByUserId: String?,
    ) :
        ReactionType() {
        companion object {
            @JvmField
            val CREATOR: android.os.Parcelable.Creator<StickyReaction> =
                object : android.os.Parcelable.Creator<StickyReaction> {
                    override fun createFromParcel(parcel: Parcel): StickyReaction {
                        // Uses the same layout as writeToParcel: three strings, the flagged
                        // timeStamp and frameTimeStamp, then type, stickyId and
                        // stickyCreatedByUserId.
                        val data = StickyReaction(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() != 0) {
                                parcel.readLong()
                            } else {
                                null
                            },
                            if (parcel.readInt() != 0) {
                                parcel.readLong()
                            } else {
                                null
                            },
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                        return data
                    }

                    override fun newArray(size: Int): Array<StickyReaction?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The private id and timeStamp are written too, so they survive the round trip even though
         * code outside the class cannot read them.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(channelId)
            parcel.writeString(streamId)
            parcel.writeString(id)
            if (timeStamp != null) {
                parcel.writeInt(1)
                parcel.writeLong(timeStamp)
            } else {
                parcel.writeInt(0)
            }

            // frameTimeStamp uses the same presence flag as timeStamp, so a null value costs one
            // int and a present one costs an int plus a long.
            if (frameTimeStamp != null) {
                parcel.writeInt(1)
                parcel.writeLong(frameTimeStamp)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(type)
            parcel.writeString(stickyId)
            parcel.writeString(stickyCreatedByUserId)
        }
    }
}
