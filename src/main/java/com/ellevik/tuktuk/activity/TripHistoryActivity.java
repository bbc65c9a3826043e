package com.ellevik.tuktuk.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.adapter.TripHistoryAdapter;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistory;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistoryRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.TripHistoryResponseEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored user's past trips.
 */
public class TripHistoryActivity extends BaseActivity {

    private List<TripHistory> mTripHistory = new ArrayList<>();
    private TripHistoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_trip_history);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ath_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TripHistoryAdapter(mTripHistory);
        recyclerView.setAdapter(mAdapter);

        TripHistoryRequestEvent event = new TripHistoryRequestEvent();
        event.userId = SessionManager.getInstance(this).getLoginResponse().id;
        event.type = 'P';
        event.limit = 50;
        event.offset = 0;
        showWaiting(this);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(TripHistoryResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    mTripHistory.addAll(event.mTripHistory);
                    mAdapter.notifyDataSetChanged();
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }
}
