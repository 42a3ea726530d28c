/*
 * Back action for the page: it forwards to onBackPressed on activity.activity.
 */
package com.zenleno.game.detail

class GameDetailBackAction(private val activity: GameDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.activity.onBackPressed()
    }
}
