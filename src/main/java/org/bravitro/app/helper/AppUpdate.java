/*
 * Downloads a file on a background thread from the URL given as the first execute argument into
 * files/download/farapp.apk. It reports percent text to the Informer as it goes, then starts an
 * install intent for the file through a FileProvider. setContext and the informer field must both
 * be set before execute. The result string is null on success or an error message otherwise, and
 * it is handed to informer.finished.
 */
package org.bravitro.app.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdate extends AsyncTask<String, Void, String> {

    private final static String TAG = "AppUpdate";
    private Context context;
    public Informer informer = null;
    private String percent = "";
    private String fileName = "";

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread and reads the percent field written by doInBackground;
        // publishProgress passes no values.
        informer.setPercent(percent);
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            URL url = new URL(arg0[0]);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            // This is -1 when the server sends no length, which skips the progress reports.
            int fileLength = c.getContentLength();

            String PATH = context.getFilesDir() + "/download/";
            File file = new File(PATH);
            file.mkdirs();
            fileName = "farapp.apk";
            File outputFile = new File(file, fileName);
            // Any earlier download is deleted so that the new one starts from an empty file.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(outputFile);
                 InputStream is = c.getInputStream()) {

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long totalLen = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    totalLen += len1;

                    if (fileLength > 0) {
                        // Uses long math. For example, 512,000 of 1,024,000 bytes gives 100 *
                        // 512000 / 1024000 = 50, shown as "50%".
                        percent = ((100 * totalLen / fileLength)) + "%";
                        SystemClock.sleep(0);
                        publishProgress();
                    }
                }
            } finally {
                c.disconnect();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            File fileLocation = new File(PATH + fileName);
            // The authority is the package name plus ".provider", and it must match a FileProvider
            // declared for the app.
            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", fileLocation);
            intent.setDataAndType(path, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            this.context.startActivity(intent);

        } catch (Exception e) {
            Log.e(TAG, "Update Error: " + e.getMessage());
            // Any failure, from opening the connection to starting the installer, ends up here,
            // and its message becomes the result.
            return "Update Error: " + e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        informer.finished(result);


    }

}
