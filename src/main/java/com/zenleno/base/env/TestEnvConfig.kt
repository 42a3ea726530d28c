/*
 * Test endpoints: the plain HTTP scheme with the test main and event domains.
 */
package com.zenleno.base.env

class TestEnvConfig : IEnvConfig {
    override fun getScheme() = "http://"
    override fun getSchemeEvent() = "http://"
    override fun getDomain() = "test-host.example"
    override fun getDomainEvent() = "sdk.test-host.example"
}
