/*
 * An abstract base for account screens that shows a full-screen, non-cancelable dialog. onCreate
 * calls init, which drops the title bar, inflates the subclass layout from getLayoutId into
 * rootView, sizes the window to the default display, creates progressDialog and only then calls
 * the subclass's initView. Subclasses can use networkErrToast as a guard before network work; it
 * shows a cached message when no network is available. saveCurrentImage renders the window's decor
 * view, writes it as a PNG in the public DCIM directory, then inserts a MediaStore row for the
 * file and broadcasts a scan request.
 */
package com.a.q.aq.accounts.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.CloseUtils;
import com.a.q.aq.view.AQProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AccountBaseDialog extends Dialog {

    /**
     * The Activity given to the constructor; it is used for inflating, toasts, string lookup and
     * as the progress dialog's context.
     */
    protected Activity mContext;

    private static final String TAG = AccountBaseDialog.class.getSimpleName();

    /**
     * 网络异常的提示语
     */
    private String errorMsg;

    /**
     * Null until init runs, and created before initView, so subclasses can use it from initView
     * onward.
     */
    protected AQProgressDialog progressDialog;

    /**
     * Set in init just before initView, so view lookups in a subclass's initView already have the
     * inflated layout.
     */
    protected View rootView;


    public AccountBaseDialog(Activity context) {
        // The dialog style is found by name at runtime through AQUniR, so a resource with this
        // exact name must exist in the host package.
        super(context, AQUniR.getStyleId(context, "AccountLoginDialogStyle"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs the window that exists once super.onCreate has run, and it must finish before
        // the dialog draws its content.
        init();
    }


    private void init() {

        // requestFeature must come before setContentView; if the order is reversed the framework
        // throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating with a null parent ignores the layout root's own size parameters, so the
        // window size is set explicitly below.
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        this.setContentView(rootView);


        // The window covers the status bar for as long as the dialog is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // The window takes the full display size; for example, on a 1080x2340 display the width
        // becomes 1080 and the height 2340.
        params.width = display.getWidth();
        params.height = display.getHeight();
        AQLogUtil.iT(TAG,"width："+params.width);
        AQLogUtil.iT(TAG,"height："+params.height);

        this.getWindow().setAttributes(params);


        // Neither the back key nor a touch outside can dismiss the dialog, so each subclass must
        // call dismiss itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        progressDialog = new AQProgressDialog(mContext);

        // initView is called last so that rootView and progressDialog are ready when a subclass
        // sets up its views.
        initView();
    }

    /**
     * Returns true when there is no network and a toast was shown, so callers write an early
     * return on true.
     */
    protected boolean networkErrToast(){
        if (!AQDeviceUtil.isNetWorkAvailable(mContext)){
            showNetworkErrToast();
            return true;
        }
        return false;
    }

    protected void showNetworkErrToast(){
        // The message is loaded once, on first use, and reused from errorMsg after that.
        if (errorMsg == null)
            errorMsg = mContext.getString(AQUniR.getStringId(mContext,"account_network_anomaly"));
        Toast.makeText(mContext, errorMsg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 子类继承时，实现setContentView布局文件，进行控件初始化实现
     */
    protected abstract int getLayoutId();

    protected abstract void initView();


    public void saveCurrentImage(){

        // The root view must already be laid out; a width or height of 0 makes Bitmap.createBitmap
        // throw before anything is saved.
        int containerCurrentWidth = getWindow().getDecorView().getRootView().getWidth();
        int containerCurrentHeight = getWindow().getDecorView().getRootView().getHeight();
        AQLogUtil.iT(TAG,"width:"+containerCurrentWidth);
        AQLogUtil.iT(TAG,"height:"+containerCurrentHeight);
        //创建多大的bitmap
        Bitmap bmp = Bitmap.createBitmap(containerCurrentWidth,
                containerCurrentHeight, Bitmap.Config.ARGB_8888);

        View dView = getWindow().getDecorView().getRootView();
        // Building the drawing cache lets getDrawingCache return the view as it is currently
        // rendered, and that bitmap is the one written to the file.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        bmp = dView.getDrawingCache();

        File imageFile = null;

        // When external storage is not mounted or the DCIM directory is missing, the method
        // returns without saving and gives the caller no signal.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }
        File tempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (tempFile == null){
            return;
        }
        // The millisecond timestamp in the name keeps captures apart, for example
        // sdk_login_1700000000000.png, unless two captures happen in the same millisecond.
        imageFile = new File(tempFile,"sdk_login_"+System.currentTimeMillis()+".png");

        FileOutputStream fos = null;
        try {
            if(!imageFile.exists()){
                imageFile.createNewFile();
            }
            fos = new FileOutputStream(imageFile);
            if(null != fos){
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The file is registered with the gallery only after the stream has been flushed
                // and closed.
                if(imageFile.exists()){
                    saveImageToPhoto(mContext, imageFile);
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){

        } finally {
            // This also closes the stream when compress or flush throws before the explicit close
            // above; all exceptions end the method without rethrowing.
            CloseUtils.close(fos);
        }

    }

    /***
     * 保存图片到图库
     * @param context 上下文对象
     * @param imageFile 图片文件
     */
    private void saveImageToPhoto(Context context, File imageFile) {
        // A MediaStore row is inserted first, then a scanner broadcast is sent; the row's
        // timestamp is taken here and differs from the one in the file name.
        ContentResolver contentResolver = context.getContentResolver();
        long imageTimeMillis = System.currentTimeMillis();
        ContentValues contentValues = getImageContentValues(context, imageFile, imageTimeMillis);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // 通知图库更新
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner broadcast carries a file Uri built from the absolute file that was just
        // written.
        Uri contentUri = Uri.fromFile(imageFile);
        scannerIntent.setData(contentUri);
        context.sendBroadcast(scannerIntent);
    }

    /***
     * 获取图片信息
     * @param context 上下文对象
     * @param file 图片文件
     * @param takeTime 拍照时间
     * @return contentValues
     */
    private ContentValues getImageContentValues(Context context, File file, long takeTime) {
        // All three date columns get the same time (DATE_TAKEN in milliseconds, the other two in
        // seconds), and SIZE is read from the file after it was written.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName()); // 标题
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());        // 图片名
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");                     // 图片类型
        values.put(MediaStore.Images.Media.DATE_TAKEN, takeTime);                       // 图像被拍下的时间
        values.put(MediaStore.Images.Media.DATE_MODIFIED, takeTime / 1000);             // 图像最后一次被修改的时间
        values.put(MediaStore.Images.Media.DATE_ADDED, takeTime / 1000);                // 图像第一次被add的时间
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);                      // 图像在磁盘上的方向，以角度为单位
        // DATA holds the absolute path written by saveCurrentImage, which links the MediaStore row
        // to the file on disk.
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());        // 图像在磁盘上的绝对路径
        values.put(MediaStore.Images.Media.SIZE, file.length());                        // 图片长度（字节数）
        return values;
    }

}
