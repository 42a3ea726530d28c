/*
 * Contract for one environment: the scheme and domain for the main and event hosts.
 */
package com.zenleno.base.env

/**
 *
 * 环境配置接口
 *
 */
 interface IEnvConfig {
    fun getScheme(): String
    fun getSchemeEvent(): String
    fun getDomain(): String
    fun getDomainEvent(): String
}
