/*
 * Displays the fullName and idcard fields fetched by AuthOkViewModel in a Compose screen hosted by
 * AuthOkActivity. The activity holds the view model and wraps the content in the app theme, a
 * full-size surface and a column under NavBar. It then passes the model to AuthOkScreen.
 * AuthOkScreen calls loading() once, collects authOkState and redraws its two label-and-value rows
 * whenever the view model publishes new data. The preview calls the same screen without an
 * argument, so the screen obtains its own view model.
 */
package com.zenleno.user.auth.ok

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zenleno.R
import com.zenleno.common.activity.BaseActivity
import com.zenleno.common.activity.NavBar
import com.zenleno.common.widget.CommonBtn
import com.zenleno.ui.theme.ShoukaiandroidappTheme

/**
 * 认证结果
 */
class AuthOkActivity : BaseActivity() {
    /**
     * Created lazily on first access and scoped to this activity, so the same instance and its
     * loaded state survive configuration changes.
     */
    val viewModel by viewModels<AuthOkViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShoukaiandroidappTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // navigationBarsPadding keeps the column's content clear of the system
                    // navigation bar.
                    Column(modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()) {
                        NavBar(activity, stringResource(id = R.string.h0)) {
                        }
                        // The screen starts the request itself; the activity's view model keeps
                        // one state across recompositions.
                        AuthOkScreen(viewModel)
                    }
                }
            }
        }
    }
}

/**
 * Callers may pass a model; otherwise viewModel() looks one up from the nearest
 * ViewModelStoreOwner, as the preview does.
 */
@Composable
fun AuthOkScreen(model: AuthOkViewModel = viewModel()) {

    // Starts the request once the screen enters composition, not on each recomposition. Its result
    // arrives later through authOkState, so the rows first show the initial AuthOkData values.
    LaunchedEffect(model) { model.loading() }

    // Reading reqstate.value inside the Text calls below subscribes them, so each new AuthOkData
    // assigned by the view model recomposes the rows.
    val reqstate = model.authOkState.collectAsState()


    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(
            start = 30.dp,
            end = 30.dp,
            top = 120.dp,
            bottom = 0.dp,
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row is 40dp tall, and its children's CenterVertically alignment overrides the row's
        // Top setting, so the text sits in the middle of those 40dp.
        Row(modifier = Modifier
            .height(40.dp)
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            Text(text = stringResource(id = R.string.f1),modifier = Modifier
                .align(Alignment.CenterVertically),
                color = colorResource(id = R.color.f),
                fontSize = 14.sp)
            // Concatenating onto an empty string turns the field into text whatever its type; it
            // sits right after the resource string with no gap.
            Text(text = ""+reqstate.value.fullName,modifier = Modifier
                .align(Alignment.CenterVertically),
                color = colorResource(id = R.color.m),
                fontSize = 14.sp)
        }
        Row(modifier = Modifier
            .height(40.dp)
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top){
            Text(text = stringResource(id = R.string.d1),modifier = Modifier
                .align(Alignment.CenterVertically),
                color = colorResource(id = R.color.f),
                fontSize = 14.sp)
            Text(text = ""+reqstate.value.idcard,modifier = Modifier
                .align(Alignment.CenterVertically),
                color = colorResource(id = R.color.m),
                fontSize = 14.sp)
        }
        Spacer(modifier = Modifier.size(15.dp))
        CommonBtn(stringResource(id = R.string.h1), { })

    }

}

/**
 * Preview of the screen with the view model of its owner.
 */
@Preview(showBackground = true)
@Composable
fun AuthOkScreenPreview() {

    AuthOkScreen()

}
