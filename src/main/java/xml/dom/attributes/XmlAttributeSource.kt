/*
 * Adds attribute lookup by plain name, or by namespace and local name, to XmlNode.
 */
package xml.dom.attributes

interface XmlAttributeSource : XmlNode {
    fun getAttribute2(name: String): String
    fun getAttributeNs(nameSpaceURI: String, localName: String): String
}
