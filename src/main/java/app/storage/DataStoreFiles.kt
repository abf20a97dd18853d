/*
 * Resolves a named file inside a datastore folder under the application's private files directory.
 */
package app.storage

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File {
    val appContext = applicationContext
    return File(appContext.filesDir, "datastore/$fileName")
}
