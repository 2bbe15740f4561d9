/*
 * Walks the help manual from the product list to one topic's web page. firstItem waits until a
 * RecyclerView has at least one laid-out row and returns that row. The topic click yields an
 * intent that is replayed into ProductHelpManualDetailActivity. The URL its WebView loaded is
 * checked both by its path and by fetching it over HTTP.
 */
package realtek.smart.welmerex.com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import realtek.smart.welmerex.com.smartrealtek.AppTestRunner;
import realtek.smart.welmerex.com.smartrealtek.Phone;
import realtek.smart.welmerex.com.user.view.ProductHelpManualDetailActivity;
import realtek.smart.welmerex.com.user.view.ProductsHelpManualActivity;

/** Product help manuals, product list, its topics and a topic's page. */
@RunWith(AppTestRunner.class)
public class HelpManualTest {

    private static View firstItem(ProductsHelpManualActivity screen, int list) {
        // The list may not exist yet, or may still be empty while its data loads. Both cases are
        // checked before getChildAt(0), which would otherwise return null.
        Phone.waitUntil(() -> screen.findViewById(list) != null && ((RecyclerView) screen.findViewById(list)).getChildCount() > 0);
        return ((RecyclerView) screen.findViewById(list)).getChildAt(0);
    }

    @Test
    public void readATopic() throws Exception {
        Phone.platform();
        ProductsHelpManualActivity screen = Robolectric.buildActivity(ProductsHelpManualActivity.class).setup().get();
        firstItem(screen, R.id.recycler_view_products).performClick();   // X3
        firstItem(screen, R.id.recycler_view_product).performClick();    // its first topic
        Intent toPage = Phone.awaitStarted();
        // Robolectric only records the started intent, so the detail screen is built here from it.
        ProductHelpManualDetailActivity page = Robolectric.buildActivity(ProductHelpManualDetailActivity.class, toPage).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/staticPage/AppHelp/RA30/problem.html"));
        // A 200 from the real URL proves the page is served, not just that the path string is
        // right.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
