/*
 * Profile screen fragment whose UI switches between a logged-out set of views and a logged-in set.
 * onCreate registers a login broadcast receiver. On success it refreshes cookies, starts the
 * my-info request with MyInfoCallback, opens the customer-service page if a contact tap was
 * waiting on login, and shows the logged-in views; cancel, failure and logout bring back the
 * logged-out views. onCreateView inflates the layout only once, starts a login when the session is
 * valid or shows the logged-out views otherwise, and routes clicks to onClick. isTouchContact
 * carries a pending contact tap from onClick to the receiver, and onDestroy unregisters the
 * receiver and clears queued UPDATE_USER_AVATAR messages.
 */
package com.taobao.newjob.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.newjob.R;
import com.taobao.newjob.ui.SettingsActivity;
import com.taobao.newjob.ui.base.NJBaseFragment;
import com.taobao.newjob.ui.views.NJRoundImageView;

import unnamed.ComponentBootstrap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.LoginHelper;
import unnamed.Logger;
import unnamed.MyFragmentHandler;
import unnamed.MyInfoCallback;
import unnamed.MyInfoRequestFactory;
import unnamed.NavigationUtil;
import unnamed.RequestManager;
import unnamed.DrawableUtil;
import unnamed.UrlConstants;
import unnamed.UrlProvider;

public class MyFragment extends NJBaseFragment implements View.OnClickListener {

    /**
     * Message code on mHandler that onDestroy removes, so queued avatar updates are not delivered
     * after the fragment is destroyed.
     */
    private static final int UPDATE_USER_AVATAR = 1;

    private View rootView;
    // 用户头像布局
    public NJRoundImageView avatarView;
    /**
     * 用户昵称
     */
    public TextView userNickView;
    /**
     * 用户员工号
     */
    public TextView employeeIdView;
    /**
     * 我的收入
     */
    public TextView myIncomeView;

    private TextView withoutLoginTextView;
    private TextView youMayNotLoginView;
    private TextView myIncomeDetailView;
    private Button myLoginButton;
    // 我的信息
    private RelativeLayout myMessageLayout;
    // 关于我们
    private RelativeLayout aboutUsLayout;
    // 联系我们
    private RelativeLayout contactUsLayout;

    private RelativeLayout myIncomeDetailLayout;

    private Button settingsButton;
    /**
     * Set when the contact row is tapped while logged out. The login-success branch consumes it by
     * turning it back to false and opening the customer-service page.
     */
    boolean isTouchContact = false;

    /**
     * Avatar image options: the default avatar shows while loading and on failure, images are
     * cached in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Bound to the main looper, so its messages are handled on the UI thread whichever thread
     * sends them.
     */
    public Handler mHandler = new MyFragmentHandler(this, Looper.getMainLooper());

    private BroadcastReceiver mLoginReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built only when none is held. onDestroy sets it back to null, so a later
        // onCreate builds a fresh one.
        if (mLoginReceiver == null) {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String strAction = intent.getAction();
                        // The broadcast's action string is mapped to the LoginAction constant with
                        // the same name.
                        LoginAction action = LoginAction.valueOf(strAction);
                        if (action != null) {
                            switch (action) {
                                case NOTIFY_LOGIN_SUCCESS:
                                    // Cookies are refreshed before the my-info request below is
                                    // started.
                                    Login.refreshCookies();
                                    Logger.d("MyFragment", "登录成功");
                                    // 请求我的信息
                                    RequestManager.startRequest(MyInfoRequestFactory.initMyInfoInputDO(), new MyInfoCallback(MyFragment.this));
                                    if (MyFragment.this.isTouchContact) {
                                        // Clearing the flag makes the customer-service page open
                                        // only once for each pending tap.
                                        isTouchContact = !isTouchContact;
                                        NavigationUtil.gotoMultiplexContainer(MyFragment.this.getActivity(), UrlConstants.CLOUD_CUSTOMER_SERVICE_URL);
                                    }
                                    afterLoginView();
                                    // Dismisses the spinner that onClick shows before starting an
                                    // interactive login.
                                    hideProgress();
                                    break;
                                case NOTIFY_LOGIN_CANCEL:
                                case NOTIFY_LOGIN_FAILED:
                                case NOTIFY_LOGOUT:
                                    hideProgress();
                                    beforeLoginView();
                                    break;

                                // Any other login action only removes the spinner and leaves the
                                // views as they are.
                                default:
                                    hideProgress();
                                    break;
                            }
                        }
                    }
                }
            };
        }
        // Registered against the host activity on every onCreate. It is paired with the unregister
        // in onDestroy.
        LoginBroadcastHelper.registerLoginReceiver(getActivity(), mLoginReceiver);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is returned without looking up views or registering listeners again.
        if (rootView != null) {
            // 如果rootView不为null，则不需要再重新加载，防止多次加载浪费资源
        } else {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            avatarView = (NJRoundImageView) rootView.findViewById(R.id.my_user_avatar);
            withoutLoginTextView = (TextView) rootView.findViewById(R.id.without_login_text_tips);
            youMayNotLoginView = (TextView) rootView.findViewById(R.id.you_may_not_login_text);

            myIncomeDetailView = (TextView) rootView.findViewById(R.id.my_income_detail);
            userNickView = (TextView) rootView.findViewById(R.id.my_user_nick);
            employeeIdView = (TextView) rootView.findViewById(R.id.my_employee_id);
            myMessageLayout = (RelativeLayout)rootView.findViewById(R.id.my_message_layout);
            aboutUsLayout = (RelativeLayout) rootView.findViewById(R.id.about_us_layout);

            contactUsLayout = (RelativeLayout) rootView.findViewById(R.id.contact_us_layout);
            myIncomeDetailLayout = (RelativeLayout) rootView.findViewById(R.id.my_income_layout);
            myIncomeView = (TextView) rootView.findViewById(R.id.my_income);

            settingsButton = (Button) rootView.findViewById(R.id.my_settings);
            myLoginButton = (Button) rootView.findViewById(R.id.myLoginButton);
            // setBackground exists only from API 16 on. Below that, the button keeps the
            // background from the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myLoginButton.setBackground(DrawableUtil.getStateDrawable(Color.parseColor("#fcff9a"),
                        Color.parseColor("#eed141"), Color.parseColor("#fcff9a")));
            }
            // 判断是否已登录
            if(Login.checkSessionValid()){
                Logger.d("MyFragment", "自动登录有效");
                LoginHelper.login(false);

            }else {
                Logger.d("MyFragment", "自动登录无效");
                beforeLoginView();
            }
            // Every listener registered here is this fragment, so all clicks are dispatched by
            // view id in onClick.
            myLoginButton.setOnClickListener(this); //Login 登陆
            myMessageLayout.setOnClickListener(this); // 我的信息
            aboutUsLayout.setOnClickListener(this); // 关于我们
            contactUsLayout.setOnClickListener(this); // 联系我们
            myIncomeDetailView.setOnClickListener(this); // 查看明细
            settingsButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(UPDATE_USER_AVATAR);
        if (mLoginReceiver != null) {
            // onDestroy runs before onDetach, so getActivity() still returns the same host the
            // receiver was registered with.
            LoginBroadcastHelper.unregisterLoginReceiver(getActivity(), mLoginReceiver);
            mLoginReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a case are ignored.
        switch (view.getId()) {
            case R.id.myLoginButton://跳转到登录界面进行登录
                // The spinner has an empty title and message. Whatever login action arrives next,
                // the receiver dismisses it.
                showProgress("", "");
                LoginHelper.login(true);
                break;
            case R.id.my_settings://跳转到设置界面
                jumpToActivity(SettingsActivity.class);
                break;
            case R.id.my_income_detail://查看收入明细
                Logger.d("MyFragment", "点击查看明细");
                NavigationUtil.gotoMultiplexContainer(getActivity(), UrlProvider.getIncomeUrl());
                break;
            case R.id.my_message_layout://我的信息
                show("敬请期待");
                break;
            case R.id.about_us_layout://关于我们
                NavigationUtil.gotoMultiplexContainer(getActivity(),UrlProvider.getAboutUsUrl());
                break;
            case R.id.contact_us_layout://联系我们
                // The login state is read from ComponentBootstrap and counts as logged out when
                // the "isLogin" key is absent.
                boolean isLogin = ComponentBootstrap.getBoolean("isLogin", false);
                if (isLogin) {
                    NavigationUtil.gotoMultiplexContainer(MyFragment.this.getActivity(), UrlConstants.CLOUD_CUSTOMER_SERVICE_URL);
                } else {
                    showProgress("","");
                    LoginHelper.login(true);
                    // Set, not toggled, so repeated logged-out taps before the login result still
                    // open the page once after login.
                    isTouchContact = true;
                }
                break;
        }

    }

    // 登录前显示的视图
    final void beforeLoginView() {
        show(myLoginButton);
        show(withoutLoginTextView);
        show(youMayNotLoginView);
        hide(userNickView);
        hide(employeeIdView);
        hide(myIncomeDetailView);
        hide(myIncomeDetailLayout);
        hide(myIncomeView);
        // The avatar is reset to the default drawable here. afterLoginView never changes the
        // avatar.
        avatarView.setImageResource(R.drawable.default_avatar);
    }

    // 登录后显示的视图
    final void afterLoginView() {
        hide(myLoginButton);
        hide(withoutLoginTextView);
        hide(youMayNotLoginView);
        show(userNickView);
        show(employeeIdView);
        show(myIncomeDetailView);
        show(myIncomeDetailLayout);
        // The avatar is not set here, so it keeps whatever image it had.
        show(myIncomeView);
    }
}
