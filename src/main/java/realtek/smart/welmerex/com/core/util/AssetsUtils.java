/*
 * Reads an asset file from the application's AssetManager as UTF-8 text, line by line, joining the
 * lines with no separator, so "a\nb" becomes "ab". Any failure to open or read yields null.
 */
package realtek.smart.welmerex.com.core.util;

import java.io.InputStream;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import realtek.smart.welmerex.com.core.base.BaseApplication;

public class AssetsUtils {
    public static String getContentWithFileFullName(String fileFullName) {
        String content;
        try (InputStream is = BaseApplication.getApp().getAssets().open(fileFullName); Source source = Okio.source(is)) {
            BufferedSource bs = Okio.buffer(source);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bs.readUtf8Line()) != null) {
                sb.append(line);
            }

            content = sb.toString();
        } catch (Exception e) {
            return null;
        }
        return content;
    }
}
