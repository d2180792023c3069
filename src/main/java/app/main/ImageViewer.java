package app.main;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** Shows images full screen in a dialog, starting at currentIndex; a tap shows the next one, a tap on the last closes it. */
public class ImageViewer {
    public void show(Context context, List<Uri> images, int currentIndex) {
        if (images == null || images.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The start index is clamped into range: index 7 with 3 images starts at the last one. The
        // one-element array lets the click listener advance the index.
        int[] index = {Math.max(0, Math.min(currentIndex, images.size() - 1))};
        Glide.with(context).load(images.get(index[0])).into(imageView);
        imageView.setOnClickListener(v -> {
            // The index is advanced before the check, so a tap on the last image closes the
            // dialog.
            if (++index[0] >= images.size()) {
                dialog.dismiss();
                return;
            }
            Glide.with(context).load(images.get(index[0])).into(imageView);
        });
        dialog.setContentView(imageView);
        dialog.show();
    }
}
