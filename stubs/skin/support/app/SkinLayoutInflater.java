/*
 * Stand-in for the skin-support library (skin.support.*), which cannot be had here: the hook
 * through which a skin inflater makes views.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {

    /**
     * Returns null for a view this inflater does not make.
     */
    View createView(Context context, String name, AttributeSet attrs);
}
