package org.brarivia.share

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QrBitmap {
    private const val SIZE = 512

    /**
     * Draws [payload] as a QR code at error-correction level M, the level EncodeClient asks for.
     * Throws (ZXing's WriterException) when the payload does not fit in a QR code.
     */
    fun fromPayload(payload: String): Bitmap {
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
            EncodeHintType.MARGIN to 2,
        )
        val matrix = QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
        val w = matrix.width
        val pixels = IntArray(w * matrix.height) { i -> if (matrix[i % w, i / w]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
