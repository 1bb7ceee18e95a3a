// Stand-in for Picasso 2.5 (not served): loads an image by its address into an ImageView.
package com.squareup.picasso;

import android.content.Context;

public class Picasso {

    public static Picasso with(Context context) {
        return new Picasso();
    }

    public RequestCreator load(String path) {
        return new RequestCreator(path);
    }
}
