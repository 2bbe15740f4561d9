/*
 * Checks that starting the application under the custom runner loads the telephone area-code list
 * and that the provider lookup returns the app's own AppProvider class.
 */
package realtek.smart.welmerex.com.smartrealtek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import realtek.smart.welmerex.com.base.business.ProviderManager;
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
        // Polls up to 100 times with a 50 ms sleep between tries, so the load gets about five
        // seconds before the assertion below fails on a null list.
        for (int i = 0; i < 100 && codes == null; i++) {
            codes = AppViewModel.Companion.get().getTelAreaEntities();
            if (codes == null) Thread.sleep(50);
        }
        assertTrue(codes != null && codes.size() > 20);
        TelAreaCodeBean china = null;
        // Keeps the last bean whose English name matches; if none matches, china stays null and
        // the next line throws a NullPointerException rather than failing an assertion.
        for (TelAreaCodeBean bean : codes) if ("China".equals(bean.getEnglish())) china = bean;
        assertEquals("86", china.getAreaCode());
        // ARouter was initialised and finds the app's provider through the generated route table
        assertTrue(ProviderManager.INSTANCE.getAppProvider() instanceof AppProvider);
    }
}
