/*
 * Lists videos in a RecyclerView and puts an ad row at every seventh row. A tap plays the video,
 * and a long press starts a multi-select mode for deleting, sharing, renaming or showing info.
 * getRealPosition, getItemViewType and getItemCount use the same ad spacing, so list rows and
 * indices into data stay in step. A tap opens VideoPlayback with the whole list, after stopping
 * FloatService if Util.Popupplaying is set. While the action mode is open, taps add or remove rows
 * in selectedItems (data indices) and names (the matching models), the menu actions read these two
 * lists, and closing the mode clears them and repaints the rows.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.snatik.storage.Storage;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;
import dravomex.hdvideoplayer.realplayer.service.FloatService;
import dravomex.hdvideoplayer.realplayer.utility.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class video_adapter extends RecyclerView.Adapter<Baseholder> {
    /**
     * Models of the selected videos, in the order they were selected; they are kept in step with
     * selectedItems by selectItem and read by share, rename and info.
     */
    ArrayList<video_modelclass> names = new ArrayList<>();
    Dialog dialog; Dialog dialog1;
    int increment;String path;
    Storage storage = new Storage(this.context);
    private Video_viewholder holder;
    private boolean multiSelect = false;
    /**
     * The caller's list itself, not a copy, so removals made during delete also change the
     * caller's list.
     */
    private List<video_modelclass> data;
    private FloatService mBoundService;
    private video_modelclass current;
    private LayoutInflater inflater;
    private int global_position;
    private Context context;
    private final FragmentManager fragmentManager;
    /**
     * Indices into data (real positions, not list rows) of the selected videos; the Integer type
     * matters for the remove call in selectItem.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    /**
     * Saved playback positions, keyed by video path; a missing key reads as 0, which hides a row's
     * progress bar.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private static final int CONTENT = 0;
    private static final int AD = 1;
    /**
     * Spacing of ad rows: list rows 7, 14, 21 and so on are ads, and row 0 never is.
     */
    private static final int LIST_AD_DELTA = 7;
    private int result;
    /**
     * One bundle reused for every tap, so each tap overwrites the "List" entry.
     */
    Bundle mBundle = new Bundle();

    public List<Bitmap> mBitmaps=new ArrayList<>();
    private boolean finish;
    private boolean mShouldUnbind;
    /**
     * Every video holder bound so far, so fixbackground can clear highlights even on rows that are
     * not being rebound.
     */
    private ArrayList<Video_viewholder> viewholders = new ArrayList<>();
    /**
     * Menu of the current action mode, stored by onCreateActionMode; the click handlers use it to
     * show or hide info and rename, so it is null until the first long press.
     */
    private Menu menu;
    

    public video_adapter(Context context, FragmentManager fragmentManager, List<video_modelclass> data) {

        this.context = context;
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.prefs = context.getSharedPreferences("Video_Player", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
        fillbitmaps();
    }


    /**
     * Starts one 56x56 bitmap load through Glide for each video path. The futures returned by
     * submit are not stored.
     */
    public void fillbitmaps(){
        for (video_modelclass video:data){
            Glide.with(context).asBitmap().load(video.getPath()).submit(56, 56);
    }
    }

    // Every LIST_AD_DELTA-th row is an ad, so list rows map back to data indices
    private int getRealPosition(int position) {
        return position - position/LIST_AD_DELTA;
    }

    @NonNull
    @Override
    public Baseholder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if(type == AD){
            final View adLayout = inflater.inflate(R.layout.adview, parent, false);
            return new AdHolder(adLayout);
        }
        final View view = inflater.inflate(R.layout.video_list, parent, false);
        return new Video_viewholder(view);
    }
    /**
     * Row 0 is always content. For example, rows 7 and 14 are ads, while row 8 is content and
     * shows data index 7.
     */
    @Override
    public int getItemViewType(int position) {
        if(position > 0 && position % LIST_AD_DELTA == 0){
            return AD;
        }
        return CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull final Baseholder base, int position) {
        // Maps the list row to its data index, for example row 15 minus 15/7 = 2 gives index 13.
        // An ad row is mapped too, but the result is not used.
        final int finalPosition = getRealPosition(position);
        if (getItemViewType(position) == CONTENT) {
            final Video_viewholder viewholder = (Video_viewholder) base;
            // Each holder is kept once, however often it is rebound. fixbackground depends on this
            // list to reset row colours.
            if (!this.viewholders.contains(viewholder)) this.viewholders.add(viewholder);
            // A rebound or recycled row shows whether the video it now holds is selected.
            viewholder.video_layout.setBackgroundColor(selectedItems.contains(finalPosition) ? Color.LTGRAY : context.getResources().getColor(R.color.transparent));

            // current and path are shared fields. After binding they hold the last row bound, not
            // any particular row.
            current = data.get(finalPosition);
            final String name = current.getName();
            path = current.getPath();
            Glide.with(context).load(data.get(finalPosition).path).into(viewholder.vthumb);
            // A saved value of 0 means no position is stored for this path, so the bar is hidden
            // and the file is not opened for metadata.
            if (prefs.getInt(data.get(finalPosition).path, 0)==0) {
                viewholder.mSeekBar.setVisibility(View.INVISIBLE);
            }
            else {
                viewholder.mSeekBar.setVisibility(View.VISIBLE);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource((data.get(finalPosition)).getPath());
                // extractMetadata may return null for an unreadable file, which leaves the bar empty.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = time == null ? 0 : Long.parseLong(time);
                try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
                // METADATA_KEY_DURATION is in milliseconds, so the bar's range and the saved
                // progress share that unit.
                viewholder.mSeekBar.setMax((int) (duration));
                viewholder.mSeekBar.setProgress(prefs.getInt(data.get(finalPosition).path, 0));
            }
            viewholder.set_name.setText(name);

            // Outside multi-select, a tap binds FloatService and then plays the video. Inside
            // multi-select it toggles this row, hides info and rename when more than one video is
            // selected, and ends the mode when none are.
            viewholder.video_layout.setOnClickListener(view -> {
                if (!multiSelect) {
                    doBindService();
                    clicked(view, finalPosition);
                    Util.info=data.get(finalPosition);
                } else {
                    selectItem(finalPosition, viewholder.video_layout, data.get(finalPosition));
                    if (selectedItems.size()>1){
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(false);
                    }else {
                        if (selectedItems.size() == 0) {
                            Mode.finish();
                        }
                        menu.findItem(R.id.info).setVisible(true);
                        menu.findItem(R.id.rename).setVisible(true);
                    }
                }
            });
            // Always returns true, which consumes the long press so it does not also fire the tap
            // listener.
            viewholder.video_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!multiSelect){
                        // startSupportActionMode runs onCreateActionMode, which sets multiSelect.
                        // selectItem only records a row while multiSelect is true, so the order of
                        // these two calls matters.
                        Mode = ((AppCompatActivity)view.getContext()).startSupportActionMode(actionModeCallbacks);
                        selectItem(finalPosition, viewholder.video_layout, data.get(finalPosition));
                    }else {
                        // The menu items are set from the count before this press toggles the row.
                        // The count is checked again after the toggle to close the mode.
                        if (selectedItems.size()>1){
                            menu.findItem(R.id.info).setVisible(false);
                            menu.findItem(R.id.rename).setVisible(false);
                        }else {
                            if (selectedItems.size() == 0) {
                                Mode.finish();
                            }
                            menu.findItem(R.id.info).setVisible(true);
                            menu.findItem(R.id.rename).setVisible(true);
                        }
                        selectItem(finalPosition, viewholder.video_layout, data.get(finalPosition));
                        if (selectedItems.size() == 0) {
                            Mode.finish();
                        }
                    }
                    return true;
                }
            });
            viewholder.size.setText(current.getSize());
            viewholder.duration.setText(current.getDuration());
        }
        else {
            final AdHolder holder = (AdHolder) base;

            // A new ad request is built and loaded every time an ad row is bound or rebound.
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            holder.mAdView.loadAd(request);
        }
    }

    private void savemenu(Menu menu) {
        this.menu=menu;
    }

    public ActionMode Mode;
    /**
     * Shared callback for the multi-select mode. It sets multiSelect and stores the menu when the
     * mode opens, and it resets all selection state when the mode closes.
     */
    public ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            multiSelect = true;
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.onmultiselect, menu);
            savemenu(menu);
            return true;
        }


        // Returning false tells the framework that this call changed nothing in the menu.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()){
                // Each file and its MediaStore entry are deleted before the video leaves data.
                // With selected indices [2, 5] sorted to [5, 2], removing index 5 first leaves
                // index 2 pointing at the same video.
                case R.id.delete:
                    // Remove from the highest position down so the remaining positions stay valid
                    Collections.sort(selectedItems, Collections.reverseOrder());
                    for (int i = 0; i < selectedItems.size(); i++){
                        deletefile(data.get(selectedItems.get(i)).getPath());
                        // The int cast calls remove by index. Passing the Integer would call
                        // remove by object and look for a matching model instead.
                        data.remove((int) selectedItems.get(i));
                    }
                    // Clearing here and finishing the mode lets onDestroyActionMode reset the flag
                    // and the colours and rebind the list.
                    selectedItems.clear();
                    names.clear();
                    mode.finish();
                    break;
                case R.id.share: share();
                mode.finish();
                break;
                case R.id.rename:
                    // Rename is visible only when one video is selected, so names holds just that
                    // model. The mode stays open after this action.
                    rename(names.get(0)); break;
                // The info dialog is given the first selected model, and the mode then closes.
                case R.id.info: new CustomDialog(context,names.get(0)).show(); mode.finish(); break;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (an action, the back button, or zero selected). Clearing
            // both lists here keeps the selection from carrying over into the next mode.
            multiSelect = false;
            selectedItems.clear();
            names.clear();
            fixbackground();
            notifyDataSetChanged();
        }
    };
    /**
     * Renames the file on disk, keeps its extension, and updates the given model in place so the
     * row shows the new name after notifyDataSetChanged.
     */
    public void rename(video_modelclass Path) {
        final String[] m_Text = new String[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rename");

        // Set up the input
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s= input.getText().toString();
                m_Text[0] =s;
                String path= Path.getPath();
                File file  = new File(path);
                // The new name keeps the old extension, taken from the last dot onward. A file
                // name without a dot has no extension to keep.
                int dot = file.getName().lastIndexOf(".");
                File renamedFile = new File(file.getParent() + '/'+m_Text[0]+(dot < 0 ? "" : file.getName().substring(dot)));
                // Example: for /x/clip.mp4 with input "trip", dot is 4 and the suffix is ".mp4",
                // giving /x/trip.mp4. renameTo returns false if the rename fails, and then the
                // model keeps its old path.
                boolean isFileRenamed = file.renameTo(renamedFile);
                if (isFileRenamed) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(renamedFile)));
                    Path.setPath(renamedFile.getPath());
                    Path.setName(renamedFile.getName());
                }
                // This scan runs whether or not the rename succeeded, on the new path. Its
                // completion listener does nothing.
                MediaScannerConnection.scanFile(context,
                        new String[] { renamedFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
    /**
     * Sends every selected video in a single ACTION_SEND_MULTIPLE chooser intent, using content
     * URIs instead of file paths.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("video/*");
        ArrayList< Uri > imageUris = new ArrayList<>();
        for ( video_modelclass video: names) {
            File imagePath = new File(video.getPath());
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority is declared for the app and covers the file's folder.
            Uri imageUri = FileProvider.getUriForFile(context, "dravomex.hdvideoplayer.realplayer.fileManager.folder_activity", imagePath);
            imageUris.add(imageUri);
        }
        // The read grant lets the app the user picks open the content URIs.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * The MediaStore row is removed by its DATA path before the file itself is deleted.
     */
    private void deletefile(String path) {
        File file = new File(path);
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path});
        file.delete();
    }

    /**
     * Toggles one row. It adds or removes the index and the model together and sets the row colour
     * to match. It does nothing outside multi-select.
     */
    void selectItem(Integer position, LinearLayout layout, video_modelclass video){
        if (multiSelect){
            if (selectedItems.contains(position)) {
                // position is an Integer, so this removes the matching value, not the entry at
                // that index.
                selectedItems.remove(position);
                names.remove(video);
                layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            else {
                selectedItems.add(position);
                names.add(video);
                layout.setBackgroundColor(Color.LTGRAY);
            }
        }
    }
    private class AdHolder extends Baseholder{
        public AdView mAdView;
        public AdHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.adView);
        }
    }
    @Override
    public int getItemCount() {
        int adjustedCount = 0;
        // Each ad after the first LIST_AD_DELTA videos comes before LIST_AD_DELTA - 1 more, and
        // none ends the list. Example: 20 videos give 18/6 = 3 ads (rows 7, 14, 21), so 23 rows.
        // With 7 or fewer videos no ad row is counted, so position 7 cannot appear.
        if (data.size() > 0 && data.size() > LIST_AD_DELTA){
            int numberOfAds = (data.size() - 2)/(LIST_AD_DELTA - 1);
            adjustedCount = data.size() + numberOfAds;
        }else{
            adjustedCount = data.size();
        }
        return adjustedCount;
    }

    public void clicked(View view, int position) {
        // If floating playback is running, the service is stopped before the full player opens. In
        // the else branch, bindService is asynchronous, so mBoundService is still null right after
        // doBindService: the service is stopped by its intent, and goes once this list unbinds.
        if (Util.Popupplaying){
            if (mBoundService!=null){
                mBoundService.stopForeground(true);
                mBoundService.stopSelf();
                mBoundService.onDestroy();
            }else {
                doBindService();
                context.stopService(new Intent(context, FloatService.class));
            }
        }
        view.setId(R.id.v_layout);
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        view.startAnimation(animation);
        Intent videointent = new Intent(context, VideoPlayback.class);
        // The whole list goes in as a Serializable extra. The cast works at runtime only if the
        // list's class implements Serializable, as ArrayList does.
        mBundle.putSerializable("List",(Serializable)data);
        videointent.putExtra("source",data.get(position).getPath());
        videointent.putExtra("id","adapter");
        videointent.putExtra("bundle",mBundle);
        // The list is also stored as JSON in the default preferences under "List", separate from
        // the "Video_Player" preferences used for positions.
        saveArrayList(data, "List");
        // The activity is started from the application context, which is not an activity, so
        // Android needs FLAG_ACTIVITY_NEW_TASK.
        videointent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(videointent); }

    /**
     * Replaces the list and rebinds every row. Indices in selectedItems still refer to the old
     * list.
     */
    public void changeData(ArrayList<video_modelclass> pictures) {
        this.data = pictures;
        notifyDataSetChanged();
    }
    /**
     * Gson writes the public and package fields of each model, including date, into one JSON
     * string under key. apply() saves it in the background.
     */
    public void saveArrayList(List<video_modelclass> list,String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }
    /**
     * Clears the highlight on each remembered holder. The next rebind then sets the right colour
     * from selectedItems.
     */
    public void fixbackground(){
        for (Video_viewholder viewholder: viewholders){
            viewholder.video_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }
    /**
     * The flag makes repeated calls safe, since unbindService is called only after a successful
     * bind.
     */
    public void doUnbindService() {
        if (mShouldUnbind) {
            // Release information about the service's state.
            context.unbindService(mConnection);
            mShouldUnbind = false;
        }
    }
    /**
     * Called on every tap. Each successful bind sets mShouldUnbind, and mBoundService is filled in
     * later by mConnection.
     */
    public void doBindService() {
        // Establish a connection with the service, using an explicit
        // class name for the specific service implementation.
        if (context.bindService(new Intent(context,
                FloatService.class), mConnection, Context.BIND_AUTO_CREATE)) {
            mShouldUnbind = true;
        } else {
            Log.e("MY_APP_TAG", "Error: The requested service doesn't " +
                    "exist, or this client isn't allowed access to it.");
        }
    }
    /**
     * mBoundService is non-null only from onServiceConnected until onServiceDisconnected. clicked
     * uses this to decide how to stop the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.
            mBoundService = ((FloatService.LocalBinder)service).getService();

        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the connection with the service has been
            // unexpectedly disconnected.
            mBoundService = null;

        }
    };
}
