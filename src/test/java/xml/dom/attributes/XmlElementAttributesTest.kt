package xml.dom.attributes

import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Test

class XmlElementAttributesTest {

    @Test
    fun readsAttributesAndChildrenOfANamespacedDocument() {
        val xml = """<svg xmlns="http://www.w3.org/2000/svg" xmlns:xl="http://www.w3.org/1999/xlink" width="24">""" +
            """<use xl:href="#a"/>text</svg>"""
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        val root = XmlElementAttributes(factory.newDocumentBuilder().parse(xml.byteInputStream()).documentElement)

        assertEquals("24", root.getAttribute2("width"))
        assertEquals("", root.getAttribute2("height"))
        assertEquals("xl", root.getPrefixFor("http://www.w3.org/1999/xlink"))

        val children = root.getChildNodes()
        assertEquals(2, children.getLength())
        val use = children.item(0) as XmlAttributeSource
        assertEquals("use", use.getLocalName())
        assertEquals("http://www.w3.org/2000/svg", use.getNamespaceUri())
        assertEquals("#a", use.getAttributeNs("http://www.w3.org/1999/xlink", "href"))
        assertEquals("text", children.item(1).getText())
    }
}
