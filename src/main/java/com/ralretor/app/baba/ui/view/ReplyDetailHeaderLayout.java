/*
 * The header for a post's reply page. It shows the author's avatar, name and admin badge, the post
 * time, the address with its distance, the title, content and reply count, an image grid, and two
 * tabs for comments and nearby comments. setReplyBo stores the post and fills every view, using
 * the public latitude and longitude fields as the other end of the distance. Tab clicks are
 * forwarded to listener. Tapping the avatar opens the author's user center, and tapping a grid
 * image opens the photo viewer on the full-size image list that is built alongside the adapter.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.PostDetailBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.CalulateNumber;
import com.ralretor.app.baba.utils.DistanceHelper;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_reply_detail_header)
public class ReplyDetailHeaderLayout extends RalretorLinearLayout implements TabButtonLinearLayout.ButtonClickListener, AdapterView.OnItemClickListener {
    private PostDetailBo postDetailBo;

    /**
     * clickEvent names toSelfPage, the handler below that takes the clicked View.
     */
    @BindView(id = R.id.topic_icon, click = true, clickEvent = "toSelfPage")
    private ImageView avatarIcon;//头像

    @BindView(id = R.id.v_icon)
    private ImageView iconV;

    @BindView(id = R.id.v_icon)
    private ImageView vIcon;

    @BindView(id = R.id.user_name)
    private TextView userName;//用户名

    /**
     * 发布时间
     **/
    @BindView(id = R.id.post_time)
    private TextView postTime;

    /**
     * 地址信息
     **/
    @BindView(id = R.id.address_layout)
    private LinearLayout addressLayout;

    @BindView(id = R.id.post_address)
    private TextView postAddress;

    @BindView(id = R.id.post_distance_text)
    private TextView distanceText;

    @BindView(id = R.id.content_title_text)
    private TextView contentTitleText;

    @BindView(id = R.id.content_text)
    private TextView contentText;

    @BindView(id = R.id.post_pic_layout)
    private LinearLayout postPicLayout;

    @BindView(id = R.id.gridview)
    private InsideGridView gridView;

    @BindView(id = R.id.comment_num_text)
    private TextView commentNum;

    @BindView(id = R.id.tab_button_layout)
    private TabButtonLinearLayout tabLayout;

    /**
     * The viewer's coordinates, read only in setUI. They must be set before setReplyBo for the
     * distance to use them.
     */
    public double latitude;
    public double longitude;

    private ImageAdapter imageAdapter;

    private ArrayList<ImageBo> imageList;

    public ReplyDetailHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyDetailHeaderLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The tab layout is used only after super.init returns, and this header becomes its click
        // listener.
        tabLayout.setListener(this);
    }

    public ReplyDetailHeaderListener listener;

    public interface ReplyDetailHeaderListener {
        void tabAction(int selctedId);
    }

    /**
     * A null post only replaces the stored reference and leaves every view as it was.
     */
    public void setReplyBo(PostDetailBo bo) {
        this.postDetailBo = bo;
        if (postDetailBo != null)
            this.setUI();
    }

    /**
     * isLeft picks the comments tab, otherwise the nearby-comments tab. For example, (false, 5)
     * sets the right tab to "附近评论(5)".
     */
    public void setTabLayoutNumber(boolean isLeft, int number) {
        if (isLeft)
            tabLayout.setLeftBtnText("评论(" + number + ")");
        else
            tabLayout.setRightBtnText("附近评论(" + number + ")");
    }

    public void setReplyNumber(int number) {
        commentNum.setText(CalulateNumber.calulate(number));
    }

    private void setUI() {
        ImageLoaderUtils.createImageLoader(getContext()).displayImage(BabaHelper.getImageUrl(getContext(), postDetailBo.avatar), avatarIcon, BabaConstants.USER_AVATAR_OPTIONS);
        contentTitleText.setText(postDetailBo.title);
        // An isTopicAdmin value of 1 both shows the V icon and switches the name to the forum
        // title color.
        iconV.setVisibility(postDetailBo.isTopicAdmin == 1 ? View.VISIBLE
                : View.GONE);
        userName.setTextColor(getResources().getColor(postDetailBo.isTopicAdmin == 1 ? R.color.forum_title_color : R.color.text_color_2));
        userName.setText(postDetailBo.nickname);
        postTime.setText(DateUtils.getTimeInterval(postDetailBo.submitTime));
        // With an empty address, postAddress and distanceText keep their previous text.
        if (StringUtils.isNotEmpty(postDetailBo.address)) {
            postAddress.setText(postDetailBo.address);
            // Passes the post's longitude and latitude first, then this header's longitude and
            // latitude fields.
            distanceText.setText(DistanceHelper.number2String(BabaHelper.getShortDistance(postDetailBo.longitude, postDetailBo.latitude, longitude, latitude)));
        }
        contentText.setText(postDetailBo.content);
        commentNum.setText(CalulateNumber.calulate(postDetailBo.replyNum));
        tabLayout.setLeftBtnText("评论(" + postDetailBo.newTotal + ")");
        tabLayout.setRightBtnText("附近评论(" + postDetailBo.nearTotal + ")");
        // An empty image list hides the picture area. The adapter and imageList are built only on
        // the first call with images, so later calls do not rebuild them.
        if (ArrayUtils.isEmpty(postDetailBo.images)) {
            postPicLayout.setVisibility(View.GONE);
        } else if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(getContext(), postDetailBo.images);
            // Builds imageList before the click listener is set, so onItemClick can index it.
            this.createImageList(postDetailBo.images);
            gridView.setAdapter(imageAdapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void clickAction(int seletedId) {
        if (listener != null) {
            listener.tabAction(seletedId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes imageList, which has the same order and length as the paths given to
        // the adapter.
        ActivityBuilder.toPhotoView(getContext(), imageList, position, imageList.size());
    }


    /**
     * Builds a minimal UserBo from the post author's id, avatar and nickname, with the id cast to
     * long. Nothing happens if no post has been set.
     */
    protected void toSelfPage(View v) {
        if (postDetailBo != null) {
            UserBo userBo = new UserBo();
            userBo.appUserId = (long) postDetailBo.userId;
            userBo.avatar = postDetailBo.avatar;
            userBo.nickname = postDetailBo.nickname;
            ActivityBuilder.toUserCenterPagerView(getContext(), userBo);
        }
    }

    /**
     * A null or empty input leaves imageList as it was. Each entry gets an empty title and a
     * full-size URL, while the grid itself loads small URLs.
     */
    private List<ImageBo> createImageList(List<String> imagePaths) {
        if (ArrayUtils.isNotEmpty(imagePaths)) {
            imageList = new ArrayList<ImageBo>();
            for (String path : imagePaths) {
                ImageBo bo = new ImageBo();
                bo.title = "";
                bo.url = BabaHelper.getImageUrl(getContext(), path);
                imageList.add(bo);
            }
        }
        return imageList;
    }

    /**
     * Keeps a reference to the path list it was given. getItem returns null, so callers work by
     * position.
     */
    class ImageAdapter extends BaseAdapter {

        Context context;

        List<String> list;

        public ImageAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled item views through the Holder tag, so each item's layout is inflated
         * only when no view is passed in.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_forum_imageitem, null);
                holder = new Holder();
                holder.imgView = (ImageView) view.findViewById(R.id.image_item);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // The grid shows small thumbnails, while the photo viewer uses the full-size URLs in
            // imageList.
            ImageLoaderUtils.createImageLoader(context).displayImage(BabaHelper.getSmallImageUrl(context, list.get(position)), holder.imgView, BabaConstants.COMMENT_IMAGE_OPTIONS);
            return view;
        }

        class Holder {
            public ImageView imgView;
        }

    }

}
