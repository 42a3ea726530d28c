package com.zenleno.user.auth

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zenleno.R
import com.zenleno.common.bean.AuthSdkInfo
import com.zenleno.common.util.UrlUtil
import com.zenleno.common.widget.CommonBtn
import com.zenleno.h5.H5Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Form that collects a full name and an ID number and submits them with type and authSdkInfo; each
 * auth result from the view model is passed to onAuthListener.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthScreen(
    activity: ComponentActivity,
    type: Int,
    authSdkInfo: AuthSdkInfo,
    onAuthListener: OnAuthListener,
    viewModel: AuthViewModel = viewModel()
) {
    val context = LocalContext.current
    // Typed values survive recomposition only; they start empty again if the activity is
    // recreated.
    val fullNameState = remember { mutableStateOf("") }
    val idcardState = remember { mutableStateOf("") }

    // Forward auth results from the view model to the listener
    LaunchedEffect("1") {
        // The constant key runs this once when the screen enters composition. The collector runs
        // in the activity's lifecycle scope, so it keeps forwarding results until the activity is
        // destroyed, even after this composable leaves composition.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Each emitted state reaches the listener on the main thread.
            viewModel.authState.collectLatest {
                onAuthListener.onAuthListener(it)
            }
        }
    }

    Column(modifier = Modifier.padding(start = 30.dp, top = 20.dp, end = 30.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val tips = stringResource(R.string.j1)
            val styleText = buildAnnotatedString {
                append(tips)
                withStyle(SpanStyle(color = colorResource(R.color.c))) {
                    // This annotation is not popped, so it spans to the end of the text; keep any
                    // text meant to open the help page last in this builder.
                    pushStringAnnotation("onClickOne", "")
                    append(stringResource(R.string.k1))
                }
            }
            ClickableText(
                text = styleText,
                style = TextStyle(color = colorResource(R.color.f), fontSize = 14.sp),
                onClick = { offset ->
                    styleText.getStringAnnotations("onClickOne", offset, offset)
                        .firstOrNull()?.let {
                            val intent = Intent(context, H5Activity::class.java)
                            // H5Activity reads the page address from the "url" extra.
                            intent.putExtra("url", UrlUtil.problemAuth())
                            context.startActivity(intent)
                        }
                }
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            val notice = stringResource(R.string.l1)
            val noticeText = buildAnnotatedString {
                withStyle(SpanStyle(color = colorResource(R.color.l))) {
                    append(stringResource(R.string.m1))
                }
                append(notice)
            }
            // Display only: the styled m1 prefix followed by the plain l1 notice, with no tap
            // handling.
            ClickableText(
                text = noticeText,
                style = TextStyle(color = colorResource(R.color.i), fontSize = 12.sp),
                onClick = {}
            )
        }

        Spacer(modifier = Modifier.size(40.dp))

        Row(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.f1),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(R.color.f),
                fontSize = 14.sp
            )
            // The decoration box receives the same value so the placeholder shows only while the
            // field is empty. Transparent colors and zero padding remove the background and
            // underline, so the field sits flush against its label.
            BasicTextField(
                value = fullNameState.value,
                onValueChange = { fullNameState.value = it },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.m)),
                cursorBrush = SolidColor(colorResource(R.color.c)),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.TextFieldDecorationBox(
                        value = fullNameState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        isError = false,
                        placeholder = {
                            Text(
                                text = stringResource(R.string.g1),
                                color = colorResource(R.color.i),
                                fontSize = 14.sp
                            )
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = colorResource(R.color.h),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    )
                }
            )
        }

        Row(
            modifier = Modifier
                .height(40.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(R.string.d1),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(R.color.f),
                fontSize = 14.sp
            )
            // Same setup as the name field, bound to the ID number state.
            BasicTextField(
                value = idcardState.value,
                onValueChange = { idcardState.value = it },
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                textStyle = TextStyle(color = colorResource(R.color.m)),
                cursorBrush = SolidColor(colorResource(R.color.c)),
                decorationBox = { innerTextField ->
                    TextFieldDefaults.TextFieldDecorationBox(
                        value = idcardState.value,
                        innerTextField = innerTextField,
                        enabled = true,
                        singleLine = true,
                        visualTransformation = VisualTransformation.None,
                        interactionSource = remember { MutableInteractionSource() },
                        isError = false,
                        placeholder = {
                            Text(
                                text = stringResource(R.string.e1),
                                color = colorResource(R.color.i),
                                fontSize = 14.sp
                            )
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = colorResource(R.color.h),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    )
                }
            )
        }

        Spacer(modifier = Modifier.size(15.dp))

        CommonBtn(stringResource(R.string.b1), {
            // The view model takes the ID number before the name. Values are passed exactly as
            // typed, with no trimming, and an empty field is sent as an empty string.
            viewModel.auth(idcardState.value, fullNameState.value, type, authSdkInfo)
        })
    }
}
