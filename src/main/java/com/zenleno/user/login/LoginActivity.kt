package com.zenleno.user.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zenleno.R
import com.zenleno.common.Event
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.util.UserUtil
import com.zenleno.qq.OnQqListener
import com.zenleno.qq.QqManager
import com.zenleno.ui.theme.ShoukaiandroidappTheme
import com.zenleno.user.auth.AuthActivity

/**
 * Closes itself after a login through the launched screen, the QQ callback, the login listener, or
 * a login event posted by another screen.
 */
class LoginActivity : BaseActivity() {

    lateinit var viewModel: LoginViewModel
    lateinit var launcher: ActivityResultLauncher<Intent>
    var type: Int = 0

    /**
     * QqManager sees every result first. The super call must still run, because ComponentActivity
     * dispatches the results of the launcher registered below from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        QqManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives 0. Only 2 changes behaviour here: it skips the verification prompt
        // after login.
        type = intent.getIntExtra("type", 0)
        viewModel = LoginViewModel()
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == 1000) {
                    // A stored user with auth 0 is sent to AuthActivity with type 1. With no
                    // stored user, nothing opens.
                    if (type != 2) {
                        UserUtil.getUser()?.let {
                            if (it.auth == 0) {
                                val intent = Intent(this@LoginActivity, AuthActivity::class.java)
                                intent.putExtra("type", 1)
                                startActivity(intent)
                            }
                        }
                    }
                    // These are the same two posts as in onUserListener, so both login paths
                    // notify listeners alike.
                    LiveEventBus.get(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE)
                    LiveEventBus.get(Event.EVENT_TASK_KEY).post(Event.EVENT_TASK_VALUE)
                    // The guard avoids a second finish when another event already closed this
                    // screen.
                    if (!isFinishing) {
                        finish()
                    }
                }
            }
        // The observer is bound to this activity's lifecycle, so it is removed on destroy. Other
        // values on this key are ignored.
        LiveEventBus.get(Event.EVENT_LOGIN_KEY, String::class.java)
            .observe(this, Observer<String> {
                if (Event.EVENT_LOGIN_VALUE == it) {
                    if (!isFinishing) {
                        finish()
                    }
                }
            })

        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(
                            activity,
                            stringResource(R.string.m0)
                        ) {}
                        LoginScreen(
                            activity,
                            launcher,
                            type,
                            object : OnUserListener {
                                override fun onUserListener() {
                                    LiveEventBus.get(Event.EVENT_TOKEN_KEY)
                                        .post(Event.EVENT_TOKEN_VALUE)
                                    LiveEventBus.get(Event.EVENT_TASK_KEY)
                                        .post(Event.EVENT_TASK_VALUE)
                                    if (!isFinishing) {
                                        finish()
                                    }
                                }
                            },
                            object : OnQqListener {
                                override fun onQqCancelListener() {

                                }

                                override fun onQqWarningListener(i: Int) {

                                }

                                override fun onQqCompleteListener(
                                    accessToken: String,
                                    openId: String,
                                    i: Int,
                                    unionId: String
                                ) {
                                    // A QQ login is checked with type 3. The token, openId and
                                    // unionId are passed through unchanged.
                                    viewModel.check(3, openId, accessToken, unionId)
                                }

                                override fun onQqErrorListener(i: Int, msg: String) {

                                }

                            },
                            viewModel
                        )
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, so listeners get the BACK value while the screen is finishing.
        // This lets them tell a back-out from a login.
        LiveEventBus.get(Event.EVENT_TOKEN_KEY).post(Event.EVENT_TOKEN_VALUE_BACK)
    }
}
