package com.zenleno.game.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletons {
    /**
     * Each spacer is built once as an object val, so every use shares one lambda instance. Lambdas
     * 1 to 3 give 4dp gaps, and 4 and 5 give 5dp by 10dp. Not named GameDetailActivityKt: that JVM
     * name is the class the Compose compiler generates for GameDetailActivity.kt's lambdas.
     */
    object GameDetailActivityKtLambdas {
        internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
        }

        internal val lambda_5: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
        }
    }
}
