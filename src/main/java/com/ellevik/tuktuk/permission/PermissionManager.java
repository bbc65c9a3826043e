/*
 * Groups Android permission names into fixed arrays and checks whether a whole group is granted to
 * a context. Two of the checkers read fixed positions, the first two or the first three entries,
 * so the array passed in must be at least that long. The third checker walks every entry. Each
 * check uses ContextCompat.checkSelfPermission and returns a boxed Boolean.
 */
package com.ellevik.tuktuk.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

    /**
     * Order matters here, because the fixed-position checkers test only the leading entries of an
     * array.
     */
    public static final String [] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String [] PERMISSION_AUDIO = {Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String [] PERMISSION_MULTIPLE = {Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS,Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String [] PERMISSION_CURRENT_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
    public static final String [] PERMISSION_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    public static final String [] PERMISSION_CALL_PHONE = {Manifest.permission.CALL_PHONE};

    private Context mContext;

    public static Boolean checkStoragePermission(Context context, String [] permission){
        return ContextCompat.checkSelfPermission(context,permission[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,permission[1]) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean checkAudioPermission(Context context, String [] permission){
        return ContextCompat.checkSelfPermission(context,permission[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,permission[1]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,permission[2]) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Multiplies in 1 for each granted permission and 0 for each denied one, so a single denial
     * gives false. For example, granted, denied, granted gives 1*1*0*1 = 0. An empty array leaves
     * the value at 1 and returns true.
     */
    public static Boolean checkMultiplePermission(Context context, String [] permission){
        int value = 1;
        try {
            for (String item : permission) {
                value *= ContextCompat.checkSelfPermission(context, item) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value == 1;
    }
}
