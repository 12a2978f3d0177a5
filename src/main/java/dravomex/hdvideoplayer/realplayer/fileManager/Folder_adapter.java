/*
 * Lists video folders in a RecyclerView, one row per entry, showing its name and a video count
 * queried from MediaStore by bucket name. A tap opens the folder screen. A long press starts an
 * action mode in which taps toggle rows in selectedItems and names, and the menu items shown
 * follow the selection count. Delete removes every video of the selected folders from MediaStore
 * and from disk; rename moves the path of the first selected folder. Ending the action mode clears
 * all selection state and rebinds the rows.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dravomex.hdvideoplayer.realplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Folder_adapter extends RecyclerView.Adapter<Folder_viewholder> {
    /**
     * Folder entries selected in the action mode, added and removed together with selectedItems;
     * rename acts on the first one.
     */
    ArrayList<RMainActivity.folder_dataColumn> names=new ArrayList<>();

    private Folder_viewholder holder;
    private List<RMainActivity.folder_dataColumn> data;
    private LayoutInflater inflater;
    private Context context;
    private String current, name;
    /**
     * The action mode's menu, saved by onCreateActionMode. The click handlers change item
     * visibility through it, so it is only set once an action mode has started.
     */
    private Menu menu;
    /**
     * The action mode started by a long press. It is finished when a tap leaves no row selected.
     */
    public  ActionMode Mode;

    /**
     * Adapter positions of the selected rows. onBindViewHolder reads it to colour each row.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    /**
     * True from onCreateActionMode until onDestroyActionMode. selectItem does nothing while it is
     * false.
     */
    private boolean multiSelect = false;
    private ArrayList<Folder_viewholder> viewholders = new ArrayList<>();

    /**
     * The list reference is stored as given, so the removals done by delete change the caller's
     * list as well.
     */
    public Folder_adapter(Context ctx, List<RMainActivity.folder_dataColumn> data) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.data = data;
    }

    @NonNull
    @Override
    public Folder_viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.folder_layout, parent, false);
        holder = new Folder_viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Folder_viewholder holder, final int position) {
        current = data.get(position).name;
        name = current;

        // A bucket named "0" is shown as "Internal Storage"; every other name is shown as it is.
        if (name.equals("0")) {
            holder.set_bucket.setText("Internal Storage");
        } else {
            holder.set_bucket.setText(name);
        }
        // A rebound or recycled row shows whether the position it now holds is selected.
        holder.folder_layout.setBackgroundColor(selectedItems.contains(position) ? Color.LTGRAY : context.getResources().getColor(R.color.transparent));
        // Outside multi-select a tap opens the folder. Inside it, the tap toggles the row and then
        // sets the menu: more than one selected hides rename, none finishes the mode, and one
        // shows rename. Info stays hidden in every case.
        holder.folder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!multiSelect) {
                    clicked(v, position);
                } else {
                    selectItem(position, holder.folder_layout, data.get(position));
                    if (selectedItems.size() > 1) {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(false);
                    } else if (selectedItems.size() == 0) {
                        // Finishing the mode runs onDestroyActionMode, which resets multiSelect
                        // and both selection lists.
                        Mode.finish();
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(true);
                    } else {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(true);
                    }
                }
            }
        });
        holder.folder_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!multiSelect) {
                    // The mode has to start before selectItem is called. selectItem only acts when
                    // multiSelect is true, and onCreateActionMode is what sets it, so this order
                    // is what selects the first long-pressed row.
                    Mode = ((AppCompatActivity) v.getContext()).startSupportActionMode(actionModeCallbacks);
                    selectItem(position, holder.folder_layout, data.get(position));
                } else {
                    // Here the menu is set from the count before the toggle. The row is then
                    // toggled, and the mode ends if that leaves nothing selected.
                    if (selectedItems.size() > 1) {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(false);
                    } else if (selectedItems.size() == 0) {
                        Mode.finish();
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.share).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(true);
                    } else {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.share).setVisible(false);
                        menu.findItem(R.id.rename).setVisible(true);
                    }
                    selectItem(position, holder.folder_layout, data.get(position));
                    if (selectedItems.size() == 0) {
                        Mode.finish();
                    }
                }
                return true;
            }
        });

        // Counts the videos whose bucket display name matches this folder through LIKE. A folder
        // with 12 matching rows shows "12 Videos". The name is used as the pattern, so any % or _
        // in it acts as a wildcard.
        String[] items = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.MINI_THUMB_MAGIC
        };
        Cursor mCursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                items,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like?",
                new String[]{data.get(position).name},
                null);
        holder.count.setText(String.valueOf(mCursor.getCount()) + " Videos");
        try {
            // The cursor is only used for its count. The row always gets the same folder icon, and
            // the cursor is closed inside the try.
            mCursor.moveToFirst();
            Glide.with(context).load(R.drawable.ic_folder_black_24dp).into(holder.mImageView);
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the view's id, fades it out, and opens folder_activity with the folder name under
     * "bname". NEW_TASK is required because the activity is started from the application context,
     * which is not an activity.
     */
    public void clicked(View v, int position) {
        v.setId(R.id.v_layout);
        v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        Intent result_int = new Intent(context, folder_activity.class);
        result_int.putExtra("bname", data.get(position).name);
        result_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(result_int);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            multiSelect = true;
            mode.getMenuInflater().inflate(R.menu.onmultiselect, menu);
            // Info and share start hidden; the click handlers later only switch rename and info.
            menu.findItem(R.id.info).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
            // Keeps the menu so the row click listeners can change its items while the mode is
            // active.
            savemenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.delete) {
                // Each folder's videos are found by bucket name and deleted one by one, and rows
                // are removed by index from the highest position down so the rest stay valid.
                Collections.sort(selectedItems, Collections.reverseOrder());
                // Example: selections [1, 4] are sorted to [4, 1]. Removing index 4 first leaves
                // index 1 pointing at the same folder it did before.
                for (int i = 0; i < selectedItems.size(); i++) {
                    Cursor videos = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like?",
                            new String[]{data.get(selectedItems.get(i)).name}, null);
                    while (videos.moveToNext()) {
                        deletefile(videos.getString(0));
                    }
                    videos.close();
                    // The cast to int picks List.remove(int), so the entry is removed by index and
                    // not by value.
                    data.remove((int) selectedItems.get(i));
                }
                // The list is rebound once after every removal. mode.finish then triggers
                // onDestroyActionMode, which clears the state again.
                notifyDataSetChanged();
                selectedItems.clear();
                names.clear();
                mode.finish();
            } else if (itemId == R.id.rename) {
                // Renames the first selected entry.
                rename(names.get(0));
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets selection state and rebinds, so every row redraws transparent now that
            // selectedItems is empty.
            multiSelect = false;
            selectedItems.clear();
            names.clear();
            fixbackground();
            notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed here.
            return false;
        }
    };

    private void savemenu(Menu menu) {
        this.menu = menu;
    }

    /**
     * Asks for a new name and renames the folder's path inside its parent. For example,
     * "/storage/emulated/0/Movies" with input "Clips" becomes "/storage/emulated/0/Clips". Only a
     * rename that succeeds broadcasts a scan and updates the entry's path and name; the list is
     * rebound after OK either way.
     */
    public void rename(final RMainActivity.folder_dataColumn Path) {
        // A one-slot array lets the listener store the text, since the anonymous class can only
        // capture effectively final locals.
        final String[] m_Text = new String[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rename");
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_Text[0] = input.getText().toString();
                File currentfile = new File(Path.path);
                File newfile = new File(currentfile.getParent() + "/" + m_Text[0]);
                boolean success = currentfile.renameTo(newfile);
                if (success) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
                    Path.path = newfile.getPath();
                    Path.name = newfile.getName();
                }
                // A scan of the new path is requested whether or not the rename succeeded, and the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(context, new String[]{newfile.getAbsolutePath()}
                        , null, new MediaScannerConnection.OnScanCompletedListener() {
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
     * Toggles a row while multiSelect is on, keeping selectedItems and names in step and setting
     * the row colour. Because position is an Integer, selectedItems.remove takes the
     * remove(Object) overload and drops the matching value, not the entry at that index.
     */
    void selectItem(Integer position, LinearLayout folder_layout, RMainActivity.folder_dataColumn name) {
        if (multiSelect) {
            if (selectedItems.contains(position)) {
                selectedItems.remove(position);
                names.remove(name);
                folder_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else {
                selectedItems.add(position);
                names.add(name);
                folder_layout.setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    /**
     * Sets every holder kept in viewholders back to the transparent colour.
     */
    public void fixbackground() {
        for (Folder_viewholder holder : viewholders)
            holder.folder_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    /**
     * Removes the MediaStore row whose DATA equals the path, then the file on disk. Neither result
     * is checked.
     */
    private void deletefile(String path) {
        File file = new File(path);
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
        file.delete();
    }

    /**
     * Replaces the list reference and rebinds; the selection lists are left as they are.
     */
    public void changeData(ArrayList<RMainActivity.folder_dataColumn> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
