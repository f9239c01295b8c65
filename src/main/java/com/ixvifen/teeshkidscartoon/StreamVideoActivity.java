/*
 * Shows the episode name and plays one video in a VideoView that has media controls. The source
 * comes from the intent. Without videoQuality, the videoUri extra plays at once. With it, the
 * Firestore document at that path is read and its videoUri field is played. If that read fails, a
 * loading error is shown instead and playback is not tried.
 */
package com.ixvifen.teeshkidscartoon;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Plays the extra "videoUri", or, with the extra "videoQuality" (a document path such as
 * "shows/ep2/qualities/240p"), the videoUri field of that document.
 */
public class StreamVideoActivity extends AppCompatActivity {
    private VideoView videoView;
    private TextView notifyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_video);

        videoView = findViewById(R.id.video_view);
        notifyText = findViewById(R.id.notify_text);
        TextView videoName = findViewById(R.id.video_name);
        videoName.setText(getIntent().getStringExtra("videoName"));

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        String videoQuality = getIntent().getStringExtra("videoQuality");
        // When videoQuality is present it wins, and any videoUri extra is ignored.
        if (videoQuality == null) {
            play(getIntent().getStringExtra("videoUri"));
            return;
        }
        // The read is asynchronous. Its listener runs later on the main thread, so the player
        // stays idle until then. document() needs a document path, which has an even number of
        // segments as in the class example.
        FirebaseFirestore.getInstance().document(videoQuality).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    play(task.getResult().getString("videoUri"));
                }
                else {
                    // The failure is logged and also shown on screen by making notifyText visible
                    // with the loading-error text.
                    Log.e("firestore error : ", String.valueOf(task.getException()));
                    notifyText.setText(getResources().getString(R.string.error_in_loading));
                    notifyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both paths share this step. VideoView accepts start() before the video is prepared and
     * begins playing once it is ready.
     */
    private void play(String videoUri) {
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();
    }
}
