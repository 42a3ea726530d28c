package com.zenleno.user.register

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * 注册
 */
class RegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the nav bar and form above the system navigation
                    // bar.
                    Column(
                        modifier = Modifier.navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity, stringResource(id = R.string.q0)) {

                        }
                        // The screen reports through this listener, and leaving the page happens
                        // here in onRegisterListener.
                        RegisterScreen(activity, object : OnRegisterListener {
                            override fun onCodeListener() {

                            }

                            override fun onRegisterListener() {
                                // Result code 1000 is set before finish() so the launching screen
                                // receives it. It is not RESULT_OK, so callers must compare
                                // against 1000 itself.
                                setResult(1000)
                                finish()
                            }
                        })
                    }

                }
            }
        }
    }
}
