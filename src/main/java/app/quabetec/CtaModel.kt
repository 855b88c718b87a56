package app.quabetec

import com.selrofen.dorririx.bff_models.ai_creation.PostCraftData

/**
 * The generation screen's state. Ready carries the craft post's answer (the creation's id and the
 * server's message); Retrying and Closing carry what to do for them.
 */
sealed class CtaModel {
    data object Idle : CtaModel()

    data object Reset : CtaModel()

    data object Finished : CtaModel()

    data class Ready(val data: PostCraftData) : CtaModel()

    class Retrying(val retry: () -> Unit) : CtaModel()

    class Closing(val close: () -> Unit) : CtaModel()
}
