/*
 * Binds the shared EpisodeItem list to rows, each with an image loaded by Glide and a name. A tap
 * on a row's image sends its current adapter position to the single listener the activity sets.
 * The list is held by reference, so the owner adds items and calls notifyDataSetChanged.
 */
package com.ixvifen.teeshkidscartoon.Episodes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvifen.teeshkidscartoon.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.SongViewHolder> {
    private List<EpisodeItem> items;
    private onItemClickListener listener;
    private Context context;

    EpisodesAdapter(Context context, List<EpisodeItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_view_item, parent, false);

        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        // setImage reads the row through getAdapterPosition instead of the position argument.
        holder.setImage();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView textView;

        SongViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.stream_songs_item_image);
            textView = itemView.findViewById(R.id.stream_songs_item_textView);

            // Only the image reacts to taps; the listener is read at click time, so it can be set
            // after holders are created.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        void setImage() {
            // The placeholder shows until the image arrives; DiskCacheStrategy.ALL caches both the
            // source and the resized image on disk.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.episode_place_holder).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter())
                    .load(items.get(getAdapterPosition()).getImageUri())
                    .into(image);
            // Shows the name set by the activity: the "desc" field for the promo, or the document
            // id for episodes.
            textView.setText(items.get(getAdapterPosition()).getName());
        }
    }

    /**
     * Replaces any earlier listener; there is only one at a time.
     */
    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }
}
