package dravomex.hdvideoplayer.realplayer.fileManager;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.snatik.storage.Storage;

import dravomex.hdvideoplayer.realplayer.R;

import java.io.File;
import java.util.List;

/**
 * Lists every video file under external storage and narrows the list by the typed query.
 */
public class SearchResultsActivity extends CyaneaAppCompatActivity {
    RecyclerView mRecyclerView;

    private seachResultAdtapter mAdapter;
    List<File> files;
    async sync;
    String text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recycler);
        Storage storage = new Storage(getApplicationContext());
        // The file scan runs in a background task. Its list is read later, on the first query text
        // change; a query typed before the scan ends is filtered again once it has ended.
        files = storage.getFiles(storage.getExternalStorageDirectory());
        sync = new async(files) {
            @Override
            protected void onPostExecute(List<video_modelclass> videoModelclasses) {
                super.onPostExecute(videoModelclasses);
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(text);
                }
            }
        };
        sync.execute();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mRecyclerView = findViewById(R.id.searchResult);
        // Comes from the "a" extra and is null when the extra is absent. Each query text change
        // replaces it.
        text = getIntent().getStringExtra("a");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // On a fresh create mAdapter is always null, so the adapter is attached on the first text
        // change instead.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                text = s;
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s);
                } else {
                    // sync.getVideos() is read here whether or not the background scan has
                    // finished; the scan's end filters it again.
                    mAdapter = new seachResultAdtapter(getApplicationContext(), sync.getVideos());
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.getFilter().filter(s);


                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so control falls through to return true.
                onBackPressed();
        }
        return true;
    }


}
