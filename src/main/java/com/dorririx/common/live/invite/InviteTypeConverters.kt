package com.dorririx.common.live.invite

import androidx.room.TypeConverter
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.squareup.moshi.Moshi

/** The invited user's meta is stored as its JSON (the Moshi adapter's form). */
class InviteUserMetaTypeConverter {
    private val adapter = InviteUserMetaJsonAdapter(Moshi.Builder().build())

    @TypeConverter
    fun fromUserMeta(userMeta: InviteUserMeta): String = adapter.toJson(userMeta)

    @TypeConverter
    fun toUserMeta(json: String): InviteUserMeta = adapter.fromJson(json)!!
}

/** A state is stored as its name; an unknown name reads back as null. */
class InviteStateTypeConverter {
    @TypeConverter
    fun fromState(state: InviteState?): String? = state?.toString()

    @TypeConverter
    fun toState(name: String?): InviteState? = name?.let { InviteState.getState(it) }
}

/** A role is stored as its ClientRole.role number. */
class InviteUserRoleTypeConverter {
    @TypeConverter
    fun fromRole(role: ClientRole): Int = role.role

    @TypeConverter
    fun toRole(role: Int): ClientRole? = ClientRole.values().firstOrNull { it.role == role }
}
