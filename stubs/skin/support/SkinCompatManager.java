/*
 * Stand-in for the skin-support library (skin.support.*), which cannot be had here. It keeps the
 * inflaters the application adds and the skin it picks; the app ships no skin, so views keep the
 * app's own resources.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {

    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";

    private static volatile SkinCompatManager sInstance;

    private final SharedPreferences mPrefs;
    private final List<SkinLayoutInflater> mInflaters = new ArrayList<>();
    private String mSkinName = "";
    private int mStrategy = -1;

    private SkinCompatManager(Application application) {
        mPrefs = application.getSharedPreferences("skin-support", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new manager here; skin-support keeps the first one and also hooks every
     * activity.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        sInstance = new SkinCompatManager(application);
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        mInflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return mInflaters;
    }

    /**
     * Restores the skin picked last time; none picked means the default skin.
     */
    public void loadSkin() {
        mSkinName = mPrefs.getString(KEY_SKIN_NAME, "");
        mStrategy = mPrefs.getInt(KEY_SKIN_STRATEGY, -1);
    }

    /**
     * Only stores the choice; skin-support loads the skin first and saves it after success.
     */
    public void loadSkin(String skinName, int strategy) {
        mSkinName = skinName;
        mStrategy = strategy;
        mPrefs.edit().putString(KEY_SKIN_NAME, skinName).putInt(KEY_SKIN_STRATEGY, strategy).apply();
    }
}
