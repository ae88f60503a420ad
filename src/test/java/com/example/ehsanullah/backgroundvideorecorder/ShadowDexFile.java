/*
 * Robolectric shadow for DexFile: with it installed, constructing a DexFile opens nothing. entries
 * then lists every compiled class found under the app's package folders on the test class path, as
 * fully qualified names in sorted order. The names come from walking directories, so each root
 * found for the package must be a folder on disk.
 */
package com.example.ehsanullah.backgroundvideorecorder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;

import dalvik.system.DexFile;

/**
 * The host's part: Robolectric has no dex files, so Sugar's table scan gets the app package's
 * classes from the class path instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Replaces the constructor body, so the file name is ignored and no dex file is read.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        // Turned into a resource path by swapping dots for slashes, so
        // com.example.ehsanullah.backgroundvideorecorder becomes
        // com/example/ehsanullah/backgroundvideorecorder.
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // A folder can stand twice on the class path, so each class is listed once.
        Set<String> classes = new TreeSet<>();
        for (URL root : Collections.list(getClass().getClassLoader().getResources(packageName.replace('.', '/')))) {
            // new File(URI) accepts only file URIs, so each root has to be a directory rather than
            // an entry inside a jar.
            addClasses(new File(root.toURI()), packageName, classes);
        }
        return Collections.enumeration(classes);
    }

    private static void addClasses(File directory, String packageName, Set<String> classes) {
        for (File file : directory.listFiles()) {
            if (file.isDirectory()) {
                addClasses(file, packageName + "." + file.getName(), classes);
            } else if (file.getName().endsWith(".class")) {
                // Names follow the folder nesting: activities/MainActivity.class under the root
                // becomes …backgroundvideorecorder.activities.MainActivity. A nested class file
                // such as GalleryActivityTest$Media.class keeps its $ part.
                classes.add(packageName + "." + file.getName().replace(".class", ""));
            }
        }
    }
}
