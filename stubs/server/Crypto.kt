// A stand-in for the app's HTTP API server (which can't be had), written from the app's callers:
// the request/reply crypto that framework/http/HttpManager, base/util/AESUtil, RSAUtil,
// EncryptUtil and SecretKeyUtil speak.
package server

import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Same value as the app's AESUtil.API_KEY. */
const val API_KEY = "YOUR_AES_KEY_16B"

/**
 * The request field `iv` is Base64(RSA/ECB/PKCS1(key)) under the server's public key, where key is
 * the request's random 16-char key. Every other value, and the reply, is
 * Base64(AES/CBC/PKCS5(text, API_KEY, iv = key)). The app encodes with NO_WRAP; decoding here
 * ignores line breaks as android.util.Base64 does.
 */
class Crypto(privateKeyBase64: String) {
    private val privateKey: PrivateKey = KeyFactory.getInstance("RSA")
        .generatePrivate(PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyBase64)))

    /** The request key from the `iv` field, or null when it can't be read or isn't 16 bytes. */
    fun requestKey(iv: String?): String? = runCatching {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        String(cipher.doFinal(decodeBase64(iv!!)), Charsets.UTF_8)
    }.getOrNull()?.takeIf { it.toByteArray(Charsets.UTF_8).size == 16 }

    /** The plain value, or null when it isn't Base64 AES ciphertext under this key. */
    fun decrypt(value: String, key: String): String? = runCatching {
        val bytes = decodeBase64(value)
        require(bytes.isNotEmpty())
        String(aes(Cipher.DECRYPT_MODE, key).doFinal(bytes), Charsets.UTF_8)
    }.getOrNull()

    fun encrypt(text: String, key: String): String =
        Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.toByteArray(Charsets.UTF_8)))

    private fun aes(mode: Int, key: String): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(API_KEY.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(key.toByteArray(Charsets.UTF_8)))
    }

    private fun decodeBase64(text: String): ByteArray = Base64.getMimeDecoder().decode(text.trim())
}
