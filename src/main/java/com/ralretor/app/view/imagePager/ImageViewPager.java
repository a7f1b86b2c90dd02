/*
 * Shows a list of ImageCellBo images as a swiping, looping carousel, with a GuideView indicator at
 * the bottom and optional timed auto-advance. changeSource stores the list and sets the page
 * count. The adapter maps each page to a list entry and builds its ImageView. The page listener
 * keeps the guide in step and jumps off the padding pages so that swiping wraps around. A
 * background thread started by startAutoPlay advances currentPosition and posts the new page to
 * the handler, which moves the ViewPager on the thread that created the view, and a click on a
 * page passes its tagged ImageCellBo to the registered listener.
 */
package com.ralretor.app.view.imagePager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralretor.app.R;
import com.ralretor.app.exception.RalretorException;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class ImageViewPager extends RelativeLayout implements View.OnClickListener {

	private static final int WHAT_CHNAGE_ITEM = 0x01;
	/**
	 * Milliseconds the play thread sleeps between two automatic page changes.
	 */
	private static final int PLAY_SPACE = 8000;
	private static final int DEFAULT_VIEWPAGERITEM_NUM = 4;
	private static final String DRAWABLE_HINT = "drawable/";
	private final ImageView[] viewList = new ImageView[DEFAULT_VIEWPAGERITEM_NUM];
	private List<ImageCellBo> imageBoes;
	private ViewPager viewPager;
	/**
	 * Page count given to the ViewPager: 0 or 1 when there are that many images, otherwise the
	 * list size plus two padding pages, so 3 images give 5 pages.
	 */
	private int size;
	/**
	 * Page index written by the page listener on the UI thread and read and advanced by the play
	 * thread.
	 */
	private int currentPosition = 0;
	private boolean isPlay = false;

	private ImageViewPagerListener listener;
	private GuideView guideView;
	private Thread playThread;

	public interface ImageViewPagerListener {
		public void onImageCellClick(ImageCellBo imageCellBo);
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that constructs the view, which lets the play thread change pages without touching the
	 * ViewPager itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_CHNAGE_ITEM) {
				int position = (Integer) msg.obj;
				// Page 0 is set without animation and every other page with a smooth scroll.
				if (position == 0) {
					viewPager.setCurrentItem(position, false);
				} else {
					viewPager.setCurrentItem(position, true);
				}
			}
			super.handleMessage(msg);
		}

	};

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int index = position % DEFAULT_VIEWPAGERITEM_NUM;
			if (index < 0 || index >= viewList.length) {
				StringBuffer sb = new StringBuffer();
				sb.append("destroyItem is error:").append("position=")
						.append(position).append(";count=").append(getCount());
				throw new RuntimeException(sb.toString());
			}
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged in changeSource drop and rebuild
			// every page, not only the pages whose count changed.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			int index = position % DEFAULT_VIEWPAGERITEM_NUM;
			if (index < 0 || index >= viewList.length) {
				StringBuffer sb = new StringBuffer();
				sb.append("instantiateItem is error:").append("index=")
						.append(index).append(";position=").append(position)
						.append(";count=").append(getCount());
				throw new RalretorException(sb.toString());
			}

			ImageView imageCell = viewList[index];
			if (imageCell == null) {
				imageCell = createImagePagerCell(container.getContext());
			}

			// Clears whatever an earlier binding left, so an entry with a blank source URL shows
			// an empty cell.
			imageCell.setImageBitmap(null);
			imageCell.setImageResource(0);
			// Pages 0 and size - 1 are padding copies of the last and first image
			int imgBoList_index = 0;
			if (size == 1 || size == 0) {
				imgBoList_index = 0;
			} else {
				if (position == 0) {
					// With 3 images size is 5, so page 0 shows index 2 (the last image), page 4
					// shows index 0, and pages 1 to 3 show indexes 0 to 2.
					imgBoList_index = size - 2 - 1;
				} else if (position == size - 1) {
					imgBoList_index = 0;
				} else {
					imgBoList_index = position - 1;
				}
			}
			ImageCellBo imageBo = imageBoes.get(imgBoList_index);
			// onClick reads this tag back to report which entry was tapped.
			imageCell.setTag(imageBo);

			String imageUrl = imageBo.getSourceUrl();
			if (StringUtils.isNotBlank(imageUrl)) {
				// After the prefix the URL must hold a decimal resource id; any other text makes
				// parseInt throw NumberFormatException.
				if (imageUrl.startsWith(DRAWABLE_HINT)) {
					String hint = imageUrl.substring(DRAWABLE_HINT.length());
					int imgResId = Integer.parseInt(hint);
					imageCell.setImageResource(imgResId);
				} else {
					String imgname;
					int id = 0;
					// A single image has no padding pages, so its page 0 takes the first default.
					if (position == 0 && size > 1) {
						// Cycles through three default drawables, keeping each padding page on the
						// same image as the real page it mirrors. With 5 images (size 7), page 0
						// gets (4 % 3) + 1 = 2, the same as page 5, where (5 - 1) % 3 + 1 = 2.
						id = (size - 2 - 1) % 3 + 1;
					} else if (position == size - 1) {
						id = 1;
					} else {
						id = (position - 1) % 3 + 1;
					}
					imgname = "img_default_img_0" + id;
					imageCell.setImageResource(AndroidUtils.get(context, imgname, "drawable"));
				}
			}

			container.addView(imageCell);
			return imageCell;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	};

	private class PlayThread implements Runnable {

		@Override
		public void run() {
			while (isPlay && !Thread.interrupted()) {
				try {
					Thread.sleep(PLAY_SPACE);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// stopAutoPlay clears isPlay before it interrupts, so a thread woken from sleep
				// still stops here, even though catching the exception has already cleared its
				// interrupt flag.
				if (!isPlay || Thread.interrupted()) {
					break;
				}
				if (imageBoes != null) {
					currentPosition++;
					// Skips the padding pages. With size 5, the pages run 1, 2, 3, and then 4 >= 4
					// sends the next step back to 1.
					currentPosition = currentPosition >= size - 1 ? 1
							: currentPosition;
					Message msg = new Message();
					msg.what = WHAT_CHNAGE_ITEM;
					msg.obj = currentPosition;
					handler.sendMessage(msg);
				}
			}
		}

	}

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ImageViewPager(Context context) {
		super(context);
		init(null, 0);
	}

	public ImageViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	private void init(AttributeSet attrs, int defStyle) {
		Context context = getContext();
		int color_n;
		int color_s;
		int width;

		// handle Attr
		int color_n_default = 0xffffffff;
		int color_s_default = 0xff000000;
		int width_default = 5;
		if (attrs == null) {
			color_n = color_n_default;
			color_s = color_s_default;
			width = width_default;
		} else {
			// Reads the guide colours and dot size from XML. Missing attributes fall back to the
			// white, black and 5 defaults.
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ImageViewPager, defStyle, 0);
			color_n = a.getColor(R.styleable.ImageViewPager_guide_color_normal,
					color_n_default);
			color_s = a.getColor(
					R.styleable.ImageViewPager_guide_color_selected,
					color_s_default);
			// getDimension returns pixels for the attribute, truncated here to an int radius.
			width = (int) a.getDimension(
					R.styleable.ImageViewPager_guide_width, width_default);
			a.recycle();
		}

		// init view
		viewPager = new ViewPager(context);
		addView(viewPager);
		// addView has given the child RelativeLayout layout params, which this cast depends on.
		RelativeLayout.LayoutParams p = (LayoutParams) viewPager
				.getLayoutParams();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.MATCH_PARENT;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (size == 0 || size == 1)
					return;
				currentPosition = position;
				// Subtracting 1 turns the page index into a list index, because page 0 is padding.
				guideView.changeViewStatus(imageBoes.size(), position - 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				if (size == 0 || size == 1)
					return;
				// Jump from a padding page to the real page it mirrors for endless scrolling
				if (position == 0 && positionOffset == 0
						&& positionOffsetPixels == 0) {
					// With size 7, landing on page 0 jumps to page 5 and landing on page 6 jumps
					// to page 1, both without animation so the jump is not seen.
					viewPager.setCurrentItem(size - 2, false);
				} else if (position == size - 1 && positionOffset == 0
						&& positionOffsetPixels == 0) {
					viewPager.setCurrentItem(1, false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setAdapter(pagerAdapter);

		guideView = new GuideView(context);
		guideView.setColors(color_n, color_s);
		guideView.setRadius(width);
		addView(guideView);
		p = (LayoutParams) guideView.getLayoutParams();
		p.width = LayoutParams.WRAP_CONTENT;
		p.height = LayoutParams.WRAP_CONTENT;
		p.addRule(ALIGN_PARENT_BOTTOM);
		p.addRule(CENTER_HORIZONTAL);
		p.bottomMargin = 2;

	}

	public void changeSource(List<ImageCellBo> imageBoes) {
		this.imageBoes = imageBoes;
		this.size = imageBoes == null ? 0 : imageBoes.size();
		// With more than one image, a padding page is added at each end
		size = size == 0 || size == 1 ? size : size + 2;
		// Notifies before calling setCurrentItem, so the ViewPager already knows the new page
		// count when it is asked to move.
		pagerAdapter.notifyDataSetChanged();
		if (imageBoes == null) {
			return;
		}
		if (this.size == 0 || this.size == 1) {
			viewPager.setCurrentItem(0, false);
		} else {
			// Page 1 holds the first real image, because page 0 is padding.
			viewPager.setCurrentItem(1, false);
		}
		// Passes the real image count, not the padded size, and selects the first dot.
		guideView.changeViewStatus(imageBoes.size(), 0);
	}

	private ImageView createImagePagerCell(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setPadding(0, 0, 0, 0);
		ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageParams);
		imageView.setOnClickListener(this);
		return imageView;
	}

	public void setImageViewPagerListener(ImageViewPagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		ImageView iamgeView = (ImageView) v;
		ImageCellBo imageBo = (ImageCellBo) iamgeView.getTag();
		if (listener != null) {
			listener.onImageCellClick(imageBo);
		}
	}

	/**
	 * Starts switching to the next image every PLAY_SPACE milliseconds.
	 */
	public synchronized void startAutoPlay() {
		// Prevents a second play thread, and does nothing when there are no pages to cycle
		// through.
		if (isPlay || size == 0 || size == 1)
			return;
		isPlay = true;
		// The thread runs until isPlay turns false or it is interrupted.
		playThread = new Thread(new PlayThread());
		playThread.start();
	}

	/**
	 * Stops the automatic image switching.
	 */
	public void stopAutoPlay() {
		// isPlay is cleared before the interrupt, so the thread stops even when it is woken from
		// sleep.
		isPlay = false;
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
	}

}
