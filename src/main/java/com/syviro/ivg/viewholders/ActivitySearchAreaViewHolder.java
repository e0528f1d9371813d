/*
 * Binds three labels, three lists and one extra label of the activity_search_area layout to
 * fields, and tags each with this holder. The field names differ from the layout ids: mProvince
 * reads tv_province and provinceListView reads lv_province_info. Renaming an id therefore means
 * editing the lookup, not the field.
 */
package com.syviro.ivg.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.GeneralUIDataWrapper;
import com.syviro.ivg.sys.GeneralUIViewHolder;

public class ActivitySearchAreaViewHolder extends GeneralUIViewHolder {
	public TextView mProvince;

	public TextView mCity;

	public TextView mCounty;

	public ListView provinceListView;

	public ListView cityListView;
	
	public ListView countyListView;

	public TextView tv_right_other;

	public int getLayoutId() {
		return R.layout.activity_search_area;
	}

	public void initialize(Context context, View convertView) {
		super.initialize(context, convertView);
		// Each lookup casts to the declared widget type. An id absent from the layout gives null,
		// and the matching setTag below then throws NullPointerException.
		mProvince = (TextView) this.convertView.findViewById(R.id.tv_province);
		mCity = (TextView) this.convertView.findViewById(R.id.tv_city);
		mCounty = (TextView) this.convertView.findViewById(R.id.tv_county);
		provinceListView = (ListView) this.convertView.findViewById(R.id.lv_province_info);
		cityListView = (ListView) this.convertView.findViewById(R.id.lv_city_info);
		countyListView = (ListView) this.convertView.findViewById(R.id.lv_county_info);
		tv_right_other = (TextView) this.convertView.findViewById(R.id.tv_right_other);

		// The tagging order differs from the lookup order but changes nothing, since each call
		// only stores this holder on its own view.
		mCity.setTag(this);
		mCounty.setTag(this);
		mProvince.setTag(this);
		provinceListView.setTag(this);
		cityListView.setTag(this);
		countyListView.setTag(this);
		tv_right_other.setTag(this);
	}

	public void renderDataWrapper(GeneralUIDataWrapper dataWrapper) {
		super.renderDataWrapper(dataWrapper);
	}
}
