/*
 * Lists the user's saved addresses and keeps a local SQLite copy in step with the server. Each
 * server fetch (what 17) wipes the table, inserts every returned record, rereads the table,
 * rebuilds the list and highlights the record flagged DefaultSign 1. Tapping a row sends a modify
 * request, and its success (182) stores the row index in SharedPreferences and closes the screen.
 * A long press remembers the row's id so the context menu's delete (181) can remove it on the
 * server and locally before refetching. When opened with FLAG set to MODIFY_ORDER_ADDR, finishing
 * hands the highlighted address back to the caller.
 */
package com.cynevan.xfxg.moudle.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xingfu360camera_2018.R;
import com.cynevan.baselib.method.Method;
import com.cynevan.xfxg.db.AddressSQLHelper;
import com.cynevan.xfxg.global.BaseActivity;
import com.cynevan.xfxg.moudle.user.listener.OnModifyAddressListener;
import com.cynevan.xfxg.net.async.BasicWebServiceAPI;
import com.cynevan.xfxg.net.async.OrderBussinessAPI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener,OnModifyAddressListener{

    /**
     * Also names the SharedPreferences file that holds the selected row index, and serves as the
     * log tag.
     */
    public static String TAG = "AddressManagerActivity";

    public static final int REQUEST_CODE = 0x0111;
    
    /**
     * Intent extra key read in initParam; its value is compared with MODIFY_ORDER_ADDR in finish.
     */
    public static final String FLAG = "FLAG";

    /**
     * 修改订单地址
     */
    public static final int MODIFY_ORDER_ADDR = 0x0001;

    /**
     * Used twice: as the extra key holding the Bundle and as the key of the AddressInfo inside
     * that Bundle, so a caller reads the Bundle first and the address from it.
     */
    public static final String ORDER_NEW_ADDR = "ORDER_NEW_ADDR";

    /**
     * Preference key for the highlighted row index.
     */
    public static final String POSITION = "position";

    /**
     * Intent获取过来的userID*/
    String userId = "";

    AddressSQLHelper sqlHelper = new AddressSQLHelper(this);

    /**
     * The same list object is handed to the adapter, so an index here is also a row index in the
     * ListView.
     */
    List<AddressInfo> addresses;// 保存地址信息

    AddressManagerAdapter ad = null;

    int deleteDeletePosition;

    private ListView lv = null;

    private TextView tv = null;

    /**
     * Highlighted row index: loaded from preferences, set on a row tap, and stored back only after
     * a modify succeeds or a fetch finds the default record.
     */
    private int mPosition = 0;
    
    /**
     * Stays 0 when the caller passes no FLAG extra, and then finish returns no result.
     */
    private int flag = 0;
    
    private SharedPreferences preferences = null;
    
    private SharedPreferences.Editor editor = null;

    private OrderBussinessAPI orderAPI = null;

    private ProgressDialog _dialog = null;

    /**
     * Outer activity reference used by the listener callbacks to post work to the UI thread and to
     * close the screen.
     */
    private AddressManagerActivity mAc = null;

    /**
     * Seqid of the last long-pressed row; the context menu's delete sends it, and the 181 branch
     * deletes the local row with it.
     */
    int delteID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupView looks up its views, and initParam must run first
        // because setupView reads mPosition.
        setContentView(R.layout.address_manager_activity);
        mAc = this;
        initParam();
        setupView();
    }
    /**
     * 初始化参数*/
    private void initParam()
    {
    	Intent param = getIntent();
    	userId = param.getStringExtra("userID");
    	if ( param != null )
    	{
    		flag = param.getIntExtra(FLAG, 0);
    	}
    	// Mode 0 is Context.MODE_PRIVATE.
    	preferences = getSharedPreferences(TAG, 0);
    	editor = preferences.edit();
    	// Defaults to 0, so the first row is highlighted when nothing has been stored yet.
    	mPosition = preferences.getInt(POSITION, 0);
    }

    /**
     * 初始化并且填充视图*/
    private void setupView()
    {
        // Shows the locally cached rows at once; the server fetch started below replaces them when
        // it answers.
        addresses = sqlHelper.getAllAddress();
        ad = new AddressManagerAdapter(this, addresses);
        ad.setModifyListener(this);
        ad.setCurrentPosition(mPosition);
        lv = (ListView)findViewById(R.id.address_manager_listView);
        lv.setAdapter(ad);
        lv.setOnItemClickListener(new LvItemClickListener());
        // The long-click listener returns false, so the framework still opens the context menu
        // registered next, after delteID has been recorded.
        lv.setOnItemLongClickListener(new LvItemLongClickListener());
        registerForContextMenu(lv);
        tv = (TextView)findViewById(R.id.address_manager_tips);

        findViewById(R.id.head_layout_left).setOnClickListener(this);

        // 添加按钮
        TextView textView;
        LinearLayout rightView = (LinearLayout)findViewById(R.id.head_layout_right);
        textView = new TextView(this);
        textView.setText("添加");
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.white));
        rightView.addView(textView);
        // The whole right header container is the click target, which is why onClick matches
        // head_layout_right rather than the added TextView.
        rightView.setOnClickListener(this);

        // 获取网络地址
        orderAPI = new OrderBussinessAPI(this, new MyOrderApiListener());
        // The dialog must exist before the request starts, because the listener's onRequest shows
        // it.
        _dialog = Method.createProgressDialog(this, "加载中...");
        orderAPI.get_server_address();

        ((TextView)findViewById(R.id.head_layout_tv_text)).setText("地址管理");
    }

    /**
     * 打开地址详情页面
     */
    @Override
    public void OnModifyAddress(View view, Integer position) {
        AddressInfo info = addresses.get(position);
        Intent i = new Intent(this, ShowAddressActivity.class);
        i.putExtra("addressID", info.id);
        // Whatever the details screen returns, onActivityResult refetches the list from the
        // server.
        startActivityForResult(i, 2);
    }

    /**
     * Rereads the table into addresses and hands that list to the adapter so rows and indexes
     * match, then toggles the empty-state view.
     */
    void refreshListView()
    {
        addresses = sqlHelper.getAllAddress();
        ad.mAddresses = addresses;
        ad.notifyDataSetChanged();
        setDefaultView();
    }

    /**
     * 设置默认视图
     */
    private void setDefaultView()
    {
        // With no rows the list is hidden and the tip text is shown; tapping the tip opens the add
        // screen, like the header button.
        if ( ad.getCount() <= 0 )
        {
            lv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(this);
        }
        else
        {
            lv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.head_layout_left )
        {
            finish();
        }
        else if ( id == R.id.head_layout_right || id == R.id.address_manager_tips )
        {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("userID", userId);
            // Request code 1; onActivityResult refetches for this and every other request code.
            startActivityForResult(intent, 1);
        }

    }
    
    /**
     * The back header, the system back press and the 182 success branch all end here, so the order
     * result is set on each of these paths.
     */
    @Override
    public void finish() {
    	
    	//修改订单地址
    	if (flag == MODIFY_ORDER_ADDR)
    	{
    		try
    		{
    	    	Intent intent = new Intent();
    			Bundle bundle = new Bundle();
    			AddressInfo info = null;
    			// With no rows, info stays null and a null address is put in the bundle.
    			if (ad.getCount() > 0)
    			{
    				info = (AddressInfo) ad.getItem(ad.getCurrentPosition());
    			}
    			bundle.putSerializable(ORDER_NEW_ADDR, info);

    			intent.putExtra(ORDER_NEW_ADDR, bundle);
    			// The result code is MODIFY_ORDER_ADDR (1), not RESULT_OK, so the caller must
    			// check for that value.
    			setResult(MODIFY_ORDER_ADDR, intent);
    		}catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
    	}
    	
    	// setResult runs before super.finish so the result reaches the caller.
    	super.finish();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if ( v.getId() == R.id.address_manager_listView )
        {
            // Item id 1 is the value onContextItemSelected matches to start a delete.
            menu.add(0, 1, 0, "删除");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ( id == 1 )
        {
            _dialog.setMessage("正在删除...");
            // The dialog message is changed before the request so onRequest shows it with the
            // delete text.
            orderAPI.delete_server_address(String.valueOf(delteID));
        }
        // Returns true for every item, so the menu event is always treated as handled.
        return true;
    }

    class LvItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AddressInfo info = addresses.get(position);
            _dialog.setMessage("正在同步中...");
            // mPosition is set here, but the adapter highlight and the saved preference change
            // only when the 182 success callback runs.
            orderAPI.modify_server_address(info, true);
            mPosition = position;
        }

    }

    class LvItemLongClickListener implements AdapterView.OnItemLongClickListener
    {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AddressInfo info = addresses.get(position);
            deleteDeletePosition = position;
            delteID = info.id;
            // Returning false leaves the long press unconsumed, so the context menu with the
            // delete item appears.
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Ignores both codes and reloads from the server after any child screen returns.
        orderAPI.get_server_address();
    }

    class MyOrderApiListener implements BasicWebServiceAPI.OnRequestListener{
    	
        /**
         * JSON field names of one server address record.
         */
        String RECEIVER = "Receiver";
        String PROVINCE = "Province";
        String CITY = "City";
        String ADDRESS = "Address";
        String POSTCODE="Postcode";
        String PHONE="Phone";
        String EMAIL="Email";
        String DEFAULTSIGN = "DefaultSign";
        String SEQ_ID="Seqid";

        @Override
        public void onRequest() {
            // runOnUiThread runs the dialog call directly on the UI thread, or posts it there from
            // another thread.
            mAc.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    _dialog.show();
                }});

        }

        @Override
        public void OnFinish(final JSONObject object,final boolean isSuccess,final String reason,final int what) {
            mAc.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // The dialog is dismissed first on both the success and the failure path.
                    _dialog.dismiss();
                    try
                    {
                    if ( isSuccess )
                    {
                        switch(what)
                        {

                        case 17: // 获取全部地址
                            // The local table is cleared before parsing; if the response has no
                            // ExpressAddressResult key, the list is rebuilt empty.
                            sqlHelper.deleteAll();
                            if ( !object.has("ExpressAddressResult") )
                            {

                                refreshListView();
                                break;
                            }
                            // If no record has DefaultSign 1, no id matches below and mPosition
                            // keeps its earlier value.
                            int defaultId = 0;
                            JSONArray jSONArray = object.getJSONArray("ExpressAddressResult");
                            int i = 0;

                            for ( ; i < jSONArray.length(); i++)
                            {
                                JSONObject jSonObject = jSONArray.getJSONObject(i);
                                AddressInfo info = new AddressInfo();
                                // Seqid arrives as a string; a non-numeric value throws, the catch
                                // below swallows it, and the table keeps only the rows inserted so
                                // far.
                                info.id = Integer.valueOf(jSonObject.getString(SEQ_ID));
                                info.ManName = jSonObject.getString(RECEIVER);
                                info.PhoneNum = jSonObject.getString(PHONE);
                                info.postalcode = jSonObject.getString(POSTCODE);
                                info.Province = jSonObject.getString(PROVINCE);
                                info.City = jSonObject.getString(CITY);
                                info.Street = jSonObject.getString(ADDRESS);
                                info.Email = jSonObject.getString(EMAIL);
                                int defaultSign = jSonObject.getInt(DEFAULTSIGN);
                                if ( defaultSign == 1 )
                                {
                                    defaultId = info.id;
                                }
                                sqlHelper.insertAddress(info, true);
                            }
                            // The default record's position is found in the reread table order,
                            // not the JSON order: if it is the third row read back, mPosition
                            // becomes 2 and is saved.
                            addresses = sqlHelper.getAllAddress();
                            for( i = 0; i < addresses.size(); i++)
                            {
                                AddressInfo addressInfo = addresses.get(i);
                                if ( defaultId == addressInfo.id)
                                {
                                    mPosition = i;
                                    ad.setCurrentPosition(mPosition);
                                    editor.putInt(POSITION, mPosition);
                                    editor.apply();
                                }
                            }
                            refreshListView();
                            break;
                        case 182: // 修改地址
                            // Success of a row tap: the tapped row becomes the highlighted one and
                            // is persisted before the screen closes.
                            ad.setCurrentPosition(mPosition);
                            ad.notifyDataSetChanged();
                            editor.putInt(POSITION, mPosition);
                            editor.apply();
                            // 选择地址后返回
                            mAc.finish();
                            break;
                        case 181: // 删除地址
                            // The local row is removed by delteID, then the full list is fetched
                            // again; onRequest shows the dialog with the new message.
                            sqlHelper.deleteItem(delteID);
                            _dialog.setMessage("正在重新刷新...");
                            orderAPI.get_server_address();
                            break;
                        default:
                            Log.e(TAG, "木有这种情况滴");
                        }
                    }else
                    {
                        // Failure shows the server's reason for any request type.
                        Toast.makeText(mAc, reason, Toast.LENGTH_LONG).show();
                    }
                    }catch(Exception e)
                    {
                        // Any JSON or parsing error is only printed, after the dialog has already
                        // been dismissed.
                        e.printStackTrace();
                    }
                }});
        }

        @Override
        public void OnFatal(final Exception e,final int what) {
            mAc.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    _dialog.dismiss();
                    // Shows the same load-failure text whichever request failed, including a
                    // modify or a delete.
                    Toast.makeText(mAc, "加载服务器地址失败！", Toast.LENGTH_LONG).show();
                }});

        }

    }
}
