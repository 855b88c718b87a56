package app.content

import com.dorririx.composable_respository.createEnvironment

/**
 * Only thumb is nullable. Equality compares all five fields, so elements differing only in id are
 * unequal.
 */
data class Element(val id:String, val asset: String,
                    val type : String,
                    val thumb : String?,
                    val editable : Boolean) {
    // Image element with a generated id, no thumbnail and not editable.
    constructor(asset: String): this(createEnvironment().newId(),asset,"IMAGE",null,false)
}
