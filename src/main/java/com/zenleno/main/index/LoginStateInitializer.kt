package com.zenleno.main.index

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.zenleno.base.util.ShareDataUtil

object LoginStateInitializer : () -> MutableState<String> {
    /**
     * Reads the stored "user" value when called, so later storage changes don't update this state:
     * IndexScreen calls it again when the tracks change.
     */
    override fun invoke(): MutableState<String> {
        return mutableStateOf(ShareDataUtil.getStrValue("user"))
    }
}
