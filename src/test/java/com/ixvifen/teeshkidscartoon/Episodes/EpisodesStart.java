/*
 * Its rows() helper is shared with EpisodesActivityTest, which uses it both to read the row names
 * and to force the layout pass that lets view holders be found. The database still comes from the
 * file named by the firestore.data property, so that property must be set as well.
 */
package com.ixvifen.teeshkidscartoon.Episodes;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvifen.teeshkidscartoon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host app's part: opens EpisodesActivity with the extras name, collectionRef and
 * videosPriority taken from system properties, and prints what the screen shows. Run it with
 * -Dtest=EpisodesStart (see the README); plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodesStart {
    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodesActivity.class)
                .putExtra("name", System.getProperty("name"))
                .putExtra("collectionRef", System.getProperty("collectionRef"))
                .putExtra("videosPriority", Boolean.getBoolean("videosPriority"));
        EpisodesActivity activity = Robolectric.buildActivity(EpisodesActivity.class, intent).setup().get();
        // Drains the main looper so the listeners of the Firestore reads have run before anything
        // is printed.
        shadowOf(getMainLooper()).idle();

        System.out.println(((TextView) activity.findViewById(R.id.header_name)).getText());
        TextView notifyText = activity.findViewById(R.id.notify_text);
        // The notice text may be set while the view is hidden, so it is printed only when visible.
        if (notifyText.getVisibility() == View.VISIBLE) {
            System.out.println(notifyText.getText());
        }
        for (String row : rows(activity)) {
            System.out.println("  " + row);
        }
    }

    /** Lays the list out and returns each row's text, top to bottom. */
    static List<String> rows(EpisodesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.video_songs_recyclerView);
        // A RecyclerView creates child views only in a layout pass, and nothing is attached to a
        // window here, so measure and layout are done by hand at 480 by 4000 pixels. Rows that
        // would fall below that height are not created and so are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows this layout created, not the adapter's full item
        // count.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row, promoted app or episode, carries its text in stream_songs_item_textView.
            TextView name = list.getChildAt(i).findViewById(R.id.stream_songs_item_textView);
            rows.add(name.getText().toString());
        }
        return rows;
    }
}
