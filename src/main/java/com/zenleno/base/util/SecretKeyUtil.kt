/*
 * Builds random strings of a given total length that always start with "sk" and fills the rest
 * with letters and digits from SecureRandom.
 */
package com.zenleno.base.util

import java.security.SecureRandom

object SecretKeyUtil {

    val randomString: String @JvmName("randomStringProp") get() = getRandomString()

    @JvmOverloads
    fun getRandomString(length:Int = 16): String{
        val base = "sk"
        val random = SecureRandom()
        val sb = StringBuilder(base)
        // Each position picks uppercase, lowercase or a digit with equal chance. The default 16
        // adds 14 characters, and a length of 2 or less returns just "sk".
        for (i in 0 until (length-2)){
            val number = random.nextInt(3)
            when(number){
                0 ->{
                    sb.append(Math.round(random.nextDouble() * 25 + 65).toInt().toChar())
                }
                1 ->{
                    sb.append(Math.round(random.nextDouble() * 25 + 97).toInt().toChar())
                }
                2 -> {
                    sb.append(random.nextInt(10).toString())
                }
                else -> throw IllegalStateException("Unexpected value: $number")
            }
        }
        return sb.toString()
    }

}
