/*
 * Shows a list of TripHistory entries in a RecyclerView, one row per entry with its description,
 * date and time. The adapter keeps the caller's list by reference, so changes made through add and
 * remove reach the caller's list too. Those two methods also notify the view, while direct changes
 * to the list are not announced.
 */
package com.ellevik.tuktuk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistory;

import java.util.List;

public class TripHistoryAdapter
        extends RecyclerView.Adapter<TripHistoryAdapter.ViewHolder> {

    private List<TripHistory> mDataSet;

    /**
     * The position must lie between zero and the list size, which is the same range List.add
     * accepts.
     */
    public void add(int position, TripHistory item) {
        mDataSet.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(TripHistory item) {
        // Finds the item with equals, so the item must be present, because a missing item gives
        // index -1.
        int position = mDataSet.indexOf(item);
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvTime;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.ith_title);
            tvDate = (TextView) v.findViewById(R.id.ith_date);
            tvTime = (TextView) v.findViewById(R.id.ith_time);
        }
    }

    public TripHistoryAdapter(List<TripHistory> data) {
        this.mDataSet = data;
    }
    
    @Override
    public TripHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_trip_history, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TripHistory trip = mDataSet.get(position);
        holder.tvTitle.setText(trip.description);
        holder.tvDate.setText(trip.date);
        holder.tvTime.setText(trip.time);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
