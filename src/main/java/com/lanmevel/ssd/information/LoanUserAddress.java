/*
 * Lets the user pick a province, city and district on three linked wheels and then a street on a
 * fourth, and returns the chosen names, a free-text detail and the most specific area code to the
 * calling activity. Every wheel is filled by a forInBack task, which reads the whole
 * prov_city_area_street table into allCities once and then keeps the rows whose parent id matches
 * a given code. Selecting a province reloads the cities, and a city task started with level 1
 * reloads the districts when it finishes, so the three lists stay in step. Picked rows become the
 * selected names and codes only when a picker dialog is confirmed, and save checks them before
 * returnResult packs them into the result intent.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.lanmevel.ssd.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.ssd.Dialog.AlertDialogUtil;
import com.lanmevel.ssd.Interface.AlertDialogInterface;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.CityNew;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.View.WheelView;
import com.lanmevel.ssd.city.DBHelper;
import com.lanmevel.ssd.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市区及街道地址，结果通过 setResult 返回
 */
public class LoanUserAddress extends BaseActivity {
    private TextView areaText;
    private Context context;
    private TextView streetText;
    private EditText detailEdit;
    private String detail;
    private View onePopupView;
    private View popupView;
    private WheelView mainWheel;
    private WheelView subWheel;
    private WheelView childWheel;
    private WheelView streetWheel;
    /**
     * Wheel labels for each level, kept in the same order as the matching CityNew list below, so
     * one wheel index gives both the name and the code.
     */
    private ArrayList<String> mainNames = new ArrayList<>();
    private ArrayList<String> subNames = new ArrayList<>();
    private ArrayList<String> childNames = new ArrayList<>();
    private ArrayList<String> streetNames = new ArrayList<>();
    /**
     * allCities holds every table row once it is read; the other four hold only the rows under the
     * current parent and are replaced in forInBack.onPostExecute.
     */
    private List<CityNew> allCities = new ArrayList<>();
    private List<CityNew> mainCities = new ArrayList<>();
    private List<CityNew> subCities = new ArrayList<>();
    private List<CityNew> childCities = new ArrayList<>();
    private List<CityNew> streetCities = new ArrayList<>();
    /**
     * Names confirmed in the pickers; save needs all four to be non-empty, and "暂无选择" counts as a
     * value.
     */
    private String selectedMain = "";
    private String selectedSub = "";
    private String selectedChild = "";
    private String selectedStreet = "";
    /**
     * Stays true until loadCityList has read the table without an IOException, and while it is
     * true each forInBack task reads the table again.
     */
    private boolean needLoad = true;
    private TextView titleText;
    private LoadingView loadingView;
    /**
     * Codes of the confirmed rows; returnResult sends the most specific non-empty one.
     */
    private String streetCode = "";
    private String childCode = "";
    private String subCode = "";
    private String mainCode = "";
    /**
     * Set in initData to the most recently started instance of this activity.
     */
    public static LoanUserAddress instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_user_address;
    }

    @Override
    protected void initData() {
        // context must be set before LoadingView and bindViews use it, and bindViews must run
        // before loadInitialData and setListeners touch the wheels and text views.
        context = this;
        instance = this;
        loadingView = new LoadingView(context);
        bindViews();
        loadInitialData();
        setListeners();
    }

    /**
     * The wheels live in the two popup layouts, which are inflated here without a parent and shown
     * later by showPicker; the text views come from the activity's own layout.
     */
    private void bindViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        onePopupView = layoutInflater.inflate(R.layout.popup_one_window, null);
        popupView = layoutInflater.inflate(R.layout.popup_window, null);
        mainWheel = (WheelView) popupView.findViewById(R.id.main_wheelview);
        subWheel = (WheelView) popupView.findViewById(R.id.sub_wheelview);
        childWheel = (WheelView) popupView.findViewById(R.id.child_wheelview);
        streetWheel = (WheelView) onePopupView.findViewById(R.id.one_wheel_view);
        areaText = (TextView) findViewById(R.id.tv_loan_user_information_address_area);
        streetText = (TextView) findViewById(R.id.tv_loan_user_information_address_street);
        detailEdit = (EditText) findViewById(R.id.et_loan_user_information_address_detail);
        titleText = (TextView) findViewById(R.id.tv_loan_user_information_contact_title);
    }

    private void loadInitialData() {
        Intent intentTitle = getIntent();
        String title = intentTitle.getStringExtra("title");
        titleText.setText(title);
        // The three tasks run one at a time in start order on AsyncTask's default serial executor,
        // but each parent code is chosen now, on the main thread. Because mainCities and subCities
        // are still empty, loadCities falls back to "11" and loadDistricts to "1101", so the city
        // and district wheels start on those parents and not on the first loaded province.
        loadProvinces();
        loadCities(0);
        loadDistricts();
        // The loading view is dismissed after a fixed 3000 ms, not when the tasks finish.
        if (needLoad) {
            loadingView.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.dismiss();
                }
            }, 3000);
        }
    }

    private void setListeners() {
        // The city and district wheels go to row 0 at once, while the new cities arrive later
        // through the level-1 task, which then reloads the districts.
        mainWheel.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int index, String name) {
                onProvinceChanged();
                subWheel.setCurrentItem(0);
                childWheel.setCurrentItem(0);
            }
        });
        // loadDistricts reads subWheel's current row when it is called, so the districts follow
        // the city just selected.
        subWheel.setOnSelectListener(new WheelView.SelectListener() {

            @Override
            public void onSelect(int index, String name) {
                onCityChanged();
                childWheel.setCurrentItem(0);
            }

        });
        // A district change needs no reload; the district row is read only when the picker is
        // confirmed.
        childWheel.setOnSelectListener(new WheelView.SelectListener() {

            @Override
            public void onSelect(int index, String name) {
            }
        });
        // This follows the wheel as it moves, but save overwrites selectedStreet from streetText,
        // so only a street confirmed with 确定 is returned.
        streetWheel.setOnSelectListener(new WheelView.SelectListener() {

            @Override
            public void onSelect(int index, String name) {
                selectedStreet = name;
            }
        });
    }


    @OnClick(R.id.tv_loan_user_information_address_save)
    public void save() {
        // selectedStreet is taken from streetText, so it holds the confirmed street, or "暂不选择"
        // from the no-street dialog, or "" which blocks the save. The checks run province, city,
        // district, then street, and only the first failure is shown.
        detail = detailEdit.getText().toString();
        selectedStreet = streetText.getText().toString();
        if (TextUtils.isEmpty(selectedMain)) {
            ToastUtil.showToast(context, "请选择地区！");
        } else if (TextUtils.isEmpty(selectedSub)) {
            ToastUtil.showToast(context, "请选择地区！");
        } else if (TextUtils.isEmpty(selectedChild)) {
            ToastUtil.showToast(context, "请选择地区！");
        } else if (TextUtils.isEmpty(selectedStreet)) {
            ToastUtil.showToast(context, "请选择街道！");
        } else {
            returnResult();
        }
    }

    @OnClick(R.id.rl_loan_user_information_address_area)
    public void onAreaClick() {
        // Wheels go back to the first row and the street is cleared, so a street must be picked
        // again. The confirmed area changes only through 确定.
        resetSelection();
        // Cities load with level 1, so the districts reload from the first city once the cities
        // of the first province are in.
        loadCities(1);
        showPicker(popupView, 1);
    }

    @OnClick(R.id.rl_loan_user_information_address_street)
    public void onStreetClick() {
        // An empty areaText means no area has been confirmed yet.
        if (!"".equals(areaText.getText().toString())) {
            String streetLabel = streetText.getText().toString();
            // A district whose name contains "市辖区", or no district at all, has no street list, so
            // the label is forced to "市辖区" and the switch takes the dialog branch. That branch
            // also runs when streetText itself reads "市辖区".
            if (selectedChild.contains("市辖区") || "暂无选择".equals(selectedChild)) {
                streetLabel = "市辖区";
            }
            switch (streetLabel) {
                case "市辖区":
                    AlertDialogUtil.getInstance().showSingleButtonDialog(context, "提示", "暂无街道信息", new AlertDialogInterface() {
                        @Override
                        public void onDialogResult(Object result) {
                            // "暂不选择" is non-empty, so save accepts it as the street.
                            streetText.setText("暂不选择");
                        }
                    });
                    break;
                default:
                    // loadStreets fills the wheel asynchronously, so the dialog can open before
                    // the rows arrive; the wheel is then put back to row 0 for the new list.
                    loadStreets();
                    showPicker(onePopupView, 0);
                    streetWheel.setCurrentItem(0);
                    break;
            }
        } else {
            ToastUtil.showToast(context, "请先选择地区！");
        }
    }

    private void onProvinceChanged() {
        loadCities(1);
    }

    private void returnResult() {
        String codeReturn = mainCode;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("mainStr", selectedMain);
        bundle.putString("subStr", selectedSub);
        bundle.putString("childStr", selectedChild);
        bundle.putString("streetStr", selectedStreet);
        bundle.putString("detailStr", detail);
        // Example: with streetCode empty and childCode set, addressId is childCode; with all three
        // lower codes empty it falls back to mainCode.
        if (!TextUtils.isEmpty(streetCode)) {
            codeReturn = streetCode;
        } else if (!TextUtils.isEmpty(childCode)) {
            codeReturn = childCode;
        } else if (!TextUtils.isEmpty(subCode)) {
            codeReturn = subCode;
        }
        bundle.putString("addressId", codeReturn);
        intent.putExtras(bundle);
        // The caller receives result code 1 together with this intent.
        setResult(1, intent);
        finish();
    }

    private void onCityChanged() {
        loadDistricts();
    }

    private void resetSelection() {
        // Only the wheel positions and the street are reset; the confirmed names and the province,
        // city and district codes stay until 确定 overwrites them.
        mainWheel.setCurrentItem(0);
        subWheel.setCurrentItem(0);
        childWheel.setCurrentItem(0);
        streetText.setText("");
        streetCode = "";
    }

    private void showPicker(final View view, final int type) {
        // A type of 1 reads the province, city and district wheels of popupView; any other type
        // reads the street wheel of onePopupView. 取消 changes nothing.
        AlertDialogUtil.getInstance().showWheelDialog(context, view, "确定", "取消", new AlertDialogDoubleInterface() {
            @Override
            public void onPositive(Object result) {
                if (type == 1) {
                    // The province lists must already be filled here, since their current row is
                    // read without a size check.
                    selectedMain = mainNames.get(mainWheel.getCurrentItem());
                    mainCode = mainCities.get(mainWheel.getCurrentItem()).getCode();
                    // An empty list gives "暂无选择" and clears the matching code.
                    if (subNames.size() == 0) {
                        selectedSub = "暂无选择";
                        subCode = "";
                    } else {
                        selectedSub = subNames.get(subWheel.getCurrentItem());
                        subCode = subCities.get(subWheel.getCurrentItem()).getCode();
                    }
                    if (childNames.size() == 0) {
                        selectedChild = "暂无选择";
                        childCode = "";
                    } else {
                        selectedChild = childNames.get(childWheel.getCurrentItem());
                        childCode = childCities.get(childWheel.getCurrentItem()).getCode();
                    }
                    // The three names are joined with "-", and onStreetClick only checks that this
                    // text is non-empty.
                    areaText.setText(selectedMain + "-" + selectedSub + "-" + selectedChild);
                } else {
                    if (streetNames.size() == 0) {
                        selectedStreet = "暂无选择";
                        streetCode = "";
                    } else {
                        selectedStreet = streetNames.get(streetWheel.getCurrentItem());
                        streetCode = streetCities.get(streetWheel.getCurrentItem()).getCode();
                    }
                    streetText.setText(selectedStreet);
                }
            }

            @Override
            public void onNegative(Object result) {
            }
        });
    }

    /**
     * Reads every row of prov_city_area_street by column position (id, name, code, parent id,
     * level), and runs on a task's background thread. If createDatabase throws IOException, the
     * list stays cleared and needLoad stays true.
     */
    private void loadCityList(List<CityNew> city) {
        //清除city集合中的全部数据
        city.clear();
        DBHelper helper = new DBHelper(this);
        try {
            helper.createDatabase();
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery("select * from prov_city_area_street", null);
            String parentId;
            String code;
            String ChineseName;
            CityNew cityT;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                ChineseName = cursor.getString(1);
                code = cursor.getString(2);
                parentId = cursor.getString(3);
                int level = cursor.getInt(4);
                cityT = new CityNew(id, ChineseName, code, parentId, level);
                city.add(cityT);
            }
            cursor.close();
            sqLiteDatabase.close();
            // This is set only after a full read, so a failed read is tried again by the next
            // task.
            needLoad = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadStreets() {
        // Streets of the confirmed district, whatever row the district wheel shows.
        new forInBack(streetCities, streetNames, streetWheel, selectedStreet, childCode, 0).execute();
    }

    private void loadProvinces() {
        // Provinces are the rows whose parent id is "0", and level 0 means no follow-up load.
        new forInBack(mainCities, mainNames, mainWheel, selectedMain, "0", 0).execute();
    }


    /**
     * A type of 1 makes the task reload the districts when it finishes; 0 does not.
     */
    private void loadCities(int type) {
        String provinceId = "11";
        if (mainWheel.getCurrentItem() == -1 || mainCities.size() <= 0) {
            provinceId = "11";
        } else {
            provinceId = mainCities.get(mainWheel.getCurrentItem()).getCode();
        }
        new forInBack(subCities, subNames, subWheel, selectedSub, provinceId, type).execute();
    }


    private void loadDistricts() {
        String cityId = "1101";
        // Falls back to "1101" when subWheel has no valid row, e.g. current index 3 with only 2
        // cities loaded, since 2 <= 3.
        if (subCities.size() <= subWheel.getCurrentItem() || subWheel.getCurrentItem() == -1 || subCities == null) {
            cityId = "1101";
        } else {
            cityId = subCities.get(subWheel.getCurrentItem()).getCode();
        }
        new forInBack(childCities, childNames, childWheel, selectedChild, cityId, 0).execute();
    }


    /**
     * Finishes without calling setResult, so the caller gets the default canceled result.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Each task fills one wheel: doInBackground collects the matching rows off the main thread,
     * and onPostExecute copies them into the activity's lists and the wheel. All inputs come
     * through the constructor.
     */
    private class forInBack extends AsyncTask<List<String>, Integer, List<String>> {
        List<CityNew> cities;
        List<String> names;
        WheelView wheel;
        String selected;
        String parentCode;
        int level;
        List<String> foundNames = new ArrayList<>();
        List<CityNew> foundCities = new ArrayList<>();

        public forInBack(List<CityNew> cities, List<String> names, WheelView wheel, String value, String parentCode, int level) {
            this.cities = cities;
            this.names = names;
            this.wheel = wheel;
            this.selected = value;
            this.parentCode = parentCode;
            this.level = level;
        }

        protected List<String> doInBackground(List<String>... list) {
            // Only a task that finds needLoad still true reads the table; later tasks filter the
            // allCities already loaded.
            if (needLoad) {
                loadCityList(allCities);
            }
            // The rows are collected here; the activity's lists, which the main thread reads,
            // change only in onPostExecute.
            for (int i = 0; i < allCities.size(); i++) {
                if (parentCode.equals(allCities.get(i).getParentId())) {
                    foundNames.add(allCities.get(i).getName());
                    foundCities.add(allCities.get(i));
                }
            }

            return null;
        }

        protected void onPostExecute(List<String> list) {
            super.onPostExecute(list);
            // names and cities are refilled from rows in the same order, so a wheel index maps to
            // the same row in both lists.
            names.clear();
            names.addAll(foundNames);
            cities.clear();
            cities.addAll(foundCities);
            wheel.setWheelItemList(names);
            if (names.size() > wheel.getCurrentItem() && wheel.getCurrentItem() != -1) {
                selected = names.get(wheel.getCurrentItem());
            } else if (names.size() > 0) {
                selected = names.get(0);
            }
            // A level-1 city load ends by loading the districts of the city now under subWheel,
            // which keeps the district list in step with the new cities.
            if (level == 1) {
                loadDistricts();
            }
        }
    }
}
