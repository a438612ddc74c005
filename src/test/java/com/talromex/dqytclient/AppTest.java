package com.talromex.dqytclient;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.talromex.dqytclient.activity.LoginActivity;
import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.util.AccountUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import orderserver.OrderServer;

/**
 * Test helper: the order server stand-in on 127.0.0.1:9080, and the app driven as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            OrderServer.start(9080);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** Each test is a new process: the account singleton belongs to this test's application. */
    @Before
    public void newProcess() throws Exception {
        Field util = Class.forName(AccountUtil.class.getName() + "$AccountHold").getDeclaredField("util");
        util.setAccessible(true);
        util.set(null, new AccountUtil());
    }

    /** Runs the main looper until the condition holds, as background replies arrive. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a request with the given params and returns the reply that its handler gets. */
    static BaseResponse reply(Function<HttpResponseHandler, AsyncTask<String, ?, ?>> request, String... params) {
        List<BaseResponse> replies = new ArrayList<>();
        request.apply(replies::add).execute(params);
        waitFor(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** Opens the login screen and points the app at the server through its address setting. */
    static LoginActivity openLogin(String address) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_ip_change)).setText(address);
        login.findViewById(R.id.bt_change_ip).performClick();
        return login;
    }

    static void typeAndLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in and opens the main screen that the login starts. */
    static MainActivity logIn(String account, String password) {
        LoginActivity login = openLogin("127.0.0.1");
        typeAndLogin(login, account, password);
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Picks an option of the drawer menu. */
    static void chooseOption(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.lv_drawer_option)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The links of the page that the WebView loaded last, as the WebView resolves them. */
    static List<String> links(WebView view) throws Exception {
        String page = shadowOf(view).getLastLoadedUrl();
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(page));
        while (m.find()) {
            links.add(m.group(1).startsWith("jsbridge:") ? m.group(1).replace("&amp;", "&")
                    : URI.create(page).resolve(m.group(1).replace("&amp;", "&")).toString());
        }
        return links;
    }

    static String link(WebView view, String part) throws Exception {
        for (String link : links(view)) {
            if (link.contains(part)) {
                return link;
            }
        }
        throw new AssertionError("no link with " + part);
    }

    /** The WebView of the page on screen, checked to be the pager's child. */
    static WebView shown(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.vp_main);
        WebView web = (WebView) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + pager.getCurrentItem()).getView();
        assertSame(pager, web.getParent());
        return web;
    }

    /** The host's part of a page load: the WebView's history takes the page it loaded last. */
    static void loaded(WebView view) {
        shadowOf(view).pushEntryToHistory(shadowOf(view).getLastLoadedUrl());
    }

    /** A tap on a link: the WebView's client decides, else the WebView loads it. */
    static void tap(WebView view, String link) {
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link)) {
            view.loadUrl(link);
            loaded(view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
