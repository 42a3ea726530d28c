package com.zenleno.user.inex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * 流水记录
 */
class InexActivity : BaseActivity() {
    /**
     * Scoped to this activity, so one InexViewModel survives configuration changes, though
     * onCreate still calls loading again.
     */
    val viewModel by viewModels<InexViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so it runs once per onCreate rather than on every
        // recomposition.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the content clear of the system navigation bar.
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        NavBar(
                            activity = this@InexActivity.activity,
                            title = stringResource(id = R.string.j0)
                        ) {
                        }
                        InexScreen(activity = this@InexActivity, viewModel = viewModel)
                    }
                }
            }
        }
    }
}
