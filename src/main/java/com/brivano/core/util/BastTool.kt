/*
 * Reports whether external storage has at least METIS_MIN_SPACE (20) MB of usable space,
 * converting usableSpace from bytes to whole megabytes.
 */
package com.brivano.core.util

import android.os.Environment
import java.io.File

object BastTool {
    // 空间的阈值
    private const val METIS_MIN_SPACE = 20
    /**
     * 可用空间不少于 METIS_MIN_SPACE MB 时空间足够
     */
    fun spaceEnough(): Boolean {
        // 判断SD卡是否存在
        val sdCardExist = (Environment.getExternalStorageState()
                == Environment.MEDIA_MOUNTED)
        val sdCardPath = Environment.getExternalStorageDirectory().absolutePath
        val freeSpace = Environment.getExternalStorageDirectory().freeSpace / 1024 / 1024
        val usedSpace = Environment.getExternalStorageDirectory().usableSpace / 1024 / 1024
        val totalSpace = Environment.getExternalStorageDirectory().totalSpace / 1024 / 1024

        // The long division truncates, so 20.9 MB usable counts as 20 and passes, while 19.99 MB
        // counts as 19 and fails.
        return usedSpace >= METIS_MIN_SPACE
    }
}
