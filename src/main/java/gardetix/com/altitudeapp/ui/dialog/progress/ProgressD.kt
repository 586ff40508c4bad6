/*
 * Keeps one app-wide progress dialog that any BaseActivity can show. Each show overload turns its
 * message into a string and ends in the string version. That version replaces the current dialog
 * on the UI thread and arms a single timeout. hidePD cancels the timeout and dismisses the dialog.
 * Because the state is shared, a hide from any caller closes a dialog that another caller opened.
 */
package gardetix.com.altitudeapp.ui.dialog.progress

import android.annotation.SuppressLint
import android.os.Handler

import gardetix.com.altitudeapp.R
import gardetix.com.altitudeapp.ui.BaseActivity

@SuppressLint("StaticFieldLeak")
object ProgressD {
    private var mProgressDialog: AnimatedProgressDialog? = null
    /**
     * Ten seconds in milliseconds, the longest a dialog stays up without a hide.
     */
    private val MaxTime = 10000L
    private var mMessage: String? = null
    private var showCount = 0
    private var mTimeout: Handler? = null

    fun showPD(nContext: BaseActivity, message: Int = R.string.loading) {
        showPD(nContext, nContext.resources.getString(message))
    }

    fun showLoading(nContext: BaseActivity){
        showPD(nContext, nContext.getString(R.string.loading))
    }

    fun showPD(nContext: BaseActivity?, message: String?) {
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                // If the same text is already on screen, this returns without rescheduling, so the
                // earlier timeout still runs.
                if (message == mMessage) {
                    return
                }
            }
        }
        mMessage = message
        showCount++
        if (nContext == null) {
            return
        }

        nContext.runOnUiThread {
            try {
                // An earlier dialog still showing is dismissed before its reference is replaced.
                mProgressDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                mProgressDialog = AnimatedProgressDialog()
                if (mMessage != null) {
                    mProgressDialog!!.setMessage(mMessage!!)
                }
                // The dialog is not cancellable, so only hidePD or the timeout closes it.
                mProgressDialog!!.setCancelable(false)
                val fragmentTransaction = nContext.supportFragmentManager.beginTransaction()
                fragmentTransaction.add(mProgressDialog!!, "loading")
                // This lets the add go through even after the activity has saved its state.
                fragmentTransaction.commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Dismisses the dialog after MaxTime ms if it is still showing; a later show or hide
        // cancels it, so it never dismisses a newer dialog.
        mTimeout?.removeCallbacksAndMessages(null)
        mTimeout = Handler()
        mTimeout!!.postDelayed({
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                try {
                    mProgressDialog!!.dismiss()
                    mProgressDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, MaxTime)
    }

    /**
     * With no dialog showing, only the count drops and the timeout is cleared.
     */
    fun hidePD() {
        showCount--
        mTimeout?.removeCallbacksAndMessages(null)
        try {
            if (mProgressDialog != null) {
                mProgressDialog!!.dismiss()
                mProgressDialog=null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns null after hidePD or the timeout has run.
     */
    fun getmProgressDialog(): AnimatedProgressDialog? {
        return mProgressDialog
    }

    fun stopProgressDialog() {
        hidePD()
    }

}
