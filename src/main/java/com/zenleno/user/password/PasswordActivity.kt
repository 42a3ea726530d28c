package com.zenleno.user.password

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

class PasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured here because inside the anonymous listener below, this refers to the listener
        // object.
        val activity = this
        setContent {
            ShoukaiandroidappTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // Keeps the column's content clear of the system navigation bar.
                    Column(modifier = Modifier.navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start) {
                        NavBar(activity.activity, stringResource(id = R.string.p0)) {}
                        PasswordScreen(activity.activity, object : OnPasswordListener{
                            override fun onPasswordListener() {
                                // The result must be set before finish() for the caller to receive
                                // code 1000.
                                setResult(1000)
                                finish()
                            }

                            // Intentionally left empty; nothing happens in this activity on the
                            // code callback.
                            override fun onCodeListener() {

                            }
                        })
                    }
                }
            }
        }
    }
}
