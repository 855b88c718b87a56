package app.util.flow

import kotlinx.coroutines.flow.c1_2

/**
 * Supplies a flow of Boolean values to collectors.
 */
interface BooleanFlowSource {
    val flow: c1_2<Boolean>
}
