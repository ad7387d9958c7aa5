package org.brarivia.share

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStoreTest {
    @Test
    fun newestFirstAtMostFortyAndPersisted() {
        val context = RuntimeEnvironment.getApplication()
        val store = HistoryStore(context)
        for (i in 1..41) store.prepend(ShareRecord("f$i", "v$i", "d$i", "$i", i.toLong()))

        val again = HistoryStore(context).list()
        assertEquals(40, again.size)
        assertEquals(ShareRecord("f41", "v41", "d41", "41", 41), again.first())
        assertEquals("f2", again.last().filename)
    }
}
