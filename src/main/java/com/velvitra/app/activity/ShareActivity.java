/*
 * Shows a saved photo or plays a saved video, chosen by the ext_from extra, and offers it to other
 * apps through the share chooser. onCreate sets the photo flag and uri that share reuses, so share
 * relies on onCreate having run.
 */
package com.velvitra.app.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.camera.birthday.photoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareActivity extends BaseActivity {
    private boolean photo;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // A value of 1 means a photo; any other value, or a missing extra (default 0), means a
        // video.
        photo = getIntent().getIntExtra("ext_from", 0) == 1;
        // A missing path extra gives new File(null), which throws NullPointerException.
        uri = Uri.fromFile(new File(getIntent().getStringExtra(photo ? "photo_path" : "video_play_path")));
        VideoView video = findViewById(R.id.vv_share_video);
        if (photo) {
            video.setVisibility(View.GONE);
            try {
                // A missing file throws FileNotFoundException, an IOException caught below, so the
                // screen stays up with no image.
                InputStream in = new FileInputStream(uri.getPath());
                ((ImageView) findViewById(R.id.iv_share_photo)).setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            video.setVideoPath(uri.getPath());
            video.start();
        }
    }

    // btn_share's onClick
    public void share(View view) {
        // The MIME type follows the same photo flag: JPEG for photos, MP4 otherwise.
        Intent send = new Intent(Intent.ACTION_SEND).setType(photo ? "image/jpeg" : "video/mp4");
        startActivity(Intent.createChooser(send.putExtra(Intent.EXTRA_STREAM, uri), getString(R.string.share)));
    }
}
