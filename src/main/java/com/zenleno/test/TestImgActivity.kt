/*
 * Shows a test screen: a full-size Surface in the app theme holds a Column with a NavBar on top
 * and TestImgScreen below it. navigationBarsPadding keeps the Column's content clear of the system
 * navigation bar. The NavBar takes the L0 string as its text and an empty trailing lambda, so that
 * callback does nothing.
 */
package com.zenleno.test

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

class TestImgActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Top arrangement puts the NavBar first and TestImgScreen directly under
                        // it, and both get the same activity.
                        NavBar(activity, stringResource(R.string.L0)) {}
                        TestImgScreen(activity)
                    }
                }
            }
        }
    }
}
