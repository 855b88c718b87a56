package xml.dom.attributes

import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Adapts a DOM Node to XmlNode. Under DOM rules, what the node lacks (prefix, namespace, local
 * name) reads as an empty string, not null. Element children come back as XmlElementAttributes.
 */
open class XmlElementBase(private val node: Node) : XmlNode {

    override fun getPrefixFor(namespaceURI: String): String {
        return node.lookupPrefix(namespaceURI) ?: ""
    }

    override fun getNamespaceUri(): String {
        return node.namespaceURI ?: ""
    }

    override fun getLocalName(): String {
        return node.localName ?: ""
    }

    override fun getText(): String {
        return node.textContent ?: ""
    }

    override fun getChildNodes(): XmlNodeList {
        val children = node.childNodes
        return object : XmlNodeList {
            override fun item(index: Int): XmlNode {
                val child = children.item(index) ?: throw IndexOutOfBoundsException("$index")
                return if (child is Element) XmlElementAttributes(child) else XmlElementBase(child)
            }

            override fun getLength(): Int {
                return children.length
            }
        }
    }
}
