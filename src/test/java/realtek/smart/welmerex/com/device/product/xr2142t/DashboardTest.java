package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.MFMarqueeView;
import standin.router.RouterServer;

/** The X5 dashboard, filled from the router stand-in's topology. */
@RunWith(AppTestRunner.class)
public class DashboardTest {

    @Test
    public void x5DashboardShowsTheRoutersDevices() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000101");
        try {
            X5HomeActivity home = XrPhone.open(X5HomeActivity.class);
            TextView devices = home.findViewById(R.id.tv_device_count);
            // The count is filled only after the router's topology arrives, so it is polled until
            // it matches rather than read once.
            Phone.waitUntil(() -> "2".equals(devices.getText().toString()));
            assertEquals("2", devices.getText().toString());
        } finally {
            XrPhone.closeAll();
            router.stop();
        }
    }

    /**
     * The dashboard's speed figure is sized by the first figure it shows; one given no text size or
     * colour still builds, and at a fixed width its figure is measured to that width.
     */
    @Test
    public void speedFigureIsMeasured() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is inflated with no parent and never attached, so it is never laid out; the
        // view has to be measured by hand below.
        MFMarqueeView speed = LayoutInflater.from(activity).inflate(R.layout.x1_home_page1, null).findViewById(R.id.tv_download_speed);
        speed.animNewText("0");
        // AT_MOST 1000 in both directions lets the figure choose its own size; a positive width
        // shows that the "0" it was given was measured.
        speed.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertTrue(speed.getMeasuredWidth() > 0);

        // Built in code, with no XML attributes, so it has no text size or colour.
        MFMarqueeView plain = new MFMarqueeView(activity);
        plain.animNewText("12");
        // EXACTLY 200 by 100 fixes the view's size; its first child, which holds the figure, is
        // expected to take the full 200.
        plain.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(200, plain.getChildAt(0).getMeasuredWidth());
    }
}
