/*
 * Routes the runtime permission check for READ_EXTERNAL_STORAGE for BaseActivity.
 * doCacheNeedsPermissionWithCheck runs the guarded action at once when the permission is already
 * held, and otherwise requests it under code 0. The activity must forward its
 * onRequestPermissionsResult here, which calls doCacheNeedsPermission, cacheOnPermissionDenied or
 * cacheOnNeverAskAgain.
 */
package com.qualavel.ytzk.ui;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {
  private static final int REQUEST_DOCACHENEEDSPERMISSION = 0;

  private static final String[] PERMISSION_DOCACHENEEDSPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private BaseActivityPermissionsDispatcher() {
  }

  static void doCacheNeedsPermissionWithCheck(BaseActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCACHENEEDSPERMISSION)) {
      target.doCacheNeedsPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_DOCACHENEEDSPERMISSION, REQUEST_DOCACHENEEDSPERMISSION);
    }
  }

  static void onRequestPermissionsResult(BaseActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOCACHENEEDSPERMISSION:
      // For apps targeting below API 23, permissions are not granted at run time, so the grant
      // array is not consulted. A permission that is still missing counts as a plain denial.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOCACHENEEDSPERMISSION)) {
        target.cacheOnPermissionDenied();
        break;
      }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.doCacheNeedsPermission();
        } else {
          // After a denial, the system reports no rationale to show once the user has chosen not
          // to be asked again. That case goes to cacheOnNeverAskAgain, and any other denial goes
          // to cacheOnPermissionDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOCACHENEEDSPERMISSION)) {
              target.cacheOnNeverAskAgain();
          } else {
              target.cacheOnPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
