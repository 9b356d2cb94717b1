/*
 * Shows the cached user's profile, lets each field be edited through a text dialog, checks and
 * submits the fields, and replaces the avatar. onCreate reads the user from PCache and bindView
 * copies it into the bound views. From then on the views hold the edited values, and submit reads
 * them back rather than the PUser. Picking an avatar runs from showDialogPhoto to
 * ImageGridActivity to onActivityResult, which shows the picked image, compresses it with Luban
 * and uploads it. Both network calls use the id of the user loaded in onCreate.
 */
package lf.com.shopmall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.util.ArrayList;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.entity.PUser;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;
import lf.com.shopmall.utils.GlideImageLoader;
import lf.com.shopmall.utils.ImageUtils;
import lf.com.shopmall.utils.RegexUtils;
import lf.com.shopmall.utils.ScreenUtils;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineActivity extends BaseActivity {

    @BindView(R.id.avatars)
    ImageView avatarView;
    /**
     * User read from PCache in onCreate. Its id keys both the profile update and the avatar
     * upload, and the field is not replaced after a successful update.
     */
    PUser pUser;
    @BindView(R.id.ddusername)
    TextView ddusername;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.realname)
    TextView realname;
    @BindView(R.id.qq)
    TextView qq;
    @BindView(R.id.alipay)
    TextView alipay;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.trade_uid)
    TextView tradeUid;

    /**
     * Local path of the most recently picked image, set in onActivityResult and compressed before
     * upload. It stays set across later results.
     */
    String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.mine);
        pUser = PCache.getCacheUser(this);
        bindView(pUser);
    }

    private void bindView(PUser pUser) {
        // The avatar is drawn round from head_pic, using the same loader that later draws a
        // freshly picked local path.
        GlideImageLoader.displayRoundImage(this,pUser.getHead_pic(),avatarView);
        ddusername.setText(pUser.getDdusername());
        phone.setText(pUser.getMobile());
        realname.setText(pUser.getRealname());
        qq.setText(pUser.getQq());
        alipay.setText(pUser.getAlipay());
        email.setText(pUser.getEmail());
        tradeUid.setText(pUser.getTrade_uid());
    }

    /**
     * One handler serves all bound views. Real name, Alipay and Taobao order id open the editor
     * only while their shown text is empty, so a value typed in this session also locks the field.
     * Nickname, phone, QQ and email can be edited at any time.
     */
    @OnClick({R.id.email, R.id.trade_uid, R.id.submit, R.id.alipay, R.id.ddusername, R.id.realname, R.id.qq, R.id.phone, R.id.avatars})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email:
                inputTitleDialog("邮箱", email.getText().toString().trim(), email, view);
                break;
            case R.id.trade_uid:
                if (TextUtils.isEmpty(tradeUid.getText().toString().trim())) {
                    inputTitleDialog("淘宝订单ID(后4位)", tradeUid.getText().toString().trim(), tradeUid, view);
                } else {
                    showToast("一旦填写不可修改！");
                }
                break;
            case R.id.submit:
                // Submit trims every view's text, then checks in order: nickname is required, and
                // phone, order id and email are checked only when non-empty. Real name, Alipay and
                // QQ are not checked. The first failure shows a toast, and break leaves the switch
                // without sending.
                String ddusernameStr = this.ddusername.getText().toString().trim();
                String phoneStr = this.phone.getText().toString().trim();
                String trade_uidStr = this.tradeUid.getText().toString().trim();
                String realnameStr = this.realname.getText().toString().trim();
                String alipayStr = this.alipay.getText().toString().trim();
                String qqStr = this.qq.getText().toString().trim();
                String emailStr = this.email.getText().toString().trim();
                if (TextUtils.isEmpty(ddusernameStr)) {
                    showToast("昵称不能为空!");
                    break;
                }
                if (!TextUtils.isEmpty(phoneStr) && !RegexUtils.checkMobile(phoneStr)) {
                    showToast("手机号格式不正确！");
                    break;
                }
                // Example: "123" has length 3, so a toast is shown and nothing is sent. An empty
                // order id passes this check.
                if (!TextUtils.isEmpty(trade_uidStr) && trade_uidStr.length() != 4) {
                    showToast("请输入淘宝订单ID后4位!");
                    break;
                }
                if (!TextUtils.isEmpty(emailStr) && !RegexUtils.checkEmail(emailStr)) {
                    showToast("邮箱格式不正确！");
                    break;
                }
                // Empty optional fields are sent as empty strings.
                updateMineInfo(ddusernameStr, phoneStr, trade_uidStr, realnameStr, alipayStr, qqStr,emailStr);
                break;
            case R.id.phone:
                inputTitleDialog("邮手机号码", phone.getText().toString().trim(), phone, view);
                break;
            case R.id.qq:
                inputTitleDialog("QQ", qq.getText().toString().trim(), qq, view);
                break;
            case R.id.alipay:
                if (TextUtils.isEmpty(alipay.getText().toString().trim())) {
                    inputTitleDialog("支付宝账号", alipay.getText().toString().trim(), alipay, view);
                } else {
                    showToast("一旦填写不可修改！");
                }
                break;
            case R.id.realname:
                if (TextUtils.isEmpty(realname.getText().toString().trim())) {
                    inputTitleDialog("真实姓名", realname.getText().toString().trim(), realname, view);
                } else {
                    showToast("一旦填写不可修改！");
                }
                break;
            case R.id.ddusername:
                inputTitleDialog("昵称", ddusername.getText().toString().trim(), ddusername, view);
                break;
            case R.id.avatars:
                // Opens the source chooser. The picked image arrives later in onActivityResult.
                showDialogPhoto(null);
                break;
            default:
                break;
        }
    }

    /**
     * Sends all seven fields with the cached user's id. On success the response's data object is
     * parsed into a new PUser and written to PCache with the application context. The local
     * variable shadows the field, so the activity's pUser and the views keep their current values.
     */
    public void updateMineInfo(String username, String mobile, String trade_uid, String realname, String alipay, String qq,String email) {

        ApiService.updateMineInfo(pUser.getId(), username, mobile, trade_uid, realname, alipay, qq,email, new DefaultCallBack(this) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                showToast("修改成功！");
                JSONObject jsonObject = new JSONObject(json);
                PUser pUser = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), PUser.class);
                PCache.setCacheUser(IApplication.getmContext(),pUser);
            }
        });
    }

    /**
     * Item 0 of R.array.pick_photo opens the picker with EXTRAS_TAKE_PICKERS set and request code
     * 200. Item 1 opens it plainly with 100. onActivityResult treats both codes the same way.
     */
    public void showDialogPhoto(ImagePicker imagePicker) {
        new AlertDialog.Builder(this)
                .setItems(R.array.pick_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(MineActivity.this, ImageGridActivity.class);
                                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true);
                                startActivityForResult(intent, 200);
                                break;
                            case 1:
                                Intent intent1 = new Intent(MineActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, 100);
                                break;
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's RESULT_CODE_ITEMS carries a selection. Any other result code falls
        // through to the guard below and returns.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //添加图片返回
            if (data != null && requestCode == 100) {
                // Takes the first picked item, so the list must hold at least one entry. Any
                // further items are ignored.
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                avatarUrl = imageItems.get(0).path;
                GlideImageLoader.displayRoundImage(this, avatarUrl, avatarView);
            }

            if (data != null && requestCode == 200) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                avatarUrl = imageItems.get(0).path;
                GlideImageLoader.displayRoundImage(this, avatarUrl, avatarView);
            }
        }

        // 只有选中了图片才压缩上传
        if (resultCode != ImagePicker.RESULT_CODE_ITEMS || TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        // The HUD is shown in onStart. It is dismissed in onError, or handed to the upload's
        // DefaultCallBack after a successful compression.
        final SVProgressHUD svProgressHUD = new SVProgressHUD(this);
        Luban.with(this)
                .load(avatarUrl)                                   // 传人要压缩的图片
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(ImageUtils.createFile())                        // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        svProgressHUD.showWithStatus("图片上传中...");
                    }

                    // The compressed file's path goes through ImageUtils.getImageStr, and that
                    // string is uploaded. The server's raw response text is shown as the toast.
                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，上传压缩后的图片文件
                        ApiService.upMineAvatar(pUser.getId(), ImageUtils.getImageStr(file.getPath()), new DefaultCallBack(getActivity(), svProgressHUD) {
                            @Override
                            public void onSuccessResult(String json) throws Exception {
                                showToast(json);
                            }
                        });
                    }

                    // When compression fails, only the HUD is closed. avatarUrl keeps the picked
                    // path and nothing is uploaded.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        svProgressHUD.dismiss();
                    }
                }).launch();    //启动压缩
    }

    /**
     * Opens a one-field editor prefilled with content, with the caret at the end. Confirm copies
     * the untrimmed input into textView, and submit trims it later. Cancel leaves textView
     * unchanged. Both buttons hide the keyboard for the input, and dismissal hides it again for
     * the tapped view.
     */
    private void inputTitleDialog(String title, String content, TextView textView, View view) {
        final EditText input = new EditText(this);
        input.setText(content);
        if (!TextUtils.isEmpty(content))
            input.setSelection(content.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请填写" + title).setMessage("").setView(input)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenUtils.hideKeyboard(MineActivity.this, input);
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(input.getText().toString());
                        ScreenUtils.hideKeyboard(MineActivity.this, input);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ScreenUtils.hideKeyboard(MineActivity.this, view);
            }
        });
        builder.show();
        // The keyboard is requested 200 ms after builder.show() rather than at once.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showKeyboard(MineActivity.this, input);
            }
        }, 200);
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super.onBackPressed finishes the activity. The caller therefore
        // receives it on every back press, whether or not anything was saved.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Returns the activity for code inside anonymous listeners, where this would refer to the
     * listener.
     */
    public Context getActivity() {
        return this;
    }
}
