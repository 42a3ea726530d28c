/*
 * Holds the key and value strings that identify events. Several keys share the value "refresh", so
 * a receiver has to check the key as well as the value.
 */
package com.zenleno.common

object Event {
    val EVENT_MAIN_KEY: String = "main"
    val EVENT_MAIN_VALUE: String = "tab"

    val EVENT_TOKEN_KEY: String = "token"
    val EVENT_TOKEN_VALUE: String = "refresh"
    val EVENT_TOKEN_VALUE_BACK: String = ""


    val EVENT_USER_KEY: String = "user"
    val EVENT_USER_VALUE: String = "refresh"


    val EVENT_TASK_KEY: String = "task"
    val EVENT_TASK_VALUE: String = "refresh"

    val EVENT_MSG_KEY: String = "msg"
    val EVENT_MSG_VALUE: String = "refresh"

    val EVENT_GAME_KEY: String = "game"
    val EVENT_GAME_VALUE_TRACK: String = "track"

    /**
     * This key has no paired value constant.
     */
    val EVENT_H5_KEY: String = "navbar_title"

    val EVENT_LOGIN_KEY: String = "login"
    val EVENT_LOGIN_VALUE: String = "ok"

    val EVENT_DOWLOAD_KEY: String = "download"
    val EVENT_DOWLOAD_VALUE: String = "ok"
}
