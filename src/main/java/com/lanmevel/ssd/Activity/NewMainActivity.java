/*
 * Runs the app's home screen: a sliding menu, a pull-to-refresh product list whose header shows a
 * social insurance summary, and a one-shot city lookup through the Baidu location SDK. initView
 * wires the views, starts location and the wave animation, loads the first product page and, for a
 * logged-in user, starts the summary chain queryRefreshInfo, then optionally requestImageCode with
 * a captcha dialog, then querySheBaoBrief, which fills the header. accountId, cityCode,
 * pageNumber, totalPages, productList and shebaoBrief are shared between these asynchronous
 * callbacks and the click handlers. A "com.credit.message" broadcast, sent after each in-app
 * login, restarts the summary chain.
 */
package com.lanmevel.ssd.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.lanmevel.ssd.Adapter.LoanProjectAdapter;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.LoginSuccessInterface;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.Model.HomeProductBean;
import com.lanmevel.ssd.Model.Login;
import com.lanmevel.ssd.Model.Output.HomeProduceOutput;
import com.lanmevel.ssd.Model.Output.IsRefreshOutput;
import com.lanmevel.ssd.Model.Output.SBCityValidcodeOutput;
import com.lanmevel.ssd.Model.Output.SBinfoOutput;
import com.lanmevel.ssd.Model.Output.SwitchSBOutput;
import com.lanmevel.ssd.Model.SheBaoBrief;
import com.lanmevel.ssd.Model.ShebaoHistoryBean;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.Receiver.LoginReceiver;
import com.lanmevel.ssd.Receiver.LoginReceiverInterface;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.SlidingMenu;
import com.lanmevel.ssd.Wave.WaveHelper;
import com.lanmevel.ssd.Wave.WaveView;
import com.lanmevel.ssd.WebViewActivity;
import com.lanmevel.ssd.XList.XListView;
import com.lanmevel.ssd.information.LoanBorrowing;
import com.lanmevel.ssd.information.LoanInformationActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.DateUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMainActivity extends BaseActivity {

    @InjectView(R.id.id_menu)
    SlidingMenu slidingMenu;
    @InjectView(R.id.mine)
    ImageView imgMine;
    @InjectView(R.id.add)
    ImageView imgAdd;
    @InjectView(R.id.ll_loan)
    LinearLayout llLoanReport;
    @InjectView(R.id.ll_mine)
    LinearLayout llMine;
    @InjectView(R.id.ll_about)
    LinearLayout llAboutUs;
    @InjectView(R.id.ll_exite)
    LinearLayout llExit;
    @InjectView(R.id.lv_home)
    XListView lvHome;
    private Context context;
    private xnApplication app;
    private WaveHelper waveHelper;
    /**
     * ARGB colour parsed once: white at alpha 0x44, about a quarter opaque, used as the wave
     * border colour in initView.
     */
    private int waveColor = Color.parseColor("#44FFFFFF");
    private ImageView showHideImage;
    private LinearLayout hideLayout;
    private RelativeLayout noReportLayout;
    /**
     * True while the ll_hide detail block is visible; the show/hide image click flips it together
     * with the block's visibility and icon.
     */
    private boolean headExpanded = true;
    private LinearLayout hasReportLayout;
    private TextView idCardLabel;
    private TextView idCardValue;
    private TextView shebaoNumberLabel;
    private TextView shebaoNumberValue;
    private TextView hukouAddressLabel;
    private TextView hukouAddressValue;
    private TextView hukouTypeLabel;
    private TextView hukouTypeValue;
    private TextView birthdayLabel;
    private TextView birthdayValue;
    private TextView genderLabel;
    private TextView genderValue;
    private TextView companyLabel;
    private TextView companyValue;
    private TextView lastPayTimeView;
    private TextView nameView;
    private TextView updateTimeView;
    private TextView switchView;
    private TextView refreshView;
    private TextView historyView;
    private LoanProjectAdapter projectAdapter;
    /**
     * Set only by a successful querySheBaoBrief; setHistoryDetail reads every insurance total and
     * status from it.
     */
    private SheBaoBrief shebaoBrief;
    private View headView;
    private WaveView waveView;
    private LoginReceiver loginReceiver;
    private BDLocationListener locationListener;
    /**
     * Zero means no earlier back press has been recorded; otherwise it holds the time, in
     * milliseconds, of the last press that showed the exit hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Selects which insurance account the server answers for; it starts from the app token and is
     * replaced by the login broadcast and by each successful summary response.
     */
    private String accountId = "";
    /**
     * Filled by queryRefreshInfo and sent by requestImageCode and querySheBaoBrief, so those two
     * depend on a successful queryRefreshInfo having run first.
     */
    private String cityCode = "";
    /**
     * One-based page index sent to the product list request; totalPages stays 0 until the first
     * successful response.
     */
    private int pageNumber = 1;
    private int totalPages = 0;
    /**
     * Holds every loaded page in display order; item clicks index into it after removing the
     * header offset.
     */
    private List<HomeProductBean> productList = new ArrayList<>();
    public LocationClient locationClient = null;
    /**
     * Drives paging for lvHome: pull-down reloads page 1, pull-up requests the next page or stops
     * when none remain.
     */
    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // 刷新
            pageNumber = 1;
            // Resetting to 1 also makes loadProducts clear the accumulated list before adding the
            // fresh first page.
            loadProducts();
        }

        @Override
        public void onLoadMore() {
            // 加载
            pageNumber++;
            if (pageNumber <= totalPages)
                loadProducts();
            else {
                ToastUtil.showToast(context, "亲，没有更多数据了！");
                // Needed even without a request, because otherwise the list footer would stay in
                // its loading state.
                finishRefresh();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.new_activity_main;
    }

    @Override
    protected void initView() {
        // Kept as a field so anonymous callbacks and dialogs can use the activity as their
        // context.
        context = this;
        app = (xnApplication) getApplication();
        // initLocation has to come first because it creates locationClient, which start()
        // dereferences.
        initLocation();
        locationClient.start();
        // Seeds the account with the saved token so the first summary query targets the last used
        // account.
        accountId = app.getToken();
        lvHome.setPullLoadEnable(true);
        lvHome.setPullRefreshEnable(true);
        lvHome.setXListViewListener(listViewListener);
        projectAdapter = new LoanProjectAdapter(this);

        // The header is inflated without a parent and added to the list, so it scrolls with the
        // products and takes the first list positions.
        headView = LayoutInflater.from(this).inflate(R.layout.home_head_view, null);
        waveView = (WaveView) headView.findViewById(R.id.wave_head);
        showHideImage = (ImageView) headView.findViewById(R.id.img_show_hide);
        hideLayout = (LinearLayout) headView.findViewById(R.id.ll_hide);
        noReportLayout = (RelativeLayout) headView.findViewById(R.id.rl_no_report);
        hasReportLayout = (LinearLayout) headView.findViewById(R.id.ll_has_report);
        idCardLabel = (TextView) headView.findViewById(R.id.shenfengzheng);
        idCardValue = (TextView) headView.findViewById(R.id.tv_id_card);
        shebaoNumberLabel = (TextView) headView.findViewById(R.id.shebaobianhao);
        shebaoNumberValue = (TextView) headView.findViewById(R.id.tv_report_no);
        hukouAddressLabel = (TextView) headView.findViewById(R.id.hukousuozaidi);
        hukouAddressValue = (TextView) headView.findViewById(R.id.tv_hokou_address);
        hukouTypeLabel = (TextView) headView.findViewById(R.id.hukouxinzhi);
        hukouTypeValue = (TextView) headView.findViewById(R.id.tv_hukou_type);
        birthdayLabel = (TextView) headView.findViewById(R.id.chushenriqi);
        birthdayValue = (TextView) headView.findViewById(R.id.tv_birthday);
        genderLabel = (TextView) headView.findViewById(R.id.xinbie);
        genderValue = (TextView) headView.findViewById(R.id.tv_gender);
        companyLabel = (TextView) headView.findViewById(R.id.danwei);
        companyValue = (TextView) headView.findViewById(R.id.tv_work_address);
        lastPayTimeView = (TextView) headView.findViewById(R.id.tv_jiaona_time);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        updateTimeView = (TextView) headView.findViewById(R.id.tv_update_time);
        switchView = (TextView) headView.findViewById(R.id.tv_switch);
        refreshView = (TextView) headView.findViewById(R.id.tv_refresh);
        historyView = (TextView) headView.findViewById(R.id.tv_history);

        lvHome.setAdapter(projectAdapter);
        lvHome.addHeaderView(headView);

        // A border width of 0 leaves only the animated waves visible.
        waveView.setBorder(0, waveColor);
        waveHelper = new WaveHelper(waveView);
        waveHelper.start();
        // The summary chain needs the login id for its uid parameter, so it only starts for a
        // logged-in user; logged-out users get it via the login broadcast.
        if (app.isLoggedIn()) {
            queryRefreshInfo("");
        }

        // The product list does not depend on login and is always loaded.
        loadProducts();
        bindListeners();
        // Registered last, after all header views exist, because the receiver toggles the report
        // layouts.
        registerLoginReceiver();
    }

    private void initLocation() {
        // Builds the client with the application context and options asking for address, place
        // description and nearby places; a scan span of 0 requests a single location result
        // instead of periodic updates.
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(0);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置stop的时候是否忽略杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
        locationClient.setLocOption(option);
    }

    private void registerLoginReceiver() {
        // Handles the login broadcast: stores its account id, which the in-app login handlers send
        // as an empty string, then either shows the no-report placeholder or restarts the summary
        // chain.
        loginReceiver = new LoginReceiver(new LoginReceiverInterface() {
            @Override
            public void onReceive(Object data) {
                Intent intent = (Intent) data;
                accountId = intent.getStringExtra("accountid");
                app.setToken(accountId);
                if (intent.hasExtra("allsize")) {
                    // An "allsize" of 0 means the user has no report, so the placeholder is shown
                    // and no summary is requested; a missing extra or any other count requests the
                    // summary.
                    if (intent.getIntExtra("allsize", 0) == 0) {
                        // 没有报告
                        noReportLayout.setVisibility(View.VISIBLE);
                        hasReportLayout.setVisibility(View.GONE);
                    } else {
                        queryRefreshInfo("");
                    }
                } else {
                    queryRefreshInfo("");
                }
            }
        });
        // The action must match the one used by the login handlers in this class, or logins would
        // not refresh the summary.
        IntentFilter intentFilter = new IntentFilter("com.credit.message");
        registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * Receives location results; it logs a description of each one and, once a usable city is
     * found, stores it in the application and stops listening.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // The text assembled from here on is used only for the log line below.
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 运营商信息
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.i("BaiduLocationApiDem", sb.toString());

            // A result counts only when it has a time and a non-empty city; otherwise the city
            // saved in the application is used instead.
            if (location.getTime() != null && !TextUtils.isEmpty(location.getCity())) {

                if (location != null) {
                    app.setLongitude(location.getLongitude()); // 设置经度
                    app.setLatitude(location.getLatitude()); // 设置纬度
                }
                String city = location.getCity();
                // Drops everything from the first "市" onward, so "杭州市" becomes "杭州"; a name
                // without it is kept whole.
                if (city.contains("市"))
                    city = location.getCity().substring(0, location.getCity().indexOf("市"));
                ToastUtil.showToast(context, "当前定位城市：" + city);
                app.setLocatedCity(city);//获取的地址赋值给全局变量
                // Unregistering after the city is stored keeps later results from showing the
                // toast and overwriting the city again.
                locationClient.unRegisterLocationListener(locationListener); // 取消注册

            } else {

                // Applies the same suffix stripping to the saved city; when there is none, the
                // user is asked to set one and the listener stays registered.
                if (app.getSavedCity().getName() != null) {
                    String city = app.getSavedCity().getName();
                    if (app.getSavedCity().getName().contains("市"))
                        city = app.getSavedCity().getName().substring(0, app.getSavedCity().getName().indexOf
                                ("市"));
                    ToastUtil.showToast(context, "当前定位城市：" + city);
                    app.setLocatedCity(city);//获取的地址赋值给全局变量
                    locationClient.unRegisterLocationListener(locationListener); // 取消注册

                } else {
                    ToastUtil.showToast(context, "获取不到当前定位城市，请先进行设置!");

                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateLoginState();
    }

    /**
     * When logged out, this hides the exit row and replaces any shown report with the placeholder;
     * when logged in, it only shows the exit row and leaves the header as it is.
     */
    private void updateLoginState() {
        if (app.isLoggedIn()) {
            llExit.setVisibility(View.VISIBLE);
        } else {
            llExit.setVisibility(View.GONE);
            noReportLayout.setVisibility(View.VISIBLE);
            hasReportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for a captcha image for cityCode; a non-empty image opens the refresh
     * dialog, whose confirm and cancel both end in querySheBaoBrief, while a successful response
     * with no image does nothing.
     */
    private void requestImageCode() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cityCode", cityCode);

        HttpUtil.httpGetWithParams(context, "http://insurance.example/mobile/shebaocity/getImageCodeByCityCode", map, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                final SBCityValidcodeOutput output = new Gson().fromJson(data.toString(), SBCityValidcodeOutput.class);
                if (output.getFlag()) {
                    if (!TextUtils.isEmpty(output.getImageCode())) {
                        AlertDialogUtil.getInstance().showRefreshDialog(context, output.getImageCode(), new AlertDialogDoubleInterface() {
                            @Override
                            public void onPositive(Object data) {
                                // 事件统计
                                Commit.recordEvent(context, "SBDHOME-gengxin");

                                String imageCode = data.toString();
                                // The session token from the same response is sent with the typed
                                // code so the server can match the answer to this captcha.
                                querySheBaoBrief("true", imageCode, output.getSession_token());
                            }

                            @Override
                            public void onNegative(Object data) {
                                // 主动取消，仍执行查询操作
                                querySheBaoBrief("false", "", "");
                            }
                        });
                    }
                } else {
                    ToastUtil.showToast(context, output.getMsg());
                }
            }
        });
    }

    /**
     * Attaches every click handler that is not bound by annotations; it must run after initView
     * has found the header views.
     */
    private void bindListeners() {
        imgMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });

        showHideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle also records an analytics event, one name for collapsing and one for
                // expanding.
                if (headExpanded) {
                    // 当前展开
                    hideLayout.setVisibility(View.GONE);
                    showHideImage.setImageResource(R.drawable.has_report_hide);
                    headExpanded = false;
                    Commit.recordEvent(context, "SBDHOME-shouqizl");
                } else {
                    hideLayout.setVisibility(View.VISIBLE);
                    showHideImage.setImageResource(R.drawable.has_report_show);
                    headExpanded = true;
                    Commit.recordEvent(context, "SBDHOME-zhankaizl");
                }
            }
        });

        noReportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login dialog; after login the broadcast restarts the
                // summary chain. A logged-in user gets the web login page, whose query string
                // carries uid, appid and secret, started with request code 1.
                if (!app.isLoggedIn()) {
                    AlertDialogUtil.getInstance().showLoginDialog(context, new LoginSuccessInterface() {
                        @Override
                        public void onLoginSuccess(Login login) {
                            app.saveLogin(login);
                            updateLoginState();
                            //发送广播登陆数据
                            Intent intent = new Intent();
                            intent.setAction("com.credit.message");
                            // An empty account id makes the receiver clear accountId and the
                            // token, so queryRefreshInfo sends no accountId and the server picks
                            // the account.
                            intent.putExtra("accountid", "");
                            context.sendBroadcast(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    String url = "https://insurance.example/h5/sbd/login_app.html?uid=" + app.loadLogin().getId() + "&appid="
                            + app.getAppKey() + "&secret=" + app.getSignature();
                    intent.putExtra("title", "登录");
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 1);
                    Commit.recordEvent(context, "SBDHOME-chaxun");
                }
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same behaviour as tapping the no-report placeholder: login dialog when logged
                // out, web login page otherwise.
                if (!app.isLoggedIn()) {
                    AlertDialogUtil.getInstance().showLoginDialog(context, new LoginSuccessInterface() {
                        @Override
                        public void onLoginSuccess(Login login) {
                            app.saveLogin(login);
                            updateLoginState();
                            //发送广播登陆数据
                            Intent intent = new Intent();
                            intent.setAction("com.credit.message");
                            intent.putExtra("accountid", "");
                            context.sendBroadcast(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    String url = "https://insurance.example/h5/sbd/login_app.html?uid=" + app.loadLogin().getId() + "&appid="
                            + app.getAppKey() + "&secret=" + app.getSignature();
                    intent.putExtra("title", "登录");
                    intent.putExtra("url", url);
                    startActivityForResult(intent, 1);
                    Commit.recordEvent(context, "SBDHOME-chaxun");
                }
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on cityCode from an earlier queryRefreshInfo; with an empty cityCode the
                // request is still sent with that empty value.
                requestImageCode();
            }
        });

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSwitchAccount();
            }
        });

        llExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the login and token are cleared, updateLoginState hides the exit row
                // and shows the placeholder, and the menu is closed; cancel does nothing.
                AlertDialogUtil.getInstance().showDoubleButtonDialog(context, "", "确定要退出吗？", new AlertDialogDoubleInterface() {
                    @Override
                    public void onPositive(Object data) {
                        app.clearLogin();
                        updateLoginState();
                        slidingMenu.toggle();
                        app.setToken("");
                    }

                    @Override
                    public void onNegative(Object data) {
                    }
                });
            }
        });

        historyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 事件统计
                Commit.recordEvent(context, "SBDHOME-lishimingxi");
                // A new task object is created for each tap because an AsyncTask instance can be
                // executed only once.
                new setHistoryDetail().execute();
            }
        });

        lvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header views: with two headers, tapped position 2
                // becomes index 0, and any tap on a header gives a negative index and is ignored.
                position = position - lvHome.getHeaderViewsCount();
                if (position >= 0) {
                    HomeProductBean bean = productList.get(position);
                    Intent intent = new Intent();
                    String productName = bean.getPlatformName();
                    int productId = bean.getId();
                    Commit.recordEvent(context, "SBDHOME-daikuanlb-" + productId);
                    // Category 1 opens the native detail screen with the id as a string; any other
                    // category opens the product's link in the web view, or nothing when the link
                    // is empty.
                    switch (bean.getCatagoryId()) {
                        case 1:
                            intent.setClass(context, ActivityProductDetail.class);
                            intent.putExtra("productid", productId + "");
                            intent.putExtra("producename", productName);
                            startActivity(intent);
                            break;
                        default:
                            if (!TextUtils.isEmpty(bean.getLink())) {
                                intent.setClass(context, WebViewActivity.class);
                                intent.putExtra("title", productName);
                                intent.putExtra("url", bean.getLink());
                                startActivity(intent);
                            }
                    }
                }
            }
        });
    }

    @OnClick(R.id.ll_loan)
    public void onLoanClick() {
        Commit.recordEvent(context, "GRZX-daikuanlb");

        if (!app.isLoggedIn()) {
            AlertDialogUtil.getInstance().showLoginDialog(context, new LoginSuccessInterface() {
                @Override
                public void onLoginSuccess(Login login) {
                    app.saveLogin(login);
                    updateLoginState();
                    //发送广播登陆数据
                    Intent intent = new Intent();
                    intent.setAction("com.credit.message");
                    intent.putExtra("accountid", "");
                    context.sendBroadcast(intent);
                    Intent intent2 = new Intent(context, LoanBorrowing.class);
                    startActivity(intent2);
                }
            });
        } else {
            Intent intent = new Intent(context, LoanBorrowing.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_mine)
    public void onInfoClick() {
        Commit.recordEvent(context, "GRZX-ckziliao");
        if (!app.isLoggedIn()) {
            AlertDialogUtil.getInstance().showLoginDialog(context, new LoginSuccessInterface() {
                @Override
                public void onLoginSuccess(Login login) {
                    app.saveLogin(login);
                    updateLoginState();
                    //发送广播登陆数据
                    Intent intent = new Intent();
                    intent.setAction("com.credit.message");
                    intent.putExtra("accountid", "");
                    context.sendBroadcast(intent);
                    Intent intent2 = new Intent(context, LoanInformationActivity.class);
                    startActivity(intent2);
                }
            });
        } else {
            Intent intent = new Intent(context, LoanInformationActivity.class);
            startActivity(intent);
        }
    }


    @OnClick(R.id.ll_about)
    public void onAboutClick() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://loans.example/h5/sbd/aboutUs.html");
        intent.putExtra("title", "关于91社保");
        startActivity(intent);
    }

    /**
     * 加载列表数据
     */
    private void loadProducts() {
        // Requests the page in pageNumber, sent as "paginator"; the callback reads pageNumber
        // again, so it reflects any change made while the request was running.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("paginator", pageNumber);
        HttpUtil.httpGetWithParams(context, "http://loans.example/mobile/product/v2/list.action", map, true, new UpdateDataInterface() {

            @Override
            public void onDataUpdated(Object data) {
                HomeProduceOutput produceOutput = GsonUtil.fromJson(data.toString(), HomeProduceOutput.class);
                if (produceOutput.getFlag()) {
                    // Page 1 replaces the list and later pages append: after pages 1 and 2 of 10
                    // items each the list holds 20, and a pull-down leaves the next 10.
                    if (pageNumber == 1 && productList.size() != 0)
                        productList.clear();
                    productList.addAll(produceOutput.getDataRows());
                    // Updated on every successful response so onLoadMore always compares against
                    // the server's latest page count.
                    totalPages = produceOutput.getAllPage();
                    projectAdapter.setBeans(productList);
                } else {
                    ToastUtil.showToast(context, produceOutput.getMsg());
                }
                // Runs whether or not the server reported success, so the refresh header and
                // load-more footer always stop.
                finishRefresh();
            }
        });
    }

    private void finishRefresh() {
        lvHome.stopRefresh();
        lvHome.stopLoadMore();
        lvHome.setRefreshTime(DateUtil.getCurrentTime());
    }

    /**
     * Asks whether the summary needs a fresh fetch: "true" goes through the captcha dialog, any
     * other value goes straight to querySheBaoBrief with that value and the given imageCode; an
     * empty city code ends the chain.
     */
    private void queryRefreshInfo(final String imageCode) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", app.loadLogin().getId());
        maps.put("appid", app.getAppKey());
        maps.put("secret", app.getSignature());
        if (!TextUtils.isEmpty(accountId)) {
            maps.put("accountId", accountId);
        }

        HttpUtil.httpGetWithParams(context, "https://insurance.example/mobile/shebaocity/getRefreshInfo", maps, false, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                IsRefreshOutput output = new Gson().fromJson(data.toString(), IsRefreshOutput.class);
                if (output.getFlag()) {
                    // Stored before the checks below, so later refresh taps use whatever city code
                    // the last successful response returned.
                    cityCode = output.getCity_code();
                    if (!TextUtils.isEmpty(cityCode)) {
                        if ("true".equals(output.getIsRefresh())) {
                            requestImageCode();
                        } else {
                            querySheBaoBrief(output.getIsRefresh(), imageCode, "");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, output.getMsg());
                }
            }
        });
    }

    /**
     * Sends the summary query; accountId, imagecode and session_token are added only when
     * non-empty, while city_code and isRefresh are always sent.
     */
    private void querySheBaoBrief(String isRefresh, String imageCode, String session_token) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", app.loadLogin().getId());
        maps.put("appid", app.getAppKey());
        maps.put("secret", app.getSignature());
        maps.put("city_code", cityCode);
        if (!TextUtils.isEmpty(accountId)) {
            maps.put("accountId", accountId);
        }
        if (!TextUtils.isEmpty(imageCode)) {
            maps.put("imagecode", imageCode);
        }
        if (!TextUtils.isEmpty(session_token)) {
            maps.put("session_token", session_token);
        }
        maps.put("isRefresh", isRefresh);

        HttpUtil.httpGetWithParams(context, "https://insurance.example/mobile/shebaocity/getSheBaoBrief", maps, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                SBinfoOutput output = new Gson().fromJson(data.toString(), SBinfoOutput.class);
                if (output.getFlag()) {
                    // The account returned by the server becomes the current one and is saved as
                    // the app token, so the next query and the switch screen use it.
                    accountId = output.getAccountId();
                    app.setToken(accountId);
                    noReportLayout.setVisibility(View.GONE);
                    hasReportLayout.setVisibility(View.VISIBLE);
                    // The brief arrives as a JSON string inside the response and is parsed a
                    // second time into SheBaoBrief.
                    shebaoBrief = (new Gson()).fromJson(output.getBrief(), SheBaoBrief.class);
                    // Each field hides both its label and its value when empty, so the header
                    // shows only the data the server returned.
                    showField(shebaoBrief.getIdCard(), idCardLabel, idCardValue);
                    showField(shebaoBrief.getShebaoId(), shebaoNumberLabel, shebaoNumberValue);
                    showField(shebaoBrief.getIdCardAdd(), hukouAddressLabel, hukouAddressValue);
                    showField(shebaoBrief.getIdCardProp(), hukouTypeLabel, hukouTypeValue);
                    showField(shebaoBrief.getBirthday(), birthdayLabel, birthdayValue);
                    showField(shebaoBrief.getSex(), genderLabel, genderValue);
                    showField(shebaoBrief.getCompany(), companyLabel, companyValue);
                    // Name, update time and last payment time are set directly; they are never
                    // hidden, even when empty.
                    nameView.setText(shebaoBrief.getName());
                    updateTimeView.setText("更新时间：" + output.getUpdateTime());
                    lastPayTimeView.setText(shebaoBrief.getLastPayTime());
                } else {
                    ToastUtil.showToast(context, output.getMsg());
                }
            }
        });
    }

    /**
     * Shows the label and value and sets the text for a non-empty field; for a null or empty field
     * it hides both views and leaves the old text in place.
     */
    private void showField(String fieldText, TextView labelText, TextView valueText) {
        if (!TextUtils.isEmpty(fieldText)) {
            labelText.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            valueText.setText(fieldText);
        } else {
            labelText.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
        }
    }

    /**
     * 两秒内连按两次返回键退出
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed, including key-ups and repeats, so the activity never
        // gets the default back handling; only a first key-down counts as a press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                // Example: a press at time t shows the hint and stores t; a press at t+1500 ms
                // exits, while one at t+2500 ms shows the hint again and stores the new time.
                if (lastBackPressTime <= 0) {
                    // 第一次按退出，保存时间
                    Log.d("MainGroupActivity", "再按一次退出社保贷" + lastBackPressTime);
                    Toast.makeText(NewMainActivity.this, "再按一次退出社保贷", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    // 第二次按退出，判断时间间隔，是否在2秒内
                    long timeNow = System.currentTimeMillis();
                    if (timeNow - lastBackPressTime > 2000) {
                        Log.d("MainGroupActivity", "再按一次退出社保贷" + lastBackPressTime);
                        Toast.makeText(NewMainActivity.this, "再按一次退出社保贷", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = timeNow;
                    } else {
                        Log.d("MainGroupActivity", "==退出=");
                        finish();
                        // finish() only schedules closing, so this line still runs and saves the
                        // current token as the account id.
                        app.saveAccountId(app.getToken());

                    }
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initView is removed here so the destroyed activity no longer
        // receives login broadcasts.
        super.onDestroy();
        //取消注册过的广播接收者
        unregisterReceiver(loginReceiver);
    }

    /**
     * Fetches every account for the logged-in user and opens the switch screen with the full list
     * and the current accountId; a failed response only shows the server message.
     */
    private void openSwitchAccount() {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("uid", app.loadLogin().getId());
        maps.put("appid", app.getAppKey());
        maps.put("secret", app.getSignature());

        HttpUtil.httpGetWithParams(context, "https://insurance.example/mobile/shebaocity/getAllAccountInfo", maps, true, new UpdateDataInterface() {
            @Override
            public void onDataUpdated(Object data) {
                SwitchSBOutput output = new Gson().fromJson(data.toString(), SwitchSBOutput.class);
                if (output.getFlag()) {
                    Intent intent = new Intent(context, SwitchSheBaoActivity.class);
                    intent.putExtra("alllist", (Serializable) output.getDataRows());
                    intent.putExtra("accountid", accountId);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(context, output.getMsg());
                }
            }
        });
    }

    /**
     * Builds the history rows off the main thread from shebaoBrief, then opens the history screen
     * on the main thread in onPostExecute.
     */
    private class setHistoryDetail extends AsyncTask<Void, Void, Void> {

        /**
         * Belongs to one task run, so repeated taps never add rows to an earlier list.
         */
        private List<ShebaoHistoryBean> historyItems = new ArrayList<ShebaoHistoryBean>();

        @Override
        protected Void doInBackground(Void... params) {
            // The five insurance types are added in a fixed order, which is the order the history
            // screen receives them in.
            addHistoryItem("养老", shebaoBrief.getEndowmentInsuranceTotal(), shebaoBrief.getEndowmentStatus());
            addHistoryItem("失业", shebaoBrief.getUnemploymentInsuranceTotal(), shebaoBrief.getUnemploymentStatus());
            addHistoryItem("工伤", shebaoBrief.getAccidentInsuranceTotal(), shebaoBrief.getAccidentStatus());
            addHistoryItem("生育", shebaoBrief.getMaternityInsuranceTotal(), shebaoBrief.getMaternityStatus());
            addHistoryItem("医疗", shebaoBrief.getMedicalInsuranceTotal(), shebaoBrief.getMedicareStatus());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Intent intent = new Intent(context, SheBaoHistoryActivity.class);
            intent.putExtra("historylist", (Serializable) historyItems);
            // The consecutive months come straight from the brief and are not checked here.
            intent.putExtra("totalMonth", shebaoBrief.getLastSeriesMonths());
            startActivity(intent);
        }

        /**
         * Turns one insurance type into a row: "-1" or an empty amount becomes "－" and "1200.5" is
         * kept as is; an empty status also becomes "－". A non-empty amount must be numeric, since
         * Double.parseDouble throws otherwise.
         */
        private void addHistoryItem(String type, String money, String state) {
            ShebaoHistoryBean bean = new ShebaoHistoryBean();
            bean.setType(type);
            if (!TextUtils.isEmpty(money)) {
                if (Double.parseDouble(money) < 0) {
                    // 负数金额显示为“－”
                    bean.setCountMoney("－");
                } else {
                    bean.setCountMoney(money);
                }
            } else {
                bean.setCountMoney("－");
            }

            if (!TextUtils.isEmpty(state))
                bean.setState(state);
            else
                bean.setState("－");
            historyItems.add(bean);
        }
    }

}
