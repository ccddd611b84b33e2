/*
 * Watches the call state after a call to a client is placed. onStartCommand stores the client id
 * and request keys and registers a fresh listener, which times the call from off-hook to idle.
 * setCallInfo then appends a call entry to that client's follow-up log, saves it locally and posts
 * the updated client to the server, and the service stops itself. onDestroy unregisters any
 * listener still active.
 */
package com.fenbedor.zhike.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenbedor.zhike.home.manager.KehuPost;
import com.fenbedor.zhike.home.manager.ManagerClientModel;
import com.fenbedor.zhike.home.sqlinfo.KeHuDatabase;
import com.fenbedor.zhike.home.tool.GetUtil;
import com.fenbedor.zhike.home.tool.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//拨打客户电话时监听通话状态，挂断后把通话记入客户的跟进记录（本地与服务器KehuInfoUpdate），然后停止
public class PhoneListenerService extends Service {
    KeHuDatabase keHuDatabase;
    TelephonyManager phoneManager;
    PhoneListen listener;
    String kehu_id, AESkey, RSAkey, sign;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        kehu_id = intent.getStringExtra("kehu_id");
        AESkey = intent.getStringExtra("AESkey");
        RSAkey = intent.getStringExtra("RSAkey");
        sign = intent.getStringExtra("sign");
        // Creating the helper also opens the shared connection that the static GetKeHuID call in
        // setCallInfo relies on.
        keHuDatabase = new KeHuDatabase(getApplicationContext());
        phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A repeat start unregisters the earlier listener, so only the latest call is timed.
        if (listener != null) {
            phoneManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = new PhoneListen();
        phoneManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        // Not sticky, so after being killed the service is not restarted with a null intent, which
        // the getStringExtra calls above could not handle.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {//取消拨打或被停止时也不再监听
        if (listener != null) {
            phoneManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    final class PhoneListen extends PhoneStateListener {
        /**
         * -1 marks that no off-hook has been seen yet, so an idle report before then is ignored.
         */
        long startTime = -1;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the first off-hook sets the start, so later off-hook reports do not reset the
            // timer.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK && startTime < 0) {//摘机
                startTime = SystemClock.elapsedRealtime();
            } else if (state == TelephonyManager.CALL_STATE_IDLE && startTime >= 0) {//挂断
                phoneManager.listen(this, LISTEN_NONE);
                // Whole seconds, rounded down: 65,800 ms gives 65. This counts from off-hook, so
                // ringing time is included.
                setCallInfo((SystemClock.elapsedRealtime() - startTime) / 1000);
                stopSelf();
            }
        }
    }

    private void setCallInfo(long time) {
        ManagerClientModel managerClientModel = KeHuDatabase.GetKeHuID(kehu_id);
        if (managerClientModel == null) {
            return;
        }
        List<Map<String, Object>> kehu_genzong = JsonUtil.parseJsonArrayStrToListForMaps(managerClientModel.getKehu_genzong());
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time2 = new SimpleDateFormat("HH:mm:ss").format(new Date());
        Map<String, Object> map1 = new HashMap<>();
        // The first logged call is titled 电话呼叫. Any call after one already in the log is titled
        // 电话回访, found by a plain text search of the JSON log.
        map1.put("title", managerClientModel.getKehu_genzong().contains("电话呼叫") ? "电话回访" : "电话呼叫");
        map1.put("neirong", "拨打客户电话，通话时长【" + time + "】秒（含等待时间）");
        // A stored nickname of "false" is replaced by the user's phone number as the name on the
        // entry.
        map1.put("username", managerClientModel.getUser_neckname().equals("false") ? managerClientModel.getUser_phone() : managerClientModel.getUser_neckname());
        map1.put("date", date);
        map1.put("time", time2);
        kehu_genzong.add(map1);
        managerClientModel.setKehu_genzong(JsonUtil.parse_ListForMaps_To_JsonArrayStr(kehu_genzong));
        managerClientModel.setUpdate_time(date + " " + time2);
        // A client still at 未跟进 moves to 跟进中; other states are left as they are.
        if (managerClientModel.getKehu_state().equals("未跟进")) {
            managerClientModel.setKehu_state("跟进中");
        }
        keHuDatabase.UpdateModel(managerClientModel);

        //通话记录已存本地，服务器回复无需处理
        KehuPost.GetData(GetUtil.ServerU() + "KehuInfoUpdate", KehuPost.body(ManagerClientModel.ChangeMap(managerClientModel), AESkey, RSAkey, sign), null, 0);
    }
}
