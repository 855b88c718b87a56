/*
 * Converts ReactionViewData back into ReactionMeta.
 */
@file:JvmName("ReactionMapper")

package buzz.mapper

import com.selrofen.dorririx.bff_models.buzz.ReactionMeta
import com.dorririx.lib_buzz_api.data.view.ReactionViewData

/**
 * The arguments are positional, so count and reacted must stay in ReactionMeta's constructor
 * order.
 */
fun ReactionViewData.toBffModel(): ReactionMeta {
    return ReactionMeta(count, reacted)
}
