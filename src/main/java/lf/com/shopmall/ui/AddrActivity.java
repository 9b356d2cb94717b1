/*
 * Lists the signed-in user's saved delivery addresses, fetched through ApiService for the user id
 * kept in PCache. From the list the user can delete an address, mark one as default, or open
 * AddrDetailActivity to edit an entry or add a new one. Detail screens are always started with
 * request code 100, and when one returns result code 200 the list is fetched again. The adapter's
 * rows therefore always come from a server reply rather than being patched locally.
 */
package lf.com.shopmall.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.IApplication;
import lf.com.shopmall.PCache;
import lf.com.shopmall.R;
import lf.com.shopmall.adapter.AddrItemAdapter;
import lf.com.shopmall.entity.Addrs;
import lf.com.shopmall.network.ApiService;
import lf.com.shopmall.network.DefaultCallBack;

public class AddrActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Holds the Addrs.DataBean rows; every successful request swaps in the whole list with
     * replaceData.
     */
    AddrItemAdapter addrItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.addr_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        linearLayoutManager.setSmoothScrollbarEnabled(true);//更加流畅
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        addrItemAdapter = new AddrItemAdapter(this);
        recyclerView.setAdapter(addrItemAdapter);

        // The address request takes no page argument, so load-more paging is switched off.
        addrItemAdapter.setEnableLoadMore(false);

        // A row tap opens the editor for that row. The id and the whole bean travel as extras, and
        // AddrDetailActivity reads them back with getStringExtra and getSerializableExtra, so the
        // bean has to stay Serializable.
        addrItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Addrs.DataBean addrs = (Addrs.DataBean) adapter.getData().get(position);
                Intent intent = new Intent(AddrActivity.this, AddrDetailActivity.class);

                intent.putExtra("extra_id", addrs.getId());
                intent.putExtra("extra_json", addrs);
                startActivityForResult(intent, 100);

            }
        });
        addrItemAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Addrs.DataBean addrs = (Addrs.DataBean) adapter.getData().get(position);
                // Child views are told apart by id, and the edit button does exactly what a row
                // tap does.
                switch (view.getId()) {
                    case R.id.delete:
                        showDeleteDialog(addrs.getUser_address(), addrs.getId());
                        break;
                    case R.id.edit: {
                        Intent intent = new Intent(AddrActivity.this, AddrDetailActivity.class);
                        intent.putExtra("extra_id", addrs.getId());
                        intent.putExtra("extra_json", addrs);
                        startActivityForResult(intent, 100);
                        break;
                    }
                    case R.id.isdefault:
                    case R.id.isdefault_tips:
                        // A row already flagged "1" sends no request. For any other row, the reply
                        // is parsed as the full address list and replaces the adapter data, so
                        // every row's default flag is taken from the server.
                        if (!addrs.getIsdefault().equals("1")) {
                            ApiService.setDefaultAddr(PCache.getUserId(IApplication.getmContext()), addrs.getId(), new DefaultCallBack(AddrActivity.this) {
                                @Override
                                public void onSuccessResult(String json) throws Exception {
                                    showToast("操作成功！");
                                    Addrs addrList = new Gson().fromJson(json, Addrs.class);
                                    addrItemAdapter.replaceData(addrList.getData());
                                }
                            });
                        }
                        break;
                }
            }
        });
        // The first load passes true to DefaultCallBack, while the reloads after a delete or a
        // save pass false.
        initData(true);
    }

    /**
     * The address text is used as the dialog message. Only the positive button sends the delete,
     * and on success the whole list is fetched again instead of the row being removed locally.
     */
    protected void showDeleteDialog(String message, final String id) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("地址删除")
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApiService.deleteAddrs(PCache.getUserId(IApplication.getmContext()), id, new DefaultCallBack(AddrActivity.this) {
                            @Override
                            public void onSuccessResult(String json) throws Exception {
                                showToast("操作成功!");
                                initData(false);
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Fetches all addresses for the stored user id and replaces the adapter data with them;
     * isRefresh is only passed on to DefaultCallBack.
     */
    public void initData( final boolean isRefresh) {
        ApiService.getAddrs( PCache.getUserId(IApplication.getmContext()),new DefaultCallBack(this, isRefresh) {
            @Override
            public void onSuccessResult(String json) throws Exception {
                Addrs addrList = new Gson().fromJson(json, Addrs.class);
                addrItemAdapter.replaceData(addrList.getData());
            }
        });
    }


    /**
     * The add button starts the editor with no extras, so AddrDetailActivity sees an empty id and
     * leaves its fields blank.
     */
    @OnClick({R.id.submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit: {
                Intent intent = new Intent(this, AddrDetailActivity.class);
                startActivityForResult(intent, 100);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the code AddrDetailActivity sets after a successful save. Leaving the editor with
        // back returns the default canceled result, so in that case the list is not reloaded.
        if (requestCode == 100 && resultCode == 200) {
            initData(false);

        }
    }
}
