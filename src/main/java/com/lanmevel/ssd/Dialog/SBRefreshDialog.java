/*
 * Image-captcha dialog: it shows a captcha loaded from a URL and hands the typed code to an
 * AlertDialogDoubleInterface. Back and outside taps do not close it, so it closes through its
 * buttons. setCallback and loadCaptcha use views found in initView; AlertDialogUtil calls them
 * after show().
 */
package com.lanmevel.ssd.Dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevel.ssd.R;
import com.lanmevel.ssd.utils.BaseDialog;
import com.lanmevel.ssd.utils.ImageLoadUtil;
import com.lanmevel.ssd.utils.ToastUtil;

public class SBRefreshDialog extends BaseDialog {


    private TextView negativeButton;
    private TextView positiveButton;
    private EditText codeEdit;
    private ImageView captchaImage;
    private Context context;

    public SBRefreshDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context =context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_shebao_dialog;
    }

    @Override
    protected void initView() {

        // Views come from refresh_shebao_dialog; no click handlers are set here, because
        // setCallback adds them.
        positiveButton = (TextView) findViewById(R.id.positiveButton);
        negativeButton = (TextView) findViewById(R.id.negativeButton);
        codeEdit = (EditText) findViewById(R.id.et_sb_validecode);
        captchaImage = (ImageView) findViewById(R.id.img_shebao_valicode);

    }

    @Override
    protected void initData() {
        setDialogGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // With this and the line above, only the two buttons can close the dialog.
        setCancelable(false);
    }

    /**
     * Uses a new ImageLoadUtil on each call. The bitmap is placed in captchaImage when the loader
     * calls back, so calling again shows a fresh captcha in the same view.
     */
    public void loadCaptcha(String capchaUrl){
        ImageLoadUtil imageLoadUtil = new ImageLoadUtil();
        imageLoadUtil.loadImage(capchaUrl, new ImageLoadUtil.OnLoadImageListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String url) {
                captchaImage.setImageBitmap(bitmap);
            }
        });

    }

    /**
     * callback must be non-null. onPositive receives the trimmed code string, and onNegative
     * receives null.
     */
    public void setCallback(final AlertDialogDoubleInterface callback){
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeEdit.getText().toString().trim();
                // An empty code keeps the dialog open and shows a toast instead of calling back.
                if(!TextUtils.isEmpty(code)){
                    callback.onPositive(code);
                    dismiss();
                }else{
                    ToastUtil.showToast(context,"请输入图片验证码");
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss(), while the dialog is still showing.
                callback.onNegative(null);
                dismiss();
            }
        });

      }



}
