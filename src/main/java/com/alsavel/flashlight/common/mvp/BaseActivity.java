/*
 * Creates the view delegate from getViewClass and sets its layout as the content, then lets
 * subclasses bind views and clicks; onDestroy destroys the delegate. For runtime permissions,
 * requestPermissionsWithRationale keeps the caller's callback in permissionCallback and either
 * asks the system or first shows a rationale dialog. The answer comes back through
 * onRequestPermissionsResult, or through the dialog being cancelled, and deliverPermissionResult
 * hands it to the stored callback and clears the field. Only one request can be pending at a time.
 */
package com.alsavel.flashlight.common.mvp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.alsavel.flashlight.R;
import com.alsavel.flashlight.common.i.StatusBarTint;
import com.alsavel.flashlight.common.mvp.databind.DataBinder;
import com.alsavel.flashlight.common.mvp.permission.PermissionCallback;
import com.alsavel.flashlight.common.mvp.view.MvpView;

/**
 * Base screen. A screen that names a view class gets that view delegate created, inflated and set
 * as its content before its own onCreate code runs; others set their own content view.
 */
public abstract class BaseActivity<V extends MvpView, D extends DataBinder> extends AppCompatActivity {
    /**
     * The one request code this base uses; results with any other code are left to super and to
     * subclasses.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Null whenever getViewClass returns null, so screens that set their own content must not use
     * it.
     */
    protected V viewDelegate;
    /**
     * The pending request's callback. A newer request that is not granted at once replaces an
     * older one that has not been answered yet.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<V> viewClass = getViewClass();
        if (viewClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any reflection failure
                // is wrapped and rethrown, so the screen fails to start rather than running
                // without a view.
                viewDelegate = viewClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("onCreate view delegate error!", e);
            }
            // The delegate gets the activity as its Context, then inflates, then views are bound
            // last, because findView searches the root that only exists after createView.
            viewDelegate.attach(this);
            setContentView(viewDelegate.createView(getLayoutInflater()));
            bindViews();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the delegate's root view before the activity itself is destroyed.
        if (viewDelegate != null) {
            viewDelegate.destroy();
        }
        super.onDestroy();
    }

    /**
     * The view delegate's class, or null for a screen that sets its own content view.
     */
    protected Class<V> getViewClass() {
        return null;
    }

    protected void initViews() {
    }

    /**
     * Runs once from onCreate after the content is set, and only for screens with a view class; by
     * default it only binds click listeners.
     */
    protected void bindViews() {
        bindClickListeners();
    }

    protected void bindClickListeners() {
    }

    protected void setupWindow() {
        StatusBarTint.setTranslucentStatus(getWindow(), ContextCompat.getColor(this, R.color.status_bar));
    }

    /**
     * True for an empty array; stops at the first permission that is not granted.
     */
    protected boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the rationale first where Android says one is due; the callback hears the outcome once.
     */
    protected void requestPermissionsWithRationale(String rationale, final String[] permissions,
                                                   PermissionCallback callback) {
        // When everything is already granted, the callback is answered at once and nothing is
        // stored.
        if (checkPermissions(permissions)) {
            callback.onPermissionGranted();
            return;
        }
        permissionCallback = callback;
        // ORed over all permissions, so one permission that calls for a rationale is enough to
        // show the dialog.
        boolean rationaleDue = false;
        for (String permission : permissions) {
            rationaleDue |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (!rationaleDue) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            return;
        }
        // OK asks the system, whose answer arrives in onRequestPermissionsResult. Cancel, back or
        // a tap outside all reach the cancel listener and report a denial without asking.
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> deliverPermissionResult(false))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Granted only when there is at least one result and every result is granted: [GRANTED,
        // DENIED] gives false. An empty array, which Android sends when the request is
        // interrupted, also counts as a denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        deliverPermissionResult(granted);
    }

    private void deliverPermissionResult(boolean granted) {
        // The field is cleared before the call, so a second delivery finds null and does nothing.
        // A callback may also start a new request without its own callback being wiped.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
