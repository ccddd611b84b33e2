package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

// Stand-in for androidx.databinding:databinding-adapters' TextViewBindingAdapter (no registry
// serves it): android:text, set only when the text really changes.
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        // Null over empty text still calls setText, which the library skips.
        if (!TextUtils.equals(text, view.getText())) {
            view.setText(text);
        }
    }
}
