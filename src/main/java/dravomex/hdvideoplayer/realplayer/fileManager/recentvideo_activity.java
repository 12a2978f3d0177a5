/*
 * Shows every video in external storage, newest first, in a vertical list driven by video_adapter.
 * The list is queried once in onCreate and is not reloaded on resume. onResume and onPause only
 * bind and unbind the adapter's service.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dravomex.hdvideoplayer.realplayer.R;

import java.util.ArrayList;

public class recentvideo_activity extends AppCompatActivity {

    private Context context;

    private Folder_adapter fadapter;

    private video_adapter vadapter;

    private RecyclerView recyclerView;

    private video_modelclass vmodel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_main);

        context = this;
        recyclerView = findViewById(R.id.recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        // getrecentMedia reads through context, so context must be assigned before this call.
        vadapter = new video_adapter(context,getSupportFragmentManager(),getrecentMedia());
        recyclerView.setAdapter(vadapter);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with doUnbindService in onPause, so the binding lasts only while this screen is
        // in front.
        vadapter.doBindService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vadapter.doUnbindService();
    }

    /**
     * There is no selection, so all external videos come back, ordered by DATE_ADDED descending.
     * The date column is not projected, so the five-argument model is built without it. With no
     * rows, or a failed query, the caught exception leaves an empty list. The cursor is closed
     * either way.
     */
    public ArrayList<video_modelclass> getrecentMedia() {
        ArrayList<video_modelclass> vlist = new ArrayList<>();
        String[] projection = new String[5];
        projection[0] = MediaStore.Video.Media.DATA;
        projection[1] = MediaStore.Video.Media.DISPLAY_NAME;
        projection[2] = MediaStore.Video.Media.MINI_THUMB_MAGIC;
        projection[3] = MediaStore.Video.Media.DURATION;
        projection[4]=MediaStore.Video.Media.SIZE;

        // The order clause sorts by the add-time column even though that column is not in the
        // projection.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_ADDED+" DESC");
        try {
            cursor.moveToFirst();
            do {
                String path, name, size, duration, thumbId;
                thumbId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                duration=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                size=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // vmodel is replaced on each row, so only vlist keeps every entry.
                vmodel = new video_modelclass(name,path,thumbId,size,duration);
                vlist.add(vmodel);
            }
            while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vlist;
    }


}
