package com.talromex.dqytclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.request.UpdateNoticePushRequest;
import com.talromex.dqytclient.util.SpUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PushTest extends AppTest {

    private static List<String> tags() {
        List<String> tags = new ArrayList<>();
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager()
                .list((ok, result) -> tags.addAll(result));
        Collections.sort(tags);
        return tags;
    }

    private static String serverAttr(String account, String password, String name) throws Exception {
        return fetch("http://127.0.0.1:9080/ytjobapp/app/login?userAcc=" + account + "&password=" + password)
                .replaceAll(".*\"" + name + "\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void loginThatNeedsNoticeAddsTagsAndSendsTheDeviceToken() throws Exception {
        String token = SpUtil.read(RuntimeEnvironment.getApplication(), "deviceToken", "deviceToken");
        assertFalse(token.isEmpty());
        MainActivity main = logIn("zhangsan", "123456");
        assertTrue(main.getIntent().getBooleanExtra("changePushId", false));
        assertEquals(Arrays.asList("district1", "repair"), tags());
        waitFor(() -> {
            try {
                return token.equals(serverAttr("zhangsan", "123456", "noticePushId"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void loginWithoutNoticeAddsNoTagsAndSendsNothing() throws Exception {
        MainActivity main = logIn("lisi", "654321");
        assertFalse(main.getIntent().hasExtra("changePushId"));
        assertEquals(Collections.emptyList(), tags());
        assertEquals("", serverAttr("lisi", "654321", "noticePushId"));
    }

    @Test
    public void updateNoticePushRequestSendsTheFlagItIsGiven() throws Exception {
        MainActivity main = logIn("lisi", "654321");
        for (String flag : new String[]{"Y", "N"}) {
            reply(handler -> new UpdateNoticePushRequest(handler, main), flag, "");
            assertEquals(flag, serverAttr("lisi", "654321", "needNotice"));
        }
    }

    @Test
    public void logoutRemovesAllTags() {
        MainActivity main = logIn("zhangsan", "123456");
        assertEquals(2, tags().size());
        chooseOption(main, 3);
        waitFor(main::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), tags());
    }
}
