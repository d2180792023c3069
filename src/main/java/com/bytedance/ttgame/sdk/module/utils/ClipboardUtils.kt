package com.bytedance.ttgame.sdk.module.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    /** Puts [text] on the system clipboard as plain text. */
    fun setText(context: Context, label: String?, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held; the label describes the clip, not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
