/*
 * Saves a blob: URL from a WebView into the public Downloads folder. downloadBlob must be called
 * first: it stores the MIME type, the optional extension and the base name, then returns a script.
 * The page runs that script and passes the blob back as a data URL through getBase64FromBlobData.
 * That data is decoded and written to a time-stamped file.
 */
package webview.blob

import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.util.Date
import unnamed.CallbackHolder

class BlobDownloader {

    /**
     * Holds the MIME type despite its name, while fileName holds the extension.
     */
    private var extension: String = ""
    private var fileName : String? = null
    private var baseName : String? = null

    private fun saveBase64File(base64PDf: String) {
        // Turns the first ", " into _, every other space into _ and every colon into -, so the
        // stamp has no spaces or colons.
        val dateFormat = DateFormat.getDateTimeInstance().format(Date())
            .replaceFirst(Regex(", "), "_")
            .replace(Regex(" "),"_")
            .replace(Regex(":"),"-")
        val mimeTypeMap = MimeTypeMap.getSingleton()
        val fileExtension = fileName ?: mimeTypeMap.getExtensionFromMimeType(extension)
        val name = baseName?: "file"
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val file =
            File(
                "${downloadsDir}/${name}_${dateFormat}_.${fileExtension}")
        // Writes nothing if the canonical path falls outside Downloads, for example when a name
        // contains ../.
        if (!isInsideFolder(file, downloadsDir)) return
        try {
            // Strips the data:<mimeType>;base64, prefix, with the MIME type escaped so that
            // characters like + match literally; flag 0 is Base64.DEFAULT.
            val dataPdfBytes = Base64.decode(base64PDf.replaceFirst(Regex("^data:${Regex.escape(extension)};base64,"),""),0)
            FileOutputStream(file).use { os ->
                os.write(dataPdfBytes)
                os.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isInsideFolder(file: File, folder: File): Boolean {
        return try {
            // Adding the separator keeps a sibling folder such as Downloads2 from passing the
            // prefix test.
            file.canonicalPath.startsWith(folder.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    fun downloadBlob(blobUrl:String, mimeType:String, extension:String?,name : String?): String {
        return if(blobUrl.startsWith("blob:")){
            this.extension = mimeType
            this.fileName = extension
            this.baseName = name
            blobFetchScript(blobUrl, mimeType)
        }
        else errorScript()
    }

    @JavascriptInterface
    fun getBase64FromBlobData(base64Data: String?) {
        saveBase64File(base64Data!!)
    }

    @JavascriptInterface
    fun onUrlChanged(oldUrl: String?, newUrl: String?) {
        CallbackHolder.onWebViewUrlChangeCallback?.invoke(newUrl)
    }

}
