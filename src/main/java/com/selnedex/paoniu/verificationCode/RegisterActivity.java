/*
 * Drives a phone-number verification screen. Two text watchers keep the "get code" and register
 * buttons in step with whether the number passes StringUtil.isMobileNO and the code field holds
 * six characters. Taps go through onViewClicked to VerificationCode, which reports back through
 * the IdentifyingCodeView callbacks getCodeSuccess and checkCodeSuccess; a zero result code either
 * starts the resend countdown or opens MainActivity. The countdown runnable and the watchers share
 * mResendTime to tell whether a wait is running. onCreate also starts a background version check
 * that may open UpdateActivity.
 */
package com.selnedex.paoniu.verificationCode;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnedex.paoniu.R;
import com.selnedex.paoniu.activity.MainActivity;
import com.selnedex.paoniu.update.UpdateActivity;
import com.selnedex.paoniu.update.UpdateBean;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户注册
 */
public class RegisterActivity extends AppCompatActivity implements IdentifyingCodeView {

    /**
     * 重新获取验证码的时间间隔
     */
    final static int RESEND_TIME = 60;
    /**
     * Equals RESEND_TIME when no countdown is running and drops below it while one is, so the
     * watchers can tell whether the get-code button may be enabled.
     */
    private int mResendTime = RESEND_TIME;
    @BindView(R.id.edit_account)
    EditText edit_account;
    @BindView(R.id.edit_verification)
    EditText edit_verification;
    @BindView(R.id.get_verification)
    TextView get_verification;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.progress)
    RelativeLayout progress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rl);
        // Must follow setContentView, because binding looks views up in the inflated layout, and
        // must come before initView, which uses the bound fields.
        ButterKnife.bind(this);

        // Runs on its own thread, so the screen appears without waiting for the network.
        clientApi();

        initView();
    }

    private void initView() {
        edit_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled state here depends only on the countdown, while the colour shows
                // whether the number looks valid, so an invalid number still leaves the button
                // tappable and getCode rejects it with a toast.
                if (tv_register.getVisibility() == View.VISIBLE) {
                    if (StringUtil.isMobileNO(s.toString())) {
                        get_verification.setEnabled(mResendTime == RESEND_TIME);
                        get_verification.setTextColor(Color.parseColor("#000000"));
                    } else {
                        get_verification.setEnabled(mResendTime == RESEND_TIME);
                        get_verification.setTextColor(Color.parseColor("#D3D3D3"));
                    }
                    // Both conditions are needed, e.g. a valid number with "12345" keeps register
                    // disabled until a sixth character is typed.
                    if (StringUtil.isMobileNO(s.toString()) && edit_verification.getText().toString().length() == 6) {
                        tv_register.setEnabled(true);
                        tv_register.setBackgroundColor(Color.parseColor("#000000"));
                    } else {
                        tv_register.setEnabled(false);
                        tv_register.setBackgroundColor(Color.parseColor("#808080"));
                    }
                }

                // The fixed number enables register even if the code field is empty; checkCode
                // then sends it straight to MainActivity.
                if (s.toString().equals("13000000000")) {
                    tv_register.setEnabled(true);
                    tv_register.setBackgroundColor(Color.parseColor("#000000"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_verification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same rule as the account watcher, so whichever field changes last
                // sets the register button state.
                if (StringUtil.isMobileNO(edit_account.getText().toString())
                        && s.toString().length() == 6) {
                    tv_register.setEnabled(true);
                    tv_register.setBackgroundColor(Color.parseColor("#000000"));
                } else {
                    tv_register.setEnabled(false);
                    tv_register.setBackgroundColor(Color.parseColor("#808080"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The generated binding routes both views here, and the switch picks the action by view id.
     */
    @OnClick({R.id.get_verification, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_verification:
                getCode();
                break;
            case R.id.tv_register:
                checkCode();
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so posted runnables run there and
     * may touch views.
     */
    Handler handler = new Handler();
    /**
     * Each run decrements once and re-posts itself one second later, e.g. 60 becomes 59 and shows
     * "59s"; the run after "0s" restores the button and resets the count to RESEND_TIME.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mResendTime > 0) {
                mResendTime--;
                get_verification.setTextColor(Color.parseColor("#D3D3D3"));
                get_verification.setEnabled(false);
                get_verification.setText(mResendTime + "s");
                handler.postDelayed(this, 1000);
            } else {
                get_verification.setTextColor(Color.parseColor("#000000"));
                get_verification.setText("获取验证码");
                get_verification.setEnabled(true);
                mResendTime = RESEND_TIME;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the runnable stops re-posting itself and touching views after
        // the activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    private void getCode() {
        String account = edit_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!StringUtil.isMobileNO(account)) {
            Toast.makeText(this, "输入的号码不符合手机号码规则", Toast.LENGTH_SHORT).show();
            return;
        }
        // The overlay is hidden again in getCodeSuccess once the request reports back.
        progress.setVisibility(View.VISIBLE);
        // This activity is passed both as context and as the callback target.
        VerificationCode.getVerification(this, edit_account.getText().toString(), this);

    }

    private void checkCode() {
        // Trimmed here, unlike the watcher's raw comparison; a match skips the empty-field checks
        // and the server check.
        if (edit_account.getText().toString().trim().equals("13000000000")) {
            MainActivity.jump(this);
            finish();
            return;
        }
        // Disabled first to block repeat taps while the check runs; a nonzero result in
        // checkCodeSuccess re-enables it, and after an early return for an empty field the
        // watchers set it again on the next edit.
        tv_register.setEnabled(false);
        String account = edit_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        String verification = edit_verification.getText().toString();
        if (TextUtils.isEmpty(verification)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        //校验验证码
        VerificationCode.checkIdentifyingCode(account, verification, this);
    }

    @Override
    public void getCodeSuccess(String data) {
        Gson gson = new Gson();
        // Gson parses the raw response text; only a zero code starts the countdown, and the
        // overlay is hidden either way.
        BaseModel baseModel = gson.fromJson(data, BaseModel.class);
        if (baseModel.getCode() == 0) {

            // post runs the first tick at once, so the button switches to "59s" without a
            // one-second delay.
            handler.post(runnable);
        }
        progress.setVisibility(View.GONE);

    }

    @Override
    public void checkCodeSuccess(String data) {

        Gson gson = new Gson();
        BaseModel baseModel = gson.fromJson(data, BaseModel.class);
        // Zero opens the main screen and closes this one; any other code shows the server message
        // and restores the button.
        if (baseModel.getCode() == 0) {
            MainActivity.jump(this);
            finish();
        } else {
            progress.setVisibility(View.GONE);
            Toast.makeText(this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            tv_register.setEnabled(true);
        }

    }



    //检查应用版本更新
    private void clientApi() {
        // OkHttp's execute blocks, so the request runs on a separate thread rather than the main
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = getApplicationContext().getPackageManager();
                    String versionName = String.valueOf(pm.getPackageInfo(getApplicationContext().getPackageName(), 0).versionName);
                    ApplicationInfo mApplicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // Read from the manifest meta-data; if there is no meta-data the resulting
                    // exception lands in the catch below.
                    String app_channel = mApplicationInfo.metaData.getString("TD_CHANNEL_ID");//获取渠道号
                    OkHttpClient client = new OkHttpClient();
                    FormBody  body=new FormBody.Builder()
                            .add("app_name",getApplicationContext().getPackageName())
                            .add("app_version",versionName)
                            .add("app_channel",app_channel)
                            .build();
                    Request request=new Request.Builder()
                            .url("http://version.example/checkAppVersion")
                            .post(body)
                            .build();
                    Response response=client.newCall(request).execute();
                    String json=null;
                    if(response.body()!=null) {
                        json = response.body().string();
                    }
                    Gson gson=new Gson();
                    Log.e("update-------","run: "+json);
                    // A null body leaves json null, Gson then returns null, and the following
                    // getters throw into the catch, which only prints the trace.
                    UpdateBean bean=gson.fromJson(json,UpdateBean.class);
                    final int code=bean.getCode();
                    final String title=bean.getData().getTitle();
                    final String description=bean.getData().getDescription();
                    final String url=bean.getData().getApp_download_url();
                    final String color=bean.getData().getColor();
                    final String background_image=bean.getData().getBackground_image();
                    // The update screen opens only when the code is 1000 and the channel status is
                    // "2"; it is started with the base context from this background thread.
                    if(code==1000) {
                        if(bean.getData().getApp_channel_status().equals("2"))
                         {
                           UpdateActivity.jump(getBaseContext(),title,description,url,color,background_image);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
