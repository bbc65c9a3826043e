package com.ellevik.tuktuk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ellevik.tuktuk.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host that starts the app as its users would here: the launcher that the manifest declares starts with the
 * real TukApplication and what its screen shows is printed. With -Demail and -Dpassword it logs in from that
 * screen and prints what comes back. Not a test: run it with mvn -q test -Dtest=AppHost.
 */
@RunWith(HostRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the app's permissions when it asks.
        shadowOf(app).grantPermissions(PermissionManager.PERMISSION_CURRENT_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        Activity activity = show(app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name, launcher);

        String email = System.getProperty("email");
        if (email != null) {
            ((EditText) activity.findViewById(R.id.al_et_email)).setText(email);
            ((EditText) activity.findViewById(R.id.al_et_password)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.al_btn_login).performClick();
            Intent[] next = new Intent[1];
            Screen.waitFor(() -> !Screen.dialog().isEmpty()
                    || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            if (next[0] != null) {
                show(next[0].getComponent().getClassName(), next[0]);
            } else {
                System.out.println("=== Alert ===");
                System.out.print(Screen.dialog());
            }
        }
    }

    private static Activity show(String name, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(Screen.text(activity.getWindow().getDecorView()));
        return activity;
    }
}
