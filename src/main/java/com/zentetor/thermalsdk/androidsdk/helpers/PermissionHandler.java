package com.zentetor.thermalsdk.androidsdk.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission handler
 */
public class PermissionHandler {

    /**
     * Used both to check and to request, so all of these must be granted for WiFi discovery.
     */
    private static final String[] PERMISSIONS_FOR_NW_DISCOVERY = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] PERMISSIONS_FOR_CAMERA = {
            Manifest.permission.CAMERA
    };
    private static final String TAG = "PermissionHandler";

    private final Activity parentActivity;
    private final ShowMessage showMessage;

    public PermissionHandler(Activity parentActivity) {
        this(parentActivity, null);
    }

    // Use this if you want to be shown messages about permission results
    public PermissionHandler(Activity parentActivity, ShowMessage showMessage) {
        // showMessage may be null, in which case no messages are shown.
        this.showMessage = showMessage;
        this.parentActivity = parentActivity;
    }

    /**
     * Check the permissions needed for WiFi discovery.
     * Will throw a security exception if a permission is not granted.
     *
     * @param context the Context for permission checks.
     */
    public static void checkWifiDiscoveryPermissions(Context context) {
        // Checks the current process pid and uid and throws on the first denied permission; the
        // rest are not checked.
        for (String permission : PERMISSIONS_FOR_NW_DISCOVERY) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't scan over WiFi, missing permission: " + permission);
            }
        }
    }

    /**
     * Check the permissions needed for WiFi auto connect.
     * Will throw a security exception if a permission is not granted.
     *
     * @param context the Context for permission checks.
     */
    public static void checkWifiAutoConnectPermissions(Context context) {
        String[] WIFI_AUTO_CONNECT_PERMISSIONS = {
                Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        for (String permission : WIFI_AUTO_CONNECT_PERMISSIONS) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't use WiFi auto connect, missing permission: " + permission);
            }
        }
    }

    /**
     * Check the permissions needed for Bluetooth scanning.
     * Will throw a security exception if a permission is not granted.
     *
     * @param context the Context for permission checks.
     */
    public static void checkBluetoothScanPermissions(Context context) {
        String[] BLUETOOTH_SCAN_PERMISSIONS = {
                Manifest.permission.BLUETOOTH_SCAN
        };
        for (String permission : BLUETOOTH_SCAN_PERMISSIONS) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new SecurityException("Can't setup Bluetooth/BLE, missing permission: " + permission);
            }
        }
    }

    /**
     * Check and/or request most common network permissions.
     *
     * @param requestCode a request code passed to {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     * @return true if all permissions are already granted, otherwise they are requested and false is returned.
     */
    public boolean requestNetworkPermission(int requestCode) {
        return checkAndRequestPermissionGroup(PERMISSIONS_FOR_NW_DISCOVERY, requestCode);
    }

    /**
     * Check and/or request the camera permission.
     *
     * @param requestCode a request code passed to {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     * @return true if all permissions are already granted, otherwise they are requested and false is returned.
     */
    public boolean requestCameraPermission(int requestCode) {
        return checkAndRequestPermissionGroup(PERMISSIONS_FOR_CAMERA, requestCode);
    }

    /**
     * Check and/or request all permissions for F1 Edge Pro.
     *
     * @param requestCode a request code passed to {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     * @return true if all permissions are already granted, otherwise they are requested and false is returned.
     */
    public boolean requestF1EdgeProPermission(int requestCode) {
        // Order matters: only the first entry, BLUETOOTH_SCAN, is checked for a rationale before
        // requesting.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        permissions.add(Manifest.permission.NEARBY_WIFI_DEVICES);
        permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        permissions.add(Manifest.permission.INTERNET);

        return checkAndRequestPermissionGroup(permissions.toArray(new String[0]), requestCode);
    }

    /**
     * Check and/or request permissions for Bluetooth.
     *
     * @param requestCode       a request code passed to {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     * @param isAllPermissionsApplied  true to also request the Connect permission, not only the Scan permission
     * @return true if all permissions are already granted, otherwise they are requested and false is returned.
     */
    public boolean requestBluetoothPermission(int requestCode, boolean isAllPermissionsApplied) {
        // BLUETOOTH_SCAN stays first in both arrays, because only the first entry decides whether
        // the request is sent.
        String[] permissions = isAllPermissionsApplied ?
                new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT } :
                new String[] {Manifest.permission.BLUETOOTH_SCAN };
        return checkAndRequestPermissionGroup(permissions, requestCode);
    }

    /**
     * Call this method for permissions handling.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            /* If user interaction was interrupted, the permission request is cancelled and you
                    receive empty arrays */
            if (null != showMessage) {
                showMessage.show("Permission request was canceled");
            }
            return false;
        } else {
            // requestCode and permissions are not inspected, so any result passed in is judged the
            // same way and one denial makes it false.
            for (int grantResult : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grantResult) {
                    // at least one of the permissions was denied
                    if (null != showMessage) {
                        showMessage.show("Requested permissions were denied");
                    }
                    return false;
                }
            }
        }
        // all permissions were granted
        if (null != showMessage) {
            showMessage.show("Requested permissions were granted");
        }
        return true;
    }

    public boolean checkAndRequestPermissionGroup(String[] permissionGroup, int requestCode) {
        // Stops at the first missing permission, but then the whole group is requested, including
        // ones already granted.
        boolean permissionGranted = true;
        for (String permission : permissionGroup) {
            if (!checkPermission(permission)) {
                permissionGranted = false;
                break;
            }
        }
        if (!permissionGranted) {
            requestPermissionGroup(permissionGroup, requestCode);
        }
        // False also when nothing was actually requested because a rationale should be shown.
        return permissionGranted;
    }

    /**
     * Check for permission
     */
    private boolean checkPermission(String permission) {
        // Uses the Activity passed to the constructor.
        return parentActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request permissions
     */
    private void requestPermissionGroup(String[] permissions, int requestCode) {
        // The request goes out only if the first permission needs no rationale; otherwise nothing
        // is requested and no result callback follows.
        if ((permissions.length > 0) && !parentActivity.shouldShowRequestPermissionRationale(permissions[0])) {
            parentActivity.requestPermissions(permissions, requestCode);
        }
    }
}
