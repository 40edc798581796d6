/*
 * Builds a Resources object from a skin APK bundled in assets, working on the IO dispatcher. It
 * returns null when the view model's engine type is empty or matches isRJ, or when any step
 * throws; otherwise it copies the asset to the files directory, registers that copy with a new
 * AssetManager through reflection, and pairs it with the app's display metrics and configuration.
 */
package com.renvatec.sdk.bookreader.utils

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.util.Log
import com.renvatec.sdk.bookreader.viewmodel.getBookViewModel
import com.renvatec.sdk.data.EngineType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *
 *    desc   : 皮肤辅助类
 *
 */
object SkinHelper {
    /**
     * Each successful call recopies the asset, overwriting any earlier skin.apk.
     */
    suspend fun loadResources(context: Context): Resources? = withContext(Dispatchers.IO) {
        try {
            val viewModel = context.getBookViewModel()
            val engineType = viewModel?.initRepo?.engineType
            if (EngineType.isRJ(engineType)) {
                return@withContext null
            }
            if (engineType.isNullOrEmpty()) {
                return@withContext null
            }
            // 1. 从 assets 复制 APK 到 files 目录
            val skinApkFile = File(context.filesDir, "skin.apk")
            // Both streams close before addAssetPath reads the file, so it sees the whole copy.
            context.assets.open("skin.apk").use { input ->
                skinApkFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }

            // 2. 通过反射创建 AssetManager 并加载皮肤包
            val assetManager = AssetManager::class.java.newInstance()
            val addAssetPath = AssetManager::class.java.getDeclaredMethod(
                "addAssetPath",
                String::class.java
            )
            // The method is reached through getDeclaredMethod, so access is forced before invoking
            // it.
            addAssetPath.isAccessible = true
            addAssetPath.invoke(assetManager, skinApkFile.absolutePath)

            // 3. 创建皮肤资源对象
            val metrics = context.applicationContext.resources.displayMetrics
            val configuration =  context.applicationContext.resources.configuration
            Resources(assetManager, metrics, configuration)
        } catch (e: Exception) {
            // A missing asset or a failed reflective call lands here and yields null.
            Log.e("ResourceLoader", "Async load from assets failed: ${e.stackTraceToString()}")
            null
        }
    }
}
