/*
 * Maps a NiDto to the domain Ni by copying all five fields unchanged.
 */
package login.dto

import com.dorririx.login_api.domain.model.Ni

fun NiDto.toNi(): Ni {
    return Ni(
        ni_100_100 = this.ni_100_100,
        ni_200_200 = this.ni_200_200,
        ni_30_30 = this.ni_30_30,
        ni_50_50 = this.ni_50_50,
        imgPre = this.imgPre
    )
}
