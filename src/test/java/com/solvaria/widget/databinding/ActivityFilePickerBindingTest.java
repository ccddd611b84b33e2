/*
 * Tests the generated ActivityFilePickerBinding for the file-picker layout under Robolectric. The
 * first test binds an inflated layout to a FilePickerUiParams. It checks that the title shows the
 * folder's name and the path text shows its absolute path, and that both follow setCurrentFile.
 * The second test goes through FilePickerExample.show and clicks each button. The extra button
 * passes itself to the given listener. Path-back moves up one folder. Confirm finishes with
 * RESULT_OK and the shown folder's path. Back finishes with RESULT_CANCELED.
 */
package com.solvaria.widget.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.solvaria.widget.BR;
import com.solvaria.widget.DataBinderMapperImpl;
import com.solvaria.widget.R;
import com.solvaria.widget.picker.file.FilePickerExample;
import com.solvaria.widget.picker.file.FilePickerUiParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityFilePickerBindingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppCompatActivity host() {
        // A bare AppCompatActivity gives a themed context and a host that can be finished with a
        // result.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void titleAndPathShowTheFolderAndFollowItsChange() throws Exception {
        File docs = tmp.newFolder("docs");
        File photos = tmp.newFolder("docs", "photos");
        View root = LayoutInflater.from(host()).inflate(R.layout.activity_file_picker, null);
        ActivityFilePickerBinding binding = ActivityFilePickerBinding.bind(root);
        FilePickerUiParams params = new FilePickerUiParams(photos);
        binding.setFpUiParams(params);
        // Bound values reach the views through a rebind posted to the main looper, so the looper
        // must be idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("photos", binding.pickerTitle.getText().toString());
        assertEquals(photos.getAbsolutePath(), binding.pickerPathText.getText().toString());

        params.setCurrentFile(docs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("docs", binding.pickerTitle.getText().toString());
        assertEquals(docs.getAbsolutePath(), binding.pickerPathText.getText().toString());
        // Checks that the module's mapper turns the BR.currentFile id back into its property name.
        assertEquals("currentFile", new DataBinderMapperImpl().convertBrIdToString(BR.currentFile));
    }

    @Test
    public void eachButtonReachesItsViewModelAction() throws Exception {
        File photos = tmp.newFolder("docs", "photos");
        // A one-slot array lets the lambda record the clicked view, because a captured local must
        // be effectively final.
        View[] extra = new View[1];
        AppCompatActivity activity = host();
        ActivityFilePickerBinding binding = FilePickerExample.show(activity, photos, v -> extra[0] = v);

        binding.pickerExtraBtn.performClick();
        assertSame(binding.pickerExtraBtn, extra[0]);

        binding.pickerPathBack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("docs", binding.pickerTitle.getText().toString());

        binding.pickerConfirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After path-back the shown folder is docs, the parent of photos, so that is the path
        // returned.
        assertEquals(photos.getParent(), shadowOf(activity).getResultIntent().getData().getPath());

        AppCompatActivity other = host();
        FilePickerExample.show(other, photos, null).pickerBack.performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }
}
