/*
 * Stand-in for the skin-support library (skin.support.*), which cannot be had here. The app ships
 * no skin, so there is nothing to re-colour: it makes no view, and the default inflater makes them.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // skin-support's version returns skinnable views for the widgets it knows.
        return null;
    }
}
