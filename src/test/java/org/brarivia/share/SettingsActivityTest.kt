package org.brarivia.share

import android.view.ViewGroup
import org.brarivia.share.databinding.ActivitySettingsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun editSaveResetAndSwitch() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val binding = ActivitySettingsBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        val prefs = Prefs(activity)

        binding.editBaseUrl.setText("  files.example.test/ ")
        assertEquals("Uploads go to https://files.example.test/api/v1/upload.php", binding.textUploadPreview.text.toString())
        assertEquals(Prefs.DEFAULT_BASE_URL, prefs.baseUrl())

        binding.buttonSave.performClick()
        assertEquals("https://files.example.test", prefs.baseUrl())
        assertEquals("https://files.example.test", binding.editBaseUrl.text.toString())

        binding.switchPreferQr.isChecked = false
        assertFalse(prefs.preferQrForText())

        binding.buttonReset.performClick()
        assertEquals(Prefs.DEFAULT_BASE_URL, prefs.baseUrl())
        assertEquals(Prefs.DEFAULT_BASE_URL, binding.editBaseUrl.text.toString())
        assertTrue(binding.switchPreferQr.isChecked)
        assertTrue(prefs.preferQrForText())
    }
}
