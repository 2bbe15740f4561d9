/*
 * Renames a mesh child router on its detail page under Robolectric and checks that the child's
 * name changes in RouterRepository while the main router's name stays as it was. A child joins
 * through openMesh, and the home activity is set up while RxJava's computation scheduler hands out
 * a TestScheduler. The handler is cleared right after setup, so only the scheduling done during
 * that setup stays on the held clock. The finally block destroys both activities and stops the
 * router.
 */
package realtek.smart.welmerex.com.device.product.xr2142t;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import realtek.smart.welmerex.com.device.R;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceManager;
import realtek.smart.welmerex.com.device.bussiness.ProductServiceParameter;
import realtek.smart.welmerex.com.device.product.xr2142t.repository.RouterRepository;
import realtek.smart.welmerex.com.device.product.xr2142t.view.ProductDetailActivity;
import realtek.smart.welmerex.com.device.product.xr2142t.view.X5HomeActivity;
import realtek.smart.welmerex.com.device.repository.mem.ProductManagerMemory;
import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.widget.widget.InputAccountView;
import standin.router.RouterServer;

/**
 * A mesh child router renamed on its detail page; the app keeps the new name on the child, not
 * on the main router. The dashboard's next topology poll is held on RxJava's test clock, so only the
 * rename itself can change the names kept.
 */
@RunWith(AppTestRunner.class)
public class ChildRouterRenameTest {

    @Test
    public void childRouterRenamedKeepsMainName() throws Exception {
        RouterServer router = XrPhone.bound("XR2142T", "13800000178");
        ProductServiceManager.INSTANCE.getService(ProductManagerMemory.INSTANCE.getProductMac())
                .openMesh("1", "120", new ProductServiceParameter()).blockingFirst(); // a child joins
        // Every computation scheduler asked for during setup is a TestScheduler that is never
        // advanced, so timed work scheduled then never runs.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        ActivityController<X5HomeActivity> home = Robolectric.buildActivity(X5HomeActivity.class).setup();
        // Clearing the handler lets later code get the default computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        // Starts as null so the finally block can skip the detail page if it was never built.
        ActivityController<ProductDetailActivity> page = null;
        try {
            RouterRepository repository = RouterRepository.Companion.get();
            // Waits until the repository holds a child and the main router's name, so both names
            // can be compared after the rename.
            Phone.waitUntil(() -> !repository.getChildRouters().isEmpty() && repository.getMainRouterInfo().getName() != null);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                    .putExtra(ProductDetailActivity.KEY_CURRENT_ROUTER_MAC, repository.getChildRouters().get(0).getMac());
            page = Robolectric.buildActivity(ProductDetailActivity.class, open).setup();
            page.get().findViewById(R.id.device_item_device_name).performClick();
            android.view.View dialog = Phone.dialog(page.get());
            ((InputAccountView) dialog.findViewById(R.id.et_mf_bottom_dlg_input)).setInputText("Kitchen");
            // Taps the dialog's button by this label to confirm the new name.
            Phone.tap(dialog, "\u786e\u5b9a");
            Phone.waitUntil(() -> "Kitchen".equals(repository.getChildRouters().get(0).getName()));
            // The main router's name has not become Kitchen.
            assertNotEquals("Kitchen", repository.getMainRouterInfo().getName());
        } finally {
            // The detail page is destroyed first, then home, then the router is stopped.
            if (page != null) page.pause().stop().destroy();
            home.pause().stop().destroy();
            router.stop();
        }
    }
}
