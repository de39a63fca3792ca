/*
 * Reads the permissions this app's manifest requests, checks which of them are granted, and asks
 * the system for the missing ones under request code CODE_MULTI_PERMISSION. getRequestpermissions
 * narrows the manifest list to names that match a field of Manifest.permission.
 * getNoGrantedPermission splits the ungranted ones by whether the system would show a rationale.
 * The request methods send the no-rationale group first, and send the rationale group only when
 * the first is empty. The caller must pass the activity's permission result to
 * requestPermissionsResult, which answers through PermissionGrant with 100, a list index or -1.
 */
package com.games.gp.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {
    /**
     * Storage permissions are spelled as plain strings, and each is matched by exact equality
     * against manifest entries and check results.
     */
    private static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Returns true as soon as the manifest requests any of the four storage or location
     * permissions, without checking whether they are granted. Any exception, including one from a
     * null requestedPermissions array when the manifest declares none, ends in false.
     */
    public static boolean hasRequestPermissions(Activity activity) {
        ArrayList<String> targetPermissions = new ArrayList<String>();
        targetPermissions.add(READ_EXTERNAL_STORAGE);
        targetPermissions.add(WRITE_EXTERNAL_STORAGE);
        targetPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        targetPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        try {

            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            String pers[] = packageInfo.requestedPermissions;

            for (int i = 0; i < pers.length; i++) {
                String permission = pers[i];
                if (targetPermissions.contains(permission)) {
                    return true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the manifest's permissions without duplicates and in manifest order, keeping only
     * those whose last name segment is a public field of Manifest.permission. It never returns
     * null: if reading the package info fails, the list is cleared and returned empty.
     */
    public static ArrayList<String> getRequestpermissions(Activity activity) {
        ArrayList<String> permissions = new ArrayList<String>();
        try {

            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            String pers[] = packageInfo.requestedPermissions;

            for (int i = 0; i < pers.length; i++) {
                String permission = pers[i];
                try {
                    // Only the text after the last dot is looked up. So android.permission.CAMERA
                    // yields CAMERA and is kept, any other prefix ending in CAMERA is kept too,
                    // and an unknown ending throws NoSuchFieldException, which is logged and skips
                    // just that entry.
                    String fieldName = permission.substring(permission.lastIndexOf(".") + 1);
                    // Names containing C2D_MESSAGE are dropped before the field lookup.
                    if (fieldName.contains("C2D_MESSAGE")) {
                        continue;
                    }
                    Field field = Manifest.permission.class.getField(fieldName);
                    if (field != null) {
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                            Logger.e("需要申请权限:" + permission);
                        }
                    }
                } catch (Exception e) {
                    Logger.e("没有该权限:" + permission);
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            permissions.clear();
        }
        return permissions;
    }

    /**
     * Request code for every requestPermissions call here. It is also the value handed to
     * PermissionGrant when a multi-permission request fully succeeds or nothing is left to ask.
     */
    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Requests only the two storage permissions, taking just the storage entries from each
     * ungranted group. A null group contributes nothing instead of aborting, so when both lists
     * end empty the grant hears CODE_MULTI_PERMISSION at once. Example: WRITE never asked and READ
     * refused with a rationale available give [WRITE] and [READ], and only WRITE is requested now.
     */
    public static void requestExternalPermissions(Activity activity, PermissionGrant grant) {
        List<String> noGrantedPermissions = getNoGrantedPermission(activity, false);
        List<String> noGrantedRationalePermissions = getNoGrantedPermission(activity, true);


        List<String> permissionsList = new ArrayList<>();
        List<String> shouldRationalePermissionsList = new ArrayList<>();

        if (noGrantedPermissions != null && noGrantedPermissions.contains(READ_EXTERNAL_STORAGE)) {
            permissionsList.add(READ_EXTERNAL_STORAGE);
        }
        if (noGrantedPermissions != null && noGrantedPermissions.contains(WRITE_EXTERNAL_STORAGE)) {
            permissionsList.add(WRITE_EXTERNAL_STORAGE);
        }
        if (noGrantedRationalePermissions != null && noGrantedRationalePermissions.contains(READ_EXTERNAL_STORAGE)) {
            shouldRationalePermissionsList.add(READ_EXTERNAL_STORAGE);
        }
        if (noGrantedRationalePermissions != null && noGrantedRationalePermissions.contains(WRITE_EXTERNAL_STORAGE)) {
            shouldRationalePermissionsList.add(WRITE_EXTERNAL_STORAGE);
        }

        Log.i("Unity", "requestExternalPermissions: " + permissionsList.size() + ", " + shouldRationalePermissionsList.size());

        requestMultiPermissions(activity, permissionsList, shouldRationalePermissionsList, grant);
    }

    /**
     * 返回是否存在未请求的权限
     */
    public static boolean hasStoragePermissionNeedToRequest(Activity activity) {

        // True when the manifest requests a storage permission that is not granted right now. A
        // permission whose check throws is skipped rather than counted, and any other exception
        // yields false.
        ArrayList<String> targetPermissions = new ArrayList<String>();
        targetPermissions.add(READ_EXTERNAL_STORAGE);
        targetPermissions.add(WRITE_EXTERNAL_STORAGE);

        try {

            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(),
                            PackageManager.GET_PERMISSIONS);
            String pers[] = packageInfo.requestedPermissions;

            for (int i = 0; i < pers.length; i++) {
                String permission = pers[i];
                if (targetPermissions.contains(permission)) {
                    int checkResult = PackageManager.PERMISSION_DENIED;
                    try {
                        checkResult = ActivityCompat.checkSelfPermission(activity, permission);
                    } catch (RuntimeException e) {
                        continue;
                    }
                    if (checkResult != PackageManager.PERMISSION_GRANTED) {
                        if (targetPermissions.contains(permission)) {
                            return true;
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only if at least one storage permission from the filtered manifest list is ungranted
     * and the system would still show a rationale for it. A permission never asked yet, or refused
     * for good, gets false from shouldShowRequestPermissionRationale and is not counted.
     */
    public static boolean CanRequestStoragePermission(Activity activity) {
        {
            ArrayList<String> targetPermissions = new ArrayList<String>();
            targetPermissions.add(READ_EXTERNAL_STORAGE);
            targetPermissions.add(WRITE_EXTERNAL_STORAGE);


            ArrayList<String> requestablePermissions = new ArrayList<String>();

            ArrayList<String> mRequestPermissionList = getRequestpermissions(activity);

            for (int i = 0; i < mRequestPermissionList.size(); i++) {
                String permission = mRequestPermissionList.get(i);
                if (targetPermissions.contains(permission)) {
                    int checkResult = PackageManager.PERMISSION_DENIED;
                    try {
                        // If the check throws, checkResult stays PERMISSION_DENIED.
                        checkResult = ActivityCompat.checkSelfPermission(activity, permission);

                    } catch (RuntimeException e) {

                    }

                    Logger.i(permission + " > " + checkResult);
                    if (checkResult != PackageManager.PERMISSION_GRANTED) {


                        boolean isCheck = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        if (isCheck) {
                            if (!requestablePermissions.contains(permission)) {
                                requestablePermissions.add(permission);
                                Logger.i(permission + " >> 1");
                            }

                        } else {
                            Logger.i(permission + " >> 2");
                            // 完全拒绝了
                        }
                    }
                }
            }


            return requestablePermissions.size() > 0;

        }

    }

    /**
     * Requests every ungranted permission from the filtered manifest list, not only storage. Each
     * call re-reads the manifest and can return null if a check throws, in which case the private
     * overload reports -1.
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        ArrayList<String> permissionsList = getNoGrantedPermission(activity, false);
        ArrayList<String> shouldRationalePermissionsList = getNoGrantedPermission(activity, true);
        requestMultiPermissions(activity, permissionsList, shouldRationalePermissionsList, grant);
    }

    /**
     * Sends at most one system request: the no-rationale list when it is non-empty, otherwise the
     * rationale list. The grant is called here only for a null list (-1) or when nothing is left
     * to ask (100); after a real request the outcome arrives later through
     * requestPermissionsResult. Example: lists [] and [READ] request READ alone under code 100.
     */
    private static void requestMultiPermissions(Activity activity, List<String> permissionsList
            , List<String> shouldRationalePermissionsList, PermissionGrant grant) {

        if (permissionsList == null || shouldRationalePermissionsList == null) {
            if (grant != null) grant.onPermissionGranted(-1);
            return;
        }

        if (permissionsList.size() > 0) {
            for (int i = 0; i < permissionsList.size(); i++) {
                Log.i("Unity", "请求: " + permissionsList.get(i));
            }
            ActivityCompat.requestPermissions(activity,
                    permissionsList.toArray(new String[permissionsList.size()]),
                    CODE_MULTI_PERMISSION);
        } else if (shouldRationalePermissionsList.size() > 0) {
            for (int i = 0; i < shouldRationalePermissionsList.size(); i++) {
                Log.i("Unity", "再次请求: " + shouldRationalePermissionsList.get(i));
            }
            ActivityCompat.requestPermissions(activity,
                    shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]),
                    CODE_MULTI_PERMISSION);
        } else if (grant != null) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        }
    }

    /**
     * @param requestCode 权限请求的对应码
     */
    public static void requestPermissionsResult(Activity activity, int requestCode
            , @NonNull String[] permissions
            , @NonNull int[] grantResults
            , PermissionGrant permissionGrant) {
        // A null activity returns without calling the listener.
        if (activity == null) return;
        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity, permissions, grantResults, permissionGrant);
        } else {
            // Any code other than 100 is treated as an index into the filtered manifest list.
            // Example: code 2 with five entries and one granted result reports 2, while a denial
            // or two results report -1. Code 7 or a negative code reports nothing at all.
            if (requestCode >= 0 && requestCode < getRequestpermissions(activity).size()) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGrant.onPermissionGranted(requestCode);
                } else {
                    permissionGrant.onPermissionGranted(-1);
                }
            }
        }
    }

    /**
     * Reports CODE_MULTI_PERMISSION only when every returned result is granted, otherwise -1. An
     * empty result array is a cancelled request and gives -1.
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults
            , PermissionGrant permissionGrant) {
        if (activity == null) return;

        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> notGranted = new ArrayList<>();
        // Reads grantResults at the same index as permissions, so it needs to be at least as long,
        // and collects every name not granted.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permissions[i]);
            }
        }

        if (notGranted.size() == 0 && grantResults.length > 0) {
            permissionGrant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            permissionGrant.onPermissionGranted(-1);
        }

    }

    public static boolean hasReadStoragePermission(Activity activity) {
        return isPermissionGet(activity, READ_EXTERNAL_STORAGE);
    }

    /**
     * Despite the general name, only WRITE_EXTERNAL_STORAGE is checked.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return isPermissionGet(activity, WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Any Throwable from the check is logged and gives false, so a failed check looks the same to
     * callers as a denial.
     */
    public static boolean isPermissionGet(Activity activity, String permission) {

        boolean result = false;
        try {

            int checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            result = (checkResult == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            Log.e("Unity", "isPermissionGet [" + permission + "]" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 返回未允许的权限
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isShouldRationale) {
        // Keeps the ungranted permissions from the filtered manifest list. With isShouldRationale
        // true it keeps those the system would show a rationale for; with false it keeps the rest,
        // meaning never asked or refused for good. One call with each flag therefore splits the
        // ungranted set into two disjoint lists, as long as nothing changes between the calls.
        ArrayList<String> requestablePermissions = new ArrayList<String>();
        ArrayList<String> mRequestPermissionList = getRequestpermissions(activity);

        for (int i = 0; i < mRequestPermissionList.size(); i++) {
            String permission = mRequestPermissionList.get(i);
            int checkResult = PackageManager.PERMISSION_DENIED;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                // One throwing check abandons the whole list and returns null, unlike the other
                // helpers here that skip the entry, so callers test for null.
                return null;
            }
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    //之前刚被拒绝
                    if (isShouldRationale) {
                        requestablePermissions.add(permission);
                    }


                } else {
                    // 完全拒绝了
                    if (!isShouldRationale) {
                        requestablePermissions.add(permission);
                    }
                }

            }
        }

        return requestablePermissions;
    }

    /**
     * Receives CODE_MULTI_PERMISSION on full success, -1 on denial or failure, or the list index
     * used as a single-permission request code.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Single-permission request under the shared code 100, so its result follows the
     * requestMultiResult rule when passed to requestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity,
                new String[]{permission},
                CODE_MULTI_PERMISSION);
    }

}
