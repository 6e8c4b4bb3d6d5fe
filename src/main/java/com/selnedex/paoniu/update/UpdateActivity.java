/*
 * Shows an update prompt built entirely from Intent extras. jump packs the title, description,
 * download URL, button color and background image URL into the intent, and onCreate reads them
 * back by the same keys. onCreate fills the two text views, colors the download button and makes
 * it open the URL. It also fetches the background image on a worker thread and hands the decoded
 * bitmap back to the UI thread.
 */
package com.selnedex.paoniu.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedex.paoniu.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UpdateActivity extends AppCompatActivity {

    public static void jump(Context context, String title, String description, String url, String color, String background_image) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application;
        // the extra keys here must match those read in onCreate.
        context.startActivity(new Intent(context, UpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", title).putExtra("description", description).putExtra("url", url)
                .putExtra("color", color).putExtra("background_image", background_image));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Declared final so the click listener and the worker thread can read the extras after
        // onCreate returns.
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_description)).setText(intent.getStringExtra("description"));
        View download = findViewById(R.id.tv_download);
        // parseColor accepts #RRGGBB or #AARRGGBB; six digits get full alpha, so "#1E88E5" becomes
        // 0xFF1E88E5, while an unparsable string throws IllegalArgumentException and onCreate
        // fails.
        download.setBackgroundColor(Color.parseColor(intent.getStringExtra("color")));
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the download URL leaves it to whichever installed app handles
                // that scheme, typically a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))));
            }
        });
        // Android forbids network calls on the main thread, so the fetch runs here and only the
        // finished bitmap is posted back, since views may be touched only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(intent.getStringExtra("background_image")).build();
                    // decodeStream returns null when the bytes are not a decodable image, in which
                    // case the image view is given null.
                    final Bitmap bitmap = BitmapFactory.decodeStream(new OkHttpClient().newCall(request).execute().body().byteStream());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only printed, so the background simply stays as the layout
                    // defines it.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
