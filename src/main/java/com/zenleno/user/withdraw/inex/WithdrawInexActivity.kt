package com.zenleno.user.withdraw.inex

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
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
 * 提现明细
 */
class WithdrawInexActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the same instance outlives configuration changes.
     */
    val viewModel by viewModels<WithdrawInexViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, including recreation after rotation, while the ViewModel
        // survives. So loading() is called again on the same instance.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the content clear of the system navigation bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        NavBar(getActivity(), stringResource(R.string.u0)) {

                        }

                        // The screen gets the same ViewModel whose loading was started above.
                        WithdrawInextScreen(this@WithdrawInexActivity, viewModel)

                    }
                }
            }
        }
    }




}
