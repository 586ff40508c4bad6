/*
 * An open AppCompatActivity subclass whose onCreate only calls through to the superclass.
 */
package gardetix.com.altitudeapp.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
