/*
 * Shows rows that each combine three strings and a thumbnail taken at the same index from four
 * parallel lists, and keeps one row highlighted. The constructor keeps references to the caller's
 * lists, and each bind reads position N from all four. A tap or long press on a row goes through
 * ViewHolder to the optional listener, then moves the highlight. The highlight moves by refreshing
 * the old and new rows so that binding reapplies the selected state.
 */
package mil.peldaren.usace.erdc_tarmac;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private List<String> dateData;
    private List<String> gpsData;
    private List<String> defData;
    private List<Bitmap> thumbData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 matches no position, so every row binds unselected until a tap or changeSelectedPos sets
     * a real index.
     */
    private int selPos = -1;

    // data is passed into the constructor
    RecyclerAdapter(Context context, List<String> dateData, List<String> gpsData, List<String> defData, List<Bitmap> thumbData) {
        this.mInflater = LayoutInflater.from(context);
        this.dateData = dateData;
        this.gpsData = gpsData;
        this.defData = defData;
        this.thumbData = thumbData;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_row_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only stores the index and sends no notification, so rows already on screen keep their old
     * look until they are bound again.
     */
    public void changeSelectedPos(int selPos) {
        this.selPos = selPos;
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String date = dateData.get(position);
        holder.dateTV.setText(date);

        String gps = gpsData.get(position);
        holder.gpsTV.setText(gps);

        String def = defData.get(position);
        holder.defTV.setText(def);

        Bitmap bitmap = thumbData.get(position);
        holder.thumbIV.setImageBitmap(bitmap);

        // Holders are recycled, so this sets the flag to false as well as true; otherwise a reused
        // view could keep an old highlight.
        holder.itemView.setSelected(selPos == position);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The count comes from dateData alone, so the other three lists must be at least this long
        // or binding throws.
        return dateData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private SparseBooleanArray selItems;
        TextView dateTV;
        TextView gpsTV;
        TextView defTV;
        ImageView thumbIV;

        ViewHolder(View itemView) {
            super(itemView);
            selItems = new SparseBooleanArray();
            dateTV= itemView.findViewById(R.id.date_list_item);
            gpsTV= itemView.findViewById(R.id.gps_list_item);
            defTV = itemView.findViewById(R.id.percdef_list_item);
            thumbIV = itemView.findViewById(R.id.data_thumbnail);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            // With row 2 highlighted and row 5 tapped, row 2 is refreshed and rebinds unselected,
            // selPos becomes 5, and row 5 rebinds selected.
            notifyItemChanged(selPos);
            selPos = getLayoutPosition();
            notifyItemChanged(selPos);
        }

        @Override
        public boolean onLongClick(View view) {
            if (mClickListener != null) mClickListener.onItemLongClick(view, getAdapterPosition());
            notifyItemChanged(selPos);
            selPos = getLayoutPosition();
            notifyItemChanged(selPos);
            // Returning true marks the long press as handled, so the tap handler does not also
            // fire for the same gesture.
            return true;
        }
    }

    // convenience method for getting data at click position
    String getDate(int id) {
        // Indexes straight into the list, so an out-of-range id throws rather than returning null.
        return dateData.get(id);
    }

    String getGPS(int id) {
        return gpsData.get(id);
    }

    String getDef(int id) {
        return defData.get(id);
    }

    Bitmap getThumb(int id) {
        return thumbData.get(id);
    }

    // allows clicks events to  be caught
    void setClickListener(ItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    // implemented to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
