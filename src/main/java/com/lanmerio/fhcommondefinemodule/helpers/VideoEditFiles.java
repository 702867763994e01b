/*
 * Manages the video-editing resources under AppConstants.appDir. It copies the bundled videoEdit
 * assets there, unpacks filter zip archives beside them, and reads back the filter JSON and the
 * music folder. initVideoEdit or prepareVideoEdit must run first, because they set the static
 * rootDir and videoEditDir that every other path is built from. A zip is unpacked only when its
 * name without ".zip" does not exist yet, and unzip skips entries that would land outside the
 * target folder. It also has small file helpers and a zip writer that recurses into folders.
 */
package com.lanmerio.fhcommondefinemodule.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.constants.AppConstants;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.model.FiltersModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class VideoEditFiles {

    public static final String FILTERS_DIR = "newfilters-v1.3";
    public static final String FILTERS_JSON_NAME = "newfilters.json";
    public static final String MUSIC_DIR = "musics";
    public static final String VIDEO_EDIT_DIR = "videoEdit";

    /**
     * rootDir ends with a separator, and videoEditDir is rootDir + "videoEdit" + separator. Both
     * stay null until one of the two setup methods runs.
     */
    public static String rootDir;
    public static String videoEditDir;


    public static List<FiltersModel.FilterModel> loadFilters() {
        List<FiltersModel.FilterModel> filterModels = new ArrayList<>();
        // For example, with videoEditDir "/data/x/videoEdit/", the JSON is read from
        // "/data/x/videoEdit/newfilters-v1.3/newfilters.json".
        String filterDir = videoEditDir + FILTERS_DIR + "/";
        String jsonStr = readFileText(filterDir + FILTERS_JSON_NAME);
        // readFileText returns "" when the file is missing, and Gson returns null for empty input,
        // which leads to the null return below.
        FiltersModel model = new com.google.gson.Gson().fromJson(jsonStr, FiltersModel.class);
        if (model != null) {
            for (FiltersModel.FilterModel filterModel : model.getData()) {
                if (filterModel != null) {
                    // Relative preview and effect names are turned into absolute paths by
                    // prefixing filterDir. The models are changed in place; empty names are left
                    // as they are.
                    if (!TextUtils.isEmpty(filterModel.getPreview())){
                        filterModel.setPreview(filterDir + filterModel.getPreview());
                    }
                    if (!TextUtils.isEmpty(filterModel.getEffect())){
                        filterModel.setEffect(filterDir + filterModel.getEffect());
                    }
                }
            }
            return model.getData();
        }
        return null;
    }

    public static boolean hasFilterZip() {
        String videoEdit = rootDir + VIDEO_EDIT_DIR;
        File file = new File(videoEdit);
        // Only zips whose names contain FILTERS_DIR count, for example "newfilters-v1.3.zip".
        return file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.endsWith(".zip") && filename.contains(FILTERS_DIR);
            }
        }).length > 0;
    }

    public static String readFileText(String filePath) {
        // Reads one char at a time with the platform default charset. It returns "" when the file
        // cannot be opened, and whatever text was read so far if reading fails partway.
        StringBuffer sb = new StringBuffer("");
        File file = new File(filePath);
        int ch;
        FileReader reader;
        try {
            reader = new FileReader(file);

            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static List<String> listMusicFiles() {
        File musicDir = new File(videoEditDir, MUSIC_DIR);
        List<String> musics = new ArrayList<>();
        if (musicDir.exists() && musicDir.isDirectory()) {
            File[] files = musicDir.listFiles();
            // Every direct entry is returned as an absolute path, folders included. The result is
            // an empty list when the music folder is missing.
            for (File file : files) {
                if (file.exists()) {
                    musics.add(file.getAbsolutePath());
                }
            }
        }
        return musics;
    }


    public static void copyAssetTree(Context context, String assetdir) {
        try {
            // An asset path with children is treated as a folder: it is created on disk and each
            // child not yet on disk is handled recursively. An empty listing is treated as a file
            // and copied byte by byte. A child that already exists is skipped whole, so missing
            // files inside an existing folder are never filled in.
            String[] allFiles = context.getAssets().list(assetdir);
            if (allFiles.length > 0) {
                File newDir = new File(rootDir + assetdir);
                if (!newDir.exists()) {
                    newDir.mkdirs();
                }
                for (String filename : allFiles) {
                    File file = new File(rootDir + assetdir + File.separator + filename);
                    if (!file.exists()) {
                        copyAssetTree(context, assetdir + "/" + filename);
                    }
                }
            } else {
                LogUtils.logInfoWithTag("fyang", "copy...." + rootDir + assetdir);
                try (OutputStream myOutput = new FileOutputStream(rootDir + assetdir);
                     InputStream myInput = context.getAssets().open(assetdir)) {

                    byte[] buffer = new byte[8192];
                    int length = myInput.read(buffer);
                    while (length > 0) {
                        myOutput.write(buffer, 0, length);
                        length = myInput.read(buffer);
                    }

                    myOutput.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initVideoEdit(Context context) {
        // For example, appDir "/data/x" gives rootDir "/data/x/" and videoEditDir
        // "/data/x/videoEdit/".
        rootDir = AppConstants.appDir + File.separator;
        videoEditDir = rootDir + VIDEO_EDIT_DIR + File.separator;
        new File(videoEditDir).mkdirs();
        copyAssetFiles(context, VIDEO_EDIT_DIR);
        // Only the one newfilters-v1.3.zip is unpacked here, while prepareVideoEdit unpacks every
        // zip in the folder.
        final File newFilterFile = new File(rootDir + VIDEO_EDIT_DIR + File.separator + FILTERS_DIR + ".zip");
        if (newFilterFile.exists()) {
            final String newfiltersPath = newFilterFile.getAbsolutePath();
            int lastIndex = newfiltersPath.length();
            // Cutting the last 4 characters removes ".zip". For example, ".../newfilters-v1.3.zip"
            // becomes ".../newfilters-v1.3", and that existing path is what marks the archive as
            // already unpacked.
            File unzipFiltersDir = new File(newfiltersPath.substring(0, lastIndex - 4)); // should not contains .zip
            if (!unzipFiltersDir.exists()) {
                try {
                    unzip(newfiltersPath, rootDir + VIDEO_EDIT_DIR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Differs from copyAssetTree only at the top level. A failed listing is treated as empty, and
     * a single asset file is copied only when its path contains FILTERS_DIR. Children are still
     * handed to copyAssetTree.
     */
    public static void copyAssetFiles(Context context, String assetdir) {
        String[] allFiles = new String[0];
        try {
            allFiles = context.getAssets().list(assetdir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allFiles.length > 0) {
            File newDir = new File(rootDir + assetdir);
            if (!newDir.exists()) {
                newDir.mkdirs();
            }
            for (String filename : allFiles) {
                File file = new File(rootDir + assetdir + File.separator + filename);
                if (!file.exists()) {
                    copyAssetTree(context, assetdir + "/" + filename);
                }
            }
        } else if (!TextUtils.isEmpty(assetdir) && assetdir.contains(FILTERS_DIR)) {
            copyAssetFile(context, assetdir, rootDir + assetdir);
        }
    }

    /**
     * Every failure is swallowed, so a missing asset or a write error leaves no output or a
     * partial tofile without any sign to the caller.
     */
    public static void copyAssetFile(Context context, String fromfile, String tofile) {
        try {
            try (OutputStream myOutput = new FileOutputStream(tofile);
                 InputStream myInput = context.getAssets().open(fromfile)) {

                byte[] buffer = new byte[8192];
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }

                myOutput.flush();
            }
        } catch (Exception e) {
        }
    }

    public static void prepareVideoEdit(Context context) {
        try {
            rootDir = AppConstants.appDir + File.separator;
            videoEditDir = rootDir + VIDEO_EDIT_DIR + File.separator;
            File dir = new File(videoEditDir);

            // The copy runs before mkdirs, and copyAssetTree creates the folder itself when the
            // asset folder has entries. mkdirs then makes sure it exists before zips are scanned.
            copyAssetTree(context, VIDEO_EDIT_DIR);
            dir.mkdirs();
            unzipPendingFilters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unzipPendingFilters() {
        String videoEdit = rootDir + VIDEO_EDIT_DIR;
        File file = new File(videoEdit);
        File[] zipFiles = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.endsWith(".zip");
            }
        });
        // Each zip found directly in the videoEdit folder is unpacked into that same folder,
        // unless its name without ".zip" already exists.
        for (File zFile : zipFiles) {
            final String filterPath = zFile.getAbsolutePath();
            int lastIndex = filterPath.length();
            File unzipFiltersPath = new File(filterPath.substring(0, lastIndex - 4));
            if (!unzipFiltersPath.exists()) {
                try {
                    unzip(zFile.getAbsolutePath(), rootDir + VIDEO_EDIT_DIR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void unzip(String zipFilePath, String destDirectory) throws Exception {


        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath))) {

            while (true) {
                ZipEntry entry = in.getNextEntry();
                if (entry == null) {
                    break;
                }
                String filename = entry.getName();
                if (entry.isDirectory()) {
                    // Folder entry names end with '/', so the last character is dropped. For
                    // example, "a/b/" becomes "a/b".
                    filename = filename.substring(0, filename.length() - 1);
                    File f = new File(destDirectory + File.separator + filename);
                    if (!isInsideDirectory(destDirectory, f)) {
                        continue;
                    }
                    f.mkdirs();
                    continue;
                }

                // 带版本后缀的滤镜条目统一写到滤镜目录名下
                if (!TextUtils.isEmpty(filename) && filename.contains(FILTERS_DIR + "-v")) {
                    // Every entry that matches maps to this one path, so later matches overwrite
                    // earlier ones. For example, "newfilters-v1.3-v2/x.png" is written to
                    // destDirectory/newfilters-v1.3.
                    filename = FILTERS_DIR;
                }
                File f = new File(destDirectory + File.separator + filename);
                // Entries whose canonical path leaves destDirectory are skipped, for example a
                // name like "../x".
                if (!isInsideDirectory(destDirectory, f)) {
                    continue;
                }
                f.getParentFile().mkdirs();
                f.createNewFile();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    byte[] by = new byte[1024];
                    int c;
                    // in.read returns -1 at the end of the current entry, so each loop copies
                    // exactly one entry's bytes.
                    while ((c = in.read(by)) != -1) {
                        out.write(by, 0, c);
                        out.flush();
                    }
                }
            }
        }
    }

    private static boolean isInsideDirectory(String directory, File file) throws IOException {
        String basePath = new File(directory).getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        // A separator is added before the prefix test, so "/a/bc" does not count as inside "/a/b".
        return targetPath.equals(basePath) || targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    public static boolean fileExists(String path) {
        boolean exists = false;
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                exists = true;
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed and reported as false.
        return exists;
    }

    public static boolean deleteFile(String file) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f != null && f.exists()) {
                // Returns false for an empty path, a missing file or a failed delete, which
                // includes a folder that still has contents.
                deleted = f.delete();
            }
        }
        return deleted;
    }

    public static void zipFiles(String srcFile, String zipFile) throws IOException {
        ZipOutputStream zipOutputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(new File(zipFile)));
            File sourceFile = new File(srcFile);

            // A single file becomes one entry at the archive root. For a folder, only its children
            // are added, without the folder's own name. For example, dir holding a.txt and
            // sub/b.txt gives the entries "a.txt" and "sub/b.txt".
            if (sourceFile.isFile()) {
                addToZip(zipOutputStream, sourceFile, "");
            } else {
                File[] list = sourceFile.listFiles();
                for (int i = 0; i < list.length; i++)
                    addToZip(zipOutputStream, list[i], "");
            }
        } catch (IOException e) {
            // IOExceptions here are printed rather than rethrown, and the stream is closed in
            // finally whether or not they occur.
            e.printStackTrace();
        } finally {
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 使用IO流读取源文件中的字节数据，通过zipOutputStream将字节数据写到压缩文件中
     * @throws IOException
     */
    private static void addToZip(ZipOutputStream zipOutputStream, File sourceFile, String sourceName) throws IOException {
        FileInputStream fis = null;
        try {
            //如果源文件是文件夹
            if (sourceFile.isDirectory()) {
                //进行文件夹的递归压缩
                File[] fileList = sourceFile.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    //文件压缩路径
                    addToZip(zipOutputStream, fileList[i], sourceName + sourceFile.getName() + "/");
                }
            }
            //如果源文件是文件
            else {
                //数据存储数组
                byte[] bytes = new byte[4096];
                //获得文件流
                fis = new FileInputStream(sourceFile);
                //在压缩文件中创建zipEntry
                zipOutputStream.putNextEntry(new ZipEntry(sourceName + sourceFile.getName()));
                int length;
                //将数据写入zipOutputStream中
                while ((length = fis.read(bytes)) != -1) {
                    zipOutputStream.write(bytes, 0, length);
                }
                //关闭
                zipOutputStream.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

}
