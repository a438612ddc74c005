/*
 * Runs the main screen: a three-page ViewPager of order lists (waiting-claim, to-do, completed)
 * under a tab row with a sliding underline, plus a left drawer with account details and a menu.
 * Swipes and tab taps that call setCurrentItem reach MainPagerChangeListener. It requests order
 * counts, records currentFragmentPosition and moves the underline through updateTitle. Replies to
 * the count, logout and push-id requests all arrive in handleResponse. It uses the command name to
 * update the tab labels, end the session or show a network error. The logout flag is set just
 * before each logout request and decides whether the reply also clears push tags and reopens the
 * login screen.
 */
package com.talromex.dqytclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.dqytclient.R;
import com.talromex.dqytclient.adapter.MainFragmentAdapater;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.fragment.CompletedListFragment;
import com.talromex.dqytclient.fragment.TodoListFragment;
import com.talromex.dqytclient.fragment.WaitClaimedFragment;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.request.LogoutRequest;
import com.talromex.dqytclient.request.OrderNumRequest;
import com.talromex.dqytclient.request.UpdateNoticePushRequest;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request started here is given this activity as its HttpResponseHandler, so all replies end
 * up in handleResponse.
 */
public class MainActivity extends FragmentActivity implements HttpResponseHandler {
    private MainActivityOnclickListener onClickListener;
    private ImageButton ibMore;
    private ViewPager vpMain;
    private TodoListFragment todoListFragment;
    private CompletedListFragment completedListFragment;
    private WaitClaimedFragment waitClaimedFragment;
    private MainFragmentAdapater fragmentAdapter;
    private DrawerLayout dlMain;
    private LinearLayout llyt_drawer;
    private TextView tvTodoList;
    private TextView tvCompleteList;
    private TextView tvWaitClaimedList;
    private ListView lvOption;
    /**
     * The Handler is created with the activity, so it belongs to the main thread; push tag
     * callbacks are posted through it to get back onto that thread.
     */
    private Handler handler = new Handler();
    //左滑菜单项文本
    private String[] optionStr = {"知识库", "关于我们", "版本更新", "退出"};
    /**
     * Parallel to optionStr: index i of both arrays makes one drawer row, so both must keep the
     * same length and order, and onItemClick switches on these same indexes 0 to 3.
     */
    private int[] optionIcon = {R.drawable.icon_repository, R.drawable.icon_about, R.drawable.icon_refresh, R.drawable.icon_exit};
    private SimpleAdapter lvAdapter;
    private View viewTag;
    /**
     * Holds the x the underline last animated to, so the next TranslateAnimation starts there;
     * e.g. going from page 1 to 2 with 120-px tabs runs from 120 to 240.
     */
    private int offset;//View偏移量
    private int titleViewWidth;//tab栏宽度
    private ArrayList<Fragment> fragments;
    private ArrayList<HashMap<String, Object>> optionData;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static MainActivity instance = null;
    private PushAgent mPushAgent;//umeng 消息推送
    private TextView tv_username, tv_department;
    /**
     * Time of the last back press that showed the exit hint; at zero the difference from now is
     * far above 2000, so the first press always shows the hint.
     */
    private long pressBackDuration = 0;
    /**
     * Index into fragments of the page that receives the back key; it starts at 1 to match the
     * to-do page opened in onCreate.
     */
    private int currentFragmentPosition = 1;

    /**
     * Set true only by the drawer's exit item; exitAPP sets it false, so a double-back logout
     * closes the screen without clearing tags or reopening login.
     */
    private boolean logout = false;
    /**
     * Read from the launching intent; when true, onCreate sends the device token to the server.
     */
    private boolean changePushId = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        instance = this;
        changePushId = getIntent().getBooleanExtra("changePushId", false);
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        dlMain = (DrawerLayout) findViewById(R.id.dl_main);
        llyt_drawer = (LinearLayout) findViewById(R.id.llyt_drawer);
        tv_username = (TextView) llyt_drawer.findViewById(R.id.tv_username);
        tv_department = (TextView) llyt_drawer.findViewById(R.id.tv_department);
        tv_username.setText(AccountUtil.getInstance().getAccount().getUserName());
        tv_department.setText(AccountUtil.getInstance().getAccount().getDepartmentName());
        //为点击按钮添加监听器
        onClickListener = new MainActivityOnclickListener();
        //初始化ImageButton
        ibMore = (ImageButton) findViewById(R.id.ib_drawer);
        ibMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlMain.openDrawer(Gravity.START);
            }
        });
        //初始化左上角的三个TextView
        tvTodoList = (TextView) findViewById(R.id.tv_todo_list);
        tvCompleteList = (TextView) findViewById(R.id.tv_completet_list);
        tvWaitClaimedList = (TextView) findViewById(R.id.tv_wait_claimed_list);
        //左上角三个按钮添加点击监听器
        tvTodoList.setOnClickListener(onClickListener);
        tvCompleteList.setOnClickListener(onClickListener);
        tvWaitClaimedList.setOnClickListener(onClickListener);
        viewTag = findViewById(R.id.view_tag);
        //获取tab栏宽度
        titleViewWidth = tvTodoList.getLayoutParams().width;
        fragments = new ArrayList<>();
        todoListFragment = new TodoListFragment();
        completedListFragment = new CompletedListFragment();
        waitClaimedFragment = new WaitClaimedFragment();
        // This order defines the page indexes 0 waiting-claim, 1 to-do and 2 completed, which
        // updateTitle, the tab click handler and onKeyDown all rely on.
        fragments.add(waitClaimedFragment);
        fragments.add(todoListFragment);
        fragments.add(completedListFragment);
        //初始化FragmentPagerAdapter和ViewPager
        fragmentAdapter = new MainFragmentAdapater(getSupportFragmentManager(), fragments);
        vpMain.setAdapter(fragmentAdapter);
        vpMain.addOnPageChangeListener(new MainPagerChangeListener());
        // Opens on the to-do page, index 1, in line with the starting value of
        // currentFragmentPosition.
        vpMain.setCurrentItem(1, true);

        //初始化左侧菜单
        lvOption = (ListView) findViewById(R.id.lv_drawer_option);
        lvOption.setOnItemClickListener(new MainActivityOnItemClickListener());
        // Consumes ACTION_MOVE so the drawer menu list does not scroll, while down and up events
        // still pass through to item clicks.
        lvOption.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        optionData = new ArrayList<>();
        // Builds one map per menu row with keys name and icon; the SimpleAdapter binds them to the
        // row's text and image views in that order.
        for (int i = 0; i < optionStr.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", optionStr[i]);
            map.put("icon", optionIcon[i]);
            optionData.add(map);
        }
        lvAdapter = new SimpleAdapter(this, optionData, R.layout.item_drawer, new String[]{"name", "icon"}, new int[]{R.id.tv_drawer_option, R.id.iv_drawer_option});
        lvOption.setAdapter(lvAdapter);


        // The reply carries the command updateNoticePushId, which handleResponse ignores on
        // success.
        if (changePushId)
            new UpdateNoticePushRequest(this, this).execute("Y", AccountUtil.getInstance().getAccount().getDeviceToken());
    }

    /**
     * A successful logout closes the activity, and any other successful reply except the push-id
     * update is read as an order-count reply. A failed reply to any command shows a network toast.
     */
    @Override
    public void handleResponse(BaseResponse response) {
        if (response.getReplyCode() == UrlParamConstant.STATUS_CODE_REPLY_SUCCESS && "logout".equals(response.getCommand())) {
            // True only after the drawer's exit item: push tags are cleared and login is reopened,
            // while a double-back exit simply closes the screen.
            if (logout) {
                deleteAllTag();
                startActivity(new Intent(this, LoginActivity.class));
            }
            clearCookies(this);
            finish();
        } else if (response.getReplyCode() == UrlParamConstant.STATUS_CODE_REPLY_SUCCESS && !"updateNoticePushId".equals(response.getCommand())) {
            long end = System.currentTimeMillis();
            Log.i("APITime", "success:" + end);
            final Map<String, String> bean = response.getAttrs();
            // runOnUiThread runs the label updates on the main thread whichever thread delivered
            // the reply, and at once if already on it.
            runOnUiThread(new Runnable() {
                public void run() {
                    tvTodoList.setText("待办(" + bean.get("toDoNum") + ")");
                    tvCompleteList.setText("已办(" + bean.get("doneNum") + ")");
                    tvWaitClaimedList.setText("待领(" + bean.get("waitClaimNum") + ")");
                }
            });
        } else if (response.getReplyCode() != UrlParamConstant.STATUS_CODE_REPLY_SUCCESS) {
            ToastUtil.showToast(this, "网络异常, 请检查网络设置");
        }
    }

    /**
     * Deletes the WebView cache directory under the app's private data path, recursively through
     * deleteFile, and only when it exists.
     */
    public void clearWebViewCache() {

        //WebView 缓存文件
        File appCacheDir = new File("/data/data/" + getPackageName() + "/cache/webviewCacheChromunm");

        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);  //删除文件
        }
    }

    /**
     * Depth-first: a directory's children are removed first so the final delete of the now-empty
     * directory can succeed; a path that does not exist is left alone.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }


    /**
     * 更新顶部栏的字体颜色以及字体样式
     *
     * @param position 当前选中的View位置
     */
    private void updateTitle(int position) {
        // The selected tab gets opaque white and the others half-transparent white (alpha 0x80); a
        // position outside 0 to 2 changes no colours but still moves the underline.
        switch (position) {
            case 0:
                tvWaitClaimedList.setTextColor(0xFFFFFFFF);
                tvCompleteList.setTextColor(0x80FFFFFF);
                tvTodoList.setTextColor(0x80FFFFFF);
                break;
            case 1:
                tvTodoList.setTextColor(0xFFFFFFFF);
                tvCompleteList.setTextColor(0x80FFFFFF);
                tvWaitClaimedList.setTextColor(0x80FFFFFF);
                break;
            case 2:
                tvCompleteList.setTextColor(0xFFFFFFFF);
                tvTodoList.setTextColor(0x80FFFFFF);
                tvWaitClaimedList.setTextColor(0x80FFFFFF);
                break;
        }
        // The target is a whole multiple of the tab width, e.g. position 2 with 120-px tabs gives
        // 240. setFillAfter keeps the underline there after the 300 ms animation, and offset
        // stores it as the next start.
        int toX = position * titleViewWidth;
        Animation an = new TranslateAnimation(offset, toX, 0, 0);
        an.setDuration(300);
        an.setFillAfter(true);
        viewTag.startAnimation(an);
        viewTag.requestLayout();
        offset = toX;
    }

    //拦截返回事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The current page's fragment gets the first chance to handle it,
        // and exitAPP starts the double-press exit only when that fragment returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The current page is found by comparing each fragment instance with
            // fragments.get(currentFragmentPosition), so that field must stay in step with the
            // pager.
            if (waitClaimedFragment.equals(fragments.get(currentFragmentPosition))) {
                if (!waitClaimedFragment.onKeyDown(keyCode, event)) {
                    exitAPP();
                }
            } else if (todoListFragment.equals(fragments.get(currentFragmentPosition))) {
                if (!todoListFragment.onKeyDown(keyCode, event)) {
                    exitAPP();
                }
            } else if (completedListFragment.equals(fragments.get(currentFragmentPosition))) {
                if (!completedListFragment.onKeyDown(keyCode, event)) {
                    exitAPP();
                }
            } else {
                exitAPP();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A press more than 2000 ms after the last hint shows the hint again and restarts the window,
     * while a press within it sends a logout with logout false, so the reply just closes the
     * activity. E.g. presses at t and t+1500 exit; at t and t+2500 they show the hint twice.
     */
    private void exitAPP() {
        if ((System.currentTimeMillis() - pressBackDuration) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            pressBackDuration = System.currentTimeMillis();
        } else {
            logout = false;
            new LogoutRequest(this, this).execute();
        }
    }

    /**
     * Setting the same adapter again rebuilds the pages when the screen returns; setAdapter puts
     * the pager back at index 0, so the current index is saved first and restored.
     */
    @Override
    public void onResume() {
        super.onResume();
        int i = vpMain.getCurrentItem();
        vpMain.setAdapter(fragmentAdapter);
        vpMain.setCurrentItem(i);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    ////////////////////////////////////////////////////////////////////////////////////
    ///////////                内部类                          ////////////////
    //////////////////////////////////////////////////////////////////////////////////

    class MainActivityOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap sets the adapter again to rebuild the pages. The to-do and completed taps
            // then select their page, which leaves the position, title and count refresh to
            // onPageSelected.
            int id = v.getId();
            switch (id) {
                // setAdapter already returns the pager to index 0, the waiting-claim page, so this
                // case sets the position and title itself.
                case R.id.tv_wait_claimed_list:
                    vpMain.setAdapter(fragmentAdapter);
                    currentFragmentPosition = 0;
                    updateTitle(0);
                    break;
                case R.id.tv_todo_list:
                    vpMain.setAdapter(fragmentAdapter);
                    vpMain.setCurrentItem(1);
                    break;
                case R.id.tv_completet_list:
                    vpMain.setAdapter(fragmentAdapter);
                    vpMain.setCurrentItem(2);
                    Log.i("clickTime", "tvCompleteList:" + System.currentTimeMillis());
                    break;
            }
        }
    }


    /**
     * Only settled page selections matter here; the scroll callbacks are left empty.
     */
    class MainPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.e("Viewpager", "onPageSelected: " + position, null);
            long start = System.currentTimeMillis();
            Log.i("startAPITime", "start:" + start);
            // Each page change requests fresh counts for all three tabs, and handleResponse writes
            // them into the labels.
            new OrderNumRequest(MainActivity.this, MainActivity.this).execute("0");
            currentFragmentPosition = position;
            updateTitle(position);
            fragmentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Drawer rows map by index to optionStr: 0 knowledge base, 1 about, 2 version update, 3 exit.
     */
    class MainActivityOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            dlMain.closeDrawer(Gravity.START);
            //设置延时，让关闭动画和打开Activity流畅进行
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(MainActivity.this, KnowledgeRepoActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(MainActivity.this, AboutActivity.class));
                            break;
                        case 2:
                            // The version item makes no request and only shows a fixed "already
                            // the latest version" message.
                            ToastUtil.showToast(MainActivity.this, "您的版本已经是最新版本");
                            break;
                        case 3:
                            // Marks this logout as user-requested so the reply also clears push
                            // tags and opens the login screen.
                            logout = true;
                            new LogoutRequest(MainActivity.this, MainActivity.this).execute();
                            break;
                    }
                }
            }, 300);
        }
    }

    /**
     * Lists the device's push tags asynchronously, then deletes each returned tag one by one on
     * the main-thread handler; a failed or null listing deletes nothing.
     */
    private void deleteAllTag() {
        mPushAgent.getTagManager().list(new TagManager.TagListCallBack() {
            @Override
            public void onMessage(final boolean isSuccess, final List<String> result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess && result != null) {
                            for (int i = 0; i < result.size(); i++) {
                                String tag = result.get(i);
                                deletTag(tag);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * CookieSyncManager.createInstance is called before using CookieManager, as older WebView
     * versions need, and removeAllCookie then drops every WebView cookie.
     */
    public static void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Deletes one tag; the result callback posts an empty runnable, so neither success nor failure
     * has any visible effect.
     */
    private void deletTag(String tag) {
        mPushAgent.getTagManager().delete(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean b, ITagManager.Result r) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, tag);
    }


}
