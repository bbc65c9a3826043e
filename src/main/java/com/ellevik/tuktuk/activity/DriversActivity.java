/*
 * Shows the drivers notified for a trip, marks those who accept, and lets the passenger cancel the
 * trip. onNewIntent takes the driver list, trip id and trip strings from the intent and starts
 * DriverListenService with the trip id. Replies arrive as EventBus events in the two onEvent
 * methods while the activity is registered between onCreate and onDestroy. Back does nothing, so
 * in this code the screen only closes after a cancel succeeds, returning RESULT_OK; tapping a
 * driver opens the detail screen with the same trip data.
 */
package com.ellevik.tuktuk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.adapter.DriverAdapter;
import com.ellevik.tuktuk.object.DriverTrip;
import com.ellevik.tuktuk.service.ActivityManager;
import com.ellevik.tuktuk.service.DriverListenService;
import com.ellevik.tuktuk.service.webservice.message.model.CancelTripRequestEvent;
import com.ellevik.tuktuk.service.webservice.message.model.CancelTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.DriverTripResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DriversActivity extends BaseActivity implements DriverAdapter.DriverAdapterListener{


    public static final String KEY_DRIVER_DATE = "com.ellevik.tuktuk.activity.DriverActivity";
    public static final String KEY_TRIP_ID = "com.ellevik.tuktuk.activity.DriverActivity_TRIP_ID";

    public static final String KEY_TRIP_START = "_start";
    public static final String KEY_TRIP_END = "_end";
    public static final String KEY_TRIP_DISTANCE = "_distance";



    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts empty so the adapter has a list when the intent carries no drivers; onNewIntent
     * replaces it with the received list before the adapter is built.
     */
    private List<NotifiedDriver> mDriversList = new ArrayList<>();
    /**
     * Stays null until an intent with the driver list arrives, and becomes 0 when that intent has
     * no trip id.
     */
    private Long mTripId;
    private String start, end, distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onNewIntent starts the listen service, so events posted from then on
        // reach this activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_drivers);
        // Must come before the adapter is created below, since the adapter is handed whatever
        // mDriversList holds at that moment.
        onNewIntent(getIntent());
        mRecyclerView = (RecyclerView) findViewById(R.id.ad_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new DriverAdapter(mDriversList, this);
        mRecyclerView.setAdapter(mAdapter);

        // Hides the up arrow to match the disabled back button, leaving the cancel dialog as the
        // way out.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        findViewById(R.id.fm_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // on back press do nothing
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent.hasExtra(KEY_DRIVER_DATE)){
            mDriversList = intent.getParcelableArrayListExtra(KEY_DRIVER_DATE);
            mTripId = intent.getLongExtra(KEY_TRIP_ID, 0);

            start = intent.getStringExtra(KEY_TRIP_START);
            end = intent.getStringExtra(KEY_TRIP_END);
            distance = intent.getStringExtra(KEY_TRIP_DISTANCE);



            // Runs for each intent that carries the driver list; startService on a running service
            // passes it the new intent rather than creating a second instance.
            Intent serviceIntent = new Intent(this, DriverListenService.class);
            serviceIntent.putExtra(KEY_TRIP_ID, mTripId);
            startService(serviceIntent);
        }
    }

    @Override
    public void onItemClick(NotifiedDriver driver) {
        // Rows with no driver are ignored; the trip id and strings passed on come from the latest
        // intent.
        if(driver != null)
            ActivityManager.startDriverDetailActivity(this, driver, mTripId, start, end, distance);

    }

    private void showConfirmDialog(){
        MaterialDialog.Builder alertDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert)
                .content(R.string.quit_confirm)
                .positiveText(R.string.quit)
                .positiveColor(ContextCompat.getColor(this, R.color.black))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(this, R.color.black))
                .callback(new MaterialDialog.ButtonCallback() {
                      @Override
                      public void onPositive(MaterialDialog dialog) {
                          // The waiting indicator shown here is dismissed in onEvent for
                          // CancelTripResponseEvent.
                          super.onPositive(dialog);
                          showWaiting(DriversActivity.this);
                          cancelTripRequestEvent(mTripId);
                      }

                      @Override
                      public void onNegative(MaterialDialog dialog) {
                          super.onNegative(dialog);

                      }

                  }
                );

        MaterialDialog dialog = alertDialog.build();
        dialog.show();
    }

    /**
     * For each trip driver whose accepted is 1, every list entry with the same driver id gets
     * accepted set to 1 and the list is redrawn. Example: drivers 7 (accepted 1) and 9 (accepted
     * 0) mark only the entry for driver 7. Any other status is ignored.
     */
    public void onEvent(DriverTripResponseEvent event) {
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:

                    for(DriverTrip driver : event.drivers){
                        if(driver.accepted == 1){
                            for(int x=0; x<mDriversList.size(); x++){
                                NotifiedDriver notDriver = mDriversList.get(x);
                                if(notDriver.driverId == driver.driver_id){
                                    notDriver.accepted = 1;
                                    mDriversList.set(x, notDriver);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }

    private void cancelTripRequestEvent(long id){
        CancelTripRequestEvent event = new CancelTripRequestEvent();
        // Sent with driver id 0 and the logged-in passenger's id from the session; the reply is
        // handled in onEvent for CancelTripResponseEvent.
        event.driverId = 0L;
        event.passengerId = SessionManager.getInstance(this).getLoginResponse().id;
        event.tripId = id;
        EventBus.getDefault().post(event);
    }

    public void onEvent(CancelTripResponseEvent event){
        dismissWaiting();
        if (event != null) {
            switch (event.status) {
                case SUCCESS:
                    Toast.makeText(this,event.message, Toast.LENGTH_LONG).show();

                    // The result intent carries no extras, so the caller learns only that the
                    // result is RESULT_OK.
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();

                    break;
                case ERROR:
                    showAlert("" + event.message);
                    break;
            }
        }
    }

}
