/*
 * Makes a folder of downloaded .so files loadable by putting it at the front of the app class
 * loader's native library search path, then loads each .so in it with System.load. loadNativeLibs
 * picks one of four installers by API level and falls back to an older one if the newer throws.
 * Each installer edits the loader's internal fields by reflection, differing in how that platform
 * stores the path, and rethrow passes their failures out unchanged.
 */
package my.alvinex.common.update.nativelib;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;

public final class NativeLibLoader {

    /**
     * 加载so库
     */
    public static void loadNativeLibs(Context context, String foldPath) {
        // A context without a class loader or a missing folder returns with nothing changed.
        Logger.info( "准备加载so文件:" + foldPath);
        ClassLoader classLoader = context.getClassLoader();
        if (classLoader == null) {
            Logger.error( "classLoader获取失败");
            return;
        }
        //新版so路径
        File folder = new File(foldPath);

        if (!folder.exists()) {
            Logger.error( "无法生成File对象，folderPath is " + foldPath);
            return;
        }

        // && binds tighter than ||, so this covers an API 25 preview build and every release above
        // 25; API 23 to 25 use V23Loader, 14 to 22 V14Loader, older ones LegacyLoader.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                V25Loader.install(classLoader, folder);
            } catch (Throwable e) {
                // Only the first installer's failure is caught; if the fallback throws too, the
                // exception leaves this method and no library is loaded.
                Logger.error( "V25加载So失败，尝试V23，APILevel：" + Build.VERSION.SDK_INT + ",报错信息：" + e.getMessage());
                V23Loader.install(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                V23Loader.install(classLoader, folder);
            } catch (Throwable e) {
                Logger.error( "V23加载So失败，尝试V14，APILevel：" + Build.VERSION.SDK_INT + ",报错信息：" + e.getMessage());
                V14Loader.install(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            V14Loader.install(classLoader, folder);
        } else {
            LegacyLoader.install(classLoader, folder);
        }

        //先加载libmain.so
        File[] files = folder.listFiles();
        // Three passes over one listing: libmain.so, then libunity.so, then the rest; within a
        // pass files follow listFiles order, which File does not define. Names match by substring,
        // so libunity.so.1 counts as libunity.
        for (int i = 0; i < files.length; i++) {
            File soFile = files[i];
            if (soFile != null) {
                if (soFile.getName().contains("libmain.so")) {
                    System.load(soFile.getAbsolutePath());
                }
            }
        }

        //先加载libunity.so
        for (int i = 0; i < files.length; i++) {
            File soFile = files[i];
            if (soFile != null) {
                if (soFile.getName().contains("libunity.so")) {
                    System.load(soFile.getAbsolutePath());
                }
            }
        }
        //加载其他so文件
        for (int i = 0; i < files.length; i++) {
            File soFile = files[i];
            if (soFile != null) {
                // Skips the two names already loaded; a name without ".so" is never loaded.
                if (soFile.getName().contains("libmain.so")) {
                    //先加载过
                } else if (soFile.getName().contains("libunity.so")) {
                    //先加载过
                } else if (soFile.getName().contains(".so")) {
                    System.load(soFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 不声明受检异常而原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original Throwable, checked or not, is thrown as is; T is
        // inferred as RuntimeException at callers, who write throw rethrow(t) though it never
        // returns.
        throw (T) thrown;
    }

    /**
     * Edits the nativeLibraryDirectories list inside the loader's pathList and rebuilds
     * nativeLibraryPathElements with the one-argument makePathElements.
     */
    static final class V25Loader {

        @SuppressWarnings("unchecked")
        static void install(ClassLoader classLoader, File folder) {
            try {

                // get path list instance
                Field pathListField = ReflectUtils.findField(classLoader, "pathList");
                Object dexPathList = pathListField.get(classLoader);

                // get native library directories field
                Field nativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");

                // get native library directories
                List<File> libraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);

                // create new array, ignore "duplicate add" case
                if (libraryDirectories == null) {
                    // A new list made here only feeds the element array; it is not written back to
                    // nativeLibraryDirectories.
                    libraryDirectories = new ArrayList<File>(2);
                }

                // Drops the first entry equal to the folder, then inserts the folder at index 0,
                // editing the field's list in place: [A, F, B] becomes [F, A, B].
                for (Iterator<File> it = libraryDirectories.iterator(); it.hasNext(); ) {
                    File libDir = it.next();
                    if (folder.equals(libDir)) {
                        it.remove();
                        break;
                    }
                }

                libraryDirectories.add(0, folder);

                // get system native library directories field
                Field systemNativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> systemLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);

                if (systemLibraryDirectories == null) {
                    systemLibraryDirectories = new ArrayList<File>(2);
                }

                // The folder and app directories stay ahead of system directories; the +1 only
                // leaves spare capacity.
                List<File> allNativeLibraryDirs = new ArrayList<File>(libraryDirectories.size() + systemLibraryDirectories.size() + 1);

                allNativeLibraryDirs.addAll(libraryDirectories);
                allNativeLibraryDirs.addAll(systemLibraryDirectories);

                // reset native library directory elements
                Method makeElements = ReflectUtils.findMethod(dexPathList,"makePathElements", List.class);
                Object[] nativeLibraryPathElements = (Object[]) makeElements.invoke(dexPathList, allNativeLibraryDirs);
                Field nativeLibraryPathElementsField = ReflectUtils.findField(dexPathList,
                        "nativeLibraryPathElements");

                nativeLibraryPathElementsField.set(dexPathList, nativeLibraryPathElements);
            } catch (Throwable t) {
                // A missing field or method on this platform surfaces here, letting loadNativeLibs
                // try V23Loader.
                throw rethrow(t);
            }

        }

    }

    /**
     * Same steps as V25Loader except for the three-argument makePathElements call.
     */
    static final class V23Loader {

        /**
         * @param loader the current application's ClassLoader.
         * @param foldPath this apk's native LibPath
         */
        @SuppressWarnings("unchecked")
        private static void install(ClassLoader loader, File foldPath) {
            try {

                // get path list instance
                Field pathListField = ReflectUtils.findField(loader, "pathList");
                Object dexPathList = pathListField.get(loader);

                // get native library directories field
                Field nativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");

                // get native library directories
                List<File> libraryDirectories = (List) nativeLibraryDirectoriesField.get(dexPathList);

                // create new array, ignore "duplicate add" case
                if (libraryDirectories == null) {
                    libraryDirectories = new ArrayList(2);
                }

                for (Iterator<File> it = libraryDirectories.iterator(); it.hasNext(); ) {
                    File libDir = it.next();
                    if (foldPath.equals(libDir)) {
                        it.remove();
                        break;
                    }
                }

                libraryDirectories.add(0, foldPath);

                // get system native library directories field
                Field systemNativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> systemLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);

                if (systemLibraryDirectories == null) {
                    systemLibraryDirectories = new ArrayList<File>(2);
                }

                List<File> allNativeLibraryDirs = new ArrayList<File>(libraryDirectories.size() + systemLibraryDirectories.size() + 1);

                allNativeLibraryDirs.addAll(libraryDirectories);
                allNativeLibraryDirs.addAll(systemLibraryDirectories);

                // reset native library directory elements
                Method makeElements = ReflectUtils.findMethod(dexPathList,
                        "makePathElements", List.class, File.class, List.class);

                // Passes null for the File argument and a fresh IOException list that is not read
                // afterwards.
                Object[] nativeLibraryPathElements = (Object[]) makeElements.invoke(dexPathList,
                        allNativeLibraryDirs, null, new ArrayList<IOException>());

                Field nativeLibraryPathElementsField = ReflectUtils.findField(dexPathList,
                        "nativeLibraryPathElements");

                nativeLibraryPathElementsField.set(dexPathList, nativeLibraryPathElements);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

    }

    /**
     * Here nativeLibraryDirectories is a File array, so a new array is built and assigned.
     */
    static final class V14Loader {
        /**
         * @param loader     the current application's ClassLoader.
         * @param foldPath this apk's native LibPath
         */
        @SuppressWarnings("unchecked")
        private static void install(ClassLoader loader, File foldPath) {
            try {
                Logger.info("V14  加载so,folderPath:" + foldPath.getAbsolutePath());

                // get path list instance
                Field pathListField = ReflectUtils.findField(loader, "pathList");
                Object pathList = pathListField.get(loader);

                // get native libraries field
                Field nativeLibraryDirectoriesField = ReflectUtils.findField(pathList, "nativeLibraryDirectories");

                // get native libraries
                File[] libs = (File[]) nativeLibraryDirectoriesField.get(pathList);

                // create new array
                List<File> list = new ArrayList<File>(libs.length + 1);

                // add newest native library path
                list.add(foldPath);

                // Every entry equal to the folder is dropped, not only the first: [A, F, B, F]
                // becomes [F, A, B].
                for (File lib : libs) {
                    // add all but the newest one
                    if (!foldPath.equals(lib)) {
                        list.add(lib);
                    }
                }

                // set array
                nativeLibraryDirectoriesField.set(pathList, list.toArray(new File[0]));
            } catch (Throwable t) {
                throw rethrow(t);
            }

        }
    }

    /**
     * Works on a colon-separated libPath string and a libraryPathElements list held directly by
     * the loader.
     */
    static final class LegacyLoader {

        /**
         * @param loader   the current application's ClassLoader.
         * @param foldPath the apk's native LibPath
         */
        @SuppressWarnings("unchecked")
        static void install(ClassLoader loader, File foldPath) {
            try {

                // get the native Path of app
                String nativeLibPath = foldPath.getPath();

                // get the libPath
                Field libPathField = ReflectUtils.findField(loader, "libPath");
                String[] cachedLibPaths = libPathField.get(loader).toString().split(":");

                // set new libPath
                StringBuilder libPath = new StringBuilder(nativeLibPath);
                // Keeps the old order but puts the folder first and drops all its copies:
                // "/a:/f:/b" with folder "/f" gives "/f:/a:/b".
                for (String s : cachedLibPaths) {
                    if (s != null && !nativeLibPath.equals(s)) {
                        libPath.append(':').append(s);
                    }
                }

                libPathField.set(loader, libPath.toString());

                // get the path element instance
                Field nativeLibraryPathElementsField = ReflectUtils.findField(loader, "libraryPathElements");

                // get the native library path's elements instance
                List<String> nativeLibraryPathElements = (List<String>) nativeLibraryPathElementsField.get(loader);

                // remove duplicated element
                Iterator<String> iterator = nativeLibraryPathElements.iterator();
                // Only the first equal entry is removed here, then the folder goes to index 0 and
                // the same list is set back.
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    if (nativeLibPath.equals(path)) {
                        iterator.remove();
                        break;
                    }
                }

                // reset paths
                nativeLibraryPathElements.add(0, nativeLibPath);
                nativeLibraryPathElementsField.set(loader, nativeLibraryPathElements);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
    }
}
