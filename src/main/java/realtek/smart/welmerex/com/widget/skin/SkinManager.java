/*
 * Wraps the skin-support library behind a lazily created singleton. install registers the view
 * inflaters at application start and loads the skin. loadSkinWithSkinName then switches to a named
 * skin, and getAppCompatDelegate returns a skin-aware AppCompat delegate for an activity.
 */
package realtek.smart.welmerex.com.widget.skin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class SkinManager {

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return SkinMangerHolder.sInstance;
    }

    /**
     * Holder idiom: the JVM creates sInstance only when getInstance first touches this class, and
     * class initialisation runs once even across threads.
     */
    private static class SkinMangerHolder {
        private static SkinManager sInstance = new SkinManager();
    }

    /**
     * 需要在Application中初始化
     */
    public void install(Application application) {
        // All four inflaters are added before loadSkin runs, so AppCompat, Material,
        // ConstraintLayout and CardView widgets are registered when the skin is applied.
        SkinCompatManager.withoutActivity(application)
                .addInflater(new SkinAppCompatViewInflater())
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinConstraintViewInflater())
                .addInflater(new SkinCardViewInflater())
                .loadSkin();
    }

    public void loadSkinWithSkinName(String skinPath) {
        // A null or empty name returns at once and leaves the current skin in place.
        if (TextUtils.isEmpty(skinPath)) {
            return;
        }
        /**
         * 资源拆分，需要指定 strategy
         */
        SkinCompatManager.getInstance().loadSkin(skinPath, 1);
    }

    public AppCompatDelegate getAppCompatDelegate(Activity activity, AppCompatCallback appCompatCallback) {
        return SkinAppCompatDelegateImpl.get(activity, appCompatCallback);
    }
}
