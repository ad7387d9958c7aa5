/*
 * Lets the user edit two values kept by Prefs, the upload base URL and the prefer-QR-for-text
 * flag, and shows a live preview of the upload endpoint. The switch is saved on each toggle, but
 * the URL only when Save is pressed; Reset restores both through Prefs.
 */
package org.brarivia.share

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import org.brarivia.share.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySettingsBinding
    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = Prefs(this)
        // The field is filled before the watcher is attached, so the preview is refreshed by hand
        // a few lines below.
        binding.editBaseUrl.setText(prefs.baseUrl())
        binding.switchPreferQr.isChecked = prefs.preferQrForText()
        updatePreview()

        binding.editBaseUrl.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Rebuilds the preview on every keystroke from the unsaved text, so the preview can
            // differ from what Prefs holds until Save is pressed.
            override fun afterTextChanged(s: Editable?) = updatePreview()
        })

        binding.switchPreferQr.setOnCheckedChangeListener { _, checked ->
            prefs.setPreferQrForText(checked)
        }

        binding.buttonSave.setOnClickListener {
            prefs.setBaseUrl(binding.editBaseUrl.text?.toString().orEmpty())
            prefs.setPreferQrForText(binding.switchPreferQr.isChecked)
            // Reloads the field from Prefs so it shows the URL in the form it was stored; this
            // setText also fires the watcher.
            binding.editBaseUrl.setText(prefs.baseUrl())
            updatePreview()
            Snackbar.make(binding.root, R.string.save, Snackbar.LENGTH_SHORT).show()
        }

        binding.buttonReset.setOnClickListener {
            prefs.resetBaseUrl()
            prefs.setPreferQrForText(true)
            binding.editBaseUrl.setText(prefs.baseUrl())
            binding.switchPreferQr.isChecked = true
            updatePreview()
        }
    }

    private fun updatePreview() {
        val base = Prefs.normalizeBaseUrl(binding.editBaseUrl.text?.toString().orEmpty())
        val url = base + "/api/v1/upload.php"
        binding.textUploadPreview.text = getString(R.string.upload_preview, url)
    }
}
