package app.feed.model

import com.selrofen.dorririx.bff_models.consumption.vibes.VibeConsumptionCreator
import com.dorririx.lib_buzz_api.data.model.VibeCreatorData

// VibeConsumptionCreator.kt (BFF) → VibeCreatorData (lib-buzz-api)
fun VibeConsumptionCreator.toVibeCreatorData() = VibeCreatorData(
    id = this.id,
    name = this.name,
    hashId = this.hashId,
    ff = this.ff,
    initials = this.initials,
    fc = this.fc,
    about = this.about,
    smallImage = this.smallImage,
    bigImage = this.bigImage,
    userCommId = this.userCommId
)
