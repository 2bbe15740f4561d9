package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import realtek.smart.welmerex.com.base.business.ApiException;
import realtek.smart.welmerex.com.base.business.ProviderManager;
import realtek.smart.welmerex.com.base.utils.CrashHandler;
import realtek.smart.welmerex.com.smartrealtek.provider.AppProvider;
import realtek.smart.welmerex.com.user.viewmodel.AppViewModel;
import realtek.smart.welmerex.com.widget.bean.TelAreaCodeBean;

/** The application starts as on a phone. */
@RunWith(AppTestRunner.class)
public class MifonApplicationTest {

    @Test
    public void startLoadsAreaCodesAndRoutesProviders() throws Exception {
        // the area codes are read from the asset on an io thread
        List<TelAreaCodeBean> codes = null;
        for (int i = 0; i < 100 && codes == null; i++) {
            codes = AppViewModel.Companion.get().getTelAreaEntities();
            if (codes == null) Thread.sleep(50);
        }
        assertTrue(codes != null && codes.size() > 20);
        TelAreaCodeBean china = null;
        for (TelAreaCodeBean bean : codes) if ("China".equals(bean.getEnglish())) china = bean;
        assertEquals("86", china.getAreaCode());
        // ARouter was initialised and finds the app's provider through the generated route table
        assertTrue(ProviderManager.INSTANCE.getAppProvider() instanceof AppProvider);
    }

    /** A router's refusal that arrives after its screen stopped listening is logged; it does not end the app. */
    @Test
    public void lateRefusalIsNoCrash() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CrashHandler.INSTANCE.initHandler(); // the recorder now stands for the platform's handler
        RxJavaPlugins.onError(new ApiException());
        assertTrue(crashes.isEmpty());
    }
}
