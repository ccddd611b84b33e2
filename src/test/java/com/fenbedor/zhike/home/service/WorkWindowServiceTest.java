/*
 * Checks the floating script window service against the test server. `openWindow` signs in, starts
 * the service with a "sign" extra and waits for the first load from the server. The tests cover
 * search, clipboard copy, collecting, the 我的 list, window buttons, settings sent from
 * SuspendActivity, a restart with a null intent and an unreachable server.
 */
package com.fenbedor.zhike.home.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.TestSupport;
import com.fenbedor.zhike.home.SuspendActivity;
import com.fenbedor.zhike.home.sqlinfo.HuaShuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkWindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can destroy the service and see what follows.
     */
    private ServiceController<WorkWindowService> controller;
    private WorkWindowService service;

    @Before
    public void openWindow() throws Exception {
        TestSupport.server();
        TestSupport.signIn("13800000002");
        Intent intent = new Intent(app, WorkWindowService.class).putExtra("sign", "20240101120000");
        // Flags 0, start id 1.
        controller = Robolectric.buildService(WorkWindowService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // The list loads asynchronously; its adapter is set only once the server has answered.
        TestSupport.waitFor(() -> service.suspend_listview.getAdapter() != null);
    }

    private ListAdapter list() {
        return service.suspend_listview.getAdapter();
    }

    private View row(int position) {
        // With no convertView each call builds a fresh row, so a row taken before a click won't
        // show the change; the tests call `row` again after changes.
        return list().getView(position, null, service.suspend_listview);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        // Text of the first item of the primary clip.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void searchFillsTheListFromTheServer() throws Exception {
        // The first load shows 5 scripts.
        assertEquals(5, list().getCount());
        assertEquals("拖动区", service.suspend_tuodong.getText().toString());

        service.suspend_edittext.setText("便宜");
        // Typing "便宜" narrows the list to the single "比价" script.
        TestSupport.waitFor(() -> list().getCount() == 1);
        assertEquals("比价", text(row(0), R.id.listview_item_suspend_title));

        // a click on the search box pastes the clipboard and searches it
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", "考虑"));
        service.suspend_edittext.performClick();
        assertEquals("考虑", service.suspend_edittext.getText().toString());
        TestSupport.waitFor(() -> list().getCount() == 1 && text(row(0), R.id.listview_item_suspend_title).equals("考虑一下"));
    }

    @Test
    public void copyCollectAndMyScripts() throws Exception {
        View first = row(0);
        String script = text(first, R.id.listview_item_suspend_text);
        // A tap copies the script text and confirms with a toast.
        first.performClick();
        assertEquals(script, clipboard());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        first.performLongClick();
        TestSupport.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        row(0).performLongClick();
        // After two long presses the collect count reads 14, and only one local record exists.
        assertEquals("14", text(row(0), R.id.listview_item_suspend_shoucang));
        List<Map<String, Object>> mine = new HuaShuDatabase(app).GetHuashu_info();
        assertEquals(1, mine.size());
        assertEquals(script, mine.get(0).get("sys_text"));

        service.suspend_button_my.performClick();
        assertTrue(service.suspend_button_my.isSelected());
        assertEquals(1, list().getCount());
        View my = row(0);
        assertEquals("0", text(my, R.id.listview_item_suspend_my_sysusenum));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", ""));
        my.performClick();
        assertEquals(script, clipboard());
        // Copying from 我的 raises that script's use count from 0 to 1.
        assertEquals("1", text(row(0), R.id.listview_item_suspend_my_sysusenum));

        // the collected mark shows once the system list is loaded again
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        service.suspend_button_system.performClick();
        // Row 0, the collected one, is marked 已收藏; row 1 still shows 收藏量.
        assertEquals("已收藏", text(row(0), R.id.listview_item_suspend_shoucang_title));
        assertEquals("收藏量", text(row(1), R.id.listview_item_suspend_shoucang_title));
    }

    @Test
    public void windowButtonsAndColourTheme() {
        service.suspend_button_packup.performClick();
        // Pack-up hides the panel and shows the small icon; tapping the icon reverses this.
        assertEquals(View.GONE, service.suspend_linearlayout.getVisibility());
        assertEquals(View.VISIBLE, service.suspend_imageview.getVisibility());
        service.suspend_imageview.performClick();
        assertEquals(View.VISIBLE, service.suspend_linearlayout.getVisibility());
        assertEquals(View.GONE, service.suspend_imageview.getVisibility());

        // Makes the start of an intent no activity can handle fail, so the 微信 button reports the
        // app missing.
        shadowOf(app).checkActivities(true);
        service.suspend_button_wechat.performClick();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        service.suspend_button_back.performClick();
        assertEquals(SuspendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void suspendActivitySetsTypingAndColoursAndHearsTheClose() throws Exception {
        // Overlay permission is granted, so the open button starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        SuspendActivity activity = Robolectric.buildActivity(SuspendActivity.class).setup().get();
        TextView open = activity.findViewById(R.id.suspend_open);
        open.performClick();
        assertEquals(WorkWindowService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals("悬浮窗已开启", open.getText().toString());
        // By default the window is not focusable.
        assertTrue((service.params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        ((CheckBox) activity.findViewById(R.id.suspend_xianzhi)).setChecked(true);//悬浮窗可输入
        // Runs queued main-thread work so the service applies the new setting.
        shadowOf(Looper.getMainLooper()).idle();
        // Allowing typing clears FLAG_NOT_FOCUSABLE.
        assertEquals(0, service.params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        service.suspend_edittext.setText("便宜");
        TestSupport.waitFor(() -> list().getCount() == 1 && text(row(0), R.id.listview_item_suspend_title).equals("比价"));
        service.suspend_edittext.setText("考虑");
        TestSupport.waitFor(() -> list().getCount() == 1 && text(row(0), R.id.listview_item_suspend_title).equals("考虑一下"));

        ((RadioGroup) activity.findViewById(R.id.suspend_color)).check(R.id.suspend_color_blue);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getColor(R.color.blue), service.suspend_button_my.getCurrentTextColor());
        // The blue theme colours the buttons blue and the panel background white.
        assertEquals(Color.WHITE, ((GradientDrawable) service.suspend_linearlayout.getBackground()).getColor().getDefaultColor());

        service.suspend_imageview.performLongClick();
        // A long press on the icon asks for the service to stop.
        assertEquals(WorkWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the service is destroyed, SuspendActivity resets its button text.
        assertEquals("开启悬浮窗", open.getText().toString());
    }

    @Test
    public void restartedWithoutAnIntentTheWindowStillLoads() throws Exception {
        WorkWindowService restarted = Robolectric.buildService(WorkWindowService.class).create().get();
        restarted.onStartCommand(null, 0, 2);//系统重启粘性服务时intent为null
        TestSupport.waitFor(() -> restarted.suspend_listview.getAdapter() != null);
        // Even with a null intent and start id 2, the full list of 5 loads.
        assertEquals(5, restarted.suspend_listview.getAdapter().getCount());
    }

    @Test
    public void searchWithTheServerUnreachableIsTold() throws Exception {
        TestSupport.whileUnreachable(() -> {
            service.suspend_edittext.setText("便宜");
            TestSupport.waitFor(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed search keeps the 5 rows already loaded.
        assertEquals(5, list().getCount());
    }
}
