package login.dto

import com.dorririx.login_api.domain.model.Ni

/**
 * Copies every field as is; null sizes stay null, with no defaults.
 */
fun NiDto.toNi(): Ni {
    return Ni(
        ni100x100 = this.ni_100_100,
        ni200x200 = this.ni_200_200,
        ni30x30 = this.ni_30_30,
        ni50x50 = this.ni_50_50,
        imgPre = this.imgPre
    )
}
