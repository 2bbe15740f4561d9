/*
 * Exercises the profile screen against the platform. profile logs in, opens UserInfoActivity,
 * loads the user info and waits for the default nickname. stored reads the local database row for
 * the current username, and the tests use it to confirm that a change was saved.
 * changeProfilePicture plays back every activity result by hand, from selector to camera to crop
 * and back, because Robolectric starts no activities. previewAPhoto puts a picture in the gallery
 * and long-taps it.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.github.piasy.biv.view.BigImageView;

import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.repository.db.UserDatabase;
import realtek.smart.welmerex.com.user.repository.db.po.UserInfo;
import realtek.smart.welmerex.com.user.repository.file.UserSp;
import realtek.smart.welmerex.com.user.view.ImageClipActivity;
import realtek.smart.welmerex.com.user.view.ImagePreviewActivity;
import realtek.smart.welmerex.com.user.view.SimpleImageSelectorActivity;
import realtek.smart.welmerex.com.user.view.UserInfoActivity;
import realtek.smart.welmerex.com.widget.imagecrop.CropView;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;

/** The profile screen: picture, nickname, sex; preview of a photo in the selector. */
@RunWith(AppTestRunner.class)
public class UserInfoTest {

    private static UserInfoActivity profile(String phone) {
        AccountLoginTest.loggedIn(phone);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ProviderManager.INSTANCE.getUserProvider().loadUserInfo();
        TextView nickname = screen.findViewById(R.id.tv_user_nickname);
        // The default nickname is User followed by the number from index 7 onward, so 13800000021
        // gives User0021.
        Phone.waitUntil(() -> nickname.getText().toString().equals("User" + phone.substring(7)));
        return screen;
    }

    private static UserInfo stored() {
        // Queries synchronously each time it is called, so the waits that call it see the latest
        // saved row.
        return UserDatabase.Companion.getInstance().getUserDao().queryUserByUsernameSync(UserSp.INSTANCE.getUsername());
    }

    @Test
    public void changeNickname() {
        UserInfoActivity screen = profile("13800000021");
        screen.findViewById(R.id.ll_user_nickname).performClick();
        android.view.View dialog = Phone.dialog(screen);
        ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).setInputText("Router fan");
        // The confirm button sends the new nickname. Both the label and the database row must
        // change.
        dialog.findViewById(R.id.tv_mf_bottom_dlg_sure).performClick();
        TextView nickname = screen.findViewById(R.id.tv_user_nickname);
        Phone.waitUntil(() -> nickname.getText().toString().equals("Router fan"));
        assertEquals("Router fan", stored().getNickname());
    }

    @Test
    public void changeSex() {
        UserInfoActivity screen = profile("13800000022");
        screen.findViewById(R.id.ll_user_sex).performClick();
        // The row is polled because the save completes after the click. The value expected after
        // one tap is false.
        Phone.waitUntil(() -> !stored().getSex());
        assertFalse(stored().getSex());
    }

    @Test
    public void changeProfilePicture() throws Exception {
        UserInfoActivity screen = profile("13800000023");
        // Both permissions are granted up front, so the selector can open the camera and list
        // images without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.ll_user_portrait).performClick();
        // The started intent is kept so that the selector's result can be delivered back to this
        // screen at the end.
        Intent toSelector = shadowOf(screen).getNextStartedActivityForResult().intent;

        // the selector: its first entry is the camera, the "photo" it takes is a plain picture
        SimpleImageSelectorActivity selector = Robolectric.buildActivity(SimpleImageSelectorActivity.class, toSelector).setup().get();
        RecyclerView grid = selector.findViewById(R.id.recycler_view_image);
        Phone.waitUntil(() -> grid.getChildCount() > 0);
        // The first grid cell is the camera entry, so clicking it asks for a capture.
        grid.getChildAt(0).performClick();
        Intent toCamera = shadowOf(selector).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The app hands the camera an output URI. The test writes the photo where a camera would:
        // in the external cache's ImageCapture folder, under that URI's last segment.
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // .../external_cache/ImageCapture/<name>
        File shot = new File(new File(selector.getExternalCacheDir(), "ImageCapture"), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data tells the selector that the file at the output URI is ready.
        shadowOf(selector).receiveResult(toCamera, Activity.RESULT_OK, null);

        // crop it
        Intent toClip = shadowOf(selector).getNextStartedActivityForResult().intent;
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, toClip).setup().get();
        CropView crop = clip.findViewById(R.id.crop_view_clip);
        // crop() stays null until the picture has loaded into the crop view.
        Phone.waitUntil(() -> crop.crop() != null);
        clip.findViewById(R.id.title_bar_right_view).performClick();
        Phone.waitUntil(clip::isFinishing);
        // Results travel back in the reverse order of the starts: the clip's result goes to the
        // selector, which then finishes, and its result goes to the profile screen.
        shadowOf(selector).receiveResult(toClip, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        Phone.waitUntil(selector::isFinishing);
        shadowOf(screen).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // uploaded to the object store, and the profile points at it
        Phone.waitUntil(() -> !stored().getProfilePicture().isEmpty());
        // The stored address must answer 200 with a non-empty body, which shows the upload really
        // reached the object store.
        HttpURLConnection picture = (HttpURLConnection) new URL(stored().getProfilePicture()).openConnection();
        assertEquals(200, picture.getResponseCode());
        assertTrue(picture.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void previewAPhoto() {
        Phone.platform();
        // a photo in the phone's gallery
        ContentResolver gallery = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert only creates the gallery row. The shadow then serves PNG bytes for that URI when
        // it is opened.
        Uri uri = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(gallery).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SimpleImageSelectorActivity selector = Robolectric.buildActivity(SimpleImageSelectorActivity.class).setup().get();
        RecyclerView grid = selector.findViewById(R.id.recycler_view_image);
        // More than one cell is needed, because cell 0 is the camera entry and cell 1 is the
        // inserted photo.
        Phone.waitUntil(() -> grid.getChildCount() > 1);
        grid.getChildAt(1).performLongClick();   // a long tap previews, a tap crops
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, Phone.awaitStarted()).setup().get();
        BigImageView picture = preview.findViewById(R.id.big_iv_preview);
        // The preview counts as loaded once BigImageView reports a current image file.
        Phone.waitUntil(() -> picture.getCurrentImageFile() != null);
    }
}
