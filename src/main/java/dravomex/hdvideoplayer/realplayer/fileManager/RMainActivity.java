/*
 * Shows one row per folder name that holds videos known to MediaStore; getAllMedia builds the rows
 * and sort orders them by name. Taps lead to search, settings, the equalizer, recent videos and
 * the store page. getAllMedia runs again on pull-to-refresh, on the refresh and sort menu items,
 * and on every onResume, and each fresh list goes to the adapter through changeData. The orderby
 * field carries the sort direction from the menu into getAllMedia. onCreate also asks for storage
 * permission and loads a banner and an interstitial ad. onBackPressed replaces the default back
 * action with a dialog.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.equalizer.EquilizerActivity;
import dravomex.hdvideoplayer.realplayer.ourapp.Settings;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class RMainActivity extends CyaneaAppCompatActivity {

    private RecyclerView recyclerView;
    private Context context;
    private Folder_adapter fadapter;
    private Toolbar mToolbar;
    /**
     * Holds only the list built in onCreate. Later reloads go straight to the adapter through
     * changeData and leave this field unchanged.
     */
    public ArrayList<folder_dataColumn> data;
    /**
     * Starts null, and the first getAllMedia sets it to " DESC". The date and duration items
     * prefix a column name, but getAllMedia reads only whether the text ends in DESC, which
     * selects descending name order.
     */
    String orderby;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private LinearLayout recent;
    private SwipeRefreshLayout swipeToRefresh;
    //////////ADs
    private AdView mAdView;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    InterstitialAd mInterstitialAd;
    int qqqqq = 0;
    private ProgressDialog progress;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        // Checked only when the menu is built, so the equalizer item shows only if
        // Util.sMediaPlayer was non-null at that moment.
        if (Util.sMediaPlayer == null) {
            menu.findItem(R.id.equalizer).setVisible(false);
        } else {
            menu.findItem(R.id.equalizer).setVisible(true);
        }
        menu.findItem(R.id.sort).setVisible(false);
        menu.findItem(R.id.sortbyDate).setVisible(false);
        menu.findItem(R.id.sortbyDuration).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;

            case R.id.equalizer:
                Intent ii = new Intent(RMainActivity.this, EquilizerActivity.class);
                startActivity(ii);

                break;

            case R.id.search:

                Intent i1 = new Intent(RMainActivity.this, SearchResultsActivity.class);

                startActivity(i1);
                break;


            case R.id.refresh:
                // This item registers the same pull-to-refresh listener that onCreate already set,
                // and reloads the list.
                swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeToRefresh.setRefreshing(true);
                        fadapter.changeData(getAllMedia());
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeToRefresh.setRefreshing(false);
                            }
                        }, 2000);

                    }
                });
                fadapter.changeData(getAllMedia());


                break;

            case R.id.select:
                // The action mode started here is stored in the adapter's Mode field, and the
                // adapter's own actionModeCallbacks drive it.
                fadapter.Mode = startSupportActionMode(fadapter.actionModeCallbacks);
                break;

            case R.id.rateUs:
                try {
                    // If no app can open the store URL, startActivity throws
                    // ActivityNotFoundException, and the catch turns it into a toast.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dravomex.hdvideoplayer.realplayer"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

            case R.id.sortbyname:
                // Toggles direction by the current ending. From the initial " DESC", the first
                // press gives " ASC", so names run A to Z; a second press flips back.
                if (orderby.endsWith("DESC")) {
                    orderby = " ASC";
                } else {
                    orderby = " DESC";
                }
                fadapter.changeData(getAllMedia());
                fadapter.notifyDataSetChanged();

                break;
            case R.id.sortbyDuration:
                // As with names, only the DESC or ASC ending of this value reaches getAllMedia.
                // The list therefore stays in name order, only reversed or not.
                if (orderby.endsWith("DESC")) {
                    orderby = MediaStore.Video.Media.DURATION + " ASC";
                } else {
                    orderby = MediaStore.Video.Media.DURATION + " DESC";
                }
                fadapter.changeData(getAllMedia());
                fadapter.notifyDataSetChanged();

                break;
            case R.id.sortbyDate:
                if (orderby.endsWith("DESC")) {
                    orderby = MediaStore.Video.Media.DATE_TAKEN + " ASC";
                } else {
                    orderby = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                }
                fadapter.changeData(getAllMedia());
                fadapter.notifyDataSetChanged();

                break;

        }
        // Every item is reported as handled, even an item with no case here, so none is passed on
        // to the superclass.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("Video_Player", MODE_PRIVATE);
        editor = prefs.edit();

        // Writes back the stored Autoplay value, using true when the key is absent, so the key is
        // present after commit. commit writes synchronously on the main thread.
        if (prefs.getBoolean("Autoplay", true)) {
            editor.putBoolean("Autoplay", true);
        } else {
            editor.putBoolean("Autoplay", false);
        }
        editor.commit();


        // Request code 1 must match the case in onRequestPermissionsResult. The request does not
        // block, so the first getAllMedia below can run before any grant and return an empty list.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        setContentView(R.layout.folder_recycler);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.cyanea_accent));
        setSupportActionBar(toolbar);
        swipeToRefresh = findViewById(R.id.swiptorefresh);


        // The reload inside onRefresh runs synchronously on the main thread. The spinner is hidden
        // 2000 ms after the reload returns, so it stays up for the load time plus two seconds.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeToRefresh.setRefreshing(true);
                fadapter.changeData(getAllMedia());
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeToRefresh.setRefreshing(false);
                    }
                }, 2000);

            }
        });
        MobileAds.initialize(this,
                getString(R.string.admob_app_id));
        // context must be set before getAllMedia runs a few lines below, because the query goes
        // through it. Outside the try block a null context throws a NullPointerException.
        context = RMainActivity.this;
        recent = findViewById(R.id.recent);

        recyclerView = findViewById(R.id.folder_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        data = getAllMedia();
        fadapter = new Folder_adapter(context, data);
        recyclerView.setAdapter(fadapter);
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RMainActivity.this, recentvideo_activity.class);
                startActivity(intent);
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Code to be executed when an ad request fails.

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.

            }


            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.

            }


        });
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        AdRequest adRequest1 = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // A screen that was left or rotated away has no window to show it in.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Each successful load shows an indeterminate progress dialog. 500 ms later the
                // interstitial is shown and the dialog is dismissed.
                progress = ProgressDialog.show(RMainActivity.this, "Showing Ads",
                        ".........", true);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        showInterstitial();
                        progress.dismiss();
                    }
                }, 500);
            }
        });

    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
    }


    /**
     * A non-static inner class, so each instance holds a reference to the activity. It does not
     * override equals or hashCode, so the HashSet in getAllMedia compares by identity and never
     * merges entries. The separate name set keeps duplicates out.
     */
    public class folder_dataColumn {
        public String name, path;

        public folder_dataColumn(String name, String path) {
            this.name = name;
            // Keeps everything before the last slash, turning a file path into its folder:
            // "/storage/emulated/0/Movies/clip.mp4" becomes "/storage/emulated/0/Movies". A path
            // with no slash makes substring throw.
            this.path = path.substring(0, path.lastIndexOf("/"));
        }
    }

    /**
     * Queries the DATA column of every external video row, with no filter and no sort order. It
     * then reduces the rows to one folder_dataColumn per folder name and sorts them by name in the
     * direction given by orderby. A failure after the query call ends with an empty or partial
     * list instead of an exception.
     */
    public ArrayList<folder_dataColumn> getAllMedia() {
        // A null orderby, as on the first call from onCreate, means descending.
        if (orderby == null) {
            orderby = " DESC";
        }
        HashSet<folder_dataColumn> videoItemHashSet = new HashSet<>();
        HashSet<String> videoHasSet = new HashSet<>();
        videoItemHashSet.clear();
        videoHasSet.clear();

        String[] projection = {MediaStore.Video.VideoColumns.DATA};

        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        try {
            // On an empty or null cursor the first read throws. The exception is caught, and an
            // empty list is returned; the cursor is closed either way.
            cursor.moveToFirst();
            do {

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // For "/storage/emulated/0/Movies/clip.mp4", parentPath is
                // "/storage/emulated/0/Movies" and folderName is "Movies". A file directly under
                // "/" gives an empty parentPath and an empty folder name.
                String parentPath = path.substring(0, path.lastIndexOf("/"));
                String
                        folderName = parentPath.substring(parentPath.lastIndexOf("/") + 1);
                // one entry per folder name
                if (!videoHasSet.contains(folderName)) {

                    videoHasSet.add(folderName);
                    // Folders that share a name, such as two called "Camera" under different
                    // parents, become one row. That row keeps the parent path of whichever one the
                    // cursor returns first.
                    videoItemHashSet.add(new folder_dataColumn(folderName,
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
                }
            } while (cursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Descending order comes from sorting ascending and then reversing, so " DESC" lists names
        // from Z to A.
        if (orderby.endsWith("DESC")) {
            return sort(new ArrayList<>(videoItemHashSet), true);

        } else {
            return sort(new ArrayList<>(videoItemHashSet), false);
        }

    }

    /**
     * Sorts the given list in place with String.compareTo, which compares character codes, so
     * names starting with a capital come before lowercase ones ("Zoo" before "apps"). The list is
     * reversed when asked, and the same list object is returned.
     */
    private ArrayList<folder_dataColumn> sort(ArrayList<folder_dataColumn> data, boolean reverse) {


        Collections.sort(data, new Comparator<folder_dataColumn>() {
            @Override
            public int compare(final folder_dataColumn object1, final folder_dataColumn object2) {

                return object1.name.compareTo(object2.name);

            }


        });
        if (reverse) {
            Collections.reverse(data);
        }
        return data;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A grant needs no action here because onResume reloads the list. A denial, or an
                // empty result from a cancelled dialog, asks again with the same code only while the
                // system would show a rationale, so never after "don't ask again".
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A back press never reaches super.onBackPressed, so the activity closes only through the
        // dialog's resume button, which calls finish. The startover button opens the store listing
        // instead. Neither button dismisses the dialog.
        final Dialog dialog = new Dialog(RMainActivity.this);

        dialog.setContentView(R.layout.closing_diialog);

        Button resume = dialog.findViewById(R.id.resume);
        Button startover = dialog.findViewById(R.id.startover);

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dravomex.hdvideoplayer.realplayer"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so opening the screen queries MediaStore twice.
        // Each return from another screen reloads the folders.
        fadapter.changeData(getAllMedia());
        fadapter.notifyDataSetChanged();

    }


    //check you have internet or not
    public boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state.
        // Returns false when the service or the array is null or no network is connected.
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }
}
