/*
 * Feeds the side-bar category grid from a list of SideBar beans, one cell per entry. Each cell
 * shows the entry's title and an icon. The icon is a remote image fetched and cached by the shared
 * ImageLoader when the entry has an icon URL. When the icon string is empty, it is a bundled
 * drawable picked by chooseImg from the title. The constructor sets up the loader and the display
 * options used for every cell. Cells are reused through a ViewHolder kept in the view's tag.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.SideBarListBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.BitmapManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LeftGridAdapter extends BaseAdapter {
	private BitmapManager mBitmapManager = new BitmapManager();
	private Context mContext;
	private List<SideBarListBean.SideBar> list;
	/**
	 * The last tapped position, set by the menu fragment on item click just before it refreshes
	 * the grid.
	 */
	private int mPosition = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public LeftGridAdapter(Context mContext,
			List<SideBarListBean.SideBar> list) {
		this.mContext = mContext;
		this.list = list;
		// ImageLoader is a process-wide singleton; it is initialised here with a default
		// configuration built from the given context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The default icon shows while loading, for an empty URI and on failure. Loaded images are
		// kept in memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public void setPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Hands back the adapter's own list, so the click handler can look up the bean at a tapped
	 * position.
	 */
	public List<SideBarListBean.SideBar> getListData() {
		return list;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean. Callers use getListData to reach the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SideBarListBean.SideBar mSideBar = list.get(position);
		// The three child views are looked up only when a new cell is inflated; recycled cells
		// already carry their holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_grid_sidebar, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.grid_sidebar_img);
			holder.txt = (TextView) convertView
					.findViewById(R.id.grid_sidebar_txt);
			holder.ly = (RelativeLayout) convertView
					.findViewById(R.id.grid_sidebar_layout);
			convertView.setTag(holder);
		}
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		// Both branches set the image, so a recycled cell never keeps the previous entry's icon.
		// The icon must be non-null: an empty string selects a bundled drawable by title, and
		// anything else is treated as an image URI.
		if(mSideBar.getIcon().equals("")){
			mViewHolder.img.setImageDrawable(chooseImg(mSideBar.getTitle()));
		}else{
			imageLoader.displayImage(mSideBar.getIcon(), mViewHolder.img, options);
		}
		mViewHolder.txt.setText(mSideBar.getTitle());
		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView txt;
		public RelativeLayout ly;
	}

	/**
	 * 根据标题选择默认图标
	 */
	public Drawable chooseImg(String name) {
		// Titles must match exactly. Any title not listed falls back to the bagua drawable. Each
		// call loads a drawable from resources anew, with no caching here.
		if (name.equals("八卦花边")) {
			return mContext.getResources().getDrawable(
					R.drawable.baguahuabian);
		} else if (name.equals("财会税务")) {
			return mContext.getResources().getDrawable(
					R.drawable.caikuaishuiwu);
		} else if (name.equals("吃货天下")) {
			return mContext.getResources().getDrawable(
					R.drawable.chihuotianxia);
		} else if (name.equals("创业路上")) {
			return mContext.getResources().getDrawable(
					R.drawable.chuangyelushang);
		} else if (name.equals("大千世界")) {
			return mContext.getResources().getDrawable(
					R.drawable.daqianshijie);
		} else if (name.equals("法律常识")) {
			return mContext.getResources().getDrawable(
					R.drawable.falvchangshi);
		} else if (name.equals("房产观澜")) {
			return mContext.getResources().getDrawable(
					R.drawable.fangchanguanlan);
		} else if (name.equals("佛道茶禅")) {
			return mContext.getResources().getDrawable(
					R.drawable.fodaochachan);
		} else if (name.equals("健康养生")) {
			return mContext.getResources().getDrawable(
					R.drawable.jiankangyangsheng);
		} else if (name.equals("酒店管理")) {
			return mContext.getResources().getDrawable(
					R.drawable.jiudianguanli);
		} else if (name.equals("军事纵览")) {
			return mContext.getResources().getDrawable(
					R.drawable.junshizonglan);
		} else if (name.equals("酷车空间")) {
			return mContext.getResources().getDrawable(
					R.drawable.kuchekongjian);
		} else if (name.equals("历史人文")) {
			return mContext.getResources().getDrawable(
					R.drawable.lishirenwen);
		} else if (name.equals("两性话题")) {
			return mContext.getResources().getDrawable(
					R.drawable.liangxinghuati);
		} else if (name.equals("旅游出行")) {
			return mContext.getResources().getDrawable(
					R.drawable.lvyouchuxing);
		} else if (name.equals("轻松一刻")) {
			return mContext.getResources().getDrawable(
					R.drawable.qingsongyike);
		} else if (name.equals("情感美文")) {
			return mContext.getResources().getDrawable(
					R.drawable.qingganmeiwen);
		} else if (name.equals("社会广角")) {
			return mContext.getResources().getDrawable(
					R.drawable.shehuiguangjiao);
		} else if (name.equals("生活贴士")) {
			return mContext.getResources().getDrawable(
					R.drawable.shenghuotieshi);
		} else if (name.equals("投资理财")) {
			return mContext.getResources().getDrawable(
					R.drawable.touzilicai);
		} else if (name.equals("心灵鸡汤")) {
			return mContext.getResources().getDrawable(
					R.drawable.xinlingjitang);
		} else if (name.equals("星座属相")) {
			return mContext.getResources().getDrawable(
					R.drawable.xingzuoshuxiang);
		} else if (name.equals("移动互联")) {
			return mContext.getResources().getDrawable(
					R.drawable.yidonghulian);
		} else if (name.equals("英语杂谈")) {
			return mContext.getResources().getDrawable(
					R.drawable.yingyuzatan);
		} else if (name.equals("影视专区")) {
			return mContext.getResources().getDrawable(
					R.drawable.yingshizhuanqu);
		} else if (name.equals("育儿心经")) {
			return mContext.getResources().getDrawable(
					R.drawable.yuerxinjing);
		} else if (name.equals("运动人生")) {
			return mContext.getResources().getDrawable(
					R.drawable.yundongrensheng);
		} else {
			return mContext.getResources().getDrawable(R.drawable.bagua);
		}
	}

	/**
	 * Image-loading listener whose completion callback does nothing, so displayed images appear
	 * without extra handling.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * One static list is shared by every listener instance, and the synchronized wrapper
		 * serialises each single call on the list's lock.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}
	}
}
