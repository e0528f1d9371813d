/*
 * Binds a list of TNews items to a ListView in one of two layouts chosen by each item's type. Type
 * 1 shows a thumbnail, a title, an optional timestamp header and an embedded ListView of related
 * items loaded from TNewsDao by the item's news_id. Type 2 shows a large card with date, title,
 * image and content. Each row's holder is kept as the view's tag, and a recycled view is reused
 * only when its tag is the holder class this row needs. Clicking either layout, or a related item,
 * calls jumpToDetails with that item's fid to open NewsDetailActivity.
 */
package com.syviro.ivg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.NewsActivity;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.db.TNewsDao;
import com.syviro.ivg.domain.TNews;
import com.syviro.ivg.utils.IvgBitmapHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The list is kept by reference, so changes made by the caller show up on the next bind once the
 * adapter is notified.
 */
public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<TNews> list;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Queried again on every bind of a type-1 row to load that row's related items.
     */
    private TNewsDao tnd;

    public NewsAdapter(Context context, List<TNews> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
        tnd = new TNewsDao(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the item's fid rather than its position.
        return list.get(position).getFid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TNews tNews = list.get(position);
        final int newsFid = tNews.getFid();
        // The item's type, not the recycled view, decides which layout and holder the row uses.
        if (tNews.getType() == 1) {
            ViewHolder1 holder1;
            final List<TNews> tList;
            // The instanceof test is needed because a recycled view may come from the type-2
            // layout; its ViewHolder2 tag fails the test, so a fresh newslistitem view is
            // inflated.
            if (convertView != null && convertView.getTag() instanceof ViewHolder1) {
                holder1 = (ViewHolder1) convertView.getTag();

            } else {
                convertView = inflater.inflate(R.layout.newslistitem, null);
                holder1 = new ViewHolder1();
                holder1.news_timestamp = (TextView) convertView.findViewById(R.id.news_timestamp);
                holder1.iv_titleiv = (ImageView) convertView.findViewById(R.id.iv_titleiv);
                holder1.tv_titletv = (TextView) convertView.findViewById(R.id.tv_titletv);
                holder1.lv_newsitemnews = (ListView) convertView.findViewById(R.id.lv_newsitemnews);
                convertView.setTag(holder1);
            }
            try {
                // The pattern must match the stored time text. A value that does not match throws
                // ParseException, which is caught below, and the header keeps whatever visibility
                // it had from the view's previous bind.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // An empty string or the literal text "null" counts as no time, so the header is
                // hidden.
                if (tNews.getTime() != null && !tNews.getTime().equals("") && !tNews.getTime().equals("null")) {
                    Date date = sdf.parse(tNews.getTime());
                    // The first row has no previous row to compare against, so it shows its header
                    // whenever it has a time.
                    if (position == 0) {
                        holder1.news_timestamp.setText(DateUtils.getTimestampString(date));
                        holder1.news_timestamp.setVisibility(View.VISIBLE);
                    } else {
                        // A previous row without a time never shares this row's header.
                        String oldTime = list.get(position - 1).getTime();
                        // When DateUtils.isCloseEnough judges the two times close, this row hides
                        // its header and stays grouped under the previous row's header; otherwise
                        // it starts a new header.
                        if (oldTime != null && !oldTime.equals("") && !oldTime.equals("null")
                                && DateUtils.isCloseEnough(date.getTime(), sdf.parse(oldTime).getTime())) {
                            holder1.news_timestamp.setVisibility(View.GONE);
                        } else {
                            holder1.news_timestamp.setText(DateUtils.getTimestampString(date));
                            holder1.news_timestamp.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    holder1.news_timestamp.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            LogUtils.i("tNews.getThumb() = " + tNews.getThumb());
            bitmapUtils.display(holder1.iv_titleiv, tNews.getThumb());
            holder1.tv_titletv.setText(tNews.getTitle());
            // tList is assigned inside the condition. When the DAO returns null it stays null, and
            // the inner adapter's getCount then reports 0. The v_line divider shows only when
            // there is at least one related item.
            if ((tList = tnd.findNewsById(tNews.getNews_id())) != null && tList.size() > 0) {
                convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
            }
            // A new inner adapter is built on each bind, so the embedded list always shows this
            // row's related items.
            NewsSmallItemAdapter adapter = new NewsSmallItemAdapter(context, tList);
            holder1.lv_newsitemnews.setAdapter(adapter);
            // newsFid is captured per bind, and the listener is replaced each time, so a click opens
            // this row's item even on a recycled view.
            convertView.findViewById(R.id.rl_title).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToDetails(newsFid);
                }
            });
            // Here position is the index within the embedded list, and it shadows the outer row
            // position; tList is the list captured at this bind.
            holder1.lv_newsitemnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    jumpToDetails(tList.get(position).getFid());
                }
            });
            // Called after setAdapter, because the helper measures the embedded list's children to
            // fix its height inside the outer row.
            NewsActivity.setListViewHeightBasedOnChildren(holder1.lv_newsitemnews, context);
        } else if (tNews.getType() == 2) {
            ViewHolder2 holder2;
            if (convertView != null && convertView.getTag() instanceof ViewHolder2) {
                holder2 = (ViewHolder2) convertView.getTag();
            } else {
                holder2 = new ViewHolder2();
                convertView = inflater.inflate(R.layout.newslistbig, null);
                holder2.tv_newsdate = (TextView) convertView.findViewById(R.id.tv_newsdate);
                holder2.tv_newstitle = (TextView) convertView.findViewById(R.id.tv_newstitle);
                holder2.iv_newsbig = (ImageView) convertView.findViewById(R.id.iv_newsbig);
                holder2.tv_newscontent = (TextView) convertView.findViewById(R.id.tv_newscontent);
                convertView.setTag(holder2);
            }
            // Shows only the text before the first space, i.e. the date part of a "yyyy-MM-dd
            // HH:mm:ss" value; no time shows no date.
            holder2.tv_newsdate.setText(tNews.getTime() == null ? "" : tNews.getTime().split(" ")[0]);
            holder2.tv_newstitle.setText(tNews.getTitle());
            bitmapUtils.display(holder2.iv_newsbig, tNews.getThumb());
            holder2.tv_newscontent.setText(tNews.getContent());

            // The whole card is clickable, unlike type 1, where only rl_title opens the item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToDetails(newsFid);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views of the newslistitem layout for type-1 rows.
     */
    class ViewHolder1 {
        TextView news_timestamp;
        ImageView iv_titleiv;
        TextView tv_titletv;
        ListView lv_newsitemnews;
    }

    /**
     * Holds the views of the newslistbig layout for type-2 rows.
     */
    class ViewHolder2 {
        TextView tv_newsdate;
        TextView tv_newstitle;
        ImageView iv_newsbig;
        TextView tv_newscontent;
    }

    /**
     * Backs the ListView embedded in a type-1 row. Its list may be null, and getCount then returns
     * 0, so getView is never called for it.
     */
    class NewsSmallItemAdapter extends BaseAdapter {

        private List<TNews> smallList;
        private LayoutInflater inflater;
        private BitmapUtils bitmapUtils;

        public NewsSmallItemAdapter(Context context, List<TNews> smallList) {
            this.smallList = smallList;
            inflater = LayoutInflater.from(context);
            bitmapUtils = IvgBitmapHelper.getBitmapUtils(context);
        }

        @Override
        public int getCount() {
            return smallList == null ? 0 : smallList.size();
        }

        @Override
        public Object getItem(int position) {
            return smallList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return smallList.get(position).getFid();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TNews news = smallList.get(position);
            ViewHolder holder;
            // The tag is cast without a check because this adapter inflates only the newssmallitem
            // layout.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.newssmallitem, null);
                holder.tv_newssmall = (TextView) convertView.findViewById(R.id.tv_newssmall);
                holder.iv_newssmall = (ImageView) convertView.findViewById(R.id.iv_newssmall);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_newssmall.setText(news.getTitle());
            bitmapUtils.display(holder.iv_newssmall, news.getThumb());
            return convertView;
        }

    }

    class ViewHolder {
        TextView tv_newssmall;
        ImageView iv_newssmall;
    }

    /**
     * Passes the item's fid under the "news_id" key, along with a "from" value of 4.
     */
    private void jumpToDetails(int newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("from", 4);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }
}
