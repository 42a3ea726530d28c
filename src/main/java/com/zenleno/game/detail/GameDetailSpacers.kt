/*
 * Ready-made spacer lambdas for lazy list item slots. Passing one as an item's content inserts a
 * fixed gap. Their LazyItemScope receiver means they can only run as the content of a lazy list
 * item. Being internal, they are visible only inside this module.
 */
package com.zenleno.game.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object GameDetailSpacers {
    /**
     * Each spacer is built once as an object val, so every use shares one lambda instance. The
     * three label gaps are 4dp wide, and the two image row gaps are 5dp by 10dp.
     */
    object RowGaps {
        /**
         * The three label gaps share the same 4dp width but stay separate values, so each can be
         * changed on its own.
         */
        internal val typeLabelGap: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        internal val prizeLabelGap: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        internal val lastLabelGap: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(4.dp))
        }

        /**
         * The start and end image gaps are separate values with the same size, so each side can be
         * changed on its own.
         */
        internal val imageRowStartGap: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
        }

        internal val imageRowEndGap: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.width(5.dp).height(10.dp))
        }
    }
}
