package com.ellevik.tuktuk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Responsible for displaying list of notified driver details
 */
public class DriverAdapter
        extends RecyclerView.Adapter<DriverAdapter.ViewHolder> {
    /**
     * data source
     */
    private List<NotifiedDriver> mDataset;

    /**
     * Adds item at position into data source list
     * @param position position to insert
     * @param item item to add
     */
    public void add(int position, NotifiedDriver item) {
        // position must be within 0..size. The notify call keeps the RecyclerView in step with the
        // list.
        mDataset.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * removes passed item
     * @param item item to remove
     */
    public void remove(NotifiedDriver item) {
        int position = mDataset.indexOf(item);
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * This is adapter item click listner
     */
    private DriverAdapterListener mListener;

    /**
     * View holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * view holder information holders
         */
        public TextView tvName;
        public TextView tvMobile;
        public TextView tvAccepted;
        public ImageView ivProfilePic;
        public ImageButton ibCall;
        public RatingBar ratingBar;

        /**
         * NotifiedDriver object for this holder
         */
        private NotifiedDriver notifiedDriver;

        /**
         * Constructor for holder
         *
         * @param v root view
         */
        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.id_name);
            tvMobile = (TextView) v.findViewById(R.id.id_mobile);
            tvAccepted = (TextView) v.findViewById(R.id.id_success);
            ivProfilePic = (ImageView) v.findViewById(R.id.id_profile_pic);
            ibCall = (ImageButton) v.findViewById(R.id.id_call);
            ratingBar = (RatingBar) v.findViewById(R.id.id_rating);

            // Set once per holder, but it reports whichever driver was bound last. A recycled
            // holder therefore reports its new item, and clicks are ignored while no listener is
            // set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(notifiedDriver);
                }
            });
        }
    }

    /**
     * constructor for adapter datasource
     * @param myDataset data source
     * @param listner listerner for the adapter
     */
    public DriverAdapter(List<NotifiedDriver> myDataset, DriverAdapterListener listner) {
        // The caller's list is kept, not copied, so outside changes need matching notify calls.
        this.mDataset = myDataset;
        setDriverAdapterListener(listner);
    }

    /**
     * Sets listener
     * @param listner listener for item clicks
     */
    public void setDriverAdapterListener(DriverAdapterListener listner) {
        mListener = listner;
    }

    @Override
    public DriverAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_driver, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NotifiedDriver driver = mDataset.get(position);
        // Stored so the row click listener reports the item now shown.
        holder.notifiedDriver = driver;
        // "" + shows a null value as "null" text.
        holder.tvName.setText("" + driver.name);
        holder.tvMobile.setText("" + driver.tel);
        // Display-only rating bar on a five-star scale.
        holder.ratingBar.setMax(5);
        holder.ratingBar.setEnabled(false);
        // Both branches are set because recycled holders keep the visibility from their earlier
        // item.
        if (driver.accepted == 1)
            holder.tvAccepted.setVisibility(View.VISIBLE);
        else
            holder.tvAccepted.setVisibility(View.GONE);

        // A fresh listener on every bind replaces the old one and dials this row's number.
        holder.ibCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = holder.ibCall.getContext();
                // The call starts only when the permission check passes; otherwise the tap does
                // nothing.
                if (PermissionManager.checkMultiplePermission(context, PermissionManager.PERMISSION_CALL_PHONE))   {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driver.tel));
                    context.startActivity(intent);
                }
            }
        });
        // If the rating cannot be parsed, the bar shows none rather than a recycled row's rating.
        try {
            holder.ratingBar.setRating(Float.valueOf(driver.rating));
        } catch (Exception exc) {
            holder.ratingBar.setRating(0);
        }

        // Loads asynchronously and shows the placeholder until the image arrives.
        Picasso.with(holder.ivProfilePic.getContext())
                .load(driver.profilepic)
                .placeholder(R.drawable.ic_account)
                .into(holder.ivProfilePic);
    }

    /**
     * get item count
     * @return item count in data source
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Listener for item clicks in the adapter
     */
    public interface DriverAdapterListener {
        void onItemClick(NotifiedDriver item);
    }

}
