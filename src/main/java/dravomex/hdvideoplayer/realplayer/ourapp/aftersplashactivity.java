/*
 * Gates entry to the file browser on four runtime permissions. If every one is already granted,
 * RMainActivity opens at once; otherwise the system dialog is shown with request code 1. The
 * answer arrives in onRequestPermissionsResult, which opens RMainActivity when all are now granted
 * and otherwise shows a toast, finishes and ends the process.
 */
package dravomex.hdvideoplayer.realplayer.ourapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;

import dravomex.hdvideoplayer.realplayer.R;
import dravomex.hdvideoplayer.realplayer.fileManager.RMainActivity;

public class aftersplashactivity extends CyaneaAppCompatActivity {
    private Button playstore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_splash);
        
        // All four must be granted before the browser opens.
        final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            Intent intent = new Intent(this, RMainActivity.class);
            startActivity(intent);
        }
    }
    /**
     * Returns false at the first permission not granted and true otherwise; a null context, a null
     * array or an empty list also gives true, since nothing is checked. Example: with storage
     * granted but phone state denied, the loop stops at the third entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int request_Code, String[] permissions, int[] grant_Results) {
        switch (request_Code) {
            // Matches the request code passed in onCreate; other codes fall through and do
            // nothing.
            case 1: {
                // A cancelled request gives empty result arrays. That, a single entry, or any
                // permission left denied leads to the exit branch.
                if (grant_Results.length > 1 && hasPermissions(this, permissions)) {
                    // Grant state is re-read through hasPermissions rather than from
                    // grant_Results, so the current system state decides.
                    Intent intent = new Intent(this, RMainActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Permission denied ", Toast.LENGTH_SHORT).show();
                    finish();
                    // Ends the whole process after finishing this activity.
                    System.exit(0);
                }
            }
        }
    }
}
