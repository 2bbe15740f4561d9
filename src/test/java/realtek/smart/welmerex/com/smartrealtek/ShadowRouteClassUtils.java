/*
 * Replaces ARouter's ClassUtils lookup under Robolectric. Given a package name, it returns the
 * fully qualified names of the .class files found in that package's directories on the test class
 * loader. Only top-level files of file: URLs are listed; entries inside jars are skipped and
 * subpackages are not searched.
 */
package realtek.smart.welmerex.com.smartrealtek;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part of ARouter.init: on a phone it scans the APK's dex files for the route classes
 * that arouter-compiler generated; under Robolectric there is no dex, so they are listed from the
 * class path.
 */
@Implements(ClassUtils.class)
public class ShadowRouteClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // getResources returns every class-path root that holds this package, such as separate
        // main and test output directories, and the names from all of them are merged into one
        // set.
        Enumeration<URL> dirs = ShadowRouteClassUtils.class.getClassLoader().getResources(path);
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles() : null;
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".class")) {
                    // For a file X.class in package a.b this adds a.b.X; nested classes such as
                    // X$1.class are included as a.b.X$1.
                    classNames.add(packageName + "." + file.getName().replace(".class", ""));
                }
            }
        }
        return classNames;
    }
}
