/*
 * Tests picking a photo from the gallery or camera through the pages' bridge links and uploading
 * it. The choice dialog lists gallery then camera, and the upload goes to the local server. The
 * page learns the stored file name from a javascript:bridgeCallback URL loaded into its WebView.
 * Fetching an order's detail page shows which file that order kept. Failures covered are an empty
 * gallery, an unreachable server and a photo file that does not exist; a direct UploadImageRequest
 * is tested too.
 */
package com.talromex.dqytclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.activity.OrderDetailActivity;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.request.UploadImageRequest;
import com.talromex.dqytclient.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoTest extends AppTest {

    private static String detail(String orderId) {
        // Builds an order detail URL on the local server with the current session id, so that its
        // HTML can be searched for uploaded file names.
        return "http://127.0.0.1:9080/ytjobapp/order/getOrderDetail?orderId=" + orderId + "&sessionId="
                + AccountUtil.getInstance().getAccount().getSessionId();
    }

    /** Picks 图库 (0) or 相机 (1) in the dialog; returns the file name the server kept, as the page got it. */
    private static String pick(WebView web, String bridgeLink, int source) {
        // The last loaded URL is remembered so the wait can spot the callback load that follows
        // the upload.
        String before = shadowOf(web).getLastLoadedUrl();
        tap(web, bridgeLink);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("图片来源", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"图库", "相机"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(source);
        waitFor(() -> !before.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:bridgeCallback"));
        // The callback carries JSON escaped inside a JavaScript string, hence the
        // backslash-escaped quotes around the fileName key. The name may hold only word characters
        // and dots.
        Matcher name = Pattern.compile("fileName\\\\\":\\\\\"([\\w.]+)").matcher(shadowOf(web).getLastLoadedUrl());
        assertTrue(name.find());
        return name.group(1);
    }

    private static List<String> bridgeLinks(WebView web, String handler) throws Exception {
        List<String> found = new ArrayList<>();
        for (String link : links(web)) {
            if (link.startsWith("jsbridge://" + handler)) {
                found.add(link);
            }
        }
        return found;
    }

    @Test
    public void todoPageUploadsACameraAndAGalleryPhotoToTwoOrders() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        WebView todo = shown(main);
        // The to-do page holds several appChooseImage links. The test treats the first two as
        // belonging to orders 1001 and 1002.
        List<String> choose = bridgeLinks(todo, "appChooseImage");
        String camera = pick(todo, choose.get(0), 1);
        assertTrue(fetch(detail("1001")).contains(camera));

        // A few bytes are written as mine.jpg in the app's pictures folder. It is dated a minute
        // ahead, and the test relies on that for the gallery pick to take it.
        File gallery = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "mine.jpg");
        Files.write(gallery.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        gallery.setLastModified(System.currentTimeMillis() + 60000);
        String picked = pick(todo, choose.get(1), 0);
        String page = fetch(detail("1002"));
        assertTrue(page.contains(picked));
        // Each upload goes to its own order: the second order's page must not show the camera
        // photo.
        assertFalse(page.contains(camera));
    }

    @Test
    public void orderPageUploadsAPhotoAndShowsTheGalleryFailure() throws Exception {
        logIn("zhangsan", "123456");
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("url", detail("1004"))).setup().get();
        WebView web = order.findViewById(R.id.web_order_detail);
        String chooseImage = bridgeLinks(web, "chooseImage").get(0);
        tap(web, chooseImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With no picture in the gallery, choosing the gallery only shows the empty-gallery toast
        // and uploads nothing.
        assertEquals("相册中没有图片", ShadowToast.getTextOfLatestToast());
        String photo = pick(web, chooseImage, 1);
        assertTrue(fetch(detail("1004")).contains(photo));
        // nothing listens on 127.0.0.2: the upload fails and the user is told
        openLogin("127.0.0.2");
        tap(web, chooseImage);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "网络异常, 请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhotoThatIsGoneShowsTheOpenError() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        // FragmentPagerAdapter tags pages as android:switcher:<pager id>:<position>, so this is
        // the to-do list fragment at position 1.
        Object todo = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":1");
        // The fragment's GalleryFinal result callback is read by reflection and called with a path
        // that does not exist, as if the picker had returned it.
        Field field = todo.getClass().getDeclaredField("mOnHanlderResultCallback");
        field.setAccessible(true);
        PhotoInfo gone = new PhotoInfo();
        gone.setPhotoPath("/no/such/photo.jpg");
        ((GalleryFinal.OnHanlderResultCallback) field.get(todo)).onHanlderSuccess(0, Collections.singletonList(gone));
        assertEquals("打开图片错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadImageRequestSendsABase64Image() {
        MainActivity main = logIn("lisi", "654321");
        // The parameters are the session id and the Base64 text of four bytes. The reply's size
        // attribute of 4 shows that all four bytes came through.
        BaseResponse upload = reply(handler -> new UploadImageRequest(handler, main),
                AccountUtil.getInstance().getAccount().getSessionId(),
                Base64.getEncoder().encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 9, 9}));
        assertEquals(0, upload.getReplyCode());
        assertEquals("4", upload.getAttrs().get("size"));
    }
}
