/*
 * Shows the stored notification messages as a list, lets the user open what each message points
 * to, and deletes a message after a long press. onCreate reads the logged-in user's record,
 * creates NotificationDatabase, then calls FindView, which ends by loading the list through
 * SetListValue. The database must exist before that load. The `list` field is shared by the
 * adapter and the delete dialog: the dialog removes an entry from both the database and the list,
 * then asks the adapter to redraw. Each row's "url" value decides whether its check button shows
 * and which screen a tap opens.
 */
package com.fenbedor.zhike.home.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.SourceGoodsShowActivity;
import com.fenbedor.zhike.home.SourceNeedsShowActivity;
import com.fenbedor.zhike.home.my.FapiaoActivity;
import com.fenbedor.zhike.home.sqlinfo.NotificationDatabase;
import com.fenbedor.zhike.home.sqlinfo.UserDatabase;
import com.fenbedor.zhike.home.tool.AESUtil;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.home.web.PlayVideoWebViewActivity;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息管理界面
 */
public class MessageActivity extends AppCompatActivity {
    private RecyclerView message_recyclerview;
    private ImageButton message_back;
    private MyAdapter adapter;
    /**
     * One map per message, read through the keys "title", "message", "time", "url", "image" and
     * "messageid"; SetListValue swaps in a new list rather than filling this one.
     */
    private List<Map<String, Object>> list = new ArrayList<>();
    NotificationDatabase notificationDatabase;
    /**
     * GetDataInfo fills both fields; RSAkey is forwarded in the intents for "need" and
     * "sourcegood" messages, and AESkey receives a random string from AESUtil.getStringRandom.
     */
    String RSAkey = null, AESkey = null;
    Map<String, Object> UserInfoMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarUtils.setDarkStatusWhite(MessageActivity.this, R.color.white);
        GetDataInfo();
        // Created before FindView because FindView ends in SetListValue, which queries this
        // database.
        notificationDatabase = new NotificationDatabase(getApplicationContext());
        FindView();
    }

    /**
     * 找到所有View
     */
    private void FindView() {
        message_back = (ImageButton) findViewById(R.id.message_back);
        message_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        message_recyclerview = (RecyclerView) findViewById(R.id.message_recyclerview);
        SetListValue();
    }





    public void GetDataInfo() {
        UserDatabase userDatabase = new UserDatabase(getApplicationContext());
        // The returned map must hold a "debug" entry, since its toString result is decrypted next;
        // an absent entry throws NullPointerException here, during onCreate.
        UserInfoMap = userDatabase.GetUser_Info();//获取用户登录信息
        // The user's "debug" value is decrypted with a literal key, and the result is the key
        // passed on to detail screens.
        RSAkey = AESUtil.decrypt(UserInfoMap.get("debug").toString(),
                "YOUR_AES_KEY_16B");
        AESkey = AESUtil.getStringRandom();

    }
    /**
     * 加载消息数据
     */
    public void SetListValue() {
        list.clear();
        // The query result replaces the list reference. An adapter is created and attached only
        // when at least one message exists, so with no messages the RecyclerView is left with no
        // adapter and shows nothing.
        list = notificationDatabase.GetMessage_info();
        if (!list.isEmpty()) {
            adapter = new MyAdapter();
            message_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            message_recyclerview.setAdapter(adapter);
        }
    }

    /**
     * 信息删除提示框
     */
    public void Dialog_DELETE(int position) {

        // show() runs before the window's content is set, so the custom layout replaces the alert
        // layout that is installed when the dialog first shows.
        final AlertDialog dialog = new AlertDialog.Builder(MessageActivity.this).create();
        // Back presses and outside taps are ignored; the dialog closes only through its close or
        // delete button.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_home_dingwei_help);
        TextView dialog_title = window.findViewById(R.id.home_dingwei_help_dialog_title);
        TextView dialog_neirong = window.findViewById(R.id.home_dingwei_help_dialog_neirong);
        TextView dialog_close = window.findViewById(R.id.home_dingwei_help_dialog_close);
        // This fourth view of the layout is relabelled below and acts as the confirm-delete
        // button.
        TextView dialog_yes = window.findViewById(R.id.home_dingwei_help_dialog_xiangqing);

        dialog_title.setText("删除消息");
        dialog_neirong.setText("是否要删除本条信息？");
        dialog_yes.setText("删除");
        dialog_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_yes.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The row is removed from the list and the view refreshed whatever the database
                // returns; `yes` only chooses which toast follows.
                boolean yes = notificationDatabase.deleteMessage_info(list.get(position).get("messageid").toString());
                list.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                if (yes) {
                    ToastUtils.Setinfo(getApplicationContext(), "删除成功", 1);
                } else {
                    ToastUtils.Setinfo(getApplicationContext(), "删除失败", 2);
                }

            }
        });


    }


    /**
     * 适配器
     */
    class MyAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            return new MyAdapter.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderm, int position) {
            MyViewHolder holder = (MyViewHolder) holderm;
            holder.gridview_item_message_title.setText(list.get(position).get("title").toString());
            holder.gridview_item_message_neirong.setText(list.get(position).get("message").toString());
            holder.gridview_item_message_time.setText(list.get(position).get("time").toString());
            holder.gridview_item_message_check.setVisibility(list.get(position).get("url").toString().equals("false") ? View.GONE : View.VISIBLE);

            // This check sets the final visibility: "text" and "false" hide the button, and every
            // other url value shows it.
            if (list.get(position).get("url").toString().equals("text") || list.get(position).get("url").toString().equals("false")) {
                holder.gridview_item_message_check.setVisibility(View.GONE);
            } else {
                holder.gridview_item_message_check.setVisibility(View.VISIBLE);
            }
            holder.gridview_item_message_check.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 消息查看跳转
                    String url = list.get(position).get("url").toString();
                    // For example, a "sourcegood" message whose image is "12#A" opens the goods
                    // screen with id "12" and province "A". Its image value must contain "#", or
                    // the index-1 split throws ArrayIndexOutOfBoundsException.
                    switch (url) {
                        case "need":
                            Intent intent = new Intent(getApplicationContext(), SourceNeedsShowActivity.class);
                            // For "need", the whole "image" value is used as the id.
                            intent.putExtra("id",list.get(position).get("image").toString());
                            intent.putExtra("flag", 1);
                            intent.putExtra("RSAkey", RSAkey);
                            startActivity(intent);
                            break;
                        case "sourcegood":
                            Intent intent1 = new Intent(getApplicationContext(), SourceGoodsShowActivity.class);
                            intent1.putExtra("id", list.get(position).get("image").toString().split("#")[0]);
                            intent1.putExtra("province", list.get(position).get("image").toString().split("#")[1]);
                            intent1.putExtra("flag", 1);
                            intent1.putExtra("RSAkey", RSAkey);
                            startActivity(intent1);
                            break;
                        case "fapiao":
                            startActivity(new Intent(getApplicationContext(), FapiaoActivity.class));
                            break;
                        case "longtext":
                            // The message body is handed over as-is, and RichTextShowActivity
                            // renders it as HTML.
                            Intent intent2 = new Intent(getApplicationContext(), RichTextShowActivity.class);
                            intent2.putExtra("title", list.get(position).get("title").toString());
                            intent2.putExtra("time", list.get(position).get("time").toString());
                            intent2.putExtra("message", list.get(position).get("message").toString());
                            startActivity(intent2);
                            break;
                        default:
                            // Any url not matched above is treated as an address to load in
                            // PlayVideoWebViewActivity; "text" and "false" never get here because
                            // their button is hidden.
                            Intent intent3 = new Intent(getApplicationContext(), PlayVideoWebViewActivity.class);
                            intent3.putExtra("url", url);
                            startActivity(intent3);
                            break;
                    }


                }
            });
            holderm.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click fires after the
                    // delete dialog opens.
                    Dialog_DELETE(position);
                    return true;
                }
            });
        }


        @Override
        public int getItemCount() {
            // The count follows the shared list, so after the dialog's list.remove and
            // notifyDataSetChanged, one fewer row is drawn.
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the adapter position.
            return position;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView gridview_item_message_title;
            TextView gridview_item_message_time;
            TextView gridview_item_message_neirong;
            TextView gridview_item_message_check;

            /**
             * The four row views are looked up once per holder and reused on every bind.
             */
            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                gridview_item_message_title = itemView.findViewById(R.id.gridview_item_message_title);
                gridview_item_message_time = itemView.findViewById(R.id.gridview_item_message_time);
                gridview_item_message_neirong = itemView.findViewById(R.id.gridview_item_message_neirong);
                gridview_item_message_check = itemView.findViewById(R.id.gridview_item_message_check);


            }
        }
    }
}
