/*
 * An indexed list of XmlNode items that reports its length and is read by position.
 */
package xml.dom.attributes

interface XmlNodeList {
    fun item(index: Int): XmlNode
    fun getLength(): Int
}
