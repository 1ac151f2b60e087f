package com.ralritia.indianvoices;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the launcher activity OnBoardingActivity under Robolectric, the Android
 * host here, against the API that the api.base.url setting names, and prints the screen's texts.
 * It does the host's part: the main looper, started services and the network calls in flight.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static {
        // Retrofit posts its callbacks to the main looper only on Android, which it knows by this
        System.setProperty("java.vm.name", "Dalvik");
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        settle();
        print(activity.getWindow().getDecorView());
    }

    /** Runs the main looper, the started services and the calls in flight until all are done. */
    public static void settle() {
        ShadowApplication application = shadowOf(App.getInstance());
        OkHttpClient client = (OkHttpClient) App.getInstance().retrofit.callFactory();
        for (int quiet = 0; quiet < 3; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = application.getNextStartedService();
            if (intent != null) {
                runService(intent);
                quiet = -1;
            } else if (client.dispatcher().runningCallsCount() > 0) {
                quiet = -1;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** An IntentService handles its intent on a worker thread, as Android does. */
    private static void runService(Intent intent) {
        try {
            Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            IntentService service = Robolectric.buildService(type, intent).create().get();
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
            worker.start();
            worker.join();
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : text.getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
