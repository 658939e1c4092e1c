/*
 * The context listener injects the AuthenticateManager. The fragments are built on first creation
 * only, and the default shared preferences are watched for the client_token key. A write of that
 * key starts a lifecycle-bound coroutine that authenticates the stored customer.
 */
package com.velrotor.reader.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.Logging
import kotlinx.coroutines.launch
import java.io.IOException
import javax.inject.Inject

/**
 * Sign-in and buying: the installed provider's sign-in screen, and below it the products to buy
 * unless the opener says buying is not supported. Once the sign-in screen has stored the
 * service's client token, the user is fetched and stored, and the screen closes.
 */
class LoginBuyActivity : BaseActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var authenticateManager: AuthenticateManager

    /**
     * Registered in the initializer so injection happens when the context becomes available,
     * before onCreate reads authenticateManager.
     */
    init {
        addOnContextAvailableListener { inject() }
    }

    override fun inject() {
        (generatedComponent() as LoginBuyActivity_GeneratedInjector).injectLoginBuyActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_buy)
        // Fragments are added only on first creation. After a recreation, the fragment manager
        // restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            // requireNotNull throws IllegalArgumentException when the manager has no provider.
            val transaction = supportFragmentManager.beginTransaction()
                .add(R.id.login_container, requireNotNull(authenticateManager.provider).createFragment())
            // A missing extra counts as supported, so buying is hidden only when the opener passes
            // false.
            if (intent.getBooleanExtra(SUPPORTS_BUY, true)) {
                transaction.add(R.id.buy_container, BuyFragment())
            }
            transaction.commit()
        }
        // Stays registered for the activity's life and is removed in onDestroy.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        // Removing the key also fires this callback, but contains is then false, so only a written
        // token starts the sign-in.
        if (key == "client_token" && prefs.contains(key)) {
            // The coroutine is cancelled if the activity is destroyed first.
            lifecycleScope.launch {
                try {
                    authenticateManager.authenticate(UserPreferences.get().customer, null)
                    // Closes the screen only when authenticate returns without throwing.
                    finish()
                } catch (e: IOException) {
                    Logging.error(this@LoginBuyActivity, "Sign-in failed: ${e.message}")
                    Toast.makeText(this@LoginBuyActivity, R.string.login_failed, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    companion object {
        /**
         * Key of the boolean extra read in onCreate; a missing extra means true.
         */
        const val SUPPORTS_BUY = "com.velrotor.areader.kiosk.supports_buy"
    }
}
