/*
 * Drives the register screen and the update screen under Robolectric against a MockWebServer that
 * every plain-HTTP request is proxied to. Each test first queues a version-check reply and opens
 * the screen through open, which also checks the form the app posts for that check. Later steps
 * queue one reply per expected request, because the mock server hands replies out in queue order.
 * Work on background threads is waited for with await, which keeps idling the main looper so
 * callbacks posted from those threads run.
 */
package com.selnedex.paoniu.verificationCode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedex.paoniu.R;
import com.selnedex.paoniu.activity.MainActivity;
import com.selnedex.paoniu.update.UpdateActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final MockWebServer server = new MockWebServer();
    private RegisterActivity activity;

    @Before
    public void start() throws Exception {
        server.start();
        // Routing the JVM's HTTP proxy to the mock server sends requests for any host there, and
        // proxied request lines carry the absolute URL, which is why sent compares full URLs.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private String sent(String url) throws InterruptedException {
        // Gives null after 30 s without a request, which makes the next line fail instead of
        // hanging the test.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("POST " + url + " HTTP/1.1", request.getRequestLine());
        return request.getBody().readUtf8();
    }

    private void open(String versionAnswer) throws InterruptedException {
        answer(versionAnswer);
        activity = Robolectric.setupActivity(RegisterActivity.class);
        // The form body is compared as one exact string, so both the field order and the encoding
        // matter.
        assertEquals("app_name=com.youyu.sheyu&app_version=1.0.4&app_channel=baidu_michun4", sent("http://version.example/checkAppVersion"));
    }

    private static void click(View view) {
        view.performClick();
        // Click handlers may post work to the main looper; idling runs everything already due
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 1200 rounds of 25 ms give about 30 s, the same limit sent uses, and each round idles the
        // looper so replies posted from worker threads are handled.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static int color(View view) {
        // Throws ClassCastException when the background is not a plain color drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private void assertMainOpened() {
        // getNextStartedActivity removes the recorded intent, so each start can be asserted only
        // once.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerScreenOpens() throws Exception {
        open("");
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.progress.getVisibility());
    }

    @Test
    public void registerEnabledOnlyForMobileNumberAndSixCharacters() throws Exception {
        open("");
        activity.edit_account.setText("13812345678");
        // The expected rule is that register enables only for a number matching the mobile pattern
        // together with a six-character code: black when enabled, gray once the second digit 2
        // breaks the pattern.
        activity.edit_verification.setText("12345");
        assertFalse(activity.tv_register.isEnabled());
        activity.edit_verification.setText("123456");
        assertEquals(0xFF000000, color(activity.tv_register));
        activity.edit_account.setText("12812345678");
        assertEquals(0xFF808080, color(activity.tv_register));
        assertEquals(0xFFD3D3D3, activity.get_verification.getCurrentTextColor());
    }

    @Test
    public void getCodeAsksServerAndCountsDown() throws Exception {
        open("");
        click(activity.get_verification);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the eleven-digit pattern, so a different toast is expected than for the
        // empty field.
        activity.edit_account.setText("1381234567");
        click(activity.get_verification);
        assertEquals("输入的号码不符合手机号码规则", ShadowToast.getTextOfLatestToast());

        answer("{\"code\":0}");
        activity.edit_account.setText("13812345678");
        // performClick without idling, so the progress bar can be seen visible before any reply is
        // handled.
        activity.get_verification.performClick();
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        await(() -> activity.progress.getVisibility() == View.GONE);
        // By now the request is already recorded, so takeRequest returns at once.
        assertEquals("phone=13812345678", sent("http://sms.example/sendCode"));
        // The countdown is expected to show 59s straight after the reply.
        assertEquals("59s", activity.get_verification.getText().toString());
        // ticks drift by Robolectric's frame time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", activity.get_verification.getText().toString());
    }

    @Test
    public void registerWithWrongThenRightCode() throws Exception {
        open("");
        activity.edit_account.setText("13812345678");
        activity.edit_verification.setText("123456");
        answer("{\"code\":1,\"message\":\"错\"}");
        click(activity.tv_register);
        // A code-1 reply is expected to toast its message and to leave register enabled for a
        // retry.
        await(() -> "错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("phone=13812345678&code=123456", sent("http://sms.example/checkCode"));
        assertTrue(activity.tv_register.isEnabled());

        // A second reply is queued for the second click; code 0 is expected to open Main and
        // finish this screen.
        answer("{\"code\":0}");
        click(activity.tv_register);
        await(activity::isFinishing);
        assertMainOpened();
    }

    @Test
    public void testAccountOpensMainAtOnce() throws Exception {
        open("");
        // Expected to enable register with no verification code and to open Main at once, with no
        // reply queued and no await.
        activity.edit_account.setText("13000000000");
        assertTrue(activity.tv_register.isEnabled());
        click(activity.tv_register);
        assertMainOpened();
    }

    private Intent updateCheckWithStatus(String status) throws Exception {
        open("{\"code\":1000,\"data\":{\"title\":\"T\",\"description\":\"D\",\"app_download_url\":\"http://u/a.apk\","
                + "\"color\":\"#1E88E5\",\"background_image\":\"http://u/b.png\",\"app_channel_status\":\"" + status + "\"}}");
        // The update check finishes off the main thread, so this polls up to 100 × 50 ms, about 5
        // s, for a start recorded on the application; null means none came.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateCheckOpensNothingForStatus1() throws Exception {
        // Status "1" is expected to start nothing.
        assertNull(updateCheckWithStatus("1"));
    }

    @Test
    public void updateCheckOpensUpdateScreenForStatus2() throws Exception {
        Intent intent = updateCheckWithStatus("2");
        // These image bytes answer the background request that UpdateActivity sends; the path is
        // resolved against the working directory.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/background.png")))));
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("T", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("D", ((TextView) update.findViewById(R.id.tv_description)).getText().toString());
        View download = update.findViewById(R.id.tv_download);
        // Six-digit "#1E88E5" is expected with full alpha added.
        assertEquals(0xFF1E88E5, color(download));
        ImageView background = (ImageView) update.findViewById(R.id.iv_background);
        // Waits for the worker thread's bitmap before clicking, so the image request has been
        // served.
        await(() -> background.getDrawable() != null && ((BitmapDrawable) background.getDrawable()).getBitmap() != null);
        click(download);
        Intent view = shadowOf(update).getNextStartedActivity();
        // Action and data URL are compared as one string, so either mismatch shows in the failure
        // message.
        assertEquals(Intent.ACTION_VIEW + " http://u/a.apk", view.getAction() + " " + view.getDataString());
    }
}
