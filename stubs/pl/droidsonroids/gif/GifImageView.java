/*
 * Stand-in for GifImageView of the android-gif-drawable library, whose GIF decoder is native code
 * that the test host cannot load: an ImageView that shows the first frame as a plain image.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
