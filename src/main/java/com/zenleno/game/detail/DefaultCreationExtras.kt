package com.zenleno.game.detail

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 默认 ViewModel 创建 Extras 获取策略。
 *
 * @param extrasProducer 自定义的 Extras 生产函数，为 null 时使用默认 Extras
 * @param activity Activity 实例，用于获取默认的 CreationExtras
 */
class DefaultCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    /**
     * 获取 ViewModel 创建时所需的 Extras
     *
     * @return CreationExtras 包含创建 ViewModel 所需的参数
     */
    override fun invoke(): CreationExtras {
        // A supplied producer's extras are always used. Only a null producer falls back to the
        // activity's default extras.
        return extrasProducer?.invoke()
            ?.takeIf { it != null }
            ?: activity.defaultViewModelCreationExtras
    }
}
