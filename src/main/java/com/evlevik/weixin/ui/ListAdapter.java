/*
 * Adapter for a sidebar list of SideBar entries. It inflates item_sidebar rows and reuses them
 * through a ViewHolder kept in each row's tag. Each row shows the entry's title and an icon:
 * BitmapManager loads it when the entry has an icon string, and chooseImg picks a bundled drawable
 * by title when it does not. The row whose index equals mPosition gets the bg_test background.
 * setPosition only stores the index, so rows change when the list redraws them.
 */
package com.evlevik.weixin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.SideBarListBean.SideBar;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.BitmapManager;

import java.util.List;

public class ListAdapter extends BaseAdapter {
    private Context mContext;
    private List<SideBar> list;
    private BitmapManager mBitmapManager = new BitmapManager();
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setPosition is called.
     */
    private int mPosition = 0;


    public ListAdapter(Context mContext, List<SideBar> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<SideBar> getListData() {
        return list;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SideBar entry; getListData gives access to the
        // entries.
        return position;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        SideBar mSideBar = list.get(position);
        // A new row is inflated only when there is no recycled view; its holder goes into the tag
        // so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_sidebar, null);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.txt = (TextView) convertView.findViewById(R.id.item_text);
            holder.ly = (LinearLayout) convertView
                    .findViewById(R.id.item_sidebar_lay);
            convertView.setTag(holder);
        }
        mViewHolder = (ViewHolder) convertView.getTag();
        // An empty icon string means there is no remote image, so a local drawable is chosen from
        // the title.
        if (mSideBar.getIcon().equals("")) {
            mViewHolder.img.setImageDrawable(chooseImg(mSideBar.getTitle()));
        } else {
            mViewHolder.img.setImageBitmap(mBitmapManager.bindBitmap(
                    mSideBar.getIcon(), mContext, mSideBar.getTitle()));
        }
        mViewHolder.txt.setText(mSideBar.getTitle());
        mViewHolder.txt.setTextColor(Color.argb(178, 255, 255, 255));
        mViewHolder.ly.setBackgroundResource(R.drawable.item_list_no_trans);
        // Example: after setPosition(2), only row 2 gets bg_test, and all other rows get
        // item_list_no_trans.
        if (mPosition == position) {
            mViewHolder.ly.setBackgroundResource(R.drawable.bg_test);
        } else {
            mViewHolder.ly.setBackgroundResource(R.drawable.item_list_no_trans);
        }
        return convertView;
    }

    /**
     * Matches the title exactly against three known titles, each with its own drawable; any other
     * title falls back to bagua.
     */
    public Drawable chooseImg(String mTitle) {
        if (mTitle.equals("互联网")) {
            return mContext.getResources().getDrawable(R.drawable.hulianwang);
        } else if (mTitle.equals("热点")) {
            return mContext.getResources().getDrawable(R.drawable.redian);
        } else if (mTitle.equals("金融")) {
            return mContext.getResources().getDrawable(R.drawable.jinrong);
        } else {
            return mContext.getResources().getDrawable(R.drawable.bagua);
        }
    }

    class ViewHolder {
        public ImageView img;
        public TextView txt;
        public LinearLayout ly;
    }

}
