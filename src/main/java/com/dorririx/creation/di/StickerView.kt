package com.dorririx.creation.di

import component.BaseComponent
import com.dorririx.creation.creation_imp.CreationUploadManagerImp
import upload.CreationUploadManager
import java.util.function.Supplier

/**
 * The creation module's component, which CreationComponentHolder builds from the module's
 * dependencies under this name.
 */
class StickerView private constructor(private val dependencies: CreationDependencies) : BaseComponent {

    /**
     * No view holder provider of the creation screens stands in this version, so the supplier
     * gives none and CreationActivity registers nothing with ViewHolderFactory.
     */
    override fun getViewHolderProviderSupplier(): Supplier<Any?> = Supplier { null }

    private val uploadManager by lazy { CreationUploadManagerImp() }
    private val session by lazy { CreationSessionManager() }

    override fun creationUploadManager(): CreationUploadManager = uploadManager

    override fun sessionManager(): CreationSessionManager = session

    companion object {
        fun create(dependencies: CreationDependencies) = StickerView(dependencies)
    }
}
