/*
 * Lists videos with a Glide thumbnail and a name, narrows them with a path filter, and opens the
 * tapped video in VideoPlayback. mStringFilterList keeps the list given to the constructor, and
 * mDataset holds the list currently shown. ValueFilter builds a subset from the full list on a
 * worker thread, and publishResults swaps it into mDataset. A tap sends the whole shown list along
 * with the chosen path.
 */
package dravomex.hdvideoplayer.realplayer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.ourapp.VideoPlayback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class seachResultAdtapter extends RecyclerView.Adapter<seachResultAdtapter.sHolder> implements Filterable {


   /**
    * Rows currently shown; starts as the same list object as mStringFilterList and is replaced by
    * each filter result.
    */
   List<video_modelclass> mDataset;
    ValueFilter valueFilter;
    video_modelclass current;
    private List<video_modelclass> mStringFilterList;
    /**
     * One Bundle reused for every tap; each click overwrites its "List" entry.
     */
    Bundle mBundle = new Bundle();
    public static class sHolder extends RecyclerView.ViewHolder{

       public TextView set_name;
           public TextView duration;
        public TextView size;
        public ImageView vthumb;
        public LinearLayout video_layout;
        public sHolder(View itemView) {
            super(itemView);
                 set_name=itemView.findViewById(R.id.video_name);
                 vthumb=itemView.findViewById(R.id.vthumb);
                 video_layout=itemView.findViewById(R.id.v_layout);

        }
    }

    private final Context context;

    public seachResultAdtapter(Context context, List<video_modelclass> dataset){
        mDataset=dataset;this.context=context;mStringFilterList = dataset;

    }

    @NonNull
    @Override
    public sHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_view,viewGroup,false);
        return new sHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull sHolder holder, final int position) {
        // current is an adapter field, so it holds the last bound row, not necessarily the tapped
        // one.
        current=mDataset.get(position);
        Glide.with(context).load(current.getPath()).into(holder.vthumb);
        holder.set_name.setText(current.getName());
        // position is captured at bind time, and the click uses that index into whatever mDataset
        // holds then.
        holder.video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicked(view,position);

            }
        });
    }

    public void clicked(View view,int position){
        view.setId(R.id.v_layout);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        Intent intent=new Intent(context,VideoPlayback.class);
        // Filter results are ArrayLists, which are Serializable; the list given to the constructor
        // must be Serializable too for this cast to pass.
        mBundle.putSerializable("List", (Serializable) mDataset);
        intent.putExtra("source",mDataset.get(position).getPath());
        intent.putExtra("id","adapter");
        intent.putExtra("bundle", mBundle);
        // Starting from the application context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds name-and-path models from files with the two-argument constructor; the adapter's own
     * lists are left unchanged.
     */
    public List<video_modelclass> getvideos(List<File> files){
        List<video_modelclass> vlist=new ArrayList<>();
        for (File file:files){
            vlist.add(new video_modelclass(file.getName(),file.getPath()));
        }
        return vlist;
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards.
        if (valueFilter == null)
        {
            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering (CharSequence constraint){
            FilterResults results = new FilterResults ();

            if (constraint != null && constraint.length () > 0) {

                List <video_modelclass> filterList = new ArrayList <> ();

                for (int i=0; i<mStringFilterList.size(); i++){
                    // Matching is a case-insensitive substring test on the full path, so "cat"
                    // matches "/Movies/Cats.mp4" and also any file under a folder whose name
                    // contains it.
                    if((mStringFilterList.get (i).getPath ().toUpperCase ())
                            .contains (constraint.toString ().toUpperCase ())){
                        filterList.add (mStringFilterList.get (i));
                    }
                }

                results.count = filterList.size ();
                results.values = filterList;

            }else {
                // A null or empty query returns the full list object itself, undoing any earlier
                // filter.
                results.count = mStringFilterList.size ();
                results.values = mStringFilterList;
            }
            return results;
        }


        //Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults (CharSequence constraint, FilterResults results){
            mDataset =(List<video_modelclass>) results.values;
            notifyDataSetChanged();
        }
    }
}
