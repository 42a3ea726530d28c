/*
 * Chooses the server environment from an integer stored under the key "env" through ShareDataUtil,
 * and exposes its base URLs. The init block reads the stored value once, on first access, and
 * assigns env. setEnv saves a new value and reassigns env, so later getUrl calls use the new host.
 * Value 0 selects FormalEnvConfig with logging off, and any other value selects TestEnvConfig with
 * logging on.
 */
package com.zenleno.base.env

import com.zenleno.base.util.LogUtil
import com.zenleno.base.util.ShareDataUtil
import com.zenleno.base.util.ToastUtil

/**
 *
 * 配置环境 默认正式环境
 *
 */
object EnvConfig {

    lateinit var env: IEnvConfig

    /**
     * Runs on first access to EnvConfig, so env is assigned before any getter reads it; every
     * non-zero value also shows a toast.
     */
    init {
        when (ShareDataUtil.getIntValue("env")) {
            0 -> {
                env = FormalEnvConfig()
                LogUtil.setLog(false)//取消打印
            }
            1 -> {
                ToastUtil.show("当前测试环境")
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
            2 -> {
                ToastUtil.show("当前测试环境")
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
            else -> {
                ToastUtil.show("当前测试环境")
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
        }
    }

    /**
     * Unlike init, this shows no toast; the value is saved before env is replaced.
     */
    fun setEnv(envInt: Int) {
        ShareDataUtil.setIntValue("env", envInt)
        when (envInt) {
            0 -> {
                env = FormalEnvConfig()
                LogUtil.setLog(false)//取消打印
            }
            1 -> {
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
            2 -> {
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
            else -> {
                env = TestEnvConfig()
                LogUtil.setLog(true)//允许打印
            }
        }
    }

    fun getEnvInt(): Int {
        return ShareDataUtil.getIntValue("env")
    }

    /**
     * Computed on each read, so it reflects the latest stored value.
     */
    val envInt: Int @JvmName("envIntProp") get() = getEnvInt()
    fun getUrl() = env.getScheme() + env.getDomain()
    val url: String @JvmName("urlProp") get() = getUrl()
    fun getUrlEvent() = env.getSchemeEvent() + env.getDomainEvent()
}
