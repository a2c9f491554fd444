/*
 * Collects three identity-card photos (front, back and one with the card held) and submits them
 * along with any images already on record. Each slot keeps a bitmap, a file path and a loaded
 * flag. The flag is set when a stored image URL loads through ImageLoader. A camera capture fills
 * the path and a compressed bitmap through openCamera and onActivityResult, with captureType
 * serving both to pick the file name and as the request code. saveClick checks every slot and
 * starts toSave, which builds the request parameters off the main thread and then uploads them.
 * Paths and the camera file name survive recreation through onSaveInstanceState and onCreate.
 */
package com.lanmevel.ssd.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanmevel.ssd.Common.Commit;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.Model.Output.BaseTowOutput;
import com.lanmevel.ssd.Model.RealName;
import com.lanmevel.ssd.R;
import com.lanmevel.ssd.View.BaseActivity;
import com.lanmevel.ssd.services.HttpUtil;
import com.lanmevel.ssd.utils.FileUploadUtil;
import com.lanmevel.ssd.utils.KeyBoard.KeyboardUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.wangyal.util.GsonUtil;
import com.lanmevel.ssd.xnApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class LoanTrueNameActivity extends BaseActivity {

    private ImageView fmImage;
    private ImageView zmImage;
    private ImageView scImage;
    private ImageView fmCloseImage;
    private ImageView zmCloseImage;
    private ImageView scCloseImage;
    /**
     * Compressed previews of newly taken photos; null until a capture decodes, and reset to null
     * by the close handlers.
     */
    private Bitmap fmBitmap;
    private Bitmap zmBitmap;
    private Bitmap scBitmap;
    private TextView titleView;
     @InjectView(R.id.ll_true_name)
     LinearLayout llTrueName;
    /**
     * 捕获类型：1-身份证反面，2-身份证正面，3-手持身份证
     */
    private int captureType = 0;
    /**
     * Absolute paths of newly taken photos. An empty path tells toSave to send the stored image
     * name for that slot instead of a file.
     */
    private String zmPath = "";
    private String fmPath = "";
    private String scPath = "";
    /**
     * Path relative to the external storage root (for example "/credit/imgZmLoanCard.jpg").
     * openCamera sets it and onActivityResult reads it back.
     */
    private String cameraPicName;
    private ArrayList<String> pathList;
    private ArrayList<String> savedPathList;
    private Context context;
    private RealName realName;
    /**
     * Set by the ImageLoader callbacks when a stored image has finished displaying, so a slot can
     * count as filled without a new photo.
     */
    private boolean zmLoaded;
    private boolean fmLoaded;
    private boolean scLoaded;
    /**
     * Only chooses which event name saveClick records.
     */
    private boolean showNext;
    private xnApplication app;
    private KeyboardUtil keyboardUtil;
    private boolean keyboardShown=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_add_id_card;
    }

    @Override
    protected void initData() {
        context = this;
        app = (xnApplication) getApplicationContext();
        pathList = new ArrayList<String>();
        savedPathList = new ArrayList<String>();
        // A null realName means nothing is on record yet. saveClick then demands three new photos,
        // and loadImages shows nothing.
        realName = (RealName) getIntent().getSerializableExtra("realName");
        showNext = getIntent().getBooleanExtra("isShowNext", false);
        initViews();
        loadImages();
        initEvents();
        // When the application reports it is not ready, Commit.disableChildren is applied to every
        // child of the container, so the slots and buttons on this screen cannot be used.
        if (!app.isReady())
            Commit.disableChildren(llTrueName);
    }

    @OnClick(R.id.back)
    public void backClick() {
        finish();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.center);
        fmImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_fm);
        zmImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_zm);
        scImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_sc);
        fmCloseImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_fm_close);
        zmCloseImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_zm_close);
        scCloseImage = (ImageView) findViewById(R.id.img_loan_user_information_id_card_sc_close);
        fmCloseImage.setVisibility(View.GONE);
        zmCloseImage.setVisibility(View.GONE);
        scCloseImage.setVisibility(View.GONE);
    }

    /**
     * For each stored image with a non-empty name, loads imgDomain plus that name into its slot.
     * The slot's close button and loaded flag follow the outcome, and a failed load leaves the
     * slot counted as empty.
     */
    private void loadImages(){
        titleView.setText("实名认证");
        if (realName != null) {
            if (!TextUtils.isEmpty(realName.getImg1())) {
                ImageLoader.getInstance().displayImage(realName.getImgDomain()+realName.getImg1(), zmImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        zmCloseImage.setVisibility(View.GONE);
                        zmLoaded = false;
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        zmCloseImage.setVisibility(View.VISIBLE);
                        zmLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
            if (!TextUtils.isEmpty(realName.getImg2())) {
                ImageLoader.getInstance().displayImage(realName.getImgDomain()+realName.getImg2(), fmImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        fmCloseImage.setVisibility(View.GONE);
                        fmLoaded = false;
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        fmCloseImage.setVisibility(View.VISIBLE);
                        fmLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
            if (!TextUtils.isEmpty(realName.getImg3())) {
                ImageLoader.getInstance().displayImage(realName.getImgDomain()+realName.getImg3(), scImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        scCloseImage.setVisibility(View.GONE);
                        scLoaded = false;
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        scCloseImage.setVisibility(View.VISIBLE);
                        scLoaded = true;
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        }
    }

    @OnClick(R.id.rl_loan_user_information_id_card_fm)
    public void fmClick() {
        // The back photo needs the front one first, either newly taken or loaded from the stored
        // record; otherwise a toast asks for the front photo.
        if (zmBitmap != null || zmLoaded) {
            captureType = 1;
            openCamera();
        } else {
            ToastUtil.showToast(context, "请先拍摄身份证正面照片!");
        }
    }

    @OnClick(R.id.rl_loan_user_information_id_card_zm)
    public void zmClick() {
        captureType = 2;
        openCamera();
    }

    @OnClick(R.id.rl_loan_user_information_id_card_sc)
    public void scClick() {
        // Likewise, the handheld photo needs the back photo first.
        if (fmBitmap != null || fmLoaded) {
            captureType = 3;
            openCamera();
        } else {
            ToastUtil.showToast(context, "请先拍摄身份证反面照片!");
        }
    }

    @OnClick(R.id.img_loan_user_information_id_card_fm_close)
    public void fmCloseClick() {
        fmCloseImage.setVisibility(View.GONE);
        releaseBitmap(fmBitmap);
        fmBitmap = null;
        fmPath = "";
        fmImage.setImageResource(R.drawable.id_card_fm);
        // Back to the placeholder. With the bitmap, the path and the loaded flag cleared, saveClick
        // requires a new photo for this slot.
        fmImage.setClickable(false);
        fmLoaded = false;
    }

    @OnClick(R.id.img_loan_user_information_id_card_zm_close)
    public void zmCloseClick() {
        zmCloseImage.setVisibility(View.GONE);
        releaseBitmap(zmBitmap);
        zmBitmap = null;
        zmPath = "";
        zmImage.setImageResource(R.drawable.id_card_zm);
        zmImage.setClickable(false);
        zmLoaded = false;
    }

    @OnClick(R.id.img_loan_user_information_id_card_sc_close)
    public void scCloseClick() {
        scCloseImage.setVisibility(View.GONE);
        releaseBitmap(scBitmap);
        scBitmap = null;
        scPath = "";
        scImage.setImageResource(R.drawable.id_card_sc);
        scImage.setClickable(false);
        scLoaded = false;
    }

    @OnClick(R.id.tv_next)
    public void saveClick() {
        // With no stored record, only new bitmaps count. With a record, a slot passes if its
        // stored image loaded or a new photo exists. For example, if the front slot loaded but the
        // back did not and no back photo was taken, the toast asks for the back photo. Checks run
        // front, back, handheld, and only the first missing slot is reported.
        if (realName == null) {
            if (zmBitmap == null) {
                ToastUtil.showToast(context, "请拍摄身份证正面照片！");
                return;
            } else if (fmBitmap == null) {
                ToastUtil.showToast(context, "请拍摄身份证反面照片！");
                return;
            } else if (scBitmap == null) {
                ToastUtil.showToast(context, "请拍摄手持身份证照片！");
                return;
            }
        }else{
            if (!zmLoaded && zmBitmap == null) {
                ToastUtil.showToast(context, "请拍摄身份证正面照片！");
                return;
            } else if (!fmLoaded && fmBitmap == null) {
                ToastUtil.showToast(context, "请拍摄身份证反面照片！");
                return;
            } else if (!scLoaded && scBitmap == null) {
                ToastUtil.showToast(context, "请拍摄手持身份证照片！");
                return;
            }
        }
        // The event name differs depending on whether the screen was opened with isShowNext.
        String event="";
        if (!showNext)
            event="GRZX-ckziliao-shimingtj";
        else
            event="DPLIUCHENG-shimingtj";
        Commit.recordEvent(context,event);
        submit();
    }

    private void openCamera() {
        // The camera app writes the full-size photo to a fixed file under /credit/ on external
        // storage, so this requires mounted storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Environment.getExternalStorageDirectory() + "/credit/");
            // mkdir creates only the last directory. That is enough here because the storage root
            // already exists.
            if (!file.exists()) {
                file.mkdir();
            }
            // Each slot has its own fixed file name, so retaking a photo overwrites that slot's
            // file and never touches the others.
            switch (captureType) {
                case 1:
                    cameraPicName = "/credit/imgFmLoanCard.jpg";
                    break;
                case 2:
                    cameraPicName = "/credit/imgZmLoanCard.jpg";
                    break;
                case 3:
                    cameraPicName = "/credit/imgScLoanCard.jpg";
                    break;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), cameraPicName)));
            // captureType is passed as the request code so that onActivityResult can tell which
            // slot the result belongs to.
            startActivityForResult(intent, captureType);
        } else {
            ToastUtil.showToast(context,
                    "没有存储卡，无法拍照，请求相册选择图片！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture changes nothing. The slot keeps its previous path, bitmap and flag.
        if (resultCode == RESULT_OK) {// 判断用户是否选择，是否操作成功
            switch (requestCode) {
                case 1:
                    // The path is stored before decoding. If decoding fails, the path is still set
                    // but the bitmap keeps its old value.
                    fmPath = Environment.getExternalStorageDirectory().getPath() + cameraPicName;
                    Bitmap bitmap1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()
                            + cameraPicName);
                    if (bitmap1 != null) {
                        fmBitmap = compressBitmap(bitmap1);
                    }
                    // After compression the full-size decode is no longer needed, so only the
                    // smaller copy stays in a field.
                    releaseBitmap(bitmap1);
                    if (fmBitmap != null) {
                        fmImage.setImageBitmap(fmBitmap);
                        fmCloseImage.setVisibility(View.VISIBLE);
                        fmImage.setClickable(true);
                    }
                    break;
                case 2:
                    zmPath = Environment.getExternalStorageDirectory().getPath() + cameraPicName;
                    Bitmap bitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()
                            + cameraPicName);
                    if (bitmap2 != null) {
                        zmBitmap = compressBitmap(bitmap2);
                    }
                    releaseBitmap(bitmap2);
                    if (zmBitmap != null) {
                        zmImage.setImageBitmap(zmBitmap);
                        zmCloseImage.setVisibility(View.VISIBLE);
                        zmImage.setClickable(true);
                    }
                    break;
                case 3:
                    scPath = Environment.getExternalStorageDirectory().getPath() + cameraPicName;
                    Bitmap bitmap3 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()
                            + cameraPicName);
                    if (bitmap3 != null) {
                        scBitmap = compressBitmap(bitmap3);
                    }
                    releaseBitmap(bitmap3);
                    if (scBitmap != null) {
                        scImage.setImageBitmap(scBitmap);
                        scCloseImage.setVisibility(View.VISIBLE);
                        scImage.setClickable(true);
                    }
                    break;
            }
        }
    }

    /**
     * Encodes the photo as JPEG at quality 30, reads back only its dimensions, decodes it again
     * with a sample size so the long side nears 480 (landscape) or 800 (portrait), and finishes
     * with qualityCompress.
     */
    private Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        if (baos.toByteArray().length / 1024 > 1024) {// 如果图片大于1M，重新压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
        // bitmap.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        int be = 1;
        // For a 3000x4000 portrait, w < h and h > 800, so be = 4000 / 800 = 5. For a 4000x3000
        // landscape, be = 4000 / 480 = 8. A square image matches neither branch and keeps be = 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory may round the sample size down to a power of two, so 5 can act as 4.
        newOpts.inSampleSize = be;// 设置采样率
        ByteArrayInputStream isBm2 = new ByteArrayInputStream(
                baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm2, null, newOpts);
        return qualityCompress(bitmap);
    }

    /**
     * Tries quality 30 first. If that is still over 100 KB, it starts again at quality 100 and
     * lowers it by 10 per pass until the encoded size is at most 100 KB, then decodes the result.
     */
    private Bitmap qualityCompress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        // Sizes are whole kilobytes, so an encoding of 100.9 KB (100 after integer division)
        // already passes.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Only hints the collector. It neither recycles nor nulls the bitmap; the close handlers null
     * the field themselves.
     */
    private void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            System.gc();
        }
    }

    /**
     * Writes a reduced copy of the photo through FileUploadUtil and returns the first path it
     * records in savedPathList. The list is cleared first so that index 0 belongs to this call. If
     * nothing is added, get(0) throws.
     */
    private File getUploadFile(int type, String path) {
        Bitmap bitmap = null;
        savedPathList.clear();
        FileUploadUtil.saveSmallImage(path, type, null, savedPathList);
        File mfile = new File(savedPathList.get(0));
        Log.d("LoanTrueNameActivity", "==pathList===" + path);
        Log.d("LoanTrueNameActivity", "==savedPathList===" + savedPathList.get(0));
        Log.d("LoanTrueNameActivity", "==文件==" + type + "==" + mfile.length());
        if (bitmap != null)
            bitmap.recycle();
        return mfile;
    }

    private void submit() {
        // The parameters start empty. toSave fills in the image fields in the background and the
        // login fields on the main thread.
        AjaxParams params = new AjaxParams();
        new toSave(params).execute();

    }

    /**
     * Runs as an AsyncTask. doInBackground does the file work on a worker thread, and
     * onPostExecute adds login data and sends the request on the main thread. The loading view is
     * shown from construction until onPostExecute.
     */
    private class toSave extends AsyncTask<Void, Integer, Void> {
        LoadingView loadingView = new LoadingView(context);
        private AjaxParams params;

        public toSave(AjaxParams params) {
            this.params = params;
            loadingView.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // For each slot, exactly one of fileN and imgN carries a value. A new photo sends
                // its file with an empty imgN, while an untouched slot sends the stored image name
                // with an empty fileN. The stored-name branch dereferences realName, but it is
                // reached only when the path is empty. With no record, saveClick required all
                // three bitmaps, and every place that sets a bitmap sets its path.
                if (!TextUtils.isEmpty(zmPath)) {
                    this.params.put("file1", getUploadFile(1, zmPath));
                    this.params.put("img1","");
                } else {
                    this.params.put("img1", realName.getImg1());
                    this.params.put("file1", "");
                }
                if (!TextUtils.isEmpty(fmPath)) {
                    this.params.put("file2", getUploadFile(2, fmPath));
                    this.params.put("img2","");
                } else {
                    this.params.put("img2", realName.getImg2());
                    this.params.put("file2","");
                }
                if (!TextUtils.isEmpty(scPath)) {
                    this.params.put("file3", getUploadFile(3, scPath));
                    this.params.put("img3","");
                } else {
                    this.params.put("img3", realName.getImg3());
                    this.params.put("file3","");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingView.dismiss();
            // Without a token, "0" is sent as securityId.
            if (!TextUtils.isEmpty(app.getToken())) {
                this.params.put("securityId", app.getToken());
            } else {
                this.params.put("securityId", "0");
            }
            // Assumes loadLogin returns a login object; its id is sent as a string.
            this.params.put("appId", "" + app.loadLogin().getId());
            HttpUtil.uploadFile(context, "https://loan-api.example/mobile/app/loan/saveRealName",
                    this.params, true, new UpdateDataInterface() {
                        @Override
                        public void onDataUpdated(Object jsonObject) {
                            BaseTowOutput output = GsonUtil.fromJson(jsonObject.toString(), BaseTowOutput.class);
                            if (output != null) {
                                // Only a response whose flag is true ends the screen, with result
                                // code 1 and the returned id in the result Intent. In both cases
                                // the server message is shown as a toast.
                                if (output.getFlag()) {
                                    releaseBitmap(scBitmap);
                                    releaseBitmap(zmBitmap);
                                    releaseBitmap(fmBitmap);
                                    Intent intent = new Intent();
                                    intent.putExtra("id", output.getId());
                                    setResult(1, intent);
                                    finish();
                                }
                                ToastUtil.showToast(context, output.getMsg());
                            }
                        }
                    }
            );
        }
    }

    private void initEvents() {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardUtil.hideKeyboard();
                keyboardShown = false;
            }else
            finish();

        }else
        {
            flag= super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // cameraPicName is saved because the activity can be recreated while the camera app is in
        // front, and the result needs it. The keys must match those read in onCreate. The photos
        // are not saved as bitmaps, which can pass the size a saved state may take; onCreate
        // decodes them again from their paths.
        outState.putString("msg_camera_picname", cameraPicName);
        outState.putString("pathZm", zmPath);
        outState.putString("pathFm", fmPath);
        outState.putString("pathSc", scPath);
        outState.putStringArrayList("save_file_list",savedPathList);
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPicName = savedInstanceState.getString("msg_camera_picname");
            zmPath = savedInstanceState.getString("pathZm");
            fmPath = savedInstanceState.getString("pathFm");
            scPath = savedInstanceState.getString("pathSc");
            // The restored list can be null if the key was never saved. getUploadFile clears this
            // list before use.
            savedPathList = savedInstanceState.getStringArrayList("save_file_list");
            Bitmap fm = TextUtils.isEmpty(fmPath) ? null : BitmapFactory.decodeFile(fmPath);
            fmBitmap = fm == null ? null : compressBitmap(fm);
            Bitmap zm = TextUtils.isEmpty(zmPath) ? null : BitmapFactory.decodeFile(zmPath);
            zmBitmap = zm == null ? null : compressBitmap(zm);
            Bitmap sc = TextUtils.isEmpty(scPath) ? null : BitmapFactory.decodeFile(scPath);
            scBitmap = sc == null ? null : compressBitmap(sc);

        }
    }
}
