/*
 * Checks the main screen after login: the drawer's user details, the three list tabs with their
 * counts, the pager and its sliding indicator, and the bridge links on the pages. It also covers
 * the order detail and knowledge pages, the drawer menu and the back key. Each page is a WebView
 * whose last loaded URL is read from its shadow. Links come from the HTML the local server
 * returns. Taps go through the WebViewClient first, so jsbridge links reach the app. Every test
 * logs in with the same account; waitForCounts expects 2 to-do, 3 waiting to be claimed and 1
 * completed.
 */
package com.talromex.dqytclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.TextView;

import com.talromex.dqytclient.activity.AboutActivity;
import com.talromex.dqytclient.activity.KnowledgeRepoActivity;
import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.activity.OrderDetailActivity;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.request.GetOrderListRequest;
import com.talromex.dqytclient.util.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {

    /**
     * Session id of the account now logged in. The list URLs are their base constants with this id
     * appended.
     */
    private static String session() {
        return AccountUtil.getInstance().getAccount().getSessionId();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits for the count requests under way: each shows its loading dialog until its reply. */
    private static void settle() {
        // The latest dialog is read without a null check, so some dialog must already have been
        // shown, normally the loading dialog of a count request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void waitForCounts(MainActivity main) {
        // Polls until all three tab titles show the expected counts. A title reset by hand to its
        // bare label passes again only after the app refreshes the counts.
        waitFor(() -> text(main, R.id.tv_todo_list).equals("待办(2)")
                && text(main, R.id.tv_wait_claimed_list).equals("待领(3)")
                && text(main, R.id.tv_completet_list).equals("已办(1)"));
    }

    private static float indicatorX(MainActivity main) {
        // Replays the indicator's current animation. Sizes of 1 are passed only to initialise it;
        // it starts at 0 and is sampled at 1000 ms, and the x translation of that frame is taken
        // as the indicator's position.
        Animation animation = main.findViewById(R.id.view_tag).getAnimation();
        Transformation t = new Transformation();
        animation.initialize(1, 1, 1, 1);
        animation.setStartTime(0);
        animation.getTransformation(1000, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Checks that three things agree for a tab position: the pager's page, the URL the shown
     * WebView last loaded, and the indicator offset.
     */
    private static void assertPage(MainActivity main, int position, String url) {
        // Idling first lets pending page switches and loads finish before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(url + session(), shadowOf(shown(main)).getLastLoadedUrl());
        int width = main.findViewById(R.id.tv_todo_list).getLayoutParams().width;
        // The indicator moves one tab width per position. With tabs 200 px wide, position 2 must
        // sit at x 400, within half a pixel.
        assertEquals(position * width, indicatorX(main), 0.5f);
    }

    @Test
    public void drawerAndTabsShowTheUserAndTheCounts() {
        MainActivity main = logIn("zhangsan", "123456");
        // The drawer header shows the logged-in account's display name and department.
        assertEquals("张三", text(main, R.id.tv_username));
        assertEquals("维修一班", text(main, R.id.tv_department));
        waitForCounts(main);
    }

    @Test
    public void tabsAndSwipeShowEachPagesOwnList() {
        MainActivity main = logIn("zhangsan", "123456");
        // After login the pager starts on position 1, the to-do list. The waiting-to-claim list is
        // position 0 and the completed list position 2.
        assertPage(main, 1, UrlParamConstant.TODO_LIST_URL);
        main.findViewById(R.id.tv_wait_claimed_list).performClick();
        assertPage(main, 0, UrlParamConstant.WAIT_CLAIMED_URL);
        main.findViewById(R.id.tv_completet_list).performClick();
        assertPage(main, 2, UrlParamConstant.COMPLETE_LIST_URL);
        main.findViewById(R.id.tv_todo_list).performClick();
        assertPage(main, 1, UrlParamConstant.TODO_LIST_URL);
        ViewPager pager = main.findViewById(R.id.vp_main);
        // A fake drag of 70% of the width to the left moves to the next page, position 2. A second
        // of idling lets the settle animation and the page load finish.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertPage(main, 2, UrlParamConstant.COMPLETE_LIST_URL);
    }

    @Test
    public void eachListAnswersItsBridgeCallsAndOpensOrders() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        waitForCounts(main);
        // Each tab's page must answer the same links. The call link opens the dialer,
        // updateTitleNum refreshes the counts, and an order detail link opens OrderDetailActivity.
        int[] tabs = {R.id.tv_wait_claimed_list, R.id.tv_todo_list, R.id.tv_completet_list};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // Switching tabs reloads the list and starts count requests, whose loading dialogs
            // must close before links are read.
            settle();
            WebView web = shown(main);
            tap(web, link(web, "jsbridge://call"));
            Intent dial = shadowOf(main).getNextStartedActivity();
            // On the list pages a call link dials with ACTION_DIAL, which needs no permission. The
            // detail page instead asks first and uses ACTION_CALL.
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertTrue(dial.getData().toString().startsWith("tel:1380000000"));

            ((TextView) main.findViewById(R.id.tv_todo_list)).setText("待办");
            tap(web, link(web, "jsbridge://updateTitleNum"));
            waitForCounts(main);

            String detail = link(web, "/order/getOrderDetail");
            // Tapping an order link starts OrderDetailActivity with the full link as its url
            // extra.
            tap(web, detail);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(detail, open.getStringExtra("url"));
        }
        // the to-do page: backOrderList loads the list again and the counts
        main.findViewById(R.id.tv_todo_list).performClick();
        settle();
        WebView todo = shown(main);
        String backOrderList = link(todo, "jsbridge://backOrderList");
        // Another page is loaded first, so backOrderList must load the to-do list URL again rather
        // than merely leave it in place.
        todo.loadUrl(UrlParamConstant.KNOWLEDGE_URL);
        ((TextView) main.findViewById(R.id.tv_todo_list)).setText("待办");
        tap(todo, backOrderList);
        assertEquals(UrlParamConstant.TODO_LIST_URL + session(), shadowOf(todo).getLastLoadedUrl());
        waitForCounts(main);
    }

    @Test
    public void orderPageCallsClosesAndRejectsAMissingUrl() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        // The detail URL is taken from the to-do list, the page shown right after login.
        String url = link(shown(main), "/order/getOrderDetail");
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        WebView web = order.findViewById(R.id.web_order_detail);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Unlike the list pages, a call from the detail page first asks for confirmation in a
        // dialog.
        tap(web, link(web, "jsbridge://call"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打电话", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // without the permission it is asked for, and no call starts
        assertNotEquals(Intent.ACTION_CALL, shadowOf(order).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(order).getLastRequestedPermission().requestedPermissions);
        // Once the permission is granted, the same tap and confirm start ACTION_CALL straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(web, link(web, "jsbridge://call"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:1380000000"));

        // On the detail page, backOrderList closes the activity.
        tap(web, link(web, "jsbridge://backOrderList"));
        assertTrue(order.isFinishing());

        // Built without a url extra, the activity shows the path-error toast and finishes itself
        // during setup.
        OrderDetailActivity noUrl = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        assertEquals("路径错误", ShadowToast.getTextOfLatestToast());
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void drawerMenuOpensKnowledgeAboutAndUpdate() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        // Drawer position 0 starts the knowledge activity. Its intent is then built into an
        // activity to check which page it loads.
        chooseOption(main, 0);
        Intent knowledge = shadowOf(main).getNextStartedActivity();
        KnowledgeRepoActivity repo = Robolectric.buildActivity(KnowledgeRepoActivity.class, knowledge).setup().get();
        WebView web = repo.findViewById(R.id.web_knowledge);
        assertEquals(UrlParamConstant.KNOWLEDGE_URL, shadowOf(web).getLastLoadedUrl());
        // The knowledge page is pushed into history before the tap, so there is a page to go back
        // to.
        loaded(web);
        tap(web, link(web, "?id=1"));
        // The left button goes back inside the WebView while it has history, so the activity stays
        // open. The close button finishes it.
        repo.findViewById(R.id.ib_left).performClick();
        assertEquals(UrlParamConstant.KNOWLEDGE_URL, web.getUrl());
        assertFalse(repo.isFinishing());
        repo.findViewById(R.id.btn_close).performClick();
        assertTrue(repo.isFinishing());

        chooseOption(main, 1);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Drawer position 1 opens the about screen, which must show version 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        chooseOption(main, 2);
        // Drawer position 2 checks for updates. Here it starts no activity and only shows the
        // already-latest toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您的版本已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesBackInTheListOnScreenFirst() throws Exception {
        MainActivity main = logIn("zhangsan", "123456");
        WebView todo = shown(main);
        // Each page's loaded URL goes into its history so that the back key has somewhere to
        // return.
        loaded(todo);
        tap(todo, UrlParamConstant.KNOWLEDGE_URL);
        // Back returns to the previous page of whichever list is on screen. While history remains
        // it neither shows the exit warning nor finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(UrlParamConstant.TODO_LIST_URL + session(), todo.getUrl());
        main.findViewById(R.id.tv_wait_claimed_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView waiting = shown(main);
        loaded(waiting);
        tap(waiting, UrlParamConstant.KNOWLEDGE_URL);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(UrlParamConstant.WAIT_CLAIMED_URL + session(), waiting.getUrl());
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void getOrderListRequestHandsTheOrdersToItsHandler() {
        MainActivity main = logIn("zhangsan", "123456");
        // GetOrderListRequest is run directly with no parameters. Its reply keeps the command name
        // and carries the orders as one string attribute.
        BaseResponse orders = reply(handler -> new GetOrderListRequest(handler, main));
        assertEquals("getOrderList", orders.getCommand());
        assertTrue(orders.getAttrs().get("orderList").contains("GD20261130003"));
    }
}
