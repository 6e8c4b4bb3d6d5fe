/*
 * Sends the phone number, or the number and the entered code, as a form POST to the SMS service's
 * sendCode or checkCode path. Each request runs on its own new thread. The raw response body is
 * handed to the view on the main thread, and the path picks which callback receives it.
 */
package com.selnedex.paoniu.verificationCode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class VerificationCode {

    public static void getVerification(Context context, String phone, IdentifyingCodeView view) {
        post("sendCode", new FormBody.Builder().add("phone", phone).build(), view);
    }

    public static void checkIdentifyingCode(String phone, String code, IdentifyingCodeView view) {
        post("checkCode", new FormBody.Builder().add("phone", phone).add("code", code).build(), view);
    }

    /**
     * Each call makes its own thread and client, so calls share no state and their replies may
     * arrive in any order.
     */
    private static void post(final String path, final FormBody body, final IdentifyingCodeView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url("http://sms.example/" + path).post(body).build();
                    final String json = new OkHttpClient().newCall(request).execute().body().string();
                    // A handler on the main looper makes the view callbacks run on the UI thread,
                    // where they may update views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only "sendCode" goes to getCodeSuccess; any other path goes to
                            // checkCodeSuccess, and the body is passed whatever its code field
                            // says.
                            if (path.equals("sendCode")) {
                                view.getCodeSuccess(json);
                            } else {
                                view.checkCodeSuccess(json);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On a network or read failure neither callback runs, so a caller waiting for
                    // one is never told.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
