/*
 * Gathers file helpers for several jobs. They extract zip archives beside themselves, or through
 * zip4j into a chosen folder with an optional password. They also delete folder trees, build file
 * Uris, locate the app's external video folder, and copy or log asset files. Most failures are
 * caught and printed; only unzipToParentDir lets an IOException escape.
 */
package com.zenleno.base.util

import android.content.res.AssetManager
import android.net.Uri
import android.util.Log
import com.zenleno.base.BaseApp
import net.lingala.zip4j.exception.ZipException
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.ZipFile

object FileUtil {

    @Throws(IOException::class)
    fun unzipToParentDir(zipFileName:String) {
        val zipFile = ZipFile(zipFileName)
        val entries = ZipFile(zipFileName).entries()
        entries.iterator().forEach {
            val dir = File(zipFileName).absoluteFile.parentFile
            // Each entry is resolved against the archive's folder and must stay inside it. In
            // /a/b.zip, an entry ../x resolves to /x and throws, though earlier entries are
            // already written.
            if (!File(dir, it.name).canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw IOException("Entry is outside of the target dir: ${it.name}")
            }
            if (it.isDirectory) {
                File(File(zipFileName).getParentFile(), it.name).mkdirs()
            } else {
                val file = File(File(zipFileName).getParentFile(), it.name)
                val input = zipFile.getInputStream(it)
                // The whole entry is buffered in memory, and its parent folders must already
                // exist, as they do when the archive lists them as directory entries first.
                file.writeBytes(input.readBytes())
            }
        }
    }

    fun deleteFolder(folder: File) {
        if (folder.isDirectory) {
            val files = folder.listFiles()
            // Children go first because File.delete removes only empty folders; a null listFiles
            // result is skipped.
            files?.forEach { file ->
                deleteFolder(file)
            }
        }
        folder.delete()
    }

    fun unzip(zipFileName:String,outputDir: String,password: String){
        try {
            var zipArchive = net.lingala.zip4j.ZipFile(zipFileName)
            // The password is applied only when the archive reports encryption, so it is ignored
            // for plain archives.
            if (zipArchive.isEncrypted()) {
                zipArchive.setPassword(password.toCharArray())
            }
            zipArchive.extractAll(outputDir)
            Log.d("Unzip", "解压成功")
        } catch (e: ZipException) {
            e.printStackTrace()
            Log.e("Unzip", "解压失败：${e.message}")
        }
    }

    fun file2Uri(apkFile: File): Uri? {
        try {
            // Runs chmod 777 on the file without waiting for it and ignores a failed start, so the
            // Uri is returned either way.
            val command: Array<String> = arrayOf(
                "chmod",
                "777",
                apkFile.toString()
            )
            val builder =
                ProcessBuilder(*command)
            builder.start()
        } catch (ignored: IOException) {
        }
        return Uri.fromFile(apkFile)
    }

    fun getVideoFileDir(): File {
        val dir = BaseApp.context!!.getExternalFilesDir("video")!!
        if (!dir.exists()) { // 如果目录不存在，则创建
            dir.mkdirs()
        }
        return dir
    }

    /**
     * 拷贝assets下面的文件
     */
    fun copyAssets(assetManager: AssetManager, path: String, name: String) {
        try {
            val inputStream: InputStream = assetManager.open(name)
            val outputStream = FileOutputStream("$path/$name")
            val buff = ByteArray(1024)
            var len = 0
            // Copies in 1 KB chunks until read reports no more bytes; the folder at path must
            // already exist.
            while (inputStream.read(buff).also { len = it } > 0) {
                outputStream.write(buff, 0, len)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 读取assets内容
     */
    fun readAssets(assetManager: AssetManager, name: String) {
        try {
            val inputStream: InputStream = assetManager.open(name)
            val bufferReader = BufferedReader(InputStreamReader(inputStream))
            var content: String? = null
            // Each line is only logged, and nothing is returned.
            while (bufferReader.readLine().also { content = it } != null) {
                LogUtil.i("=====Assets", content!!)
            }
            bufferReader.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

}
