package org.brarivia.share

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.brarivia.share.databinding.ActivityMainBinding
import org.brarivia.share.databinding.ItemRecentBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun homeShowsHostAndHistoryAndStartsShareAndSettings() {
        val context = RuntimeEnvironment.getApplication()
        Prefs(context).setBaseUrl("http://127.0.0.1:8080")
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        val binding = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals("Host: http://127.0.0.1:8080", binding.textHost.text.toString())
        assertEquals(View.VISIBLE, binding.textRecentEmpty.visibility)

        // Two uploads while away; the list is current on return.
        val history = HistoryStore(context)
        history.prepend(ShareRecord("old.txt", "v1", "http://h/d/old.txt", "1", 1))
        history.prepend(ShareRecord("new.txt", "v2", "http://h/d/new.txt", "2", 2))
        controller.pause().resume()
        binding.recyclerRecent.measure(1080, 1920)
        binding.recyclerRecent.layout(0, 0, 1080, 1920)
        assertEquals(View.GONE, binding.textRecentEmpty.visibility)
        val rows = (0 until binding.recyclerRecent.childCount).map { ItemRecentBinding.bind(binding.recyclerRecent.getChildAt(it)) }
        assertEquals(listOf("new.txt", "old.txt"), rows.map { it.textFilename.text.toString() })
        assertEquals("http://h/d/new.txt", rows[0].textDirect.text.toString())

        val shadow = shadowOf(activity)
        binding.buttonPick.performClick()
        val pick = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        val one = Uri.parse("content://files/1")
        shadow.receiveResult(pick, Activity.RESULT_OK, Intent().setData(one))
        val single = shadow.nextStartedActivity
        assertEquals(ShareActivity::class.java.name, single.component!!.className)
        assertEquals(Intent.ACTION_SEND, single.action)
        assertEquals(one, single.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        val two = ClipData.newRawUri(null, one).apply { addItem(ClipData.Item(Uri.parse("content://files/2"))) }
        binding.buttonPick.performClick()
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().also { it.clipData = two })
        val multiple = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.action)
        assertEquals(2, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)

        binding.buttonSettings.performClick()
        assertEquals(SettingsActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }
}
