// Stand-in for Picasso 2.5's RequestCreator (not served): reads the image on a background thread and shows it
// on the main thread; an image that cannot be read leaves the view as it is.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class RequestCreator {
    private final String path;

    RequestCreator(String path) {
        this.path = path;
    }

    public void into(final ImageView target) {
        if (path == null || path.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(path).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        target.post(new Runnable() {
                            @Override
                            public void run() {
                                target.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
