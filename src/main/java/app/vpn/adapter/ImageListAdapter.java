/*
 * Shows a list of image URLs in a RecyclerView, one row per URL, each with a delete icon.
 * setImages replaces the list and redraws everything. onBindViewHolder hands off to bindImage,
 * which loads the image and wires the delete icon to report that row's URL through the
 * ClickListener given at construction.
 */
package app.vpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import app.callbacks.ClickListener;

import app.res.ByteStringDecoder;
import app.res.IdRes;
import app.res.LayoutIds;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Holds String URLs. It stays null until setImages is called, and getItemCount reports zero
     * rows while it is null.
     */
    private ArrayList images;
    private ClickListener listener;
    private LayoutInflater inflater;

    public ImageListAdapter(Context context, ClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView deleteButton;

        public ImageViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(IdRes.iv_image);
            this.deleteButton = view.findViewById(IdRes.img_delete);
        }
    }

    /**
     * Casts the item at position to String, so setImages must be given a list of strings. The URL
     * is captured in a final local, so a tap reports the URL bound at this moment rather than
     * reading the list again later.
     */
    public void bindImage(ImageViewHolder imageViewHolder, final int position) {
        final String imageUrl = (String) images.get(position);
        ImageLoader.getInstance().loadIntoImageView(context, imageViewHolder.imageView, imageUrl);
        ImageLoader.getInstance().loadIntoView(context, imageViewHolder.deleteButton,
                ByteStringDecoder.decode(new byte[]{},
                new byte[]{}));
        imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(imageUrl);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutIds.adapter_image, parent, false);
        return new ImageViewHolder(itemView);
    }

    public void setImages(ArrayList images) {
        // Keeps the caller's list by reference. notifyDataSetChanged makes the RecyclerView rebind
        // every visible row against it.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The null guard lets the adapter be attached to a RecyclerView before any data arrives.
        return this.images == null ? 0 : this.images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindImage((ImageViewHolder) viewHolder, i);
    }
}
