/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. setMessage must come before the
 * dialog is created, because onCreateDialog reads message only once.
 */
package gardetix.com.altitudeapp.ui.dialog.progress

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

/**
 * The loading dialog that ProgressD shows: a spinning wheel with a message.
 */
class AnimatedProgressDialog : DialogFragment() {
    private var message: String? = null

    /**
     * False while there is no dialog yet.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setMessage(message: String) {
        this.message = message
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage(message)
        dialog.isIndeterminate = true
        return dialog
    }
}
