package ui.dialog

import androidx.compose.runtime.Composable

/**
 * Callers show or hide the dialog through isVisible; title may be null.
 */
interface DialogContentRenderer {

    @Composable
    fun showDialog(title: String? = null, isVisible: Boolean? = false,
                   onConfirm:  () -> Unit,
                   onDismiss: () -> Unit)

}
