/*
 * Reads the app's own signing certificate from the package manager, hashes its encoded form with
 * SHA-1 and renders the digest as colon-separated uppercase hex pairs. checkSHA1 builds on that
 * fingerprint: it trims it, passes it through MD5Util.md5 and compares the result with a fixed
 * lowercase value. Both methods read BaseApp.context, so that context must be set before either is
 * called.
 */
package com.zenleno.base.util

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.zenleno.base.BaseApp
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale

object SignatureUtil {
    /**
     * Each byte becomes exactly two hex digits. Integer.toHexString sign-extends negative bytes,
     * so -1 yields "ffffffff" and only the last two characters "ff" are kept, while 10 yields "a"
     * and is padded to "0a". The pairs are uppercased and joined with ':', so [10, -1] gives
     * "0A:FF".
     */
    private fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            var h = Integer.toHexString(arr[i].toInt())
            val l = h.length
            if (l == 1) {
                h = "0$h"
            }
            if (l > 2) {
                h = h.substring(l - 2, l)
            }
            str.append(h.uppercase(Locale.getDefault()))
            if (i < arr.size - 1) {
                str.append(':')
            }
        }
        return str.toString()
    }

    @SuppressLint("PackageManagerGetSignatures")
    fun getCertificateSHA1Fingerprint(): String? {
        val pm: PackageManager = BaseApp.context!!.getPackageManager()
        val packageName: String = BaseApp.context!!.getPackageName()
        val flags = PackageManager.GET_SIGNATURES
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = pm.getPackageInfo(packageName, flags)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val signatures = packageInfo!!.signatures
        // Only the first entry in the signatures array is fingerprinted.
        val cert = signatures[0].toByteArray()
        val input: InputStream = ByteArrayInputStream(cert)
        var cf: CertificateFactory? = null
        try {
            cf = CertificateFactory.getInstance("X509")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var c: X509Certificate? = null
        try {
            c = cf!!.generateCertificate(input) as X509Certificate
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var hexString: String? = null
        try {
            val md = MessageDigest.getInstance("SHA1")
            val publicKey = md.digest(c!!.encoded)
            hexString = byte2HexFormatted(publicKey)
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        }
        return hexString
    }

    /**
     * 验证app签名
     */
    fun checkSHA1(): Boolean {
        val sha1 = getCertificateSHA1Fingerprint()
        val cer = MD5Util.md5(sha1!!.trim { it <= ' ' })
        LogUtil.i("", "sha1:$sha1,cer;$cer")
        // String equality is case-sensitive, so a match needs MD5Util.md5 to return lowercase hex.
        return cer == "A4F7DF77BEB21A5ACFC366BD5C8BAF0F".lowercase(Locale.ROOT)
    }
}
