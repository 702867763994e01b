/*
 * Shows toasts built on the app context: either one cached text toast that is reused, or a new
 * custom-view toast whose icon depends on a ToastType. Every path ends in displayToast, which
 * centres the toast and calls Toast.show() when DeviceHelper reports notifications as enabled, and
 * otherwise hands the toast to ToastCompat. ToastCompat attaches the toast's view directly to a
 * WindowManager. All ToastCompat instances share one static queue and one Handler: processQueue
 * shows the queue head, then after that toast's duration hides it and processes the queue again,
 * so queued toasts appear one at a time.
 */
package com.lanmerio.fhbasemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmerio.funhot.basemodule.R;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ToastUtils {

    public enum ToastType {
        SUCCESS, WARNING, ERROR
    }

    /**
     * Reused by showToast across calls; resetToast sets it back to null so the next call builds a
     * new one.
     */
    private static Toast currentToast = null;

    public static void showToast(String str, int duration) {
        final ContextWrapper appContext = AppContext.getInstance().getContextWrapper();
        if (currentToast == null) {
            currentToast = Toast.makeText(appContext, str, duration);
        } else {
            try {
                // Errors from setText or setDuration are logged, and the toast is still displayed
                // with whatever it held before.
                currentToast.setText(str);
                currentToast.setDuration(duration);
            } catch (RuntimeException e) {
                LogUtils.logInfoWithTag(ToastUtils.class.getSimpleName(), "showToast Exception:" + e.toString());
            }
        }
        displayToast(appContext, currentToast);
    }

    public static void showSuccessToast(String message) {
        showTypedToast(message, ToastType.SUCCESS);
    }

    public static void showTypedToast(String message, ToastType type) {
        final Activity currentActivity = AppContext.getInstance().getTopActivity();
        // The top activity is preferred for inflating, so the view takes that activity's theme;
        // the application wrapper is used when no activity is on top.
        final ContextWrapper appContext = (null == currentActivity) ? AppContext.getInstance().getContextWrapper() : currentActivity;
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.view_toast, null);
        ImageView imgIcon = toastView.findViewById(R.id.vtoast_img);
        TextView txtContent = (TextView) toastView.findViewById(R.id.vtoast_content);
        txtContent.setText(message);
        // Each type sets its own icon; the layout's icon is left unchanged for any other value.
        switch (type) {
            case SUCCESS:
                imgIcon.setImageResource(R.drawable.base_toast_success_icon);
                break;
            case ERROR:
                imgIcon.setImageResource(R.drawable.base_toast_error_icon);
                break;
            case WARNING:
                imgIcon.setImageResource(R.drawable.base_toast_warning_icon);
                break;
        }
        try {
            Toast toast = new Toast(appContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            displayToast(appContext, toast);
        } catch (Exception e) {
            LogUtils.logInfoWithTag(ToastUtils.class.getSimpleName(), "showToast exception " + e.toString());

        }
    }

    private static class ToastCompat {

        /**
         * Shared by all instances; the head is the toast being shown, and handleHide removes it.
         */
        private static LinkedBlockingQueue<ToastCompat> toastQueue = new LinkedBlockingQueue<>();
        /**
         * 0 when no processQueue chain is scheduled; enqueue raises it to 1 to start a chain, and
         * processQueue lowers it when it finds the queue empty.
         */
        private static AtomicInteger pendingCount = new AtomicInteger(0);


        /**
         * The shown code only assigns duration here, so every queued toast stays up 3000 ms,
         * whatever duration was set on the Toast.
         */
        private static final long DEFAULT_DURATION = 3000;
        private long duration = DEFAULT_DURATION;

        float horizontalMargin;
        float verticalMargin;

        View view;
        WindowManager windowManager;
        int gravity;
        int x;
        int y;

        private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        private static final Runnable processQueueRunnable = new Runnable() {
            @Override
            public void run() {
                ToastCompat.processQueue();
            }
        };

        /**
         * Created when the class is first initialised, so it binds to that thread's Looper; all
         * show, hide and queue steps run there.
         */
        static final Handler handler = new Handler();

        /**
         * When a reflected show method is available it is called once and then cleared; otherwise
         * handleShow attaches the view to the window manager.
         */
        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (null != tnObject && null != showMethod) {
                    try {
                        showMethod.invoke(tnObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showMethod = null;
                } else {
                    handleShow();
                }
            }
        };

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {

                // After the reflected hide, tnObject and hideMethod are cleared, so a later run
                // falls through to handleHide.
                if (null != tnObject && null != hideMethod) {
                    try {
                        hideMethod.invoke(tnObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tnObject = null;
                    hideMethod = null;
                } else {
                    handleHide();
                }
            }
        };

        private Object tnObject;
        private Method showMethod;
        private Method hideMethod;

        ToastCompat(Toast toast) {
            if (null != toast) {
                // show() is called before the values are read; type mismatches on the casts are
                // caught along with any reflection failure.
                toast.show();
                try {
                    tnObject = ActivityUtils.getFieldValue(toast, "mTN");
                    if (null != tnObject) {
                        horizontalMargin = (float) ActivityUtils.getFieldValue(tnObject, "mHorizontalMargin");
                        verticalMargin = (float) ActivityUtils.getFieldValue(tnObject, "mVerticalMargin");
                        x = (int) ActivityUtils.getFieldValue(tnObject, "mX");
                        y = (int) ActivityUtils.getFieldValue(tnObject, "mY");
                    }
                    // The reflected show and hide are only used when the DeviceUtils device check
                    // passes; everywhere else, the window path in handleShow and handleHide is
                    // used.
                    if (null != tnObject && DeviceUtils.isXiaomi()) {
                        showMethod = tnObject.getClass().getMethod("show");
                        hideMethod = tnObject.getClass().getMethod("hide");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.CusToastAnim;
            // Above Android N an application window type is used, which is why handleShow adds the
            // window through the top activity on those versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            layoutParams.setTitle("Toast");
            // Not focusable and not touchable, so input keeps going to the app beneath the toast.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        public void enqueue() {
            toastQueue.offer(this);
            // A processing chain starts only when none is pending; otherwise the running chain
            // reaches this toast in turn.
            if (pendingCount.get() == 0) {
                pendingCount.incrementAndGet();
                handler.post(processQueueRunnable);
            }
        }

        public void cancel() {
            if (pendingCount.get() != 0 || !toastQueue.isEmpty()) {
                // If this toast is the one showing, its pending show is dropped and the hide and
                // the next queue step are posted right away; a toast still waiting is only removed
                // from the queue.
                if (this.equals(toastQueue.peek())) {
                    handler.removeCallbacks(showRunnable);
                    handler.post(hideRunnable);
                    handler.post(processQueueRunnable);
                } else {
                    toastQueue.remove(this);
                }
            }
        }

        private static void processQueue() {
            ToastCompat queueHead = toastQueue.peek();
            // An empty queue ends the chain by setting pendingCount back to 0.
            if (queueHead == null) {
                pendingCount.decrementAndGet();
            } else {
                handler.post(queueHead.showRunnable);
                // The hide and the next processQueue are posted with the same delay, in this
                // order, so the hide removes the head from the queue before processQueue looks at
                // it again.
                handler.postDelayed(queueHead.hideRunnable, queueHead.duration);
                handler.postDelayed(processQueueRunnable, queueHead.duration);
            }
        }

        public void handleShow() {
            LogUtils.logDebug("HANDLE SHOW: " + this + " mView=" + view);
            if (view == null) {
                return;
            }
            try {
                // The application context is preferred, so the window is not tied to an activity,
                // except on newer versions, where the window is added to the top activity.
                Context context = view.getContext().getApplicationContext();
                String packageName = view.getContext().getPackageName();
                if (context == null) {
                    context = view.getContext();
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Activity topActivity = AppContext.getInstance().getTopActivity();
                    if (topActivity != null) {
                        context = topActivity;
                    }
                }
                // Stored so that handleHide removes the view from the same window manager.
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Resolve the gravity with the layout direction of the current configuration
                Configuration config = view.getContext().getResources().getConfiguration();
                // This default is used only below JELLY_BEAN_MR1; newer versions resolve
                // this.gravity, which displayToast sets to CENTER.
                int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    gravity = Gravity.getAbsoluteGravity(this.gravity, config.getLayoutDirection());
                }
                layoutParams.gravity = gravity;
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                    layoutParams.horizontalWeight = 1.0f;
                }
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                    layoutParams.verticalWeight = 1.0f;
                }
                layoutParams.x = x;
                layoutParams.y = y;
                layoutParams.verticalMargin = verticalMargin;
                layoutParams.horizontalMargin = horizontalMargin;
                layoutParams.packageName = packageName;
                // A view that is still attached is removed first, because adding an
                // already-attached view throws.
                if (view.getParent() != null) {
                    LogUtils.logDebug("REMOVE! " + view + " in " + this);
                    windowManager.removeView(view);
                }
                LogUtils.logDebug("ADD! " + view + " in " + this);
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                LogUtils.logInfoWithTag("custost", "exception:" + e.toString());
            }
        }

        public void handleHide() {
            // Only the queue head is removed, so hiding a toast that is not at the head leaves the
            // queue unchanged.
            if (toastQueue.peek() == this) {
                toastQueue.poll();
            }
            LogUtils.logDebug("HANDLE HIDE: " + this + " mView=" + view);
            if (null != view) {
                if (view.getParent() != null) {
                    LogUtils.logDebug("REMOVE! " + view + " in " + this);
                    windowManager.removeView(view);
                }
                // Clearing the view makes any later show or hide on this instance do nothing.
                view = null;
            }
        }

    }


    public static void showWarningToast(String message) {
        // Unlike showTypedToast, this always inflates with the application context and never uses
        // the top activity.
        final Context appContext = AppContext.getInstance().getBaseContext().getApplicationContext();
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.view_toast, null);
        ImageView imgIcon = toastView.findViewById(R.id.vtoast_img);
        TextView txtContent = (TextView) toastView.findViewById(R.id.vtoast_content);
        txtContent.setText(message);
        imgIcon.setImageResource(R.drawable.base_toast_warning_icon);
        Toast toast = new Toast(appContext);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        displayToast(appContext, toast);
    }

    /**
     * Drops the cached toast so that the next call creates a new one.
     */
    public static void resetToast() {
        currentToast = null;
    }

    private static void displayToast(final Context context, final Toast toast) {
        // Overrides any gravity set earlier, so every toast shown here is centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        //toast的show方法在通知关闭的情况下无法显示并不抛异常
        if (DeviceHelper.isNotificationEnabled(context)) {
            toast.show();
        } else {
            // The constructor has already called show() on the toast; the gravity and view are
            // copied only afterwards, before the toast is queued.
            ToastCompat toastCompat = new ToastCompat(toast);
            toastCompat.gravity = toast.getGravity();
            toastCompat.view = toast.getView();
            toastCompat.enqueue();
        }
    }
}
