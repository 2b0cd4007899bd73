/*
 * Withdrawal screen. The amount field is clamped to the balance passed in the intent, and the
 * "tixian" view fills in the whole balance. The saved-address list is fetched through AppService
 * in afterViews and fetched again in onRestart, so addresses added in the address-management
 * screen show up on return. Tapping "llyhk" either offers to add an address or opens a picker that
 * records the chosen one. "chongzhi" validates the request, asks for the payment password and
 * submits it through AppService.withdraw, finishing the screen on success.
 */
package cn.pelvirio.chat.app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelvirio.chat.R;
import cn.pelvirio.chat.app.AppService;
import cn.pelvirio.chat.app.model.AddresslistResult;
import cn.pelvirio.chat.app.utils.AppUtils;
import cn.pelvirio.chat.app.view.AddressPicker;
import cn.pelvirio.chat.app.view.PasswordDialog;
import cn.wildfire.chat.kit.WfcBaseActivity;
import cn.wildfire.chat.kit.callback.SimpleCallback;
import cn.wildfire.chat.kit.contact.SetzhifupassActivity;
import cn.wildfire.chat.kit.net.base.StatusResult;

import d.k.a.d.h_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Withdraw screen. The user enters an amount, picks a saved USDT address, and confirms with the
 * payment password. The balance arrives in the "mymoney" extra, "0" when absent.
 */
public class TixianActivity extends WfcBaseActivity {

    @BindView(R.id.money)
    EditText money;

    @BindView(R.id.allmoney)
    TextView allmoney;
    @BindView(R.id.tixian)
    TextView tixian;

    @BindView(R.id.ivtype)
    ImageView ivtype;
    @BindView(R.id.names)
    TextView names;
    @BindView(R.id.yhktype)
    TextView yhktype;
    @BindView(R.id.llyhk)
    LinearLayout llyhk;
    @BindView(R.id.chongzhi)
    TextView chongzhi;
    /**
     * Filled by loadAddressList and emptied at the start of each successful reload; picker
     * positions index into this list.
     */
    private List<AddresslistResult> addresses;
    /**
     * An empty id means no address has been picked yet; the submit check tests the id, while the
     * request sends selectedAddress.
     */
    private String selectedAddressId = "", selectedAddress = "";

    private String myMoney = "";

    private int type = 0;

    @Override
    protected int contentLayout() {
        return R.layout.activity_tixian;
    }

    @Override
    protected int menu() {
        return R.menu.tixian;
    }

    @Override
    protected void afterMenus(Menu menu) {
        super.afterMenus(menu);

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        type = getIntent().getIntExtra("type", 0);
        setTitle("提现到USDT");
        // The balance arrives as a string and is parsed with Double.valueOf wherever it is
        // compared.
        myMoney = getIntent().getStringExtra("mymoney");
        if (myMoney == null)
            myMoney = "0";
        allmoney.setText("当前余额" + myMoney);
        addresses = new ArrayList<>();
        // Must be set here because the submit branch of onClick reads the "ispass" flag from it.
        configPrefs = getSharedPreferences("config", MODE_PRIVATE);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text and a lone "." are skipped because Double.valueOf cannot parse them.
                // With a balance of "50", typing "60" replaces the text with "50". setText runs
                // this watcher again, but 50 > 50 is false, so it stops.
                if (!editable.toString().isEmpty() && !editable.toString().equals(".")) {
                    if (Double.valueOf(editable.toString()) > Double.valueOf(myMoney))
                        money.setText(myMoney);
                }

            }
        });

        // First load; onRestart repeats it so the list stays current after visiting other screens.
        loadAddressList();


    }


    private SharedPreferences configPrefs;

    @OnClick({R.id.tixian, R.id.llyhk, R.id.chongzhi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llyhk:
                AppUtils.hideKeyboard(this);
                // Until loadAddressList succeeds, the list is empty and this branch offers to open
                // UaddressmanageActivity; returning triggers onRestart and a reload.
                if (addresses.size() == 0) {
                    h_2.H(this, "提示", "请添加钱包地址", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(TixianActivity.this, UaddressmanageActivity.class));
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    // The picker is obtained through getInstance and re-initialised with the
                    // current list each time. The listener reads the entry by position from
                    // addresses and ignores the picker's address argument.
                    AddressPicker picker = AddressPicker.getInstance();
                    picker.init(TixianActivity.this, addresses);
                    picker.setOnAddressSelectedListener(new AddressPicker.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String address, int position) {
                            yhktype.setText(addresses.get(position).getAddress());
                            selectedAddressId = addresses.get(position).getId() + "";
                            selectedAddress = addresses.get(position).getAddress();
                        }
                    });
                }
                break;
            case R.id.tixian:
                // Fills in the full balance; the watcher leaves it unchanged because the amount
                // equals, not exceeds, myMoney.
                money.setText(myMoney);
                break;
            // Checks run in this order: empty input (or a lone point), balance, minimum, maximum,
            // address, payment password set, then the password prompt. For example, with min 10, max 1000 and
            // balance 500, an amount of 600 is rejected as over balance before the maximum is
            // checked.
            case R.id.chongzhi:
                if (money.getText().toString().isEmpty() || money.getText().toString().equals(".")) {
                    Toast.makeText(TixianActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Limits are parsed from AppService's static strings on every click, so current
                // values are used at the moment of submitting.
                double max = Double.valueOf(AppService.maxWithdrawAmount);
                double min = Double.valueOf(AppService.minWithdrawAmount);
                double amount = Double.valueOf(money.getText().toString());
                if (amount > Double.valueOf(myMoney)) {
                    Toast.makeText(TixianActivity.this, "已超出您账户余额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (amount < min) {
                    Toast.makeText(TixianActivity.this, "提现金额不能少于" + AppService.minWithdrawAmount, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (amount > max) {
                    Toast.makeText(TixianActivity.this, "提现金额不能多于" + AppService.maxWithdrawAmount, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedAddressId.equals("")) {
                    Toast.makeText(TixianActivity.this, "请选择USDT地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A missing "ispass" flag counts as no password. The user is offered
                // SetzhifupassActivity with type 0, and the withdrawal is not sent.
                if (!configPrefs.getBoolean("ispass", false)) {

                    h_2.H(this, "提示", "请先设置支付密码", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(TixianActivity.this, SetzhifupassActivity.class);
                            intent.putExtra("type", 0);
                            startActivity(intent);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    return;
                }
                // The dialog is shown before its listener is set; the listener receives the
                // entered password.
                PasswordDialog dialog = new PasswordDialog(TixianActivity.this);
                dialog.show();
                dialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                    @Override
                    public void onPasswordEntered(String password) {
                        // amount, address, payPassword
                        AppService.instance().withdraw(money.getText().toString(), selectedAddress, password, new SimpleCallback<StatusResult>() {
                            @Override
                            public void onFailure(int errorCode, String message) {
                                Toast.makeText(TixianActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(StatusResult result) {
                                Toast.makeText(TixianActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the reply. The reply is shown later as a toast, and success also
                        // finishes the screen.
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The "invite" menu item opens the withdrawal record screen; the event still goes on to
        // super.
        if (item.getItemId() == R.id.invite) {
            Intent intent = new Intent(TixianActivity.this, TxjiluActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the address list each time the activity returns from being stopped.
        loadAddressList();
    }

    public void loadAddressList() {
        AppService.instance().getAddressList("1", "150", new SimpleCallback<String>() {
            @Override
            public void onFailure(int errorCode, String message) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    // The list is cleared before parsing. A JSONException part-way through leaves
                    // only the entries parsed so far, and a failed request leaves the old list
                    // untouched.
                    addresses.clear();
                    JSONObject jsonObject = new JSONObject(s);
                    // Expects the items under result.data. Each item needs id, type, address,
                    // remark, createTime and userId, or parsing stops at that item.
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        AddresslistResult result = new AddresslistResult(object.getInt("id"), object.getInt("type"), object.getString("address"),
                                object.getString("remark"), object.getLong("createTime"), object.getString("userId"));
                        addresses.add(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });

    }
}
