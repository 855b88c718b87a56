/*
 * Supplies the loader animation as a fixed raw resource id from the common module.
 */
package loader.raw

import com.dorririx.common.R
import loader.UserProfileRepository

class LoaderAnimationResource:UserProfileRepository{
    override fun getLoaderRawResId(): Int {
        return R.raw.dorririx_circular_loader
    }
}
