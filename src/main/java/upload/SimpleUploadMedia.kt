/*
 * Holds a file path, its upload relative path and the file name with its extension. toString
 * labels the object SimpleUploadMediaObject.
 */
package upload

data class SimpleUploadMedia(
    val filePath: String,
    val uploadRelativePath: String,
    val fileNameWithExtension: String
) {
    override fun toString(): String {
        return "SimpleUploadMediaObject(filePath=$filePath, uploadRelativePath=$uploadRelativePath, fileNameWithExtension=$fileNameWithExtension)"
    }
}
