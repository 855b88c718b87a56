package com.dorririx.launcher

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.user.UserManager
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.core.util.LoginUtils
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.EditProfileFragment
import com.dorririx.profileImpl.fragment.GalleryFragment
import com.yalantis.ucrop.UCrop
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * From the program's start: an "editprofile" link received while the app is open
 * has DeeplinkHandler open the profile module's EditProfileFragment for the signed-in user; an
 * empty name is refused with the screen's message, a new one is saved to the profile server
 * (auth/updateprofile). Its photo: "Choose from library" opens GalleryFragment on the device's
 * photos (the media store), an album is chosen from its list (AlbumAdapter) and a photo tapped in
 * the grid (GalleryAdapter); it goes to the crop screen (uCrop), and the cropped photo is uploaded
 * to the storage bucket (GcsUploader) and saved as the profile's picture.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class EditProfileStartTest {

    private val server = ProfileServer { path ->
        if (path.contains("auth/updateprofile")) """{"gsc":"700","data":{"id":"u-1","username":"Asha Rao","about":"Street food fan","sex":"female"}}""" else null
    }

    // The server's client, the tab list and the session outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        server.close()
        HomeTabs.clearTabNames()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    /** Home with a signed-in user, then an "editprofile" link received while it is open. */
    private fun openEditProfile(user: String = """{"id":"u-1","username":"asha","handle":"@asha","sex":"female"}"""): RootActivity {
        server.start()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        UserSession.getInstance().loginWithJson(JSONObject(user), LoginUtils.LoginMode.phonelogin)

        // Frames only when the clock moves: the screen's endless smiley animation would otherwise keep idle() busy.
        ShadowChoreographer.setPaused(true)
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "editprofile"))
        idleUntil { find(root.supportFragmentManager)?.view != null }
        return root
    }

    @Test
    fun anEditProfileLinkSavesTheNewNameAndRefusesAnEmptyOne() {
        val root = openEditProfile()
        val screen = find(root.supportFragmentManager)!!.requireView()
        val name = screen.findViewById<EditText>(R.id.username_edit_profile)!!
        assertEquals("Asha", name.text.toString())

        name.setText("")
        screen.findViewById<View>(R.id.save_changes)!!.performClick()
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dorririx.common.R.string.username_cannot_be_empty), ShadowToast.getTextOfLatestToast())

        name.setText("Asha Rao")
        screen.findViewById<EditText>(R.id.about_edit_profile)!!.setText("Street food fan")
        screen.findViewById<View>(R.id.save_changes)!!.performClick()
        idleUntil { server.paths.any { it.contains("auth/updateprofile") } }
        val save = server.requests.single { it.path.orEmpty().contains("auth/updateprofile") }
        assertTrue(JSONObject(save.body.readUtf8()).optString("name") == "Asha Rao")
        // the server's answer is taken: the signed-in user's profile holds the new name and bio, and the screen closes
        framesUntil { find(root.supportFragmentManager) == null }
        val profile = UserManager.getInstance().profile!!
        assertEquals(ShadowToast.getTextOfLatestToast(), listOf("Asha Rao", "Street food fan", null), listOf(profile.name, profile.about, find(root.supportFragmentManager)))
    }

    @Test
    fun aUserWithNoHandleOrGenderPicksOneOnTheFirstTapAndSaves() {
        val root = openEditProfile("""{"id":"u-1","username":"asha"}""")
        val screen = find(root.supportFragmentManager)!!.requireView()
        val male = screen.findViewById<RadioButton>(R.id.male_radio)!!
        male.performClick()
        assertTrue(male.isChecked)

        screen.findViewById<View>(R.id.save_changes)!!.performClick()
        idleUntil { server.paths.any { it.contains("auth/updateprofile") } }
        val save = JSONObject(server.requests.single { it.path.orEmpty().contains("auth/updateprofile") }.body.readUtf8())
        assertEquals("male", save.optString("gender"))
    }

    @Test
    fun aPhotoFromTheGalleryIsCroppedUploadedAndSavedAsThePicture() {
        val app = RuntimeEnvironment.getApplication()
        // the device's photo, in its media store, readable by the app
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "beach.jpg")
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        DeviceMediaStore.photos = listOf(photo)
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val root = openEditProfile()

        find(root.supportFragmentManager)!!.requireView().findViewById<View>(R.id.chage_image_profile)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        framesUntil { gallery(root)?.view?.findViewById<View>(R.id.change_album_block)?.visibility == View.VISIBLE }
        val gallery = gallery(root)!!.requireView()
        gallery.findViewById<View>(R.id.change_album_block)!!.performClick()
        val albums = gallery.findViewById<ListView>(R.id.album_list)!!
        frames()
        val folder = (0 until albums.childCount).map { albums.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.album_title)!!.text == "DCIM" }
        albums.performItemClick(folder, albums.indexOfChild(folder), 0)
        assertEquals("DCIM", gallery.findViewById<TextView>(R.id.gallery_album_name)!!.text.toString())
        frames()
        val grid = gallery.findViewById<RecyclerView>(R.id.gridGallery)!!
        tap((0 until grid.childCount).map { grid.getChildAt(it) }.single { it.findViewById<View>(R.id.gallery_image_item) != null })
        idle()

        val crop = shadowOf(root).nextStartedActivityForResult
        assertNotNull(crop)
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        // the crop screen writes its result where it was asked to
        val cropped = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI, Uri::class.java)!!
        photo.copyTo(File(cropped.path!!))
        shadowOf(root).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        framesUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }

        find(root.supportFragmentManager)!!.requireView().findViewById<View>(R.id.save_changes)!!.performClick()
        idleUntil { server.paths.any { it.contains("auth/updateprofile") } }
        val save = JSONObject(server.requests.single { it.path.orEmpty().contains("auth/updateprofile") }.body.readUtf8())
        assertTrue(save.toString(), save.optString("imgURL").matches(Regex("/image/userImages/.+-p\\.jpg")))
        assertEquals("GCS", save.optString("uploadSrc"))
    }

    private fun gallery(root: RootActivity): GalleryFragment? =
        shown(root.supportFragmentManager).filterIsInstance<GalleryFragment>().firstOrNull()

    /** Frames while the Choreographer is paused: the clock moves, lists lay out their rows. */
    private fun frames() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /**
     * Frames until [done], for work that a background thread hands to the main looper: with the
     * Choreographer paused, a pending layout holds the looper's messages until a frame.
     */
    private fun framesUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** A finger's short tap: down, then up. */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun find(manager: FragmentManager): Fragment? =
        manager.fragments.firstOrNull { it is EditProfileFragment }
            ?: manager.fragments.firstNotNullOfOrNull { if (it.isAdded) find(it.childFragmentManager) else null }
}

/**
 * The device's media store as the gallery reads it: [photos], in their folder's album, one page
 * (the reader pages until a page is empty). Nothing is inserted.
 */
class DeviceMediaStore : ContentProvider() {
    companion object {
        var photos: List<File> = emptyList()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val columns = projection ?: arrayOf("_id", "bucket_id", "bucket_display_name", "_data", "datetaken", "media_type", "mime_type", "duration")
        val cursor = MatrixCursor(columns)
        if (queryArgs?.getInt(ContentResolver.QUERY_ARG_OFFSET) ?: 0 > 0) return cursor
        photos.forEachIndexed { i, file ->
            val row = mapOf(
                "_id" to i + 1, "bucket_id" to file.parent.hashCode(), "bucket_display_name" to file.parentFile!!.name,
                "_data" to file.path, "datetaken" to file.lastModified(), "media_type" to 1, "mime_type" to "image/jpeg", "duration" to 0
            )
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        query(uri, projection, Bundle().apply { putInt(ContentResolver.QUERY_ARG_OFFSET, Regex("OFFSET (\\d+)").find(sortOrder.orEmpty())?.groupValues?.get(1)?.toInt() ?: 0) }, null)

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
}
