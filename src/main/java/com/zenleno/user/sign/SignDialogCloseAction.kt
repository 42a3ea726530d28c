/*
 * Each call simply runs the wrapped close listener, nothing more.
 */
package com.zenleno.user.sign

class SignDialogCloseAction(private val onCloseListener: () -> Unit) :
    () -> Unit {
    override fun invoke() {
        onCloseListener.invoke()
    }

}
