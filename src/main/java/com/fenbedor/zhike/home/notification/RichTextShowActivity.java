/*
 * Displays one message handed over in the intent: its title, time and an HTML body, shown in a
 * RichTextView as a sequence of text pieces and image pieces. onCreate fills in the title and
 * time, then posts dealWithContent, which clears the view, starts showDataSync and attaches the
 * image-tap handler. showDataSync splits the HTML on an io thread through showEditData and appends
 * each piece on the main thread in the order it is emitted. The subscription is kept in
 * `disposable` and disposed in onDestroy. Tapping an image opens every image of the body in an
 * ImageWatcherHelper viewer, starting at the tapped one.
 */
package com.fenbedor.zhike.home.notification;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.fenbedor.zhike.R;
import com.fenbedor.zhike.home.my.shopnewTool.GlideSimpleLoader;
import com.fenbedor.zhike.home.my.shopnewTool.ImageUtils;
import com.fenbedor.zhike.home.my.shopnewTool.StringUtils;
import com.fenbedor.zhike.home.sendtion.xrichtext.RichTextView;
import com.fenbedor.zhike.home.tool.NoDoubleClickListener;
import com.fenbedor.zhike.view.StatusBarUtils;
import com.fenbedor.zhike.view.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息富文本编辑展示
 */
public class RichTextShowActivity extends AppCompatActivity {
    private ImageButton richtext_show_back;
    private TextView richtext_show_title;
    private TextView richtext_show_time;
    private RichTextView richtext_show_neirong;
    private ImageWatcherHelper iwHelper;
    /**
     * The raw HTML body; it is kept because every image tap re-reads it to build the list of image
     * paths.
     */
    String myContent;
    /**
     * Set in onSubscribe so that onDestroy can cancel delivery that is still running.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richtext_show);
        StatusBarUtils.setDarkStatusWhite(RichTextShowActivity.this, R.color.white);
        richtext_show_back = findViewById(R.id.richtext_show_back);
        richtext_show_title = findViewById(R.id.richtext_show_title);
        richtext_show_time = findViewById(R.id.richtext_show_time);
        richtext_show_neirong = findViewById(R.id.richtext_show_neirong);
        richtext_show_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        richtext_show_title.setText(getIntent().getStringExtra("title"));
        richtext_show_time.setText(getIntent().getStringExtra("time"));
        myContent = getIntent().getStringExtra("message");
        // Viewer used by the image-tap handler, loading pictures through GlideSimpleLoader.
        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleLoader());
        // Posting defers the rendering until after onCreate returns, so it runs on the UI thread
        // once the view's queue is processed.
        richtext_show_neirong.post(new Runnable() {
            @Override
            public void run() {
                dealWithContent();
            }
        });
    }

    private void dealWithContent() {
        // Starts from an empty view, because each emitted piece is appended after the last
        // existing child.
        richtext_show_neirong.clearAllLayout();
        showDataSync(myContent);
        richtext_show_neirong.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                try {
                    // The returned list is searched for the tapped path and each entry becomes a
                    // Uri, so it must hold the body's image paths in order. With three images,
                    // tapping the second gives index 1, and the viewer opens on the second of
                    // three.
                    ArrayList<String> imgUrlList = StringUtils.getTextFromHtml(myContent, true);
                    int index = imgUrlList.indexOf(imagePath);
                    List<Uri> imgUriList = new ArrayList<>();
                    for (int i = 0; i < imgUrlList.size(); i++) {
                        imgUriList.add(ImageUtils.getUriFromPath(imgUrlList.get(i)));
                    }
                    iwHelper.show(imgUriList, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void showDataSync(final String html) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Runs on an io thread and pushes pieces into the emitter one by one; onNext
                // receives them on the main thread in the same order.
                showEditData(emitter, html);
            }
        }).subscribeOn(Schedulers.io())//生产事件在io
                .observeOn(AndroidSchedulers.mainThread())//消费事件在UI线程
                .subscribe(new Observer<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Reports the failure's message in a toast; pieces already appended stay
                        // on screen.
                        ToastUtils.Setinfo(getApplicationContext(), "解析错误：图片不存在或已损坏:" + e.getMessage(), 2);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(String text) {
                        try {
                            // A piece is treated as an image only if it contains both "<img" and
                            // "src="; its src is extracted, and otherwise the piece is added as
                            // text. getLastIndex places each piece at the end, which keeps
                            // emission order.
                            if (richtext_show_neirong != null) {
                                if (text.contains("<img") && text.contains("src=")) {
                                    String imagePath = StringUtils.getImgSrc(text);
                                    richtext_show_neirong.addImageViewAtIndex(richtext_show_neirong.getLastIndex(), imagePath);
                                } else {
                                    richtext_show_neirong.addTextViewAtIndex(richtext_show_neirong.getLastIndex(), text);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 异步方式显示数据
     */
    private void showEditData(ObservableEmitter<String> emitter, String html) {
        try {
            // Each element of the cut list is emitted as one piece. An empty list emits only
            // completion, which leaves the view empty.
            List<String> textList = StringUtils.cutStringByImgTag(html);
            for (int i = 0; i < textList.size(); i++) {
                String text = textList.get(i);
                emitter.onNext(text);
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            // Sends the exception to the observer's onError, so the user sees the parse-error
            // toast on the main thread.
            emitter.onError(e);
        }

    }

    @Override
    protected void onDestroy() {
        // Null only if the subscription never began. Disposing stops pieces from being delivered
        // to views of a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
