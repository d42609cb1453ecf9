/*
 * Keeps one shared AppDataDir whose directory is "Data" under the app's internal files directory,
 * created with mkdirs if absent. Later getInstance calls return the first instance and ignore
 * their context.
 */
package app.util.ringtone

import android.content.Context
import java.io.File

class AppDataDir private constructor(context: Context) {

    private val dirName = "Data"
    private val dir: File

    companion object {
        private var instance: AppDataDir? = null

        fun getInstance(context: Context): AppDataDir {
            if (instance == null) {
                instance = AppDataDir(context)
            }
            return instance!!
        }
    }

    init {
        var path = context.filesDir.absolutePath
        if (!path.endsWith("/")) {
            path = "$path/"
        }
        path += dirName
        dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    fun getDir(): File {
        return dir
    }
}
