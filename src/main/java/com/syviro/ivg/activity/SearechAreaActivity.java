/*
 * Walks the user down three area levels (province, city, county/district) and then hands the
 * deepest chosen area to SearchSchoolActivity. Provinces come only from AreaDao. Cities and
 * counties come from AreaDao first, and searchArea fills a level from the AreaSearch service when
 * the local lookup is empty. The province, city and county fields hold the current picks, and
 * tapping a picked header clears it and the levels below. The confirm button starts
 * SearchSchoolActivity with request code 291, and a successful result is relayed back to this
 * screen's caller.
 */
package com.syviro.ivg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.syviro.ivg.R;
import com.syviro.ivg.adapter.AreaAdapter;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.AndroidSetting;
import com.syviro.ivg.utils.HttpClientService;
import com.syviro.ivg.utils.HttpClientService.OnHttpResponseListener;
import com.syviro.ivg.utils.JavaUtils;
import com.syviro.ivg.viewholders.ActivitySearchAreaViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_area)
public class SearechAreaActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * List backing the province adapter; it is never reset after onCreate.
	 */
	private List<Area> provinceList;
	/**
	 * Replaced on every province pick and nulled by the province header; searchArea appends to
	 * whichever instance is current.
	 */
	private List<Area> cityList;
	private List<Area> countyList;
	private AreaAdapter provinceAdapter;
	private AreaAdapter cityAdapter;
	private AreaAdapter countyAdapter;

	private AreaDao areaDao;
	private Context context;
	private ProgressDialog pDialog;
	/**
	 * Read from the launch intent and forwarded unchanged to SearchSchoolActivity.
	 */
	private boolean isTourist;
	/**
	 * Launch intent, kept so phone, pwd and option can be forwarded when confirming.
	 */
	private Intent intent;
	private Area province;
	private Area city;
	private Area county;
	private HttpClientService hcs;
	private ActivitySearchAreaViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intent = getIntent();
		isTourist = intent.getBooleanExtra("isTourist", false);
		hcs = new HttpClientService(context);
		ZgnApplication.addActivity(this);
		viewHolder = new ActivitySearchAreaViewHolder();
		setContentView(viewHolder.getLayoutId());
		viewHolder.initialize(this, null);
		viewHolder.tv_right_other.setText("确定");
		viewHolder.tv_right_other.setVisibility(View.VISIBLE);
		viewHolder.mCity.setOnClickListener(this);
		viewHolder.mCounty.setOnClickListener(this);
		viewHolder.mProvince.setOnClickListener(this);
		viewHolder.tv_right_other.setOnClickListener(this);
		pDialog = getDialog(this);
		initTitleView();
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		tv_title.setText("省/市/县、区");
		tv_title.setVisibility(View.VISIBLE);
		areaDao = new AreaDao(this);

		// Provinces are read with both arguments "0" and have no network fallback, so an empty
		// local table leaves this level empty.
		provinceList = areaDao.findArea("0", "0");
		Log.i("AREA", provinceList.size() + "");
		provinceAdapter = new AreaAdapter(this, provinceList,
				R.layout.activity_search_item);
		viewHolder.provinceListView.setAdapter(provinceAdapter);
		viewHolder.provinceListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						province = provinceList.get(position);
						viewHolder.mProvince.setText(province.getF_name());
						viewHolder.mProvince.setVisibility(View.VISIBLE);
						// Cache first: an empty local result triggers searchArea, whose reply is
						// appended to this same cityList (countyList below likewise). That is why
						// the adapter built just below must wrap this instance.
						cityList = areaDao.findArea(province.getF_id() + "", "0");
						if (null == cityList || cityList.size() == 0) {
							searchArea(province.getF_id());
						}
						cityAdapter = new AreaAdapter(SearechAreaActivity.this,
								cityList, R.layout.activity_search_item);
						viewHolder.cityListView.setAdapter(cityAdapter);
						viewHolder.provinceListView.setVisibility(View.GONE);
						viewHolder.cityListView.setVisibility(View.VISIBLE);
					}
				});
		// The county lookup passes the city id and the city's parent id; an empty result falls
		// back to searchArea for the city.
		viewHolder.cityListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// city is set before the lookup, so searchArea sees it and routes the
						// reply into countyList.
						city = cityList.get(position);
						viewHolder.mCity.setText(city.getF_name());
						viewHolder.mCity.setVisibility(View.VISIBLE);
						countyList = areaDao.findArea(city.getF_id() + "",
								city.getF_parent_id() + "");
						if (null == countyList || countyList.size() == 0) {
							searchArea(city.getF_id());
						}
						countyAdapter = new AreaAdapter(
								SearechAreaActivity.this,
								countyList, R.layout.activity_search_item);
						viewHolder.countyListView.setAdapter(countyAdapter);
						viewHolder.countyListView.setVisibility(View.VISIBLE);
						viewHolder.cityListView.setVisibility(View.GONE);
					}
				});
		// A county pick hides the list but keeps its label visible; tapping the label reopens the
		// list.
		viewHolder.countyListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						county = countyList.get(position);
						viewHolder.mCounty.setText(county.getF_name());
						viewHolder.mCounty.setVisibility(View.VISIBLE);
						viewHolder.countyListView.setVisibility(View.GONE);
					}
				});
		
		
	}

	/**
	 * Shows a wait dialog, asks AreaSearch for areaId, and caches every child and grandchild it
	 * returns. Children are also appended to the list shown for areaId: countyList when it is the
	 * chosen city, else cityList. Grandchildren are only saved, so they come from AreaDao on the
	 * next lookup.
	 */
	private void searchArea(int areaId) {
		// True only when areaId is the chosen city's id, which sends the reply to the county
		// level. Example: after picking city 1101, searchArea(1101) gives true; picking a province
		// while city is null gives false, so rows go to cityList.
		final boolean counties = city != null && city.getF_id() == areaId;
		pDialog.setMessage(getResources().getString(
				R.string.com_tip_wait_loading));
		pDialog.show();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("area_id", areaId);
		hcs.requestGet(AndroidSetting.getRemoteApiUrl("AreaSearch"), param,
				new OnHttpResponseListener() {

					@Override
					public void onResponseSuccess(Map<String, Object> data) {
						// Reply shape is data.area with "child_area" and "grand_child_area" lists;
						// each row's f_id, f_name, f_parent_id and f_parent_parent_id are read as
						// strings and the ids converted with JavaUtils.toInt.
						Map<String, Object> areaMap = (Map<String, Object>) data
								.get("area");
						List<Map<String, Object>> child_area = (List<Map<String, Object>>) areaMap
								.get("child_area");
						if (null != child_area && child_area.size() > 0) {
							for (int i = 0; i < child_area.size(); i++) {
								Map<String, Object> child = child_area.get(i);
								Area newArea = new Area();
								newArea.setF_id(JavaUtils.toInt(child.get(
										"f_id").toString(), false));
								newArea.setF_name(child.get("f_name").toString());
								newArea.setF_parent_id(JavaUtils.toInt(
										child.get("f_parent_id").toString(),
										false));
								newArea.setF_parent_parent_id(JavaUtils.toInt(
										child.get("f_parent_parent_id")
												.toString(), false));
								// Saving before adding means rows shown now are also found locally
								// next time, skipping the request.
								areaDao.saveOrUpdateArea(newArea);
								(counties ? countyList : cityList).add(newArea);
							}
							(counties ? countyAdapter : cityAdapter).notifyDataSetChanged();
						}
						List<Map<String, Object>> grand_child_area = (List<Map<String, Object>>) areaMap
								.get("grand_child_area");
						if (null != grand_child_area && grand_child_area.size() > 0) {
							for (int i = 0; i < grand_child_area.size(); i++) {
								Map<String, Object> child = grand_child_area.get(i);
								Area newArea = new Area();
								newArea.setF_id(JavaUtils.toInt(child.get(
										"f_id").toString(), false));
								newArea.setF_name(child.get("f_name").toString());
								newArea.setF_parent_id(JavaUtils.toInt(
										child.get("f_parent_id").toString(),
										false));
								newArea.setF_parent_parent_id(JavaUtils.toInt(
										child.get("f_parent_parent_id")
												.toString(), false));
								areaDao.saveOrUpdateArea(newArea);
							}
						}
						// The wait dialog closes only after both levels are stored; on failure it
						// closes too and the lists stay as they were.
						pDialog.dismiss();

					}

					@Override
					public void onResponseFailure(HttpException error, String msg) {
						pDialog.dismiss();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;
		// The county is preferred over the city; with only a province picked, a toast asks for a
		// lower level. Either way the same extras go on, with request code 291.
		case R.id.tv_right_other:
			if(null!= county){
				Intent secondIntent = new Intent();
				secondIntent.setClass(SearechAreaActivity.this, SearchSchoolActivity.class);
				secondIntent.putExtra("area_id",county.getF_id()+"");
				secondIntent.putExtra("phone", intent.getStringExtra("phone"));
				secondIntent.putExtra("pwd", intent.getStringExtra("pwd"));
				secondIntent.putExtra("option", intent.getIntExtra("option", 0));
				secondIntent.putExtra("isTourist", isTourist);
				startActivityForResult(secondIntent, 291);
			}else if(null != city){
				Intent secondIntent = new Intent();
				secondIntent.setClass(SearechAreaActivity.this, SearchSchoolActivity.class);
				secondIntent.putExtra("area_id",city.getF_id()+"");
				secondIntent.putExtra("phone", intent.getStringExtra("phone"));
				secondIntent.putExtra("pwd", intent.getStringExtra("pwd"));
				secondIntent.putExtra("option", intent.getIntExtra("option", 0));
				secondIntent.putExtra("isTourist", isTourist);
				startActivityForResult(secondIntent, 291);
			}else{
				Toast.makeText(this, "请下一级地区", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Clears only the county pick and shows the county list again, keeping the city choice.
		case R.id.tv_county:
			county = null;
			viewHolder.mCounty.setVisibility(View.GONE);
			viewHolder.countyListView.setVisibility(View.VISIBLE);
			break;
		// Resets all three picks and drops both lists, back to the province list. cityAdapter is
		// used unguarded, so this relies on a province pick having built it.
		case R.id.tv_province:
			province = null;
			city = null;
			county = null;
			cityList = null;
			countyList = null;
			if (null != countyAdapter) {
				countyAdapter.notifyDataSetChanged();
			}
			cityAdapter.notifyDataSetChanged();
			viewHolder.mProvince.setVisibility(View.GONE);
			viewHolder.mCity.setVisibility(View.GONE);
			viewHolder.mCounty.setVisibility(View.GONE);
			viewHolder.provinceListView.setVisibility(View.VISIBLE);
			viewHolder.cityListView.setVisibility(View.GONE);
			viewHolder.countyListView.setVisibility(View.GONE);
			break;
		// Drops the city and county picks and shows the city list again; countyAdapter is used
		// unguarded, so a city must have been picked first.
		case R.id.tv_city:
			city = null;
			county = null;
			countyList = null;
			countyAdapter.notifyDataSetChanged();
			viewHolder.mCounty.setVisibility(View.GONE);
			viewHolder.mCity.setVisibility(View.GONE);
			viewHolder.cityListView.setVisibility(View.VISIBLE);
			viewHolder.countyListView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes go to the superclass; a 291 result other than RESULT_OK leaves this
		// screen open. When SearchSchoolActivity returns its own launch intent, neither school
		// extra is present, so both are passed on as null.
		switch (requestCode) {
		case 291:
			if (resultCode == RESULT_OK) {
				// Passes the school on: the id read as "schooldId" goes back as "schoolId".
				Intent intent = new Intent();
				intent.putExtra("schoolName", data.getStringExtra("schoolName"));
				intent.putExtra("schoolId", data.getStringExtra("schooldId"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
