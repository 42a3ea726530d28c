/*
 * Callback interface that receives game play data, which may be null.
 */
package com.zenleno.common.bean

interface OnGamePlayListener {
    fun onGamePlayListener(info: GamePlayData?)
}
