package urls

/**
 * Fills a placeholder in an endpoint template, e.g. PRODUCT_ID in shop/products/PRODUCT_ID/similar.
 */
object UrlPlaceholders {
    fun replace(template: String, placeholder: String, value: String): String = template.replace(placeholder, value)
}
