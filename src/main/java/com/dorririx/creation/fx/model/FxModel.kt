package com.dorririx.creation.fx.model

/**
 * An fx item whose meta names the resources it needs before it can be applied.
 */
interface FxModel : BaseFxDescription {
    val meta: SceneResourceModelMeta

    /** The key the item is stored and selected under; the id unless the model says otherwise. */
    val identifier: String
        get() = id
}
