/*
 * Production endpoints: the HTTPS scheme with the formal main and event domains.
 */
package com.zenleno.base.env

class FormalEnvConfig : IEnvConfig {
    override fun getScheme() = "https://"
    override fun getSchemeEvent() = "https://"
    override fun getDomain() = "formal-host.example"
    override fun getDomainEvent() = "sdk.formal-host.example"
}
