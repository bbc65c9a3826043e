/*
 * Shows one notified driver's details for a trip and lets the passenger phone that driver.
 * onCreate calls onNewIntent with the starting intent to copy its extras into fields, then init
 * fills the text views from them. The call button reads mDriver.tel when it is clicked.
 */
package com.ellevik.tuktuk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.ellevik.tuktuk.service.webservice.message.model.NotifiedDriver;

public class DriverDetailActivity extends BaseActivity {
    /**
     * The three trip keys below hold the same strings as the matching keys in DriversActivity.
     */
    public static final String KEY_DRIVER_DETAIL = "com.ellevik.tuktuk.activity.DRIVER_DETAIL";
    public static final String KEY_DRIVER_KEY = "com.ellevik.tuktuk.activity.TRIP_KEY";
    public static final String KEY_TRIP_START = "_start";
    public static final String KEY_TRIP_END = "_end";
    public static final String KEY_TRIP_DISTANCE = "_distance";


    private TextView tvTaxiId, tvTripId, tvDistance, tvStart, tvDestination, tvStartDate, tvEndDate;
    private NotifiedDriver mDriver;
    private long mKey;
    private String start, end, distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        onNewIntent(getIntent());
        init();
    }

    private void init(){
        findViewById(R.id.add_btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is placed only when the permission check returns true; otherwise the
                // click does nothing here. ACTION_CALL dials at once without a confirm step, which
                // is why the phone-call permission is checked first.
                if(PermissionManager.checkMultiplePermission(DriverDetailActivity.this, PermissionManager.PERMISSION_CALL_PHONE)){
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mDriver.tel));
                    startActivity(callIntent);
                }
            }
        });
        tvTaxiId = (TextView)findViewById(R.id.add_tv_driver_no);
        tvTripId = (TextView)findViewById(R.id.add_tv_trip_id);
        tvDistance = (TextView)findViewById(R.id.add_tv_distance);
        tvStart = (TextView)findViewById(R.id.add_tv_start_address);
        tvDestination = (TextView)findViewById(R.id.add_tv_end_address);
        tvStartDate = (TextView)findViewById(R.id.add_tv_start_time);
        tvEndDate = (TextView)findViewById(R.id.add_tv_end_time);

        // Runs after onNewIntent in onCreate, so mDriver and the trip values are already read from
        // the intent at this point.
        tvTripId.setText("Trip ID\n" + mKey);
        tvTaxiId.setText("Taxi number\n" + mDriver.vehicalNo);
        // Concatenating with an empty string turns a missing extra into the text null instead of
        // throwing.
        tvStart.setText("" + start);
        tvDestination.setText("" + end);
        tvDistance.setText("" + distance);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every field is set only when the driver extra is present; an intent without it keeps the
        // earlier values, and mKey becomes 0 when only the trip id is missing. The text views are
        // filled once in init, so values from a later intent do not reach them through this
        // method.
        if(intent.hasExtra(KEY_DRIVER_DETAIL)){
            mDriver = intent.getParcelableExtra(KEY_DRIVER_DETAIL);
            mKey = intent.getLongExtra(KEY_DRIVER_KEY, 0);
            start = intent.getStringExtra(KEY_TRIP_START);
            end = intent.getStringExtra(KEY_TRIP_END);
            distance = intent.getStringExtra(KEY_TRIP_DISTANCE);
        }
    }
}
