package com.dorririx.creation.di

import component.BaseComponent
import com.dorririx.creation.creation_imp.CreationNavigationManagerImp
import com.dorririx.creation.creation_imp.CreationUploadManagerImp
import navigation.CreationNavigationManager
import upload.CreationUploadManager
import java.util.function.Supplier

/**
 * The creation module's component, which CreationComponentHolder builds from the module's
 * dependencies under this name.
 */
class StickerView private constructor(private val dependencies: CreationDependencies) : BaseComponent {

    private val viewHolderProvider by lazy { CreationViewHolderProvider() }

    /** The creation screens' rows (the music library's tracks), registered by CreationActivity. */
    override fun getViewHolderProviderSupplier(): Supplier<Any?> = Supplier { viewHolderProvider }

    private val uploadManager by lazy { CreationUploadManagerImp() }
    private val session by lazy { CreationSessionManager() }
    private val navigationManager by lazy { CreationNavigationManagerImp() }

    override fun creationUploadManager(): CreationUploadManager = uploadManager

    override fun sessionManager(): CreationSessionManager = session

    override fun creationNavigationManager(): CreationNavigationManager = navigationManager

    companion object {
        fun create(dependencies: CreationDependencies) = StickerView(dependencies)
    }
}
