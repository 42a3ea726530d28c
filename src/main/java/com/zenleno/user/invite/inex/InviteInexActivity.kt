package com.zenleno.user.invite.inex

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

class InviteInexActivity : BaseActivity() {

    val viewModel: InviteInexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, before the UI is composed. After a rotation the ViewModel from
        // viewModels() is kept, so loading() is called again on the same instance.
        viewModel.loading()
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The padding keeps content above the system navigation bar.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NavBar(activity = activity,
                            str = stringResource(id = R.string.l0)) {

                    }
                        // Gets the same ViewModel instance that loading() was started on.
                        InviteInexScreen(activity = activity,viewModel)

                    }
                }
            }
        }
    }
}
