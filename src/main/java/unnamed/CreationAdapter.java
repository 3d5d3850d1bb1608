/*
 * Shows each saved image path as a thumbnail and decodes the file again on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import man.suits.traditional.formal.photoeditor.R;

/**
 * Grid of the saved images on the My creations screen.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.Holder> {

    public Context context;
    public ArrayList<String> paths;

    public CreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.save_item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Decodes on the main thread at bind time with a 300x300 target; the sample keeps doubling
        // while both sides stay at least 300, so a 1200x900 file decodes at sample 2 as 600x450.
        holder.image.setImageBitmap(BitmapUtils.loadBitmap(new int[]{300, 300}, paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;

        public Holder(View itemView) {
            super(itemView);
            // The inflated layout's root is cast directly, so it must itself be an ImageView.
            image = (ImageView) itemView;
        }
    }
}
