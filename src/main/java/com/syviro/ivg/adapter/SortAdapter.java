/*
 * Shows a deduplicated list of users as rows, with an optional letter heading, a check-mode
 * selection state and a phone button. The constructor keeps only the first user for each id, and
 * updateListView later replaces or extends the rows in list. For each row, getView picks the phone
 * icon and its visibility from identity, the login user's role and showCheck, in that order. It
 * then places headings through the SectionIndexer methods. A phone tap either dials the row's own
 * number or opens a popup of the student's guardians, built by selectGuardian and getPopupView,
 * where one guardian is picked to call.
 */
package com.syviro.ivg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.syviro.ivg.Constant;
import com.syviro.ivg.R;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.utils.IvgBitmapHelper;
import com.syviro.ivg.utils.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint would otherwise flag the locale-less toUpperCase calls in getPositionForSection and
 * getAlpha.
 */
@SuppressLint("DefaultLocale")
public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private static String TAG = "SortAdapter";
    /**
     * Rows actually shown; getCount, getItem, getView and the section lookups all read this list.
     */
    private List<User> list = new ArrayList<User>();
    /**
     * Holds a second deduplicated copy of the constructor input; updateListView does not change
     * it.
     */
    private List<User> copyList = new ArrayList<User>();
    private Context mContext;
    /**
     * 1 keys rows by student id and drives guardian lookups for the phone icon; 2 gives every row
     * the normal phone icon.
     */
    private int identity;
    private TUserService tus;
    private GuardianDao guarDao;
    private boolean showCategory = true;
    private boolean showCheck;
    /**
     * May be null; getView then returns the row after setting only the phone icon.
     */
    private TUser loginUser;
    private ItemCheckedChangedListener itemCheckedListener;
    private ItemChatClickListener itemChatClickListener;
    private Integer[] classId;
    private BitmapUtils bitmapUtils;
	private ItemClickListener itemClickListener;
    
    
	public void setClassId(Integer[] classId) {
    	this.classId = classId;
    }

	/**
	 * identity is assigned before firstOfEachId runs because the dedup key depends on it; each of
	 * the two calls builds its own list.
	 */
	public SortAdapter(Context mContext, List<User> user_list,int identity) {
        this.mContext = mContext;
        this.identity = identity;
        this.list.addAll(firstOfEachId(user_list));
        this.copyList.addAll(firstOfEachId(user_list));
        tus = new TUserService(mContext);
        guarDao = new GuardianDao(mContext);
        loginUser = new TUserService(mContext).getCurrentLoginUser();
        bitmapUtils = IvgBitmapHelper.getBitmapUtils(mContext);
    }
	
	/**
	 * Keeps the first user for each key, in input order; later duplicates are dropped. For
	 * example, student ids 5, 7, 5 keep the first two users. The lookup in id_list is a linear
	 * scan, so the cost grows with the square of the list size.
	 */
	private List<User> firstOfEachId(List<User> users){
		List<User> kept = new ArrayList<User>();
		List<String> id_list = new ArrayList<String>();

		if(1 == identity){
			for(User user : users){
				String id = user.getStudentId()+"";
				if(!id_list.contains(id)){
					id_list.add(id);
					kept.add(user);
				}
			}
			return kept;
		}
		// Any identity other than 1 keys on getUserId; ArrayList.contains also matches null, so
		// only the first user with a null id is kept.
		for(User user : users){
			String id = user.getUserId();
			if(!id_list.contains(id)){
				id_list.add(id);
				kept.add(user);
			}
		}
		return kept;
	
	}
	
	
	/**
	 * Keeps users of type 1 only when the guardian DAO returns a non-empty list for their student
	 * id; users of any other type are always kept.
	 */
	private List<User> selectUser(List<User> oList){
		List<User> nList = new ArrayList<User>();
		for(User u : oList){
			if(1 == u.getUserType()){
				if(guarDao.findAllGuardByStuId(u.getStudentId()) != null &&
						guarDao.findAllGuardByStuId(u.getStudentId()).size() != 0)
					nList.add(u);
			}
			else{
				nList.add(u);
			}
		}
		return nList;
	}

    /**
     * 更新记录
     * @param users
     */
    public void updateListView(List<User> users,boolean showCategory,boolean isClear){
    	// With isClear false the new users are appended without the dedup done in the constructor.
    	if(isClear){
    		this.list.clear();
    	}
        this.list.addAll(users);
        this.showCategory = showCategory;
        // The login user is read again so that role-based rendering reflects the current session.
        loginUser = new TUserService(mContext).getCurrentLoginUser();
        notifyDataSetChanged();
    }
    
    public void setShowCheck(boolean isShowCheck,int role) {
		this.showCheck = isShowCheck;
		notifyDataSetChanged();
	}
    
    public boolean isShowCheck(){
    	return showCheck;
    }

    /**
     * Returns true for an empty list.
     */
    public boolean isAllChecked(){
    	for (int i = 0; i < list.size(); i++) {
			if(!list.get(i).isChecked()){
    			return false;
    		}
    	}
    	return true;
    }
    public void setAllChecked(boolean isChecked){
    	for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(isChecked);
    	}
    	notifyDataSetChanged();
    }
    
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Row id is just the position, so it is not stable across updates.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public void setItemCheckedListener(ItemCheckedChangedListener itemCheckedListener) {
		this.itemCheckedListener = itemCheckedListener;
	}
    
    public void setItemChatClickListener(ItemChatClickListener itemChatClickListener) {
		this.itemChatClickListener = itemChatClickListener;
	}

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;
        final User user = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, then ViewUtils.inject fills the ViewHolder fields from
            // their @ViewInject ids.
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_friend_item, null);
            ViewUtils.inject(viewHolder,view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        
        // Gray icon when a student has no guardians, normal icon otherwise; for other identities
        // the recycled view keeps whatever icon it had.
        if(identity == 1 && (guarDao.findAllGuardByStuId(user.getStudentId())==null||guarDao.findAllGuardByStuId(user.getStudentId()).size()==0))
        	viewHolder.btnPhone.setImageResource(R.drawable.ic_phone_gray);
        else if(identity == 2)
        	viewHolder.btnPhone.setImageResource(R.drawable.ic_phone);
        else if(identity == 1&&guarDao.findAllGuardByStuId(user.getStudentId()).size()>0){
        	viewHolder.btnPhone.setImageResource(R.drawable.ic_phone);;
        }
        if(loginUser == null)
        	return view;
        else{
        	// Visibility set here can be overridden further down, because the header branch
        	// re-shows the phone when identity is 1 and check mode is off.
        	if(loginUser.getRole()==Constant.ROLE_GUARD)
                viewHolder.btnPhone.setVisibility(View.GONE);

	        // In check mode the row toggles its own user's checked flag and icons directly,
	        // without notifyDataSetChanged, then reports the new state to the listener.
	        if(showCheck){
	        	viewHolder.btnPhone.setVisibility(View.GONE);
	        	if (list.get(position).isChecked()) {
					viewHolder.mChecked.setVisibility(View.VISIBLE);
					viewHolder.mUnchecked.setVisibility(View.GONE);
				} else {
					viewHolder.mChecked.setVisibility(View.GONE);
					viewHolder.mUnchecked.setVisibility(View.VISIBLE);
				}
	        	// Listeners are replaced on every bind because recycled views would otherwise act
	        	// on the position they were last bound to.
	        	view.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						boolean checked = list.get(position).isChecked();
						list.get(position).setChecked(!checked);
						if(checked){
							viewHolder.mChecked.setVisibility(View.GONE);
							viewHolder.mUnchecked.setVisibility(View.VISIBLE);
						}else{
							viewHolder.mChecked.setVisibility(View.VISIBLE);
							viewHolder.mUnchecked.setVisibility(View.GONE);
						}
						if(itemCheckedListener != null){
							itemCheckedListener.onItemCheckedChanged(v,position,!checked);
						}
					}
				});
	        }else{
	        	if(loginUser.getRole()==Constant.ROLE_TEACHER&&identity==2){
	        		viewHolder.btnPhone.setVisibility(View.VISIBLE);
	        		viewHolder.btnPhone.setImageResource(R.drawable.ic_phone);
	        	}
				viewHolder.mChecked.setVisibility(View.GONE);
				viewHolder.mUnchecked.setVisibility(View.GONE);
				// Rows are disabled outside check mode only when isEnabled says so, so row taps go
				// through this view listener rather than the AdapterView item click.
				view.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
						if(itemClickListener != null){
							itemClickListener.onViewClickListener(v,position);
						}
					}
				});
			}
	        
	        // Tapping the checked icon always forces false and notifies the listener, even when
	        // the item was already unchecked.
	        viewHolder.mChecked.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (list.get(position).isChecked()) {
							list.get(position).setChecked(false);
							viewHolder.mChecked.setVisibility(View.GONE);
							viewHolder.mUnchecked.setVisibility(View.VISIBLE);
						}
						if (itemCheckedListener != null) {
							itemCheckedListener.onItemCheckedChanged(v,position,false);
						}
					}
				});
	        viewHolder.mUnchecked.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!list.get(position).isChecked()) {
							list.get(position).setChecked(true);
							viewHolder.mChecked.setVisibility(View.VISIBLE);
							viewHolder.mUnchecked.setVisibility(View.GONE);
						}
						if (itemCheckedListener != null) {
							itemCheckedListener.onItemCheckedChanged(v,position,true);
						}
					}
				});
	        
	        // The button does nothing in check mode. A type-1 user needs at least one guardian
	        // other than the login user before the popup opens. A type-2 user is dialed directly
	        // only when the login user is a teacher.
	        viewHolder.btnPhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!showCheck){
						if(1 == user.getUserType()){
			        		if(guarDao.findAllGuardByStuId(user.getStudentId()).size()==0)
			        			Toast.makeText(mContext, "未查询到此学生的亲属信息", Toast.LENGTH_SHORT).show();
			        		else{
			        			if(selectGuardian(guarDao.findAllGuardByStuId(user.getStudentId())).size() == 0){
			        				Toast.makeText(mContext, "该学生只有你一人关注", Toast.LENGTH_LONG).show();
			        			}else{
				        			final PopupWindow mPopupWindow = PopupHelper.newBasicPopupWindow(mContext);
				        	    	View contentView = getPopupView("请选择一位"+user.getUsername() + "的家长",selectGuardian(guarDao.findAllGuardByStuId(user.getStudentId())));
				        	    	mPopupWindow.setContentView(contentView);
				        			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				        			
				        			// Tapping the popup's background view closes it.
				        			RelativeLayout popupview = (RelativeLayout) contentView.findViewById(R.id.view_popup);
				        			popupview.setOnClickListener(new View.OnClickListener() {
				        				@Override
				        				public void onClick(View v) {
				        					System.out.println("keyCode"+v);
				        					if (mPopupWindow != null && mPopupWindow.isShowing()) {
				        						mPopupWindow.dismiss();
				        					}	
				        				}
				        			});
			        			}
			        		}
			        	}else if(2 == user.getUserType()&&loginUser.getRole()==Constant.ROLE_TEACHER){
			        		callPhone(user.getMobile());
			        	}
					}
				}
			});
	        
	        String username = user.getUsername();
	        String header = user.getHeader();
	        // An empty header means no heading and no phone button for this row;
	        // getSectionForPosition is only reached for non-empty headers.
	        if("".equals(header)){
	        	viewHolder.tvCatelog.setVisibility(View.GONE);
	        	viewHolder.btnPhone.setVisibility(View.GONE);
	        }
	        else{
	        	if (showCategory) {
		        	// The heading shows only on the first row whose header starts with this
		        	// character. For example, headers A, A, B give headings at positions 0 and 2.
		        	int section = getSectionForPosition(position);
		            if(position == getPositionForSection(section)){
		            	viewHolder.tvCatelog.setVisibility(View.VISIBLE);
		            	viewHolder.tvCatelog.setText(user.getHeader());
		            }else{
		            	viewHolder.tvCatelog.setVisibility(View.GONE);
		            }
				}else{
					viewHolder.tvCatelog.setVisibility(View.GONE);
				}
	        	if(!showCheck&&1 == identity)
	            viewHolder.btnPhone.setVisibility(View.VISIBLE);
	        }
	        
            // A null or empty avatar uses the bundled default image; otherwise bitmapUtils loads
            // the image into the view.
            String avatar = user.getAvatar();
            if(avatar == null||"".equals(avatar)){
            	viewHolder.touxiang.setImageResource(R.drawable.group_03);
            }else{
            	bitmapUtils.display(viewHolder.touxiang,avatar);
            }
            
            // Teachers see only the part of the name before the first '-', so "Li-Class2" shows as
            // "Li"; a name without '-' shows whole.
            if(loginUser.getRole() == Constant.ROLE_TEACHER ){
            	viewHolder.tvTitle.setText(username.split("-")[0]);
            }else{
            	viewHolder.tvTitle.setText(username);
            }
        }
        
        return view;

    }

    /**
     * Seeding seenIds with the login user's id excludes that user, and later entries with a
     * repeated hx_id are dropped. For example, login id 10 and hx ids 10, 12, 12, 15 keep 12 and
     * 15. Null hx ids are skipped, and a non-numeric hx id makes Integer.parseInt throw.
     */
    private List<Guardian> selectGuardian(List<Guardian> guardians) {
		List<Guardian> kept = new ArrayList<Guardian>();
		List<Integer> seenIds = new ArrayList<Integer>();
		
		seenIds.add(loginUser.getUserId());
		for(Guardian gu : guardians){
			if(gu.getHx_id() == null)
				continue;
			if(seenIds.contains(Integer.parseInt(gu.getHx_id())))
				continue;
			else{
				LogUtils.i("loginUser.getUserId() = " + loginUser.getUserId() +","
						+ "gu.getHx_id().toString() = " + gu.getHx_id().toString());
				kept.add(gu);
				seenIds.add(Integer.parseInt(gu.getHx_id()));
			}
		}
		return kept;
	}
    
    /**
     * Each field is bound by ViewUtils.inject from the row layout id in its annotation.
     */
    static class ViewHolder {
        @ViewInject(R.id.title) private TextView tvTitle;
        @ViewInject(R.id.catalog) private TextView tvCatelog;
        @ViewInject(R.id.btn_phone) private ImageView btnPhone;
        @ViewInject(R.id.iv_checked) ImageView mChecked;
        @ViewInject(R.id.iv_unchecked) ImageView mUnchecked;
        @ViewInject(R.id.iv_friend_touxiang) ImageView touxiang;
    }

    public interface ItemCheckedChangedListener{
		void onItemCheckedChanged(View view, int position, boolean itemChecked);
	}
    
    public interface ItemChatClickListener{
		void onChatClickListener(View view, int position);
	}
    
    public interface ItemClickListener{
		void onViewClickListener(View view, int position);
	}

    /**
     * Disables AdapterView item clicks while check mode is on.
     */
    public boolean isEnabled(int position) {

            return !showCheck;
    }
    
    /**
     * The parameter list shadows the adapter's field, so the grid and its click handler work on
     * the filtered guardians, not on the rows.
     */
    @SuppressLint("InflateParams")
	private View getPopupView(String title,final List<Guardian> list) {
    	
    	View contentView;
		GridView guardGridView;
		
		contentView = LayoutInflater.from(mContext).inflate(R.layout.view_guardian, null);
		guardGridView = (GridView) contentView.findViewById(R.id.gv_guardian);
		TextView nameTextView = (TextView) contentView.findViewById(R.id.tv_account_name);
		nameTextView.setText(title);
		// Each grid cell shows the guardian's relationShip value in tv_name.
		MySimpleAdapter<Guardian> mAdapter = new MySimpleAdapter<Guardian>(mContext, list,
				R.layout.image_phone, new String[]{"relationShip"},
				new int[]{R.id.tv_name}, IvgBitmapHelper.getBitmapUtils(mContext));
		guardGridView.setAdapter(mAdapter);
		guardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				callPhone(list.get(position).getMobile());
			}
		});
		return contentView;
	}
    
    private void callPhone(String phone) {
		// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
		mContext.startActivity(intent);
	}

    /**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
    public int getSectionForPosition(int position) {
		// Returns the raw char code of the header's first character, without uppercasing; an empty
		// header would throw.
		return list.get(position).getHeader().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that uppercases each header's first character before comparing. For example,
		// section 'B' against headers "A", "b", "B" returns 1. Empty headers are skipped, and -1
		// means no match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getHeader();
			if(TextUtils.isEmpty(sortStr)){
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims the string, then uppercases its first character. " zhang" gives "Z", while a
		// non-Latin first character gives "#". A string that is empty after trimming throws.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@SuppressWarnings("rawtypes")
	public Object[] getSections() {
		// No section objects are supplied; only the two position mappings are implemented.
		return null;
	}


}
