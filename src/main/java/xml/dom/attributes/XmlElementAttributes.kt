/*
 * Adapts a DOM Element to XmlAttributeSource by passing each attribute lookup straight to the
 * element; node behaviour comes from XmlElementBase. Under standard DOM rules, a missing attribute
 * yields an empty string.
 */
package xml.dom.attributes

import org.w3c.dom.Element

class XmlElementAttributes(private val element: Element) : XmlElementBase(element),
    XmlAttributeSource {

    override fun getAttribute2(name: String): String {
        return element.getAttribute(name)
    }

    override fun getAttributeNs(nameSpaceURI: String, localName: String): String {
        return element.getAttributeNS(nameSpaceURI, localName)
    }

}
