/*
 * Follows the update path. Once the version check shows the bell, tapping it opens the update
 * dialog, and its OK button downloads the new version from the stub server. The test waits for the
 * finished message and 100%, then compares the saved file byte for byte with the served apk. Last,
 * it checks that the install intent opens the file through the app's content provider.
 */
package org.bravitro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bravitro.app.view.UpdateDialogFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateDialogFragmentTest extends StubServerTestBase {

    @Test
    public void theBellsDialogDownloadsTheNewVersionAndOpensItThroughTheFileProvider() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.bellLayout).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnBell).performClick();
        // Idling lets the dialog's fragment transaction commit, so the fragment can be found by
        // its tag and already has a view.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UPDATE_DIALOG_FRAGMENT");
        View view = dialog.getView();
        view.findViewById(R.id.btnOk).performClick();

        TextView txtMessage = view.findViewById(R.id.txtMessage);
        // The download reports its progress on the main looper, so the final message is awaited
        // before the percentage and the file are read.
        waitFor(() -> txtMessage.getText().toString().equals("دریافت نسخه جدید به پایان رسید"));
        assertEquals("100%", ((TextView) view.findViewById(R.id.txtPercent)).getText().toString());

        // the apk is kept in the app's own files, out of other apps' reach
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/farapp.apk").exists());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/farapp.apk");
        // The expected bytes are read from the same classpath resource the server sends, so any
        // change in how the file is written or truncated fails here.
        try (InputStream served = UpdateDialogFragment.class.getResourceAsStream("/bravitro-1.6.apk")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI names the provider's authority and a path under it, so the installer
        // gets the file through the provider rather than through a file path.
        assertEquals("content://org.bravitro.app.provider/download/farapp.apk", install.getData().toString());
    }
}
