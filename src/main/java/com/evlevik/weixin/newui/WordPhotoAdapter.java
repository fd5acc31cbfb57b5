/*
 * Shows a vertical list in which each row is a horizontal ViewPager of account cards taken from
 * one AccTypeBean, and loads more cards for a row when the user drags past its last card. getView
 * builds or reuses a per-row ImageAdapter and installs a page-change listener. That listener
 * starts a background fetch thread, which posts the parsed reply to mHandler. mHandler appends the
 * new cards to the row's account list, refreshes the pager and re-arms the listener. Maps keyed by
 * row position hold the pager adapters, pagers and next page numbers, while the request flag and
 * the debounce time are shared by all rows, so only one fetch runs at a time.
 */
package com.evlevik.weixin.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevik.pullrefresh.bean.AccTypeBean;
import com.evlevik.pullrefresh.bean.AccountBean;
import com.evlevik.pullrefresh.bean.PhotoWordPageNextBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.ui.WeiXinClassDetail;
import com.evlevik.weixin.ui.WeiXinDetialNew;
import com.evlevik.weixin.ui.WeiXinNewsDetialNew;
import com.evlevik.weixin.util.TipToast;
import com.evlevik.weixin.xml.PhotoWordNextPageJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WordPhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<AccTypeBean> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected DisplayImageOptions optionsIcon;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Row position to its pager adapter, so a row rebuilt by getView keeps the same adapter and
	 * the cards already loaded into it.
	 */
	private Map<Integer, ImageAdapter> viewMap = new HashMap<Integer, WordPhotoAdapter.ImageAdapter>();
	/**
	 * Row position to the pager last inflated for it; mHandler looks the pager up here to re-arm
	 * its listener after a fetch.
	 */
	private Map<Integer, ViewPager> viewPagerMap = new HashMap<Integer, ViewPager>();
	/**
	 * Row position to the next page number to request; an absent key means page 2 comes next.
	 */
	private Map<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
	/**
	 * Pager adapter to the card last selected in it, used to restore the page when the row is
	 * rebuilt.
	 */
	private Map<ImageAdapter, Integer> adapterPosition = new HashMap<ImageAdapter, Integer>();
	/**
	 * True while a fetch is in flight; the scroll listener sets it and mHandler clears it on every
	 * reply or error.
	 */
	private boolean request = false;
	/**
	 * Start of the current 3 second debounce window, in milliseconds.
	 */
	private long time;
	private PhotoWordPageNextBean bean;
	public WordPhotoAdapter(Context mContext, List<AccTypeBean> list) {
		this.mContext = mContext;
		this.list = list;
		// Initialises the shared ImageLoader singleton with the default configuration before
		// ImageAdapter calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Background image options: the default icon is shown while loading, for an empty URI and
		// on failure, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default)
		.showImageForEmptyUri(R.drawable.icon_default)
		.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		// Same as options but drawn with rounded corners of radius 100, used for the account icon.
		optionsIcon = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_default)
		.showImageForEmptyUri(R.drawable.icon_default)
		.showImageOnFail(R.drawable.icon_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(100)).build();
	}
	
	public void setList(List<AccTypeBean> list) {
		this.list = list;
		// new rows: the pagers and pages kept per row belong to the old ones
		viewMap.clear();
		pageMap.clear();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewPager pager ;
		ImageAdapter imgAdaptre ;
		// A fresh row view is inflated on every call and convertView is not used, so each row gets
		// its own ViewPager.
		View view =  LayoutInflater.from(mContext).inflate(R.layout.item_photo_word_1, null);
		pager = (ViewPager)view.findViewById(R.id.pager);
		// A cached adapter means the row was shown before: reattach it and jump back to the card
		// last selected in it, or to the first card if none was selected.
		if (viewMap.containsKey(position)) {
			imgAdaptre = viewMap.get(position);
			pager.setAdapter(imgAdaptre);
			imgAdaptre.notifyDataSetChanged();
			if (adapterPosition.containsKey(imgAdaptre)) {
				pager.setCurrentItem(adapterPosition.get(imgAdaptre));
			}else{
				pager.setCurrentItem(0);
			}
		}else{
			// First time for this row: build its adapter from the row's accounts, type id and type
			// name, then cache it.
			imgAdaptre = new ImageAdapter(list.get(position).getAccountList(), list.get(position).getAccTypeid(), list.get(position).getTypename());
			pager.setAdapter(imgAdaptre);
			viewMap.put(position, imgAdaptre);
		}
		// Overwritten on every call so mHandler reaches the pager that is now on screen.
		viewPagerMap.put(position, pager);
		// The last index is the account count minus one; with 5 accounts, a drag past card 4
		// triggers loading.
		setOnTabChangeListener(pager, position, list.get(position).getAccountList().size()-1, imgAdaptre);
		return view;
	}

	/**
	 * Installs a new listener that replaces any earlier one; lastIndex is fixed into maxPos, so
	 * mHandler calls this again with the new last index once more cards arrive.
	 */
	private void setOnTabChangeListener(ViewPager mpage, final int mPosition, final int lastIndex, final ImageAdapter adapter){
		mpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			private int currentPageScrollStatus;
			private Toast toast;
			// Taken from the pager when the listener is installed, so a re-armed listener starts
			// from the card the user is already on.
			private int pos = mpage.getCurrentItem();
			private int maxPos = 0;
			
			{
				maxPos = lastIndex;
			}
			
			@Override
			public void onPageSelected(int position) {
				setCurrentPos(position);
				// Remembers the selection for each adapter so getView can restore it.
				adapterPosition.put(adapter, position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With a one-card row maxPos is 0, so this test fails and the branch below treats
				// card 0 as the last card.
				if(pos == 0 && maxPos != 0){
					if(positionOffsetPixels == 0){
						//是否在"拖动中状态"
						if(currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING){
							if (toast != null) {
								if (!toast.getView().isShown()) {
									
								}
							}
							
						}
					}

				}else if(pos == maxPos){
					//右边滑动到底的数据处理
					if(positionOffsetPixels == 0){
						// Only a user drag that rests on the last card with zero offset counts.
						if(currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING 
								&& (toast == null || !toast.getView().isShown())){
							//3秒防抖处理
							if (System.currentTimeMillis() - time > 3000) {
							// Once 3000 ms have passed, a running fetch only shows a wait tip and
							// restarts the window; otherwise a fetch starts. For example, drags at
							// 0 ms and 1 s start one fetch, and a drag at 4 s with that fetch
							// still running only shows the tip.
							if (request) {
								TipToast.showTip("已经在努力为您加载中，请稍后", mContext);
								time = System.currentTimeMillis();
								}else if (!request) {
									request = true;
								time = System.currentTimeMillis();
									// Page 1 is taken as already shown, so a row's first fetch
									// asks for page 2; later pages come from pageMap.
									int page = 2;
									if (pageMap.containsKey(mPosition)) {
										page = pageMap.get(mPosition);
									}
									// The page size is sent as the string 2, and the row position
									// travels with the thread so the reply updates the right row.
									getRequestInfoThread(list.get(mPosition).getAccTypeid(), page+"", "2",mPosition).start();
								}
							}
						}
					}
					
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Tracked so onPageScrolled can tell a user drag apart from settling or idle.
				currentPageScrollStatus = state;
			}
			
			public void setCurrentPos(int position){
				pos = position;
			}
		});
	}
	/**
	 * One card page per AccountBean of a row; instantiateItem returns the page view itself, which
	 * is why isViewFromObject compares the view with the object.
	 */
	private class ImageAdapter extends PagerAdapter {

		private LayoutInflater inflater = LayoutInflater.from(mContext);
		private List<AccountBean> accountList;
		private String accTypeId;
		private String typeName;

		ImageAdapter(List<AccountBean> list, String accTypeId, String typeName) {
			this.accountList = list;
			this.accTypeId = accTypeId;
			this.typeName = typeName;
		}
		public void setList(List<AccountBean> list) {
			this.accountList = list;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with the container as parent for layout params but not attached; addView
			// below attaches it.
			View imageLayout = inflater.inflate(R.layout.item_photo_word, view, false);
			AccountBean bean = accountList.get(position);
			TextView accType = (TextView) imageLayout.findViewById(R.id.account_type_txt);
			TextView accTime = (TextView) imageLayout.findViewById(R.id.account_time_txt);
			TextView accTitle = (TextView) imageLayout.findViewById(R.id.account_title_txt);
			TextView accName = (TextView) imageLayout.findViewById(R.id.account_name_txt);
			ImageView accImg = (ImageView) imageLayout.findViewById(R.id.account_type_icon_img);
			ImageView accBgImg = (ImageView) imageLayout.findViewById(R.id.account_bg_img);
			accType.setText(typeName);
			accTime.setText(bean.getPublishTime());
			accTitle.setText(bean.getTitle());
			accName.setText(bean.getWname());
			// The icon uses the rounded options and the background image uses the plain ones.
			imageLoader.displayImage(bean.getWicon(), accImg,
					optionsIcon);
			imageLoader.displayImage(bean.getOneUrl(), accBgImg,
					options);
			// The icon and the name open the account screen with the account id; the title opens
			// the article screen with the essay id.
			setOnAdapterClickListener(accImg, 1, bean.getAccount());
			setOnAdapterClickListener(accName, 1, bean.getAccount());
			setOnAdapterClickListener(accTitle, 2, bean.getEssay());
			// The class screen receives the row's type id and the row's type name joined with a
			// colon.
			setOnAdapterClickListener(accType, 3, accTypeId+":"+typeName);
			
			assert imageLayout != null;
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		/**
		 * Target 1 opens WeiXinDetialNew, 2 opens WeiXinNewsDetialNew and 3 opens
		 * WeiXinClassDetail, each with id passed as the id extra; any other target does nothing.
		 */
		private void setOnAdapterClickListener(View view, final int target, final String id){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (target) {
					case 1:
						Intent intent = new Intent(mContext, WeiXinDetialNew.class);
						intent.putExtra("id",id);
						mContext.startActivity(intent);
						break;
					case 2:
						Intent articleIntent = new Intent(mContext, WeiXinNewsDetialNew.class);
						articleIntent.putExtra("id", id);
						mContext.startActivity(articleIntent);
						break;
					case 3:
						Intent classIntent = new Intent(mContext, WeiXinClassDetail.class);
						classIntent.putExtra("id", id);
						mContext.startActivity(classIntent);
						break;
					default:
						break;
					}
				}
			});
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved and restoreState does nothing, so the selected card is kept
			// only through adapterPosition.
			return null;
		}
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	}
	
	/**
	 * Created without a Looper argument, so it handles messages on the thread that built the
	 * adapter, where the maps and views are changed.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// For what 0, obj carries the parsed bean and arg1 carries the row position.
				bean = (PhotoWordPageNextBean) msg.obj;
				if (bean != null) {
					// Status 000 brings new cards, and 007 shows a tip that there is no more data;
					// any other status changes nothing but still clears the flag.
					if (bean.getStatus().equals("000")) {
						int position = msg.arg1;
						// Appends to the same list that the row's ImageAdapter holds, so notifying
						// the adapter is enough to show the new cards.
						list.get(position).getAccountList().addAll(bean.getList());
						ImageAdapter imgAdapter = viewMap.get(position);
						imgAdapter.notifyDataSetChanged();
						// Re-arms the listener with the larger last index, so later drags trigger
						// loading only at the new end.
						setOnTabChangeListener(viewPagerMap.get(position),
								position, list.get(position).getAccountList()
										.size() - 1,imgAdapter);
						// The first success stores 3 because page 2 was just loaded; later
						// successes add one, so 3 becomes 4.
						if (pageMap.containsKey(position)) {
							int page = pageMap.get(position);
							pageMap.put(position, page+1);
						}else{
							pageMap.put(position, 3);
						}
					} else if (bean.getStatus().equals("007")) {
						TipToast.showTip("暂无更多数据", mContext);
					}
				}
				// Cleared for every what-0 reply, even a null bean, so a later drag can fetch
				// again.
				request = false;
				break;
			case 1:
				// What 1 is the fetch thread's error reply; clearing the flag lets the next drag
				// retry.
				request = false;
				break;
			default:
				break;
			}
		}
		
		
	};
	/**
	 * Returns a thread that has not been started; the caller starts it. The network call and
	 * parsing run on that thread, and the result goes back to mHandler as what 0 with the bean and
	 * row position, or as what 1 with the exception.
	 */
	public Thread getRequestInfoThread(final String type,final String page,final String pageSize,final int position){
		return new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				try {
					String xml = HttpUtil.getPhotoWordListNextPage(mContext, type, page, pageSize);
					PhotoWordPageNextBean bean = PhotoWordNextPageJson.parseJson(xml);
					msg.what = 0;
					msg.obj = bean;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					msg.obj = e;
					mHandler.sendMessage(msg);
				}
			}
		};
	}
	class ViewHolder {

		ViewPager pager;
		ImageAdapter imgAdaptre;
	}
}
