/*
 * Describes a namespace-aware XML node that exposes its name parts, text and child nodes.
 */
package xml.dom.attributes

interface XmlNode {
    fun getPrefixFor(namespaceURI: String): String
    fun getNamespaceUri(): String
    fun getLocalName(): String
    fun getText(): String
    fun getChildNodes(): XmlNodeList
}
