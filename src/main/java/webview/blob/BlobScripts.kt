/*
 * Builds javascript: URLs to load into the WebView. The scripts call a Java object that the page
 * sees under the name BlobDownload, whose methods getBase64FromBlobData and onUrlChanged are those
 * of BlobDownloader. That object must be registered under exactly this name, or the calls have no
 * target in the page.
 */
package webview.blob

/**
 * Reports each URL change. It listens for popstate and hashchange, and it wraps history.pushState
 * and replaceState so that the handler runs after each real call. The last line reports the
 * current URL once, with old and new URLs equal.
 */
fun urlChangeScript(): String {
    return "javascript: var oldUrl = window.location.href;" +
            "const urlChangeHandler = () => {" +
            "    const newUrl = window.location.href;" +
            "    console.log('Old URL: ' + oldUrl);" +
            "    console.log('New URL: ' + newUrl);" +
            "    BlobDownload.onUrlChanged(oldUrl,newUrl);" +
            "    oldUrl = newUrl;" +
            "};" +
            "" +
            "window.addEventListener('popstate', urlChangeHandler);" +
            "window.addEventListener('hashchange', urlChangeHandler);" +
            "" +
            "(function(history){" +
            "    const pushState = history.pushState;" +
            "    const replaceState = history.replaceState;" +
            "" +
            "    history.pushState = function(state) {" +
            "        if (typeof history.onpushstate == 'function') {" +
            "            history.onpushstate({state: state});" +
            "        }" +

            "        const result = pushState.apply(history, arguments);" +
            "        urlChangeHandler();" +
            "        return result;" +
            "    };" +
            "" +
            "    history.replaceState = function(state) {" +
            "        if (typeof history.onreplacestate == 'function') {" +
            "            history.onreplacestate({state: state});" +
            "        }" +
            "" +
            "        const result = replaceState.apply(history, arguments);" +
            "        urlChangeHandler();" +
            "        return result;" +
            "    };" +
            "})(window.history);" +
            "" +
            "urlChangeHandler();"
}

/**
 * Returned by downloadBlob for any URL that does not start with blob:; it only logs to the page
 * console.
 */
fun errorScript(): String {
    return "javascript: console.log('Error in downloading blob data');"
}

/**
 * Reads the blob with FileReader as a data URL and hands that string to getBase64FromBlobData. Any
 * status other than 200 sends nothing, so no file is written.
 */
fun blobFetchScript(blobUrl: String, mimeType: String): String {
    return "javascript: var xhr = new XMLHttpRequest();" +
            "xhr.open('GET', '${blobUrl}', true);" +
            "xhr.setRequestHeader('Content-type','$mimeType;charset=UTF-8');" +
            "xhr.responseType = 'blob';" +
            "xhr.onload = function(e) {" +
            "    if (this.status == 200) {" +
            "        var blobFile = this.response;" +
            "        var reader = new FileReader();" +
            "        reader.readAsDataURL(blobFile);" +
            "        reader.onloadend = function() {" +
            "            base64data = reader.result;" +
            "            BlobDownload.getBase64FromBlobData(base64data);" +
            "        }" +
            "    }" +
            "};" +
            "xhr.send();"
}
