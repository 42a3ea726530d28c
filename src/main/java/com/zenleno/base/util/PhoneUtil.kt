/*
 * Collects device, display and package facts and converts between dp, sp and pixels. Model, OS
 * version and display metrics are read once, when the object is first touched. So BaseApp.context
 * must be set before any member is used, and later changes such as rotation are not seen. Version
 * lookups go through PackageManager with fixed fallbacks. Several values are exposed both as
 * properties and as functions under distinct JVM names.
 */
package com.zenleno.base.util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.zenleno.base.BaseApp
import java.io.File

object PhoneUtil {

    /**
     * 型号
     */
    val buildModel: String = Build.MODEL

    /**
     * 系统SDK
     */
    private val sdkInt: Int = Build.VERSION.SDK_INT

    /**
     * 系统版本
     */
    private val versionRelease = Build.VERSION.RELEASE

    /**
     * 设备屏幕宽度
     */
    val widthPixels: Int = BaseApp.context!!.resources.displayMetrics.widthPixels

    /**
     * 设备屏幕高度
     */
    val heightPixels: Int = BaseApp.context!!.resources.displayMetrics.heightPixels

    /**
     * 设备屏幕像素密度
     */
    val density: Float = BaseApp.context!!.resources.displayMetrics.density

    /**
     * 设备屏幕字体缩放因子
     */
    val scaledDensity: Float

    init {
        this.scaledDensity = BaseApp.context!!.resources.displayMetrics.scaledDensity
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5, which truncates to 28px.
     */
    fun dp2px(dp: Float): Int {
        return (dp * this.density + 0.5f).toInt()
    }

    /** 获取 app 名称 */
    fun getAppName(): String {
        return "sk"
    }

    /**
     * Public cache: when it is non-zero, getAppVersionCode returns it without asking
     * PackageManager.
     */
    var vCode = 0
    /** 获取 app 版本号 */
    fun getAppVersionCode(): Int {
        if (vCode != 0) {
            return vCode
        }
        val manager = BaseApp.context!!.packageManager
        // Returned as-is if the app's own package cannot be found.
        var code = 1
        try {
            val info = manager.getPackageInfo(BaseApp.context!!.packageName, 0)
            // longVersionCode exists from API 28. toInt keeps only its low 32 bits, so a
            // versionCodeMajor is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                code = info.longVersionCode.toInt()
            } else {
                code = info.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return code
    }

    var vName: String = ""
    /** 获取 app 版本名 */
    fun getAppVersionName(): String {
        if (!TextUtils.isEmpty(vName)) {
            return vName
        }
        val manager = BaseApp.context!!.packageManager
        // Returned only when the package lookup throws. A non-empty vName skips the lookup
        // entirely.
        var name = "1.0.0.0"
        try {
            val info = manager.getPackageInfo(BaseApp.context!!.packageName, 0)
            name = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return name
    }

    /** 获取设备屏幕高 */
    val deviceHeight: Int
        get() = heightPixels
    /** 获取设备类型 */
    val deviceType: String
        get() = "1"
    /** 获取设备屏幕宽 */
    val deviceWidth: Int
        get() = widthPixels
    /**
     * A property getter compiles to getX(), which clashes with these same-named functions, so each
     * function takes another JVM name. The two properties below rename their getters instead,
     * because getAppVersionCode and getAppVersionName already exist.
     */
    @JvmName("deviceHeightFun") fun getDeviceHeight() = deviceHeight
    @JvmName("deviceTypeFun") fun getDeviceType() = deviceType
    @JvmName("deviceWidthFun") fun getDeviceWidth() = deviceWidth
    val appVersionCode: Int @JvmName("appVersionCodeProp") get() = getAppVersionCode()
    val appVersionName: String @JvmName("appVersionNameProp") get() = getAppVersionName()

    /** 获取指定 key 的 AndroidManifest 文件 meta 值 */
    fun getMetaData(key: String?): String? {
        var applicationInfo: ApplicationInfo ?= null
        try {
            applicationInfo = BaseApp.context!!.packageManager.getApplicationInfo(BaseApp.context!!.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (applicationInfo != null) {
            if (applicationInfo.metaData != null) {
                // getString gives null when the key is absent or not a string. A missing
                // ApplicationInfo or metaData bundle gives an empty string instead.
                return applicationInfo.metaData.getString(key)
            }
        }
        return ""
    }

    /** 获取设备型号 */
    fun getModel(): String {
        return buildModel
    }

    /** 获取系统版本Code */
    fun getOSVersionCode() : Int {
        return sdkInt
    }
    /** 获取系统版本名 */
    fun getOSVersionName() : String {
        return versionRelease
    }

    /**
     * Returns 0 both for an empty name and for a package that is not installed, so the caller
     * cannot tell those cases apart.
     */
    fun getPackageVCode(context: Context, pkgName: String?): Int {
        if (TextUtils.isEmpty(pkgName)) {
            return 0
        }
        var info: PackageInfo ?= null
        try {
            info = context.getPackageManager().getPackageInfo(pkgName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (info == null) {
            return 0
        }
        return info.versionCode
    }
    
    /** 获取手机状态栏高度 */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // Looks up the framework's status_bar_height dimension by name and returns it in pixels
        // for this context. A result of 0 means the resource was not found.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            result = context.resources.getDimensionPixelSize(resId)
        }

        return result
    }

    fun hasInstallAlipay(context: Context): Boolean {
        return hasInstallPackage(context, "com.eg.android.AlipayGphone")
    }

    /**
     * A package counts as installed when getPackageInfo succeeds. On Android 11 and later, the
     * lookup only sees packages the manifest declares visibility for.
     */
    fun hasInstallPackage(context: Context, pkgName: String?): Boolean {
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        var info: PackageInfo ?= null
        try {
            info = context.getPackageManager().getPackageInfo(pkgName!!, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return info != null
    }

    fun hasInstallQq(context: Context): Boolean {
        return hasInstallPackage(context, "com.tencent.mobileqq")
    }

    fun hasInstallWx(context: Context): Boolean {
        return hasInstallPackage(context, "com.tencent.mm")
    }

    /**
     * 安装 APK
     * @param context Context
     * @param apkFile APK File
     */
    fun install(context: Context, apkFile: File) {
        // A missing file is only logged, and no exception reaches the caller.
        if (apkFile.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets a non-Activity context start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", apkFile)
            // Grants the installer read access to the content URI, since it cannot open the app's
            // private file directly.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            LogUtil.i("", "开始使用 fileProvider 进行安装")
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } else {
            LogUtil.i("", "路径不存在" + apkFile.path)
        }
    }

    fun px2dp(px: Int): Int {
        // Inverse of dp2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10.
        return (px.toFloat() / this.density + 0.5f).toInt()
    }

    fun sp2px(sp: Float): Int {
        // Uses scaledDensity, so the result follows the user's font size setting as it was when
        // the object loaded.
        return (sp * this.scaledDensity + 0.5f).toInt()
    }
}
