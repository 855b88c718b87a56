package navigation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import callback.Callback
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.common.creation.FavConfigModel

/**
 * The creation screens other parts open (CreationNavigationManagerImp): the music library, a
 * track's preview sheet, the creation sheet.
 */
interface CreationNavigationManager {
    fun showCreationSheet(activity: FragmentActivity?, onFinished: Callback)

    fun isIdleNonMusic(fragmentOnTop: Fragment?, idle: Boolean): Boolean

    fun getEntryId(data: Any?): String?

    fun playMusic(
        fragmentManager: FragmentManager, avPlayModel: AVPlayModel, id: String, model: FavConfigModel?,
        followStatus: String?, isLiked: Boolean, totalLikes: String?, followee: String?, caption: String?
    )

    /** A music row's preview sheet: a device track plays from localPath, a server one from its url. */
    fun openAudioPreview(
        fragmentManager: FragmentManager, avPlayModel: AVPlayModel, id: String, favConfig: FavConfigModel?,
        localPath: String?, isLocal: Boolean, src: String?, source: String?, folderId: String?
    )

    fun openAddMusicFragment(context: Context)
}
