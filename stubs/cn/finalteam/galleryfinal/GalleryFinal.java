/*
 * Stand-in for GalleryFinal (cn.finalteam.galleryfinal), a photo picker that no registry serves.
 */
package cn.finalteam.galleryfinal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * The gallery hands back the newest image in the app's pictures folder. The camera is a device:
 * its stand-in writes a small grey placeholder JPEG there and hands it back.
 */
public class GalleryFinal {

    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    private static File picturesDir() {
        return coreConfig.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        File newest = null;
        File[] files = picturesDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase();
            boolean image = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
            if (image && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        if (newest == null) {
            callback.onHanlderFailure(requestCode, "相册中没有图片");
        } else {
            success(requestCode, newest, callback);
        }
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        File photo = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            callback.onHanlderFailure(requestCode, "拍照失败");
            return;
        }
        success(requestCode, photo, callback);
    }

    private static void success(int requestCode, File file, OnHanlderResultCallback callback) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        callback.onHanlderSuccess(requestCode, Collections.singletonList(info));
    }
}
