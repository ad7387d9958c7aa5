package org.brarivia.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.brarivia.share.databinding.ActivityMainBinding
import org.brarivia.share.databinding.ItemRecentBinding

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    // The picked files go to ShareActivity the way Android hands a share to it.
    private val pickFiles = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isEmpty()) return@registerForActivityResult
        val share = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Uri>(uris))
        }
        share.setClass(this, ShareActivity::class.java)
            .setType("*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(share)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerRecent.layoutManager = LinearLayoutManager(this)
        binding.buttonPick.setOnClickListener { pickFiles.launch(arrayOf("*/*")) }
        binding.buttonSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    // Refreshed on each return, so a finished share or a new base URL shows at once.
    override fun onResume() {
        super.onResume()
        binding.textHost.text = getString(R.string.host_line, Prefs(this).baseUrl())
        val records = HistoryStore(this).list()
        binding.recyclerRecent.adapter = RecentAdapter(records)
        binding.textRecentEmpty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    private class RecentAdapter(private val records: List<ShareRecord>) :
        RecyclerView.Adapter<RecentAdapter.Holder>() {
        class Holder(val row: ItemRecentBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemRecentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = records.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.row.textFilename.text = records[position].filename
            holder.row.textDirect.text = records[position].directUrl
        }
    }
}
