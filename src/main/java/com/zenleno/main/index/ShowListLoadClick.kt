/*
 * Wraps a no-argument load callback so it can be called like a function.
 */
package com.zenleno.main.index

class ShowListLoadClick(
    private val onLoadListner: () -> Unit,
) {
    operator fun invoke() {
        onLoadListner.invoke()
    }
}
