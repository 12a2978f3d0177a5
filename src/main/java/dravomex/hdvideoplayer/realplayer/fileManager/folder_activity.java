/*
 * Shows the videos of one media-store bucket, named by the "bname" extra, in a vertical list with
 * swipe-to-refresh and sort options. Every load goes through getBucketMedia, which queries the
 * media store using the current orderby; the result goes to video_adapter, through its constructor
 * the first time and through changeData after that. The list is reloaded on create, on every
 * resume, on refresh and after each sort choice. The adapter's service is bound in onResume and
 * unbound in onPause.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.equalizer.EquilizerActivity;
import dravomex.hdvideoplayer.realplayer.ourapp.Settings;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.util.ArrayList;

public class folder_activity extends CyaneaAppCompatActivity {

    private Context context;

    private Folder_adapter fadapter;

    private video_adapter vadapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout mSwipeToRefresh;

    /**
     * Bucket name from the launching intent; every reload queries with it, so it must be set
     * before the first getBucketMedia call.
     */
    String name;
    private video_modelclass vmodel;

    /**
     * SQL ORDER BY clause for the media query, such as "title DESC"; null until getBucketMedia
     * first sets its default.
     */
    private String orderby;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.cyanea_accent));
        setSupportActionBar(toolbar);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycler);
        mSwipeToRefresh = findViewById(R.id.swiptorefresh);
        mSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mSwipeToRefresh.setRefreshing(true);
                // The reload runs on the UI thread, and the spinner is then cleared after a fixed
                // 2000 ms, however long the query took.
                vadapter.changeData(getBucketMedia(name));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeToRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


        // getExtras() must be non-null here; a launch without extras throws before the adapter is
        // created.
        name = getIntent().getExtras().getString("bname");
        // This first query also gives orderby its default, so the sort cases below can call
        // endsWith on it.
        vadapter = new video_adapter(context,getSupportFragmentManager(),getBucketMedia(name));
        recyclerView.setAdapter(vadapter);


        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause ties the adapter's service connection to the time
        // this screen is in front; the reload picks up videos added or removed while it was away.
        vadapter.doBindService();
        vadapter.changeData(getBucketMedia(name));
    }

    @Override
    protected void onPause() {
        super.onPause();
        vadapter.doUnbindService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The equalizer entry is shown only when Util.sMediaPlayer is non-null at the moment the
        // menu is built.
        if (Util.sMediaPlayer == null) {
            MenuItem item = menu.findItem(R.id.equalizer);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(this, SearchResultsActivity.class));

                break;
            case R.id.select:
                // The started action mode is kept in the adapter's Mode field, with the adapter's
                // own callbacks.
                vadapter.Mode = startSupportActionMode(vadapter.actionModeCallbacks);
                break;

            // Each sort choice flips the direction of the previous orderby, whichever column it
            // used: from "title DESC", tapping sort by date gives "datetaken ASC", and tapping it
            // again gives "datetaken DESC".
            case R.id.sortbyname:
                if(orderby.endsWith("DESC")){
                    orderby="title ASC";
                }
                else {
                    orderby="title DESC";
                }
                vadapter.changeData(getBucketMedia(name));
                break;
            case R.id.sortbyDate:
                if(orderby.endsWith("DESC")){
                    orderby="datetaken ASC";
                }
                else {
                    orderby="datetaken DESC";
                }
                vadapter.changeData(getBucketMedia(name));
                break;

            case R.id.sortbyDuration:
                if(orderby.endsWith("DESC")){
                    orderby="duration ASC";
                }
                else {
                    orderby="duration DESC";
                }
                vadapter.changeData(getBucketMedia(name));
                break;
            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.refresh:
                // Registers a listener identical to the one set in onCreate, then reloads at once
                // without showing the spinner.
                mSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        mSwipeToRefresh.setRefreshing(true);
                        vadapter.changeData(getBucketMedia(name));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeToRefresh.setRefreshing(false);
                            }
                        }, 2000);
                    }
                });
                vadapter.changeData(getBucketMedia(name));
                break;

            case R.id.equalizer:
                startActivity(new Intent(this, EquilizerActivity.class));
                break;

        }
        // Returns true for every item, including ones no case handles.
        return true;
    }

    /**
     * Returns the videos whose bucket_display_name matches bucketname, sorted by orderby. If the
     * query returns no rows, or fails, the first read throws and the catch returns the list as
     * built so far, normally empty. The cursor is closed either way.
     */
    public ArrayList<video_modelclass> getBucketMedia(String bucketname) {
        // Default order for the first call, made from onCreate.
        if (orderby == null)
            orderby = "title DESC";
        ArrayList<video_modelclass> vlist = new ArrayList<>();

        String[] projection = new String[6];
        projection[0] = MediaStore.MediaColumns.DATE_ADDED;
        projection[1] = MediaStore.Video.Media.DATA;
        projection[2] = MediaStore.Video.Media.DISPLAY_NAME;
        projection[3] = MediaStore.Video.Media.MINI_THUMB_MAGIC;
        projection[4] = MediaStore.Video.Media.DURATION;
        projection[5]=MediaStore.Video.Media.SIZE;
        // bucketname is bound as a parameter with no wildcards added, so any % or _ in it still
        // act as LIKE wildcards.
        String where = "bucket_display_name like?";
        String[] selectionArgs = {bucketname};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, orderby);
        try {
            cursor.moveToFirst();
            do {
                String path, name, size, duration, thumbId,date;
                thumbId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                duration=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                size=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                date=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                // vmodel is overwritten on each row; after the loop it holds only the last video.
                vmodel = new video_modelclass(name,path,thumbId,size,duration,date);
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
